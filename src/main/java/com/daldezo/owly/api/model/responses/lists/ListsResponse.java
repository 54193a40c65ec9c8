/*
 * Reads a page of lists from either JSON shape the API uses. A bare array is parsed element by
 * element, while an object goes to the ApiResponse built with the "lists" node name, which yields
 * the entries and keeps the paging metadata. getMetadata reads that same ApiResponse, so it holds
 * cursors from the input only after an object was parsed. toJson also goes through the
 * ApiResponse, so its output is always the object form.
 */
package com.daldezo.owly.api.model.responses.lists;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.responses.ApiResponse;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A page of lists. All of a user's lists come as a plain array; ownerships, memberships and
 * subscriptions come as an object holding them under "lists", with the paging cursors.
 */
public class ListsResponse implements JsonConvertable<ListsResponse, JsonElement>
{
    private static final String RESULTS_NODE_NAME = "lists";

    private ArrayList<List> lists;
    private ApiResponse apiResponse;

    public ListsResponse()
    {
        this.lists = new ArrayList<>();
        this.apiResponse = new ApiResponse(RESULTS_NODE_NAME);
    }

    @Override
    public ListsResponse fromJson(final JsonElement json)
    {
        if(json == null || json.isJsonNull())
        {
            return null;
        }

        // Built in a local list and assigned only at the end, so an element that is not an object
        // (getAsJsonObject throws) leaves the previous lists in place.
        final ArrayList<List> lists = new ArrayList<>();

        if(json.isJsonArray())
        {
            for(JsonElement list : json.getAsJsonArray())
            {
                lists.add(new List().fromJson(list.getAsJsonObject()));
            }
        }
        else
        {
            for(JsonObject list : apiResponse.fromJson(json.getAsJsonObject()).getResults())
            {
                lists.add(new List().fromJson(list));
            }
        }

        this.lists = lists;

        return this;
    }

    public ArrayList<List> getLists()
    {
        return lists;
    }

    public Metadata getMetadata()
    {
        return apiResponse.getMetadata();
    }

    @Override
    public JsonObject toJson()
    {
        final ArrayList<JsonObject> results = new ArrayList<>();

        for(List list : lists)
        {
            results.add(list.toJson());
        }

        return apiResponse.setResults(results).toJson();
    }
}
