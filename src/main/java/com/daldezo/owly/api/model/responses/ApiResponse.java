/*
 * Holds one page of an API reply: numeric and string forms of the since and max ids and the
 * previous and next cursors, plus the raw JSON objects found under a results key the caller
 * chooses. fromJson reads each key only when it is present and non-null. Each value goes through
 * its setter, which also copies it into the Metadata object. toJson writes every id and cursor
 * back, with the results under the same key. Both directions use that key, so it is fixed at
 * construction.
 */
package com.daldezo.owly.api.model.responses;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiResponse implements Serializable, JsonConvertable<ApiResponse, JsonObject>
{
    /**
     * -1 marks a numeric id or cursor that was never set; toJson still writes it out as -1.
     */
    private long sinceId;
    private long maxId;
    private long previousCursor;
    private long nextCursor;

    private String sinceIdString;
    private String maxIdString;
    private String previousCursorString;
    private String nextCursorString;

    /**
     * Key of the JSON array holding the results, used for both reading and writing.
     */
    private String resultsNodeName;
    private ArrayList<JsonObject> results;

    /**
     * Created once in the constructor and kept equal to the id and cursor fields by their setters;
     * setResults does not touch it.
     */
    private Metadata metadata;

    public ApiResponse(final String resultsNodeName)
    {
        this.sinceId = -1;
        this.maxId = -1;
        this.previousCursor = -1;
        this.nextCursor = -1;

        this.sinceIdString = null;
        this.maxIdString = null;
        this.previousCursorString = null;
        this.nextCursorString = null;

        this.resultsNodeName = resultsNodeName;
        this.metadata = new Metadata();
        this.results = null;
    }


    @Override
    public ApiResponse fromJson(final JsonObject json)
    {
        // Null input returns null and leaves all state as it was; otherwise the method returns
        // this for chaining.
        if(json == null) {
            return null;
        }

        // Configuring the "max id"-related properties
        if(json.has("max_id") && !json.get("max_id").isJsonNull())
        {
            setMaxId(json.get("max_id").getAsLong());
        }

        if(json.has("max_id_str") && !json.get("max_id_str").isJsonNull())
        {
            setMaxIdString(json.get("max_id_str").getAsString());
        }


        // Configuring the "since id"-related properties
        if(json.has("since_id") && !json.get("since_id").isJsonNull())
        {
            setSinceId(json.get("since_id").getAsLong());
        }

        if(json.has("since_id_str") && !json.get("since_id_str").isJsonNull())
        {
            setSinceIdString(json.get("since_id_str").getAsString());
        }


        // Configuring the "previous cursor"-related properties
        if(json.has("previous_cursor") && !json.get("previous_cursor").isJsonNull())
        {
            setPreviousCursor(json.get("previous_cursor").getAsLong());
        }

        if(json.has("previous_cursor_str") && !json.get("previous_cursor_str").isJsonNull())
        {
            setPreviousCursorString(json.get("previous_cursor_str").getAsString());
        }


        // Configuring the "next cursor"-related properties
        if(json.has("next_cursor") && !json.get("next_cursor").isJsonNull())
        {
            // next_cursor may arrive as a number or a string; a string is stored in the string
            // field unparsed, and the numeric cursor then keeps its previous value.
            JsonPrimitive nextCursorPrimitive = json.get("next_cursor").getAsJsonPrimitive();

            if(nextCursorPrimitive.isNumber()) {
                setNextCursor(nextCursorPrimitive.getAsLong());
            } else if(nextCursorPrimitive.isString()) {
                setNextCursorString(nextCursorPrimitive.getAsString());
            }
        }

        // Read after next_cursor, so when both keys are present next_cursor_str overrides a
        // string-valued next_cursor.
        if(json.has("next_cursor_str") && !json.get("next_cursor_str").isJsonNull())
        {
            setNextCursorString(json.get("next_cursor_str").getAsString());
        }


        // Parsing the results (if any)
        final ArrayList<JsonObject> results = new ArrayList<>();

        if(json.has(resultsNodeName))
        {
            // The value must be a JSON array of objects; Gson throws IllegalStateException for
            // anything else, including an explicit JSON null.
            final JsonArray resultsArray = json.get(resultsNodeName).getAsJsonArray();
            final int size = resultsArray.size();

            for(int i = 0; i < size; i++) {
                results.add(resultsArray.get(i).getAsJsonObject());
            }
        }

        setResults(results);


        // Returning this ApiResponse
        return this;
    }


    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();

        // Configuring the "since id"-related properties
        json.addProperty("since_id", getSinceId());
        // Gson writes a null string as JSON null, so every id and cursor key is always present in
        // the output.
        json.addProperty("since_id_str", getSinceIdString());


        // Configuring the "max id"-related properties
        json.addProperty("max_id", getMaxId());
        json.addProperty("max_id_str", getMaxIdString());


        // Configuring the "previous cursor"-related properties
        json.addProperty("previous_cursor", getPreviousCursor());
        json.addProperty("previous_cursor_str", getPreviousCursorString());


        // Configuring the "next cursor"-related properties
        json.addProperty("next_cursor", getNextCursor());
        json.addProperty("next_cursor_str", getNextCursorString());


        // Configuring the results
        final JsonArray resultsArray = new JsonArray();

        // The results array is always written, empty when there are none, so reading the output
        // back yields an empty list.
        if(hasResults())
        {
            for(int i = 0, size = getResults().size(); i < size; i++) {
                resultsArray.add(getResults().get(i));
            }
        }

        json.add(resultsNodeName, resultsArray);


        // Returning the newly created Json object
        return json;
    }


    public long getSinceId()
    {
        return sinceId;
    }


    public long getMaxId()
    {
        return maxId;
    }


    public long getPreviousCursor()
    {
        return previousCursor;
    }


    public long getNextCursor()
    {
        return nextCursor;
    }


    public String getSinceIdString()
    {
        return sinceIdString;
    }


    public String getMaxIdString()
    {
        return maxIdString;
    }


    public String getPreviousCursorString()
    {
        return previousCursorString;
    }


    public String getNextCursorString()
    {
        return nextCursorString;
    }


    public Metadata getMetadata()
    {
        return metadata;
    }


    public ArrayList<JsonObject> getResults()
    {
        return results;
    }


    public boolean hasResults()
    {
        // False both before fromJson, when the list is null, and when the list is empty.
        return (results != null && results.size() > 0);
    }


    public ApiResponse setSinceId(final long sinceId)
    {
        this.sinceId = sinceId;

        // Every id and cursor setter forwards its value to metadata, so assigning the fields
        // directly would leave the two copies out of step.
        metadata.setSinceId(sinceId);

        return this;
    }


    public ApiResponse setMaxId(final long maxId)
    {
        this.maxId = maxId;

        metadata.setMaxId(maxId);

        return this;
    }


    public ApiResponse setPreviousCursor(final long previousCursor)
    {
        this.previousCursor = previousCursor;

        metadata.setPreviousCursor(previousCursor);

        return this;
    }


    public ApiResponse setNextCursor(final long nextCursor)
    {
        this.nextCursor = nextCursor;

        metadata.setNextCursor(nextCursor);

        return this;
    }


    public ApiResponse setSinceIdString(final String sinceIdString)
    {
        this.sinceIdString = sinceIdString;

        metadata.setSinceIdString(sinceIdString);

        return this;
    }


    public ApiResponse setMaxIdString(final String maxIdString)
    {
        this.maxIdString = maxIdString;

        metadata.setMaxIdString(maxIdString);

        return this;
    }


    public ApiResponse setPreviousCursorString(final String previousCursorString)
    {
        this.previousCursorString = previousCursorString;

        metadata.setPreviousCursorString(previousCursorString);

        return this;
    }


    public ApiResponse setNextCursorString(final String nextCursorString)
    {
        this.nextCursorString = nextCursorString;

        metadata.setNextCursorString(nextCursorString);

        return this;
    }


    public ApiResponse setResults(final ArrayList<JsonObject> results)
    {
        // Stores the list as given, so later changes made by the caller show up here.
        this.results = results;

        return this;
    }
}
