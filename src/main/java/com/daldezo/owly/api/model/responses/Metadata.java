package com.daldezo.owly.api.model.responses;

import java.io.Serializable;

/**
 * The paging state of a result: the id bounds of a timeline page and the cursors of a cursored
 * list, each as a number and as a string. -1 and null mark unset values.
 */
public class Metadata implements Serializable
{
    private long sinceId;
    private long maxId;
    private long previousCursor;
    private long nextCursor;

    private String sinceIdString;
    private String maxIdString;
    private String previousCursorString;
    private String nextCursorString;

    public Metadata()
    {
        this.sinceId = -1;
        this.maxId = -1;
        this.previousCursor = -1;
        this.nextCursor = -1;
    }

    public long getMaxId()
    {
        return maxId;
    }

    public String getMaxIdString()
    {
        return maxIdString;
    }

    public long getNextCursor()
    {
        return nextCursor;
    }

    public String getNextCursorString()
    {
        return nextCursorString;
    }

    public long getPreviousCursor()
    {
        return previousCursor;
    }

    public String getPreviousCursorString()
    {
        return previousCursorString;
    }

    public long getSinceId()
    {
        return sinceId;
    }

    public String getSinceIdString()
    {
        return sinceIdString;
    }

    /**
     * A cursored list has more pages while its next cursor is set and not 0 (the API's last
     * page).
     */
    public boolean hasNextCursor()
    {
        return (nextCursor > 0);
    }

    public Metadata setMaxId(final long maxId)
    {
        this.maxId = maxId;
        return this;
    }

    public Metadata setMaxIdString(final String maxIdString)
    {
        this.maxIdString = maxIdString;
        return this;
    }

    public Metadata setNextCursor(final long nextCursor)
    {
        this.nextCursor = nextCursor;
        return this;
    }

    public Metadata setNextCursorString(final String nextCursorString)
    {
        this.nextCursorString = nextCursorString;
        return this;
    }

    public Metadata setPreviousCursor(final long previousCursor)
    {
        this.previousCursor = previousCursor;
        return this;
    }

    public Metadata setPreviousCursorString(final String previousCursorString)
    {
        this.previousCursorString = previousCursorString;
        return this;
    }

    public Metadata setSinceId(final long sinceId)
    {
        this.sinceId = sinceId;
        return this;
    }

    public Metadata setSinceIdString(final String sinceIdString)
    {
        this.sinceIdString = sinceIdString;
        return this;
    }
}
