/*
 * Orders tweets by creation time through one mutable comparator. byCreationTime creates it
 * ascending, and orderDescending switches the same object to newest first and returns it for
 * chaining.
 */
package com.daldezo.owly.api.util.comparators;

import com.daldezo.owly.api.model.Tweet;

import java.util.Comparator;

/**
 * Orders tweets by their creation time, the oldest first unless orderDescending is asked for.
 */
public class TweetComparator implements Comparator<Tweet>
{
    private boolean mIsDescending;

    private TweetComparator() {}

    public static TweetComparator byCreationTime()
    {
        return new TweetComparator();
    }

    public TweetComparator orderDescending()
    {
        // Once set, nothing turns this back to ascending; build a new comparator instead.
        mIsDescending = true;
        return this;
    }

    @Override
    public int compare(final Tweet first, final Tweet second)
    {
        final int result = Long.compare(first.getCreationTime(), second.getCreationTime());
        // Equal times give 0 either way, so ties keep their order under a stable sort.
        return mIsDescending ? -result : result;
    }
}
