package com.daldezo.owly.adapters.model;

import androidx.annotation.DrawableRes;

/**
 * An action offered in a list of user actions: its title and, optionally, an icon.
 */
public class OptionItem
{

    private final String mTitle;

    private final int mDrawableId;


    /**
     * @param drawableId the icon, or 0 for none
     */
    public OptionItem(final String title, @DrawableRes final int drawableId)
    {
        mTitle = title;
        mDrawableId = drawableId;
    }


    public String getTitle()
    {
        return mTitle;
    }


    public boolean hasDrawableId()
    {
        return (mDrawableId != 0);
    }


    public int getDrawableId()
    {
        return mDrawableId;
    }

}
