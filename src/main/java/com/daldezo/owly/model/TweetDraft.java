package com.daldezo.owly.model;

import com.daldezo.owly.api.model.Entities;

import java.io.Serializable;

/**
 * A tweet the user began writing and kept to finish later: its text, the entities found in it and
 * the time it was kept.
 */
public class TweetDraft implements Serializable
{
    private long mId = -1;
    private long mCreationTime;
    private String mText;
    private Entities mEntities;

    public long getCreationTime()
    {
        return mCreationTime;
    }

    public Entities getEntities()
    {
        return mEntities;
    }

    public long getId()
    {
        return mId;
    }

    public String getText()
    {
        return mText;
    }

    public boolean hasEntities()
    {
        return (mEntities != null);
    }

    public TweetDraft setCreationTime(final long creationTime)
    {
        mCreationTime = creationTime;
        return this;
    }

    public TweetDraft setEntities(final Entities entities)
    {
        mEntities = entities;
        return this;
    }

    public TweetDraft setId(final long id)
    {
        mId = id;
        return this;
    }

    public TweetDraft setText(final String text)
    {
        mText = text;
        return this;
    }
}
