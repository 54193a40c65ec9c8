package com.daldezo.owly.model;

import java.io.Serializable;

/**
 * A folder (bucket) of the device's media store: its id, name, the media shown as its thumbnail
 * and how many pictures it holds.
 */
public class Folder implements Serializable
{
    private long mId;
    private String mName;
    private Media mThumbnail;
    private int mImageCount;

    public long getId()
    {
        return mId;
    }

    public int getImageCount()
    {
        return mImageCount;
    }

    public String getName()
    {
        return mName;
    }

    public Media getThumbnail()
    {
        return mThumbnail;
    }

    public boolean hasImageCount()
    {
        return (mImageCount > 0);
    }

    public Folder setId(final long id)
    {
        mId = id;
        return this;
    }

    public Folder setImageCount(final int imageCount)
    {
        mImageCount = imageCount;
        return this;
    }

    public Folder setName(final String name)
    {
        mName = name;
        return this;
    }

    public Folder setThumbnail(final Media thumbnail)
    {
        mThumbnail = thumbnail;
        return this;
    }
}
