/*
 * Adds click and long-click handling to the library Adapter. On each bind, after the base bind,
 * the row's UserItem gets the current listeners together with the holder and position. Listeners
 * set after rows are bound reach those rows only on their next bind.
 */
package com.daldezo.owly.ui.users.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.owly.adapters.resources.CommonResources;

import java.util.List;

/**
 * The adapter of a users list; it hands the clicks on its rows to the set listeners.
 */
public final class UsersRecyclerViewAdapter extends Adapter<UserItem> {

    private OnItemClickListener<UserItem> mOnItemClickListener;
    private OnItemLongClickListener<UserItem> mOnItemLongClickListener;


    public UsersRecyclerViewAdapter(final Context context, final List<UserItem> items, final CommonResources resources) {
        super(context, items, resources);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final UserItem item = getItem(position);
        // The listeners are rebound with the bound position each time, so a row that moved gets
        // its new position on its next bind.
        item.setOnItemClickListener((UserItem.ViewHolder) holder, position, mOnItemClickListener);
        item.setOnItemLongClickListener((UserItem.ViewHolder) holder, position, mOnItemLongClickListener);
    }

    public void setOnItemClickListener(final OnItemClickListener<UserItem> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener<UserItem> listener) {
        mOnItemLongClickListener = listener;
    }

}
