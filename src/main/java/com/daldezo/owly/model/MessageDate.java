package com.daldezo.owly.model;

/**
 * The day a group of direct messages was sent on, shown above them.
 */
public class MessageDate
{
    private final long mTimeInMillis;

    public MessageDate(final long timeInMillis)
    {
        mTimeInMillis = timeInMillis;
    }

    public long getTimeInMillis()
    {
        return mTimeInMillis;
    }
}
