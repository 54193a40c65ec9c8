package com.daldezo.owly.model;

import android.graphics.drawable.Drawable;

/**
 * The title of a group of list rows, with an optional icon.
 */
public class SectionTitle
{
    private final Drawable mIcon;
    private final String mTitle;

    public SectionTitle(final String title)
    {
        this(null, title);
    }

    public SectionTitle(final Drawable icon, final String title)
    {
        mIcon = icon;
        mTitle = title;
    }

    public Drawable getIcon()
    {
        return mIcon;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public boolean isIconSet()
    {
        return (mIcon != null);
    }
}
