/*
 * Holds a latitude and longitude pair and converts it to and from a two-element JSON array whose
 * order is the reverse of the constructor's.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonArray;

import java.io.Serializable;

/**
 * A point on the map. Its JSON form is the API's coordinate pair, longitude first:
 * [longitude, latitude].
 */
public class Location implements Serializable, JsonConvertable<Location, JsonArray>
{
    private double latitude;
    private double longitude;

    public Location()
    {
        this(0, 0);
    }

    /**
     * Arguments run latitude first, while fromJson and toJson put longitude first, so swapping
     * them here silently moves the point.
     */
    public Location(final double latitude, final double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Location(final Location location)
    {
        if(location == null)
        {
            throw new NullPointerException("You must pass a non-null Location Object in order to be able to copy it.");
        }

        this.latitude = location.latitude;
        this.longitude = location.longitude;
    }

    @Override
    public Location fromJson(final JsonArray json)
    {
        if(json == null)
        {
            return null;
        }

        // A pair with a missing or null coordinate is left as it is.
        if(json.size() >= 2 && !json.get(0).isJsonNull() && !json.get(1).isJsonNull())
        {
            // Fills this instance in place: for [13.4, 52.5] longitude becomes 13.4 and latitude
            // 52.5, and the returned value is this, not a new Location.
            longitude = json.get(0).getAsDouble();
            latitude = json.get(1).getAsDouble();
        }

        return this;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    @Override
    public JsonArray toJson()
    {
        // The output feeds straight back into fromJson: latitude 52.5 and longitude 13.4 give
        // [13.4, 52.5].
        final JsonArray json = new JsonArray();
        json.add(longitude);
        json.add(latitude);

        return json;
    }
}
