package com.daldezo.owly.adapters.listeners;

import android.view.View;

/**
 * Reports a long click on a view to the listener, together with the parent and the item captured
 * when the listener was built. Without a listener the long click is not consumed.
 */
public class ItemWithParentLongClickListener<P, I> implements View.OnLongClickListener
{

    private final P mParent;
    private final I mItem;
    private final OnItemWithParentLongClickListener<P, I> mListener;


    public ItemWithParentLongClickListener(P parent, I item, OnItemWithParentLongClickListener<P, I> listener)
    {
        mParent = parent;
        mItem = item;
        mListener = listener;
    }


    @Override
    public boolean onLongClick(View view)
    {
        return ((mListener != null) && mListener.onItemWithParentLongClicked(view, mParent, mItem));
    }

}
