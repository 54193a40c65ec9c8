package com.daldezo.owly.model;

/**
 * An entry of the dashboard's navigation drawer: its id, icon and title, an optional icon beside
 * the title (e.g. the "pro" badge; -1 for none) and an optional indicator dot.
 */
public class Option
{
    private int mId;
    private int mIcon;
    private int mCountIcon = -1;
    private String mTitle;
    private boolean mIsIndicatorVisible;

    public int getCountIconId()
    {
        return mCountIcon;
    }

    public int getIconId()
    {
        return mIcon;
    }

    public int getId()
    {
        return mId;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public boolean isIndicatorVisible()
    {
        return mIsIndicatorVisible;
    }

    public Option setCountIcon(final int countIcon)
    {
        mCountIcon = countIcon;
        return this;
    }

    public Option setIcon(final int icon)
    {
        mIcon = icon;
        return this;
    }

    public Option setId(final int id)
    {
        mId = id;
        return this;
    }

    public Option setIndicatorVisible(final boolean isIndicatorVisible)
    {
        mIsIndicatorVisible = isIndicatorVisible;
        return this;
    }

    public Option setTitle(final String title)
    {
        mTitle = title;
        return this;
    }
}
