/*
 * Lists the gallery's items and, on every bind, first lets the base Adapter bind the row and then
 * hands the stored click listener to that row's item for its holder. A listener set after rows are
 * bound reaches only rows bound later.
 */
package com.daldezo.owly.adapters.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.owly.adapters.model.BaseGalleryItem;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.MediaResources;

import java.util.List;

/**
 * The gallery's tiles (folders or media files); reports a tap on any of them.
 */
public class GalleryRecyclerViewAdapter extends Adapter<BaseGalleryItem<?, ?, ?>>
{

    /**
     * Shared by all rows. It is read at bind time, so it may be null when no listener was set.
     */
    private OnItemClickListener<BaseGalleryItem<?, ?, ?>> mOnItemClickListener;


    public GalleryRecyclerViewAdapter(Context context, List<BaseGalleryItem<?, ?, ?>> items, MediaResources resources)
    {
        super(context, items, resources);
    }


    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The base bind runs first, so the holder is filled before the listener is attached.
        super.onBindViewHolder(holder, position);

        ((BaseGalleryItem) getItem(position)).setOnItemClickListener((BaseViewHolder) holder, mOnItemClickListener);
    }


    public void setOnItemClickListener(OnItemClickListener<BaseGalleryItem<?, ?, ?>> listener)
    {
        // Replaces any earlier listener for rows bound from now on.
        mOnItemClickListener = listener;
    }

}
