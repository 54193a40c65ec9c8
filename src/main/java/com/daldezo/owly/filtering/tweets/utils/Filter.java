package com.daldezo.owly.filtering.tweets.utils;

import java.io.Serializable;

/**
 * One switch of a result filter screen: a kind of results (e.g. retweets) and whether results of
 * that kind are shown. An item that is of a kind whose filter is off is filtered out.
 */
public class Filter<T> implements Serializable
{
    private final Kind<T> mKind;
    private boolean mIsEnabled;

    public Filter(final Kind<T> kind, final boolean isEnabled)
    {
        mKind = kind;
        mIsEnabled = isEnabled;
    }

    public Filter(final Filter<T> filter)
    {
        this(filter.mKind, filter.mIsEnabled);
    }

    /**
     * Whether the item passes this filter: it does when the filter is on or the item is not of
     * its kind.
     */
    public boolean accept(final T item)
    {
        return mIsEnabled || !mKind.matches(item);
    }

    public String getName()
    {
        return mKind.getName();
    }

    public boolean isEnabled()
    {
        return mIsEnabled;
    }

    public Filter<T> setEnabled(final boolean isEnabled)
    {
        mIsEnabled = isEnabled;
        return this;
    }

    /**
     * A kind of results, by its shown name.
     */
    public interface Kind<T> extends Serializable
    {
        String getName();

        boolean matches(T item);
    }
}
