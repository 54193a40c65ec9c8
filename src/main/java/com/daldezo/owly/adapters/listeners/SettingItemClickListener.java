/*
 * Handles a click on a setting row: when the row has an enabled switch, the click flips that
 * switch; otherwise it reports the section, item and position to an OnSettingItemClickListener.
 */
package com.daldezo.owly.adapters.listeners;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.daldezo.owly.adapters.model.SectionItem;
import com.daldezo.owly.listeners.OnSettingItemClickListener;

public class SettingItemClickListener<T> implements View.OnClickListener
{
    
    private SectionItem mSectionItem;
    private T mItem;
    private int mPosition;
    private SwitchCompat mSwitchView;
    private OnSettingItemClickListener<SectionItem, T> mOnSettingItemClickListener;
    
    
    /**
     * Rows without a switch pass null here, so every click goes straight to the listener.
     */
    public SettingItemClickListener(SectionItem sectionItem, T item, int position, OnSettingItemClickListener<SectionItem, T> listener)
    {
        this(sectionItem, item, position, null, listener);
    }
    
    
    public SettingItemClickListener(SectionItem sectionItem, T item, int position, SwitchCompat switchView, OnSettingItemClickListener<SectionItem, T> listener)
    {
        mSectionItem = sectionItem;
        mItem = item;
        mPosition = position;
        mSwitchView = switchView;
        mOnSettingItemClickListener = listener;
    }
    
    
    /**
     * The two outcomes never both happen: an enabled switch takes the click, and the change is
     * then reported only through a checked-change listener attached to that switch, if there is
     * one; a disabled switch falls through to the setting listener.
     */
    @Override
    public void onClick(View view)
    {
        if((mSwitchView != null) && mSwitchView.isEnabled())
        {
            mSwitchView.setChecked(!mSwitchView.isChecked());
        }
        else
        {
            if(mOnSettingItemClickListener != null)
            {
                mOnSettingItemClickListener.onSettingItemClicked(view, mSectionItem, mItem, mPosition);
            }
        }
    }
    
    
}
