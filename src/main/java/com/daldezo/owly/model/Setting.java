/*
 * Describes one settings row. The three shorter constructors fill a missing description with null
 * and missing switch flags with false, then end in the full constructor, so every new row starts
 * enabled and with no right icon. The setters return the row so calls can be chained after
 * construction.
 */
package com.daldezo.owly.model;

import java.io.Serializable;

/**
 * One row of the settings screen: a title, an optional description, an optional switch with its
 * state, an optional icon on the right, and the tag that tells the rows apart.
 */
public class Setting implements Serializable
{
    private String mTitle;
    private String mDescription;
    /**
     * Kept as given and handed back by getTag; nothing in this class reads it.
     */
    private Object mTag;

    private int mRightIconId;

    private boolean mHasSwitch;
    private boolean mIsChecked;
    /**
     * True after every constructor; only setEnabled changes it.
     */
    private boolean mIsEnabled;

    public Setting(final String title, final Object tag)
    {
        this(title, null, tag, false, false);
    }

    public Setting(final String title, final Object tag, final boolean hasSwitch, final boolean isChecked)
    {
        this(title, null, tag, hasSwitch, isChecked);
    }

    public Setting(final String title, final String description, final Object tag)
    {
        this(title, description, tag, false, false);
    }

    public Setting(final String title, final String description, final Object tag, final boolean hasSwitch, final boolean isChecked)
    {
        mTitle = title;
        mDescription = description;
        mTag = tag;
        mHasSwitch = hasSwitch;
        mIsChecked = isChecked;
        mIsEnabled = true;
        // -1 means no icon.
        mRightIconId = -1;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public int getRightIconId()
    {
        return mRightIconId;
    }

    public Object getTag()
    {
        return mTag;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public boolean hasSwitch()
    {
        return mHasSwitch;
    }

    public boolean isChecked()
    {
        return mIsChecked;
    }

    public boolean isEnabled()
    {
        return mIsEnabled;
    }

    /**
     * Changes only the stored state and not mHasSwitch, so checking a row built without a switch
     * records the value without adding a switch.
     */
    public Setting setChecked(final boolean isChecked)
    {
        mIsChecked = isChecked;
        return this;
    }

    public Setting setDescription(final String description)
    {
        mDescription = description;
        return this;
    }

    public Setting setEnabled(final boolean isEnabled)
    {
        mIsEnabled = isEnabled;
        return this;
    }

    /**
     * Passing -1 takes the icon away again.
     */
    public Setting setRightIconId(final int rightIconId)
    {
        mRightIconId = rightIconId;
        return this;
    }

    public Setting setTitle(final String title)
    {
        mTitle = title;
        return this;
    }
}
