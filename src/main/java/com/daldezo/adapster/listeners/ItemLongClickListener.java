package com.daldezo.adapster.listeners;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * A view long click listener that reports the item and position it was created with. Without a
 * listener the long click is not consumed.
 */
public class ItemLongClickListener<T> implements View.OnLongClickListener {
    
    private final T mItem;
    private final int mPosition;
    private final OnItemLongClickListener<T> mListener;
    
    
    public ItemLongClickListener(final T item, final int position, @Nullable final OnItemLongClickListener<T> listener) {
        mItem = item;
        mPosition = position;
        mListener = listener;
    }
    
    @Override
    public boolean onLongClick(final View view) {
        return (mListener != null) && mListener.onItemLongClicked(view, mItem, mPosition);
    }
    
}
