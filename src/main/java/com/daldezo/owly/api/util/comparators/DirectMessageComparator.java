/*
 * Sorts direct messages by creation time. byCreationTime gives an ascending comparator, and
 * orderDescending flips that same instance in place rather than returning a new one.
 */
package com.daldezo.owly.api.util.comparators;

import com.daldezo.owly.api.model.DirectMessage;

import java.util.Comparator;

/**
 * Orders direct messages by their creation time, the oldest first unless orderDescending is asked for.
 */
public class DirectMessageComparator implements Comparator<DirectMessage>
{
    private boolean mIsDescending;

    private DirectMessageComparator() {}

    public static DirectMessageComparator byCreationTime()
    {
        return new DirectMessageComparator();
    }

    public DirectMessageComparator orderDescending()
    {
        // The flag is only ever set, never cleared, so the instance stays descending for every
        // later sort it is used in.
        mIsDescending = true;
        return this;
    }

    @Override
    public int compare(final DirectMessage first, final DirectMessage second)
    {
        final int result = Long.compare(first.getCreationTime(), second.getCreationTime());
        // Negating is safe from overflow because Long.compare returns only -1, 0 or 1.
        return mIsDescending ? -result : result;
    }
}
