/*
 * Gson deserializer for TweetsResponse that hands the whole JSON element to the subclass's
 * parseTweetsResponse, ignoring the requested type and the context, so subclasses alone decide the
 * JSON layout.
 */
package com.daldezo.owly.api.deserializers.tweets;

import com.daldezo.owly.api.model.responses.tweets.TweetsResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public abstract class TweetsDeserializer implements JsonDeserializer<TweetsResponse> {


    protected abstract TweetsResponse parseTweetsResponse(final JsonElement jsonElement);


    @Override
    public TweetsResponse deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Whatever the subclass returns, including null, becomes the deserialized value.
        return parseTweetsResponse(jsonElement);
    }


}
