/*
 * Groups the rows of one settings section under a heading. addItem appends Setting rows in display
 * order, and the getters hand them out by position; hasUser tells whether the section carries a
 * user.
 */
package com.daldezo.owly.model;

import com.daldezo.owly.api.model.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A section of the settings screen: its icon and name, the user it is about (the account section)
 * and its settings.
 */
public class Section implements Serializable
{
    private int mIconId;
    private String mName;
    private User mUser;
    private final ArrayList<Setting> mItems = new ArrayList<>();

    public Section addItem(final Setting setting)
    {
        mItems.add(setting);
        return this;
    }

    public int getIconId()
    {
        return mIconId;
    }

    public Setting getItem(final int position)
    {
        // Positions run from 0 to getItemCount() - 1; any other position throws
        // IndexOutOfBoundsException.
        return mItems.get(position);
    }

    public int getItemCount()
    {
        return mItems.size();
    }

    /**
     * Returns the live list, so changes made through it show in getItem and getItemCount.
     */
    public ArrayList<Setting> getItems()
    {
        return mItems;
    }

    public String getName()
    {
        return mName;
    }

    public User getUser()
    {
        return mUser;
    }

    public boolean hasUser()
    {
        return (mUser != null);
    }

    public Section setIconId(final int iconId)
    {
        mIconId = iconId;
        return this;
    }

    public Section setName(final String name)
    {
        mName = name;
        return this;
    }

    public Section setUser(final User user)
    {
        mUser = user;
        return this;
    }
}
