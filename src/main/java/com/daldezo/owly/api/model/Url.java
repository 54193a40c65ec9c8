/*
 * Holds one link entity from a tweet's JSON: the short url, the display text and the expanded
 * form, plus an index pair kept by the Entity base class. fromJson reads the snake_case keys into
 * a new instance, and the String constructor copies that instance's values into itself. toJson
 * writes the same keys back, so feeding its result to fromJson restores the three strings, with
 * null coming back as "". isDisplayUrlTweetDefault looks only at displayUrl.
 */
package com.daldezo.owly.api.model;

import android.text.TextUtils;

import com.daldezo.owly.util.JsonConverter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Url extends Entity<Url>
{
    private String url;
    private String displayUrl;
    private String expandedDisplayUrl;

    public Url()
    {
        // Starts from a two-slot index array and empty strings rather than nulls, matching what
        // fromJson stores for missing keys.
        this(new int[2], "", "", "");
    }

    public Url(Url obj)
    {
        if(obj == null)
        {
            throw new NullPointerException("You must pass a non-null Url Object in order to be able to copy it.");
        }

        if(obj.hasIndices())
        {
            setIndices(obj.getIndices()[0], obj.getIndices()[1]);
        }

        url = obj.url;
        displayUrl = obj.displayUrl;
        expandedDisplayUrl = obj.expandedDisplayUrl;
    }

    public Url(final String json)
    {
        // If the converter yields null, fromJson returns null, the block below is skipped and all
        // three strings stay null.
        final Url parsed = fromJson(JsonConverter.fromJsonStringToJsonObject(json));

        //fromJson() builds a separate instance, so its values are copied into this one
        if(parsed != null)
        {
            if(parsed.hasIndices())
            {
                setIndices(parsed.getIndices()[0], parsed.getIndices()[1]);
            }

            url = parsed.url;
            displayUrl = parsed.displayUrl;
            expandedDisplayUrl = parsed.expandedDisplayUrl;
        }
    }

    public Url(int[] indices, String url, String displayUrl, String expandedDisplayUrl)
    {
        super(indices);

        this.url = url;
        this.displayUrl = displayUrl;
        this.expandedDisplayUrl = expandedDisplayUrl;
    }

    @Override
    public Url fromJson(final JsonObject jsonObject)
    {
        if(jsonObject == null)
        {
            return null;
        }

        final Url url = new Url();
        // A missing "indices" key leaves the array null, and an array shorter than two, such as
        // [5], is ignored, while [23, 46] passes 23 and 46 to setIndices.
        final JsonArray indices = jsonObject.has("indices") ? jsonObject.getAsJsonArray("indices") : null;


        if(indices != null && indices.size() >= 2)
        {
            url.setIndices(indices.get(0).getAsInt(), indices.get(1).getAsInt());
        }

        // Each string falls back to "" when its key is absent or JSON null, so an instance
        // returned here never holds a null string.
        url.setUrl(jsonObject.has("url") && !jsonObject.get("url").isJsonNull() ? jsonObject.get("url").getAsString() : "");
        url.setDisplayUrl(jsonObject.has("display_url") && !jsonObject.get("display_url").isJsonNull() ? jsonObject.get("display_url").getAsString() : "");
        url.setExpandedDisplayUrl(jsonObject.has("expanded_url") && !jsonObject.get("expanded_url").isJsonNull() ? jsonObject.get("expanded_url").getAsString() : "");

        return url;
    }

    public String getDisplayUrl()
    {
        return displayUrl;
    }

    public String getExpandedDisplayUrl()
    {
        return expandedDisplayUrl;
    }

    public String getUrl()
    {
        return url;
    }

    //Checks whether this url's **displayUrl** field is a default tweets' url similar to https://t.co/*******
    public boolean isDisplayUrlTweetDefault()
    {
        // Null or empty displayUrl gives false. Otherwise the host must be t.co itself, with or
        // without the scheme.
        if(TextUtils.isEmpty(displayUrl))
        {
            return false;
        }

        return displayUrl.matches("(https?://)?t\\.co/.*");
    }

    public Url setDisplayUrl(String displayUrl)
    {
        this.displayUrl = displayUrl;
        return this;
    }

    public Url setExpandedDisplayUrl(String expandedDisplayUrl)
    {
        this.expandedDisplayUrl = expandedDisplayUrl;
        return this;
    }

    public Url setUrl(String url)
    {
        this.url = url;
        return this;
    }

    @Override
    public JsonObject toJson()
    {
        JsonObject jsonObject = new JsonObject();
        JsonArray indices = new JsonArray();

        // Without indices an empty array is still written under "indices", and fromJson then skips
        // it because its size is below two.
        if(hasIndices())
        {
            indices.add(getIndices()[0]);
            indices.add(getIndices()[1]);
        }

        jsonObject.add("indices", indices);
        jsonObject.addProperty("url", getUrl());
        jsonObject.addProperty("display_url", getDisplayUrl());
        jsonObject.addProperty("expanded_url", getExpandedDisplayUrl());

        return jsonObject;
    }

}
