/*
 * Holds one place that has trends, with its name, country code and place id, and converts it to
 * and from JSON under the keys "woeid", "name" and "countryCode". fromJson merges into the current
 * instance, and toJson writes all three keys every time.
 */
package com.daldezo.owly.api.model;

import android.text.TextUtils;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A place that has trends (an entry of the API's available trends): its name, its country code
 * and its place id (the WOEID).
 */
public class TrendsLocation implements Serializable, JsonConvertable<TrendsLocation, JsonObject>
{
    private long placeId;

    private String name;
    private String countryCode;

    public TrendsLocation()
    {
        // -1 stands for no place id until one is read or set.
        this.placeId = -1;
    }

    @Override
    public TrendsLocation fromJson(final JsonObject json)
    {
        if(json == null)
        {
            return null;
        }

        if(has(json, "woeid")) setPlaceId(json.get("woeid").getAsLong());
        if(has(json, "name")) setName(json.get("name").getAsString());
        // The key is camelCase, unlike the snake_case keys used by the other models here, and
        // fromJson and toJson must keep the same spelling.
        if(has(json, "countryCode")) setCountryCode(json.get("countryCode").getAsString());

        return this;
    }

    private static boolean has(final JsonObject json, final String key)
    {
        return json.has(key) && !json.get(key).isJsonNull();
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public String getName()
    {
        return name;
    }

    public long getPlaceId()
    {
        return placeId;
    }

    /**
     * Worldwide has no country code.
     */
    public boolean hasCountryCode()
    {
        // Both null and an empty string count as no country code.
        return !TextUtils.isEmpty(countryCode);
    }

    public TrendsLocation setCountryCode(final String countryCode)
    {
        this.countryCode = countryCode;
        return this;
    }

    public TrendsLocation setName(final String name)
    {
        this.name = name;
        return this;
    }

    public TrendsLocation setPlaceId(final long placeId)
    {
        this.placeId = placeId;
        return this;
    }

    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();
        // An unset id is written as -1 and reads back as -1, so it survives a round trip.
        json.addProperty("woeid", getPlaceId());
        json.addProperty("name", getName());
        json.addProperty("countryCode", getCountryCode());

        return json;
    }
}
