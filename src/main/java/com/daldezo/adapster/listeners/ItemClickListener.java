package com.daldezo.adapster.listeners;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * A view click listener that reports the item and position it was created with. A null listener
 * makes clicks do nothing.
 */
public class ItemClickListener<T> implements View.OnClickListener {
    
    private final T mItem;
    private final int mPosition;
    private final OnItemClickListener<T> mListener;
    
    
    public ItemClickListener(final T item, final int position, @Nullable final OnItemClickListener<T> listener) {
        mItem = item;
        mPosition = position;
        mListener = listener;
    }
    
    @Override
    public void onClick(final View view) {
        if(mListener != null) {
            mListener.onItemClicked(view, mItem, mPosition);
        }
    }
    
}
