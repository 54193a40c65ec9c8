package com.daldezo.owly.api.deserializers.lists;

import com.daldezo.owly.api.model.responses.lists.ListsResponse;
import com.google.gson.JsonElement;

/**
 * Reads an array of lists or a cursored page of lists into a ListsResponse.
 */
public class ListsResponseDeserializer extends ListsDeserializer
{
    @Override
    protected ListsResponse parseListsResponse(final JsonElement jsonElement)
    {
        return new ListsResponse().fromJson(jsonElement);
    }
}
