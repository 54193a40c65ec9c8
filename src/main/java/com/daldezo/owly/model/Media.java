package com.daldezo.owly.model;

import com.daldezo.owly.api.model.Size;

import java.io.Serializable;

/**
 * A picture or video file of the device's media store: its id, path, type (0 image, 1 video),
 * the folder (bucket) it is in and its size when known (0x0 otherwise). Media are the same when
 * their paths are.
 */
public class Media implements Serializable
{
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    private long mId;
    private long mFolderId;
    private int mType;
    private String mPath;
    private Size mSize = new Size();

    public long getFolderId()
    {
        return mFolderId;
    }

    public long getId()
    {
        return mId;
    }

    public String getPath()
    {
        return mPath;
    }

    public Size getSize()
    {
        return mSize;
    }

    public int getType()
    {
        return mType;
    }

    public Media setFolderId(final long folderId)
    {
        mFolderId = folderId;
        return this;
    }

    public Media setId(final long id)
    {
        mId = id;
        return this;
    }

    public Media setPath(final String path)
    {
        mPath = path;
        return this;
    }

    public Media setSize(final Size size)
    {
        mSize = size;
        return this;
    }

    public Media setType(final int type)
    {
        mType = type;
        return this;
    }

    @Override
    public boolean equals(final Object object)
    {
        return (object instanceof Media) && (mPath != null) && mPath.equals(((Media) object).mPath);
    }

    @Override
    public int hashCode()
    {
        return (mPath != null) ? mPath.hashCode() : 0;
    }
}
