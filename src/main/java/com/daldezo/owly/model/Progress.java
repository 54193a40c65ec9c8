package com.daldezo.owly.model;

/**
 * The progress of a running task (e.g. sending a message with media), in percent; a progress is
 * active while its task runs.
 */
public class Progress
{
    private int mPercent;
    private boolean mIsActive;

    public int getPercent()
    {
        return mPercent;
    }

    public boolean isActive()
    {
        return mIsActive;
    }
}
