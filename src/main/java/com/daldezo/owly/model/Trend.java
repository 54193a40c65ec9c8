/*
 * Models one trend chip. The constructors either give a new trend the current time, the normal
 * state and selectability, or copy every field of another trend. The setters chain to change the
 * chip's state later. equals and hashCode both ignore the case of the text, so sets and maps treat
 * "Owly" and "owly" as one trend.
 */
package com.daldezo.owly.model;

import java.io.Serializable;

/**
 * A trend the user may pick as being of interest on the trends configuration screen: its text,
 * when it was added, and its chip's state there (selected, selectable, and the mode: 1 normal,
 * 2 deletion). Trends are the same when their texts match, ignoring case.
 */
public class Trend implements Serializable
{
    public static final int STATE_NORMAL = 1;
    public static final int STATE_DELETION = 2;

    private String mTrendText;
    private long mCreationTime;
    private int mState;
    private boolean mIsSelected;
    private boolean mIsSelectable;

    public Trend()
    {
        // The cast picks the String constructor; a bare null would match both the String and the
        // Trend constructor and would not compile.
        this((String) null);
    }

    public Trend(final String trendText)
    {
        mTrendText = trendText;
        mCreationTime = System.currentTimeMillis();
        mState = STATE_NORMAL;
        mIsSelectable = true;
    }

    public Trend(final Trend trend)
    {
        // The copy keeps the original's creation time rather than taking a new one, and a null
        // argument throws NullPointerException.
        mTrendText = trend.mTrendText;
        mCreationTime = trend.mCreationTime;
        mState = trend.mState;
        mIsSelected = trend.mIsSelected;
        mIsSelectable = trend.mIsSelectable;
    }

    public long getCreationTime()
    {
        return mCreationTime;
    }

    public int getState()
    {
        return mState;
    }

    public String getTrendText()
    {
        return mTrendText;
    }

    public boolean isSelectable()
    {
        return mIsSelectable;
    }

    public boolean isSelected()
    {
        return mIsSelected;
    }

    public Trend setCreationTime(final long creationTime)
    {
        mCreationTime = creationTime;
        return this;
    }

    public Trend setSelectable(final boolean isSelectable)
    {
        mIsSelectable = isSelectable;
        return this;
    }

    public Trend setSelected(final boolean isSelected)
    {
        mIsSelected = isSelected;
        return this;
    }

    public Trend setState(final int state)
    {
        mState = state;
        return this;
    }

    public Trend setTrendText(final String trendText)
    {
        mTrendText = trendText;
        return this;
    }

    @Override
    public boolean equals(final Object object)
    {
        return (object instanceof Trend) && (mTrendText != null) && mTrendText.equalsIgnoreCase(((Trend) object).mTrendText);
    }

    @Override
    public int hashCode()
    {
        // Lowercasing makes texts that differ only in case hash alike, as equals ignores case;
        // without a text the hash is 0 and equals never matches.
        return (mTrendText != null) ? mTrendText.toLowerCase().hashCode() : 0;
    }
}
