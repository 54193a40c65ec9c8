/*
 * Models one media attachment and converts it to and from the API's JSON, keeping its named sizes
 * in a map keyed by size name and its optional video info. fromJson merges into the current
 * instance, so keys it lacks leave earlier values alone. toJson writes every field back under the
 * same keys, so stored JSON can be read again. Image urls for a wanted size are built from the
 * https media url, a ":" and the chosen size name. Index handling comes from the Entity superclass
 * through readIndices, writeIndices and the index accessors.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.JsonConverter;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A photo, video or animated GIF attached to a tweet or a direct message, with its named sizes
 * ("thumb", "small", "medium", "large") and, for videos and GIFs, its video info.
 */
public class Media extends Entity<Media>
{
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_GIF = "animated_gif";

    public static final String SIZE_LARGE = "large";

    /** The API's size names, from the smallest to the largest. */
    private static final String[] SIZE_NAMES = {"thumb", "small", "medium", "large"};

    /**
     * -1 marks an id not yet read; toJson writes it unchanged, both as a number and as "id_str".
     */
    private long id;

    private String type;
    private String mediaUrl;
    private String mediaUrlHttps;
    private String url;
    private String displayUrl;
    private String expandedUrl;

    /**
     * A LinkedHashMap keeps sizes in the order they were first added, which is also the order
     * toJson writes them out.
     */
    private LinkedHashMap<String, Size> sizes;

    private VideoInfo videoInfo;

    public Media()
    {
        this.id = -1;
        this.sizes = new LinkedHashMap<>();
    }

    public Media(final String json)
    {
        this();
        fromJson(JsonConverter.fromJsonStringToJsonObject(json));
    }

    public Media(final Media media)
    {
        if(media == null)
        {
            throw new NullPointerException("You must pass a non-null Media Object in order to be able to copy it.");
        }

        if(media.hasIndices())
        {
            setIndices(media.getIndices()[0], media.getIndices()[1]);
        }

        this.id = media.id;
        this.type = media.type;
        this.mediaUrl = media.mediaUrl;
        this.mediaUrlHttps = media.mediaUrlHttps;
        this.url = media.url;
        this.displayUrl = media.displayUrl;
        this.expandedUrl = media.expandedUrl;
        // Each Size is copied with its copy constructor, so changing a size on the copy leaves the
        // original's untouched.
        this.sizes = new LinkedHashMap<>();

        for(Map.Entry<String, Size> entry : media.sizes.entrySet())
        {
            this.sizes.put(entry.getKey(), new Size(entry.getValue()));
        }

        if(media.hasVideoInfo())
        {
            // Video info stays null on the copy when the original has none.
            this.videoInfo = new VideoInfo(media.videoInfo);
        }
    }

    /**
     * Fills this instance; keys that are absent or JSON null keep the current values.
     */
    @Override
    public Media fromJson(final JsonObject json)
    {
        if(json == null)
        {
            return null;
        }

        readIndices(json);

        if(has(json, "id")) setId(json.get("id").getAsLong());
        if(has(json, "type")) setType(json.get("type").getAsString());
        if(has(json, "media_url")) setMediaUrl(json.get("media_url").getAsString());
        if(has(json, "media_url_https")) setMediaUrlHttps(json.get("media_url_https").getAsString());
        if(has(json, "url")) setUrl(json.get("url").getAsString());
        if(has(json, "display_url")) setDisplayUrl(json.get("display_url").getAsString());
        if(has(json, "expanded_url")) setExpandedUrl(json.get("expanded_url").getAsString());

        if(has(json, "sizes"))
        {
            final JsonObject sizes = json.getAsJsonObject("sizes");

            // Sizes are merged: a name already in the map is replaced in place and keeps its
            // original position, and names missing from the JSON stay.
            for(String name : sizes.keySet())
            {
                addSize(name, new Size().fromJson(sizes.getAsJsonObject(name)));
            }
        }

        if(has(json, "video_info"))
        {
            setVideoInfo(new VideoInfo().fromJson(json.getAsJsonObject("video_info")));
        }

        return this;
    }

    /**
     * Treats a key holding JSON null like an absent key, so a null that toJson wrote for an unset
     * field reads back as still unset.
     */
    private static boolean has(final JsonObject json, final String key)
    {
        return json.has(key) && !json.get(key).isJsonNull();
    }

    public Media addSize(final String name, final Size size)
    {
        sizes.put(name, size);
        return this;
    }

    public String getDisplayUrl()
    {
        return displayUrl;
    }

    public String getExpandedUrl()
    {
        return expandedUrl;
    }

    public long getId()
    {
        return id;
    }

    /**
     * The url of the smallest named size that covers the given one (the largest when none does).
     * Media without the API's named sizes (e.g. profile images) have only their one url.
     */
    public String getImageUrlForSize(final Size size)
    {
        String bestName = null;

        for(String name : SIZE_NAMES)
        {
            final Size candidate = sizes.get(name);

            if(candidate == null)
            {
                continue;
            }

            // Each named size that exists becomes the current best, so when none covers the
            // request the loop ends on the largest one present.
            bestName = name;

            // Both sides must be at least as big. With thumb 150x150, small 680x383 and medium
            // 1200x675, a request of 1000x600 skips thumb and small and stops at medium, giving
            // mediaUrlHttps + ":medium".
            if(candidate.getWidth() >= size.getWidth() && candidate.getHeight() >= size.getHeight())
            {
                break;
            }
        }

        // A null bestName means none of the four names is in the map, so the bare https url is
        // returned without any suffix.
        return (bestName != null) ? getImageUrl(bestName) : mediaUrlHttps;
    }

    /**
     * The url of the "large" size, or the plain url when the media has no such size.
     */
    public String getLargeImageUrlOrDefault()
    {
        return sizes.containsKey(SIZE_LARGE) ? getImageUrl(SIZE_LARGE) : mediaUrlHttps;
    }

    private String getImageUrl(final String sizeName)
    {
        // Joins the url and the name with a colon: a url u with "small" gives u:small.
        return (mediaUrlHttps + ":" + sizeName);
    }

    public String getMediaUrl()
    {
        return mediaUrl;
    }

    public String getMediaUrlHttps()
    {
        return mediaUrlHttps;
    }

    public Size getSize(final String name)
    {
        return sizes.get(name);
    }

    public String getType()
    {
        return type;
    }

    public String getUrl()
    {
        return url;
    }

    public VideoInfo getVideoInfo()
    {
        return videoInfo;
    }

    public boolean hasVideoInfo()
    {
        return (videoInfo != null);
    }

    public boolean isGif()
    {
        return TYPE_GIF.equals(type);
    }

    public boolean isPhoto()
    {
        return TYPE_PHOTO.equals(type);
    }

    public boolean isVideo()
    {
        return TYPE_VIDEO.equals(type);
    }

    public Media setDisplayUrl(final String displayUrl)
    {
        this.displayUrl = displayUrl;
        return this;
    }

    public Media setExpandedUrl(final String expandedUrl)
    {
        this.expandedUrl = expandedUrl;
        return this;
    }

    public Media setId(final long id)
    {
        this.id = id;
        return this;
    }

    public Media setMediaUrl(final String mediaUrl)
    {
        this.mediaUrl = mediaUrl;
        return this;
    }

    public Media setMediaUrlHttps(final String mediaUrlHttps)
    {
        this.mediaUrlHttps = mediaUrlHttps;
        return this;
    }

    public Media setType(final String type)
    {
        this.type = type;
        return this;
    }

    public Media setUrl(final String url)
    {
        this.url = url;
        return this;
    }

    public Media setVideoInfo(final VideoInfo videoInfo)
    {
        this.videoInfo = videoInfo;
        return this;
    }

    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();

        json.addProperty("id", getId());
        // "id_str" is written only to match the API's shape; fromJson never reads it back.
        json.addProperty("id_str", Long.toString(getId()));
        // Null string fields become JSON null here, which fromJson skips, so they stay null after
        // a round trip.
        json.addProperty("type", getType());
        json.addProperty("media_url", getMediaUrl());
        json.addProperty("media_url_https", getMediaUrlHttps());
        json.addProperty("url", getUrl());
        json.addProperty("display_url", getDisplayUrl());
        json.addProperty("expanded_url", getExpandedUrl());
        writeIndices(json);

        final JsonObject sizes = new JsonObject();

        for(Map.Entry<String, Size> entry : this.sizes.entrySet())
        {
            sizes.add(entry.getKey(), entry.getValue().toJson());
        }

        // "sizes" is always written, as an empty object when no size was added, whereas
        // "video_info" is left out when there is none.
        json.add("sizes", sizes);

        if(hasVideoInfo())
        {
            json.add("video_info", getVideoInfo().toJson());
        }

        return json;
    }
}
