package com.daldezo.bottomsheet.sheets.model;

import androidx.annotation.DrawableRes;

/**
 * An action offered by a sheet: an id, a title and an optional icon.
 */
public class Option {
    
    private long mId;
    private int mIconId;
    private CharSequence mTitle = "";
    
    
    public Option setId(final long id) {
        mId = id;
        return this;
    }
    
    public long getId() {
        return mId;
    }
    
    public Option setIconId(@DrawableRes final int iconId) {
        mIconId = iconId;
        return this;
    }
    
    public int getIconId() {
        return mIconId;
    }
    
    /**
     * Valid resource ids are positive.
     */
    public boolean isValidIconIdSet() {
        return (mIconId > 0);
    }
    
    public Option setTitle(final CharSequence title) {
        mTitle = title;
        return this;
    }
    
    public CharSequence getTitle() {
        return mTitle;
    }
    
}
