package com.daldezo.owly.adapters.listeners;

import android.view.View;

/**
 * Reports a click on a view to the listener, together with the parent and the item captured when
 * the listener was built. A null listener ignores the click.
 */
public class ItemWithParentClickListener<P, I> implements View.OnClickListener
{

    private final P mParent;
    private final I mItem;
    private final OnItemWithParentClickListener<P, I> mListener;


    public ItemWithParentClickListener(P parent, I item, OnItemWithParentClickListener<P, I> listener)
    {
        mParent = parent;
        mItem = item;
        mListener = listener;
    }


    @Override
    public void onClick(View view)
    {
        if(mListener != null)
        {
            mListener.onItemWithParentClicked(view, mParent, mItem);
        }
    }

}
