package com.daldezo.owly.model;

import com.daldezo.owly.api.model.User;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The list positions of each signed-in user, by user id.
 */
public class UserDatasetPositionInfo implements Serializable
{
    private final HashMap<Long, DatasetPositionInfo> mPositionInfos = new HashMap<>();

    /**
     * The user's position info; a user with none gets an empty one, which is not stored until it
     * is set.
     */
    public DatasetPositionInfo getDatasetPositionInfo(final User user)
    {
        final DatasetPositionInfo positionInfo = mPositionInfos.get(user.getId());
        return (positionInfo != null) ? positionInfo : new DatasetPositionInfo();
    }

    public UserDatasetPositionInfo setDatasetPositionInfo(final User user, final DatasetPositionInfo positionInfo)
    {
        mPositionInfos.put(user.getId(), positionInfo);
        return this;
    }
}
