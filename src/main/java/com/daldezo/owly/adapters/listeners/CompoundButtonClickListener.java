/*
 * Adapts Android's checked-change callback into one call on an OnCompoundButtonClickListener,
 * adding the container, item and position captured when this listener was built.
 */
package com.daldezo.owly.adapters.listeners;

import android.widget.CompoundButton;

import com.daldezo.owly.listeners.OnCompoundButtonClickListener;

public class CompoundButtonClickListener<Container, Item> implements CompoundButton.OnCheckedChangeListener
{
    
    private Container mContainer;
    private Item mItem;
    private int mPosition;
    private OnCompoundButtonClickListener<Container, Item> mOnCompoundButtonClickListener;
    
    
    public CompoundButtonClickListener(Container container, Item item, int position, OnCompoundButtonClickListener<Container, Item> listener)
    {
        mContainer = container;
        mItem = item;
        mPosition = position;
        mOnCompoundButtonClickListener = listener;
    }
    
    
    /**
     * Runs on every checked change, including ones made through setChecked in code, such as the
     * toggle in SettingItemClickListener; a null listener drops the event.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked)
    {
        if(mOnCompoundButtonClickListener != null)
        {
            mOnCompoundButtonClickListener.onCompoundButtonClicked(view, mContainer, mItem, mPosition, isChecked);
        }
    }
    
    
}
