package com.daldezo.owly.model;

/**
 * A number shown as a list row (e.g. how many conversations there are), with the row's id.
 */
public class Count
{
    private final long mId;
    private int mCount;

    public Count(final long id, final int count)
    {
        mId = id;
        mCount = count;
    }

    public int getCount()
    {
        return mCount;
    }

    public long getId()
    {
        return mId;
    }

    public Count setCount(final int count)
    {
        mCount = count;
        return this;
    }
}
