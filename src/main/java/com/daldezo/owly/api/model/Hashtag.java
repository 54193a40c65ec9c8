/*
 * Stores a hashtag's text without a leading pound sign and converts it to and from a Gson object
 * with text and indices keys, using Entity's helpers for the indices.
 */
package com.daldezo.owly.api.model;

import com.google.gson.JsonObject;

/**
 * Hashtag entity: its text without the pound sign, plus its indices.
 */
public class Hashtag extends Entity<Hashtag>
{
    private String text;

    public Hashtag()
    {
        // Starts with empty text, not null, so getTextWithPoundSign gives "#" for a new hashtag.
        this("");
    }

    public Hashtag(final String text)
    {
        // Only one leading pound sign is removed: "##owl" is stored as "#owl".
        this.text = (text != null && text.startsWith("#")) ? text.substring(1) : text;
    }

    public Hashtag(final Hashtag original)
    {
        if(original == null)
        {
            throw new NullPointerException("You must pass a non-null Hashtag Object in order to be able to copy it.");
        }

        this.text = original.text;

        // The indices go into a new array through setIndices, so the copy does not share the
        // original's array.
        if(original.hasIndices())
        {
            setIndices(original.getIndices()[0], original.getIndices()[1]);
        }
    }

    @Override
    public Hashtag fromJson(final JsonObject json)
    {
        if(json == null)
        {
            return null;
        }

        // Indices are read first; a missing or short indices array leaves the current indices as
        // they are.
        readIndices(json);

        if(json.has("text") && !json.get("text").isJsonNull())
        {
            setText(json.get("text").getAsString());
        }

        return this;
    }

    public String getText()
    {
        return text;
    }

    public String getTextWithPoundSign()
    {
        return ("#" + text);
    }

    public Hashtag setText(final String text)
    {
        // A leading pound sign is dropped, so "#owl" and "owl" are the same hashtag.
        this.text = (text != null && text.startsWith("#")) ? text.substring(1) : text;
        return this;
    }

    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();
        json.addProperty("text", getText());
        writeIndices(json);

        return json;
    }
}
