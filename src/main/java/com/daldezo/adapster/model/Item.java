package com.daldezo.adapster.model;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.markers.ItemResources;

/**
 * An item of an {@link Adapter}: it creates its own view holder and binds its model onto it.
 * {@link #getLayout()} doubles as the view type, so items with the same layout share holders.
 */
public interface Item<VH extends RecyclerView.ViewHolder, R extends ItemResources> {
    
    int getLayout();
    
    VH init(Adapter<? extends Item<RecyclerView.ViewHolder, ItemResources>> adapter,
            ViewGroup parent,
            LayoutInflater inflater,
            R resources);
    
    void bind(Adapter<? extends Item<RecyclerView.ViewHolder, ItemResources>> adapter, VH viewHolder, R resources);
    
}
