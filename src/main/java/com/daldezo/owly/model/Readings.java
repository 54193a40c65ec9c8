package com.daldezo.owly.model;

import java.io.Serializable;
import java.util.LinkedHashSet;

/**
 * The ids of the users whose tweets a signed-in user reads, i.e. follows on the home timeline
 * screen of the app.
 */
public class Readings implements Serializable
{
    private final LinkedHashSet<Long> mUserIds;

    public Readings()
    {
        mUserIds = new LinkedHashSet<>();
    }

    public Readings add(final long userId)
    {
        mUserIds.add(userId);
        return this;
    }

    public boolean contains(final long userId)
    {
        return mUserIds.contains(userId);
    }

    public boolean isEmpty()
    {
        return mUserIds.isEmpty();
    }

    public int size()
    {
        return mUserIds.size();
    }
}
