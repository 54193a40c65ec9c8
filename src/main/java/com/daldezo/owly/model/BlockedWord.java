package com.daldezo.owly.model;

import java.io.Serializable;

/**
 * A word (or hashtag) that the user has muted: tweets containing it are filtered out. Two blocked
 * words are the same when their texts match, ignoring case.
 */
public class BlockedWord implements Serializable
{
    private long mCreationTime;
    private String mText;

    public BlockedWord(final String text)
    {
        this(System.currentTimeMillis(), text);
    }

    public BlockedWord(final long creationTime, final String text)
    {
        mCreationTime = creationTime;
        mText = text;
    }

    public long getCreationTime()
    {
        return mCreationTime;
    }

    public String getText()
    {
        return mText;
    }

    @Override
    public boolean equals(final Object object)
    {
        return (object instanceof BlockedWord) && (mText != null) && mText.equalsIgnoreCase(((BlockedWord) object).mText);
    }

    @Override
    public int hashCode()
    {
        return (mText != null) ? mText.toLowerCase().hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return mText;
    }
}
