package com.daldezo.owly.api.model;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * Width and height of a media variant ("w" and "h" in the API's sizes objects).
 */
public class Size implements Serializable, JsonConvertable<Size, JsonObject>
{
    /** Scales to the given width, keeping the aspect ratio. */
    public static final int SCALE_TO_WIDTH = 1;
    /** Scales to the given height, keeping the aspect ratio. */
    public static final int SCALE_TO_HEIGHT = 2;

    private int width;
    private int height;

    public Size()
    {
        this(0, 0);
    }

    public Size(final int width, final int height)
    {
        this.width = width;
        this.height = height;
    }

    public Size(final Size size)
    {
        if(size == null)
        {
            throw new NullPointerException("You must pass a non-null Size Object in order to be able to copy it.");
        }

        this.width = size.width;
        this.height = size.height;
    }

    /**
     * Returns a new size with the aspect ratio of the given one whose width (SCALE_TO_WIDTH) or
     * height (SCALE_TO_HEIGHT) equals value. A side of zero gives a copy.
     */
    public static Size scale(final int mode, final Size size, final int value)
    {
        if(size.width == 0 || size.height == 0)
        {
            return new Size(size);
        }

        if(mode == SCALE_TO_HEIGHT)
        {
            return new Size((int) ((long) size.width * value / size.height), value);
        }

        return new Size(value, (int) ((long) size.height * value / size.width));
    }

    @Override
    public Size fromJson(final JsonObject json)
    {
        if(json == null)
        {
            return null;
        }

        if(json.has("w") && !json.get("w").isJsonNull())
        {
            setWidth(json.get("w").getAsInt());
        }

        if(json.has("h") && !json.get("h").isJsonNull())
        {
            setHeight(json.get("h").getAsInt());
        }

        return this;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public boolean isLandscape()
    {
        return (width > height);
    }

    public boolean isPortrait()
    {
        return (height > width);
    }

    public Size setWidth(final int width)
    {
        this.width = width;
        return this;
    }

    public Size setHeight(final int height)
    {
        this.height = height;
        return this;
    }

    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();
        json.addProperty("w", getWidth());
        json.addProperty("h", getHeight());

        return json;
    }
}
