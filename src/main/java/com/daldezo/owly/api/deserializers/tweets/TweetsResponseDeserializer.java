package com.daldezo.owly.api.deserializers.tweets;

import com.daldezo.owly.api.model.responses.tweets.TweetsResponse;
import com.google.gson.JsonElement;

/**
 * Reads a timeline or a search result into a TweetsResponse.
 */
public class TweetsResponseDeserializer extends TweetsDeserializer
{
    @Override
    protected TweetsResponse parseTweetsResponse(final JsonElement jsonElement)
    {
        return new TweetsResponse().fromJson(jsonElement);
    }
}
