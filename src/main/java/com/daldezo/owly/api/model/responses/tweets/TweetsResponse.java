/*
 * Reads a page of tweets from a bare array (timelines) or from an object whose "statuses" entries
 * an ApiResponse extracts. It then records the page's id bounds on that same ApiResponse, where
 * getMetadata reads them. toJson serializes through the ApiResponse too, so the result is always
 * an object, which fromJson reads back through its object branch.
 */
package com.daldezo.owly.api.model.responses.tweets;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.responses.ApiResponse;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A page of tweets. Timelines come as a plain array of tweets; a search comes as an object that
 * holds them under "statuses".
 */
public class TweetsResponse implements JsonConvertable<TweetsResponse, JsonElement>
{
    private static final String RESULTS_NODE_NAME = "statuses";

    private ArrayList<Tweet> tweets;
    private ApiResponse apiResponse;

    public TweetsResponse()
    {
        this.tweets = new ArrayList<>();
        this.apiResponse = new ApiResponse(RESULTS_NODE_NAME);
    }

    /**
     * The id bounds of the page are those of its newest (first) and oldest (last) tweets.
     */
    @Override
    public TweetsResponse fromJson(final JsonElement json)
    {
        if(json == null || json.isJsonNull())
        {
            return null;
        }

        // Collected locally and swapped in at the end, so a non-object element that throws leaves
        // the old tweets untouched.
        final ArrayList<Tweet> tweets = new ArrayList<>();

        if(json.isJsonArray())
        {
            for(JsonElement tweet : json.getAsJsonArray())
            {
                tweets.add(new Tweet().fromJson(tweet.getAsJsonObject()));
            }
        }
        else
        {
            for(JsonObject tweet : apiResponse.fromJson(json.getAsJsonObject()).getResults())
            {
                tweets.add(new Tweet().fromJson(tweet));
            }
        }

        // An empty page sets no bounds, so the metadata keeps whatever values it held before. For
        // ids 30, 20, 10 in that order, sinceId becomes 30 and maxId becomes 10.
        if(!tweets.isEmpty())
        {
            apiResponse.setMaxId(tweets.get(tweets.size() - 1).getId());
            apiResponse.setSinceId(tweets.get(0).getId());
        }

        this.tweets = tweets;

        return this;
    }

    public Metadata getMetadata()
    {
        return apiResponse.getMetadata();
    }

    public ArrayList<Tweet> getTweets()
    {
        return tweets;
    }

    @Override
    public JsonObject toJson()
    {
        final ArrayList<JsonObject> results = new ArrayList<>();

        for(Tweet tweet : tweets)
        {
            results.add(tweet.toJson());
        }

        return apiResponse.setResults(results).toJson();
    }
}
