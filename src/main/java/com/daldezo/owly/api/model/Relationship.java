/*
 * Reads and writes the friendship between two users. fromJson takes all of its flags and the
 * source id from the "source" object and only the id from "target". toJson rebuilds both objects
 * and derives the target's follow flags from the source's.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * How a source user relates to a target user (the API's friendship object): who follows whom,
 * whether the source mutes or blocks the target and whether it may send the target direct
 * messages.
 */
public class Relationship implements Serializable, JsonConvertable<Relationship, JsonObject>
{
    /**
     * These ids start at 0 on a new instance, while fromJson sets -1 when a present "source" or
     * "target" lacks its "id".
     */
    private long sourceUserId;
    private long targetUserId;

    private boolean isSourceFollowingTarget;
    private boolean isTargetFollowingSource;
    private boolean canSourceUserDm;
    private boolean isSourceMutingTarget;
    private boolean isSourceBlockingTarget;

    /**
     * Reads {"relationship": {"source": {...}, "target": {...}}}; the outer object may also be
     * left out.
     */
    @Override
    public Relationship fromJson(final JsonObject json)
    {
        if(json == null)
        {
            return null;
        }

        // Accepts both the wrapped and the bare form, e.g. {"source": {...}, "target": {...}} at
        // the top level.
        final JsonObject relationship = json.has("relationship") ? json.getAsJsonObject("relationship") : json;
        final JsonObject source = relationship.getAsJsonObject("source");
        final JsonObject target = relationship.getAsJsonObject("target");

        // Every source field is overwritten when "source" exists, and a missing flag turns false;
        // when "source" is absent all of them keep their earlier values.
        if(source != null)
        {
            sourceUserId = getLong(source, "id");
            isSourceFollowingTarget = getBoolean(source, "following");
            isTargetFollowingSource = getBoolean(source, "followed_by");
            canSourceUserDm = getBoolean(source, "can_dm");
            isSourceMutingTarget = getBoolean(source, "muting");
            isSourceBlockingTarget = getBoolean(source, "blocking");
        }

        if(target != null)
        {
            targetUserId = getLong(target, "id");
        }

        return this;
    }

    private static long getLong(final JsonObject json, final String key)
    {
        return (json.has(key) && !json.get(key).isJsonNull()) ? json.get(key).getAsLong() : -1L;
    }

    private static boolean getBoolean(final JsonObject json, final String key)
    {
        // Absent and JSON null both give false, so a missing flag cannot be told apart from a
        // false one.
        return json.has(key) && !json.get(key).isJsonNull() && json.get(key).getAsBoolean();
    }

    public boolean canSourceUserDm()
    {
        return canSourceUserDm;
    }

    @Override
    public JsonObject toJson()
    {
        final JsonObject source = new JsonObject();
        source.addProperty("id", sourceUserId);
        source.addProperty("following", isSourceFollowingTarget);
        source.addProperty("followed_by", isTargetFollowingSource);
        source.addProperty("can_dm", canSourceUserDm);
        source.addProperty("muting", isSourceMutingTarget);
        source.addProperty("blocking", isSourceBlockingTarget);

        final JsonObject target = new JsonObject();
        target.addProperty("id", targetUserId);
        // The target's view mirrors the source's: the source following the target is the target
        // being followed by the source, so the two flags are swapped.
        target.addProperty("following", isTargetFollowingSource);
        target.addProperty("followed_by", isSourceFollowingTarget);

        final JsonObject relationship = new JsonObject();
        relationship.add("source", source);
        relationship.add("target", target);

        final JsonObject json = new JsonObject();
        json.add("relationship", relationship);

        return json;
    }
}
