/*
 * Parses a JSON string with Gson and returns the tree only if it has the requested shape. Both
 * public methods go through one parse step, which turns null, empty or malformed input into null
 * instead of an exception. Callers must therefore check for null.
 */
package com.daldezo.owly.util;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Turns JSON strings into Gson trees. Empty, malformed or differently shaped input gives null.
 */
public final class JsonConverter
{
    private JsonConverter() {}

    public static JsonObject fromJsonStringToJsonObject(final String json)
    {
        final JsonElement element = parse(json);
        // Valid JSON of the wrong kind also gives null: "[1,2]" parses, but it is not an object.
        return (element != null && element.isJsonObject()) ? element.getAsJsonObject() : null;
    }

    public static JsonArray fromJsonStringToJsonArray(final String json)
    {
        final JsonElement element = parse(json);
        return (element != null && element.isJsonArray()) ? element.getAsJsonArray() : null;
    }

    private static JsonElement parse(final String json)
    {
        // Null and "" return at once, before the parser is reached.
        if(TextUtils.isEmpty(json))
        {
            return null;
        }

        try
        {
            return new JsonParser().parse(json);
        }
        catch(JsonParseException exception)
        {
            // A syntax error is reported as null, the same as missing input.
            return null;
        }
    }
}
