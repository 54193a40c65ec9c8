/*
 * Holds the video part of a media item: aspect ratio, duration in milliseconds and one chosen
 * video URL. fromJson fills these from a JSON object, and reads each key only when it is present
 * and non-null. From the "variants" array it keeps the URL of the highest-bitrate entry. toJson
 * writes the fields back, with the URL as a single variant, so parsing its output picks that same
 * URL again.
 */
package com.daldezo.owly.api.model;

import android.text.TextUtils;

import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class VideoInfo implements Serializable, JsonConvertable<VideoInfo, JsonObject>
{
    /**
     * Bitrate given to the single variant that toJson emits; since fromJson keeps the
     * highest-bitrate variant, a round trip restores the same URL.
     */
    public static final int DEFAULT_BITRATE = 25165824;

    /**
     * Width at index 0 and height at index 1; may be null or shorter than two, in which case
     * hasAspectRatio is false and toJson omits the key.
     */
    private int[] aspectRatio;
    private long duration;
    private String videoUrl;

    public VideoInfo()
    {
        // Starts with a zeroed two-element ratio, so hasAspectRatio is already true and toJson
        // would write [0, 0].
        this(new int[2], 0L, null);
    }


    public VideoInfo(final VideoInfo other)
    {
        if(other == null) {
            throw new NullPointerException("You must pass a non-null VideoInfo Object in order to be able to copy it.");
        }

        // The ratio is copied value by value: this.aspectRatio is still null here, so
        // setAspectRatio allocates a fresh array and the copy never shares it with other; without
        // a ratio it stays null.
        if(other.hasAspectRatio())
        {
            setAspectRatio(other.aspectRatio[0], other.aspectRatio[1]);
        }

        this.duration = other.duration;
        this.videoUrl = other.videoUrl;
    }


    public VideoInfo(final String json)
    {
        // If the converted object is null, fromJson returns early and the fields keep Java
        // defaults: null ratio, zero duration, null URL.
        fromJson(JsonConverter.fromJsonStringToJsonObject(json));
    }


    public VideoInfo(final int[] aspectRatio, final long duration, final String videoUrl)
    {
        // The array is stored as given, not copied, so changes made by the caller or through
        // setAspectRatio(int, int) are seen on both sides.
        this.aspectRatio = aspectRatio;
        this.duration = duration;
        this.videoUrl = videoUrl;
    }


    @Override
    public VideoInfo fromJson(final JsonObject json)
    {
        if(json == null) {
            return null;
        }

        // Reading the video's aspect ratio
        if(json.has("aspect_ratio") && !json.get("aspect_ratio").isJsonNull())
        {
            final JsonArray aspectRatio = json.get("aspect_ratio").getAsJsonArray();

            // Arrays with fewer than two entries are ignored; entries after the second are
            // dropped.
            if(aspectRatio != null && aspectRatio.size() >= 2)
            {
                setAspectRatio(aspectRatio.get(0).getAsInt(),
                               aspectRatio.get(1).getAsInt());
            }
        }


        // Reading the video's duration
        if(json.has("duration_millis") && !json.get("duration_millis").isJsonNull())
        {
            setDuration(json.get("duration_millis").getAsLong());
        }


        // Reading the video variants, among which the highest-bitrate one is picked
        if(json.has("variants") && !json.get("variants").isJsonNull())
        {
            final JsonArray variants = json.get("variants").getAsJsonArray();

            if(variants != null && variants.size() > 0)
            {
                final int size = variants.size();
                // Best bitrate seen so far; starting at zero means a variant with bitrate 0 is
                // still accepted.
                int bitrate = 0;

                for(int i = 0; i < size; i++)
                {
                    final JsonObject variant = variants.get(i).getAsJsonObject();

                    // Variants without a bitrate are skipped, and an equal bitrate still wins, so
                    // among ties the later one is kept; for example bitrates 832000, 2176000,
                    // 320000 leave the URL of the second entry.
                    if(!variant.has("bitrate") || variant.get("bitrate").getAsInt() < bitrate) {
                        continue;
                    }

                    if(variant.has("url") && !variant.get("url").isJsonNull())
                    {
                        setVideoUrl(variant.get("url").getAsString());
                    }

                    bitrate = variant.get("bitrate").getAsInt();
                }
            }
        }


        return this;
    }


    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();

        // Configuring the aspect ratio
        if(hasAspectRatio())
        {
            final JsonArray aspectRatio = new JsonArray();

            aspectRatio.add(getAspectRatio()[0]);
            aspectRatio.add(getAspectRatio()[1]);

            json.add("aspect_ratio", aspectRatio);
        }


        // Configuring the duration
        json.addProperty("duration_millis", getDuration());


        // Configuring the variants
        if(hasVideoUrl())
        {
            final JsonArray variants = new JsonArray();
            final JsonObject variant = new JsonObject();

            variant.addProperty("bitrate", DEFAULT_BITRATE);
            variant.addProperty("url", getVideoUrl());

            variants.add(variant);

            json.add("variants", variants);
        }


        // Returning the newly created JsonObject
        return json;
    }


    /**
     * Returns the internal array, so writing to it changes this object.
     */
    public int[] getAspectRatio()
    {
        return aspectRatio;
    }


    public long getDuration()
    {
        return duration;
    }


    public String getVideoUrl()
    {
        return videoUrl;
    }


    public boolean hasAspectRatio()
    {
        return (aspectRatio != null && aspectRatio.length >= 2);
    }


    public boolean hasVideoUrl()
    {
        // Treats both null and the empty string as no URL, so toJson then writes no "variants"
        // key.
        return !TextUtils.isEmpty(videoUrl);
    }


    public VideoInfo setAspectRatio(final int width, final int height)
    {
        // Reuses the current array when it has at least two slots, so an array handed in earlier
        // through the constructor or setAspectRatio(int[]) is written through.
        if(aspectRatio == null || aspectRatio.length < 2) {
            aspectRatio = new int[2];
        }

        aspectRatio[0] = width;
        aspectRatio[1] = height;

        return this;
    }


    public VideoInfo setAspectRatio(final int[] aspectRatio)
    {
        this.aspectRatio = aspectRatio;

        return this;
    }


    public VideoInfo setDuration(final long duration)
    {
        this.duration = duration;

        return this;
    }


    public VideoInfo setVideoUrl(final String videoUrl)
    {
        this.videoUrl = videoUrl;

        return this;
    }

}
