package com.daldezo.owly.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The last position a user had reached in each kind of list (keyed by its type), stored as the id
 * of the item at that position.
 */
public class DatasetPositionInfo implements Serializable
{
    private final HashMap<Integer, Long> mPositions = new HashMap<>();

    /**
     * The stored position for the type, or -1 when none is stored.
     */
    public long getPosition(final int type)
    {
        final Long position = mPositions.get(type);
        return (position != null) ? position : -1L;
    }

    public DatasetPositionInfo setPosition(final int type, final long position)
    {
        mPositions.put(type, position);
        return this;
    }
}
