/*
 * Gson deserializer for ListsResponse that hands the whole JSON element to the subclass's
 * parseListsResponse, ignoring the requested type and the context, so subclasses alone decide the
 * JSON layout.
 */
package com.daldezo.owly.api.deserializers.lists;

import com.daldezo.owly.api.model.responses.lists.ListsResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public abstract class ListsDeserializer implements JsonDeserializer<ListsResponse> {


    protected abstract ListsResponse parseListsResponse(final JsonElement jsonElement);


    @Override
    public ListsResponse deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Whatever the subclass returns, including null, becomes the deserialized value.
        return parseListsResponse(jsonElement);
    }


}
