/*
 * Fetches the places that have trends and the trends of one place. The place list is deserialized
 * by the service call, while the per-place reply comes back as a raw JSON array that
 * getTrendsForPlace walks itself.
 */
package com.daldezo.owly.api.repositories.concrete;

import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Parameter;
import com.daldezo.owly.api.model.Trend;
import com.daldezo.owly.api.model.TrendsLocation;
import com.daldezo.owly.api.repositories.TrendsRepository;
import com.daldezo.owly.api.services.TwitterService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Trends-related calls against the service: the places that have trends and a place's trends.
 */
public class TrendsRepositoryImpl extends BaseRepository implements TrendsRepository
{
    public TrendsRepositoryImpl(final TwitterService service)
    {
        super(service);
    }

    @Override
    public List<TrendsLocation> getAvailableTrends(final OAuthCredentials credentials)
    {
        // No parameters are signed, as the call sends none.
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Trends.AVAILABLE.absolutePath, credentials);
        return execute(service.getAvailableTrends(authHeader));
    }

    /**
     * The API answers with one object per place asked for, [{"trends": [...], ...}]; its trends
     * are given the time of the call.
     */
    @Override
    public List<Trend> getTrendsForPlace(final OAuthCredentials credentials, final String placeId)
    {
        // The place id is signed as it is, without percent-encoding.
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Trends.PLACE.absolutePath, credentials, new Parameter("id", placeId));
        final JsonArray places = execute(service.getTrendsForPlace(authHeader, placeId));
        final List<Trend> trends = new ArrayList<>();

        // A null or empty reply gives an empty list rather than an error.
        if(places != null && places.size() > 0)
        {
            // Only the first object is read, since one place is asked for.
            final JsonObject place = places.get(0).getAsJsonObject();

            // A missing or non-array "trends" member also leaves the list empty.
            if(place.has("trends") && place.get("trends").isJsonArray())
            {
                for(JsonElement trend : place.getAsJsonArray("trends"))
                {
                    trends.add(new Trend().fromJson(trend.getAsJsonObject()));
                }
            }
        }

        return trends;
    }
}
