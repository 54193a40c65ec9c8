/*
 * Converts an area between its comma-separated text form and its fields, keeping the radius as
 * whole kilometres. fromCSV parses the coordinates, the radius and the names. toApiGeocode
 * rebuilds the first three values, and toCSV appends the names to them. Because toCSV always
 * writes the radius with km, text from toCSV reads back through fromCSV to the same radius.
 */
package com.daldezo.owly.api.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An area on the map: a centre, a radius in whole kilometres and the place's names. Its text form
 * is "latitude,longitude,radius,city,state,country", e.g.
 * "37.781157,-122.398720,100mi,San Francisco,CA,USA"; its first three values are the API's
 * geocode search parameter.
 */
public class Geocode implements Serializable
{
    /**
     * "100mi" parses as 100 × 1.609344 = 160.9344, which Math.round makes 161 km.
     */
    private static final float KILOMETRES_PER_MILE = 1.609344f;

    private Location location;
    private int radius;

    private String city;
    private String state;
    private String country;

    public Geocode()
    {
        // The location starts as a Location, not null, and fromCSV replaces it only when the text
        // holds at least two values.
        this.location = new Location();
    }

    public Geocode(final Geocode geocode)
    {
        if(geocode == null)
        {
            throw new NullPointerException("You must pass a non-null Geocode Object in order to be able to copy it.");
        }

        // The copy gets its own Location instance; a null location stays null.
        this.location = (geocode.location != null) ? new Location(geocode.location) : null;
        this.radius = geocode.radius;
        this.city = geocode.city;
        this.state = geocode.state;
        this.country = geocode.country;
    }

    /**
     * Fills this geocode from its text form and returns it. The radius may end in "km" or "mi"
     * (miles are turned into kilometres); missing names stay null.
     */
    public Geocode fromCSV(final String csv)
    {
        if(TextUtils.isEmpty(csv))
        {
            return this;
        }

        // The -1 limit keeps trailing empty values: "1,2,3km,,," gives six values, so the empty
        // names become null instead of being dropped.
        final String[] values = csv.split(",", -1);

        if(values.length >= 2)
        {
            // Both coordinates are trimmed and parsed as doubles. Text that is not a number throws
            // NumberFormatException, and the fields after it are not reached.
            setLocation(new Location(Double.parseDouble(values[0].trim()), Double.parseDouble(values[1].trim())));
        }

        if(values.length >= 3)
        {
            final String radius = values[2].trim();

            if(radius.endsWith("mi"))
            {
                setRadius(Math.round(Float.parseFloat(radius.substring(0, radius.length() - 2)) * KILOMETRES_PER_MILE));
            }
            else
            {
                // A km suffix or no suffix gives kilometres directly, rounded to a whole number:
                // "25km" gives 25 and "7.6" gives 8.
                setRadius(Math.round(Float.parseFloat(radius.endsWith("km") ? radius.substring(0, radius.length() - 2) : radius)));
            }
        }

        // Names are trimmed, and blank ones become null, e.g. " CA " gives "CA" and "  " gives
        // null.
        if(values.length >= 4) setCity(emptyToNull(values[3]));
        if(values.length >= 5) setState(emptyToNull(values[4]));
        if(values.length >= 6) setCountry(emptyToNull(values[5]));

        return this;
    }

    private static String emptyToNull(final String value)
    {
        return TextUtils.isEmpty(value.trim()) ? null : value.trim();
    }

    public String getCity()
    {
        return city;
    }

    public String getCountry()
    {
        return country;
    }

    public Location getLocation()
    {
        return location;
    }

    public int getRadius()
    {
        return radius;
    }

    public String getState()
    {
        return state;
    }

    public Geocode setCity(final String city)
    {
        this.city = city;
        return this;
    }

    public Geocode setCountry(final String country)
    {
        this.country = country;
        return this;
    }

    public Geocode setLocation(final Location location)
    {
        this.location = location;
        return this;
    }

    public Geocode setRadius(final int radius)
    {
        this.radius = radius;
        return this;
    }

    public Geocode setState(final String state)
    {
        this.state = state;
        return this;
    }

    /**
     * The API's geocode search parameter, "latitude,longitude,radiuskm".
     */
    public String toApiGeocode()
    {
        // Always in kilometres, with the coordinates in Java's default double form, e.g.
        // "37.781157,-122.39872,161km".
        return (location.getLatitude() + "," + location.getLongitude() + "," + radius + "km");
    }

    public String toCSV()
    {
        // Null names are written as empty values, which fromCSV turns back into null.
        return (toApiGeocode() + "," + valueOf(city) + "," + valueOf(state) + "," + valueOf(country));
    }

    private static String valueOf(final String value)
    {
        return (value != null) ? value : "";
    }

    /**
     * The place's names that are known, e.g. "San Francisco, CA, USA".
     */
    public String toHumanReadableLocationName()
    {
        // Skips null and empty names and puts ", " only between the ones it keeps: a null city
        // with state "CA" and country "USA" gives "CA, USA", and no names at all give "".
        final StringBuilder name = new StringBuilder();

        for(String part : new String[] {city, state, country})
        {
            if(!TextUtils.isEmpty(part))
            {
                name.append((name.length() > 0) ? ", " : "").append(part);
            }
        }

        return name.toString();
    }

    public String toHumanReadableRadius()
    {
        return (radius + " km");
    }
}
