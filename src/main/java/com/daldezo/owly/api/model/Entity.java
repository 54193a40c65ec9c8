package com.daldezo.owly.api.model;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * Base of the text entities (hashtags, urls, mentions, media): the start and end indices of the
 * entity within the text.
 */
public abstract class Entity<T> implements Serializable, JsonConvertable<T, JsonObject>
{
    private int[] indices;

    public Entity()
    {
        this.indices = null;
    }

    public Entity(final int[] indices)
    {
        this.indices = indices;
    }

    public int[] getIndices()
    {
        return indices;
    }

    public boolean hasIndices()
    {
        return (indices != null && indices.length >= 2);
    }

    public void setIndices(final int start, final int end)
    {
        this.indices = new int[] {start, end};
    }

    /**
     * Reads an "indices" array of two numbers, if the object holds one.
     */
    protected void readIndices(final JsonObject json)
    {
        if(json.has("indices") && json.get("indices").isJsonArray())
        {
            final JsonArray indices = json.getAsJsonArray("indices");

            if(indices.size() >= 2)
            {
                setIndices(indices.get(0).getAsInt(), indices.get(1).getAsInt());
            }
        }
    }

    protected void writeIndices(final JsonObject json)
    {
        if(hasIndices())
        {
            final JsonArray indices = new JsonArray();
            indices.add(this.indices[0]);
            indices.add(this.indices[1]);
            json.add("indices", indices);
        }
    }
}
