package com.daldezo.owly.api.repositories.concrete;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Parameter;
import com.daldezo.owly.api.services.TwitterService;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.api.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;

/**
 * Base of the API-level repositories: the service their calls go through, and the signing and
 * running of those calls.
 */
public abstract class BaseRepository
{
    /**
     * Tweets are asked for in the extended mode, so their text is not cut at 140 characters.
     */
    protected static final String DEFAULT_TWEET_MODE = "extended";

    protected final TwitterService service;

    public BaseRepository(final TwitterService service)
    {
        this.service = service;
    }

    /**
     * The Authorization header of a request to the url with the given parameters, which must be
     * the ones the call sends (see Utils.createAuthorizationHeader).
     */
    protected static String createAuthorizationHeader(final String method, final String url, final OAuthCredentials credentials, final Parameter... params)
    {
        return Utils.createAuthorizationHeader(method, url, credentials.accessToken, credentials.accessTokenSecret, "", params, false);
    }

    /**
     * Runs the call and returns its body; a failure throws ApiException.
     */
    protected static <T> T execute(final Call<T> call)
    {
        return Utils.extractResponseBody(Utils.executeApiCall(call));
    }

    /**
     * The id, or null (not sent) when it is not set (0 or less).
     */
    protected static Long idOrNull(final long id)
    {
        return (id > 0) ? id : null;
    }

    protected static String stringOf(final Object value)
    {
        return (value != null) ? value.toString() : null;
    }

    /**
     * The parameters of a timeline page (count, entities, id bounds and tweet mode), followed by
     * the given ones.
     */
    protected static Parameter[] timelineParameters(final Params params, final Parameter... others)
    {
        final ArrayList<Parameter> parameters = new ArrayList<>(Arrays.asList(
                new Parameter("count", Integer.toString(params.getLimit())),
                new Parameter("include_entities", Boolean.toString(params.shouldIncludeEntities())),
                new Parameter("max_id", stringOf(idOrNull(params.getMaxId()))),
                new Parameter("since_id", stringOf(idOrNull(params.getSinceId()))),
                new Parameter("tweet_mode", DEFAULT_TWEET_MODE)
        ));

        parameters.addAll(Arrays.asList(others));

        return parameters.toArray(new Parameter[0]);
    }
}
