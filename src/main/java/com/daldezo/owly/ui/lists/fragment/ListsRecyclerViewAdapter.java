/*
 * Shows ListItem rows in a RecyclerView and attaches the click and long-click listeners to each
 * row every time it is bound. Because the listeners are read at bind time, setting them after rows
 * are on screen takes effect when each row is bound again.
 */
package com.daldezo.owly.ui.lists.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.owly.adapters.model.ListItem;
import com.daldezo.owly.adapters.resources.CommonResources;

import java.util.List;

/**
 * The adapter of a lists page; it hands the clicks on its rows to the set listeners.
 */
public final class ListsRecyclerViewAdapter extends Adapter<ListItem> {

    /**
     * Both listeners stay null until set and are passed on as they are to each item.
     */
    private OnItemClickListener<ListItem> mOnItemClickListener;
    private OnItemLongClickListener<ListItem> mOnItemLongClickListener;


    public ListsRecyclerViewAdapter(final Context context, final List<ListItem> items, final CommonResources resources) {
        super(context, items, resources);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The base adapter binds the row first; the listeners are attached to the bound holder
        // afterwards.
        super.onBindViewHolder(holder, position);

        final ListItem item = getItem(position);
        // The cast requires every holder this adapter creates to be a ListItem.ViewHolder.
        item.setOnItemClickListener((ListItem.ViewHolder) holder, mOnItemClickListener);
        item.setOnItemLongClickListener((ListItem.ViewHolder) holder, mOnItemLongClickListener);
    }

    public void setOnItemClickListener(final OnItemClickListener<ListItem> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener<ListItem> listener) {
        mOnItemLongClickListener = listener;
    }

}
