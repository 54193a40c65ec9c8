/*
 * Holds one saved search and converts it to and from the API's JSON form through the
 * JsonConvertable pair fromJson and toJson, with TimeUtil turning the created_at text into
 * milliseconds and back. A new instance starts with id -1 and the current time, and keeps those
 * values until fromJson or setId replaces them.
 */
package com.daldezo.owly.model;

import com.daldezo.owly.api.util.TimeUtil;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A search query the user ran, kept (by the API's saved searches) to be suggested again. Saved
 * searches are the same when their queries are.
 */
public class SavedSearch implements Serializable, JsonConvertable<SavedSearch, JsonObject>
{
    private long mId = -1;
    private long mCreationTime;
    private String mQuery;

    public SavedSearch()
    {
        mCreationTime = System.currentTimeMillis();
    }

    /**
     * Fills this instance from the API's saved search; absent or null keys keep their values.
     */
    @Override
    public SavedSearch fromJson(final JsonObject json)
    {
        // A null object gives null instead of this, so callers must check the return value before
        // using it.
        if(json == null)
        {
            return null;
        }

        if(json.has("id") && !json.get("id").isJsonNull()) mId = json.get("id").getAsLong();
        if(json.has("query") && !json.get("query").isJsonNull()) mQuery = json.get("query").getAsString();
        if(json.has("created_at") && !json.get("created_at").isJsonNull()) mCreationTime = TimeUtil.init().getTimeInMillisForUTC(json.get("created_at").getAsString());

        return this;
    }

    public long getCreationTime()
    {
        return mCreationTime;
    }

    public long getId()
    {
        return mId;
    }

    public String getQuery()
    {
        return mQuery;
    }

    public SavedSearch setId(final long id)
    {
        mId = id;
        return this;
    }

    public SavedSearch setQuery(final String query)
    {
        mQuery = query;
        return this;
    }

    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();
        // Both id forms are written from the same field; with no id set they come out as -1 and
        // "-1".
        json.addProperty("id", mId);
        json.addProperty("id_str", Long.toString(mId));
        json.addProperty("query", mQuery);
        // The name repeats the query, since a saved search here has no separate name.
        json.addProperty("name", mQuery);
        json.addProperty("created_at", TimeUtil.init().getUTCForTimeInMillis(mCreationTime));

        return json;
    }

    @Override
    public boolean equals(final Object object)
    {
        // A search without a query equals no other search, itself included, and hashCode gives
        // such searches 0.
        return (object instanceof SavedSearch) && (mQuery != null) && mQuery.equals(((SavedSearch) object).mQuery);
    }

    @Override
    public int hashCode()
    {
        return (mQuery != null) ? mQuery.hashCode() : 0;
    }
}
