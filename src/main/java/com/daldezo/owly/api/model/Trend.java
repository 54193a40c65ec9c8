/*
 * Holds one trending topic and converts it to and from JSON, merging fields into the current
 * instance on read. The creation time is stamped when the object is built. It is replaced only
 * when the JSON carries "creation_time", which toJson always writes, so a stored trend keeps the
 * time it was first seen.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A trending topic: its name, the search query (url-encoded) and search url that find its tweets,
 * and the time it was seen.
 */
public class Trend implements Serializable, JsonConvertable<Trend, JsonObject>
{
    private long creationTime;

    private String name;
    private String searchQuery;
    private String searchQueryUrl;

    public Trend()
    {
        // A trend read from JSON without "creation_time" keeps this construction time in
        // milliseconds.
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * Fills this instance; keys that are absent or JSON null keep the current values.
     */
    @Override
    public Trend fromJson(final JsonObject json)
    {
        if(json == null)
        {
            return null;
        }

        if(has(json, "name")) setName(json.get("name").getAsString());
        if(has(json, "query")) setSearchQuery(json.get("query").getAsString());
        if(has(json, "url")) setSearchQueryUrl(json.get("url").getAsString());
        if(has(json, "creation_time")) setCreationTime(json.get("creation_time").getAsLong());

        return this;
    }

    private static boolean has(final JsonObject json, final String key)
    {
        // JSON null counts as absent, so null names written by toJson read back as null rather
        // than failing in getAsString.
        return json.has(key) && !json.get(key).isJsonNull();
    }

    public long getCreationTime()
    {
        return creationTime;
    }

    public String getName()
    {
        return name;
    }

    public String getSearchQuery()
    {
        return searchQuery;
    }

    public String getSearchQueryUrl()
    {
        return searchQueryUrl;
    }

    public Trend setCreationTime(final long creationTime)
    {
        this.creationTime = creationTime;
        return this;
    }

    public Trend setName(final String name)
    {
        this.name = name;
        return this;
    }

    public Trend setSearchQuery(final String searchQuery)
    {
        this.searchQuery = searchQuery;
        return this;
    }

    public Trend setSearchQueryUrl(final String searchQueryUrl)
    {
        this.searchQueryUrl = searchQueryUrl;
        return this;
    }

    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();
        // An unset name, query or url is written as JSON null, which fromJson skips.
        json.addProperty("name", getName());
        json.addProperty("query", getSearchQuery());
        json.addProperty("url", getSearchQueryUrl());
        // Written as a number of milliseconds, the same long that fromJson reads back with
        // getAsLong.
        json.addProperty("creation_time", getCreationTime());

        return json;
    }
}
