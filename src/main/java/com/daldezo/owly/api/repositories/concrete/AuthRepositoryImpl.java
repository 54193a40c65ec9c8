/*
 * Runs the three-legged sign-in against the service and checks its result. getRequestToken comes
 * first. authorize then turns that request token into a verifier. getAccessToken trades the
 * request token and verifier for the access token, and verifyCredentials uses that access token to
 * fetch the signed-in user. The three token calls return form-encoded text, which readForm turns
 * into a map. Every call is signed through the base class's createAuthorizationHeader over the
 * same values its Retrofit call sends.
 */
package com.daldezo.owly.api.repositories.concrete;

import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.exceptions.ApiException;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Parameter;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.repositories.AuthRepository;
import com.daldezo.owly.api.services.TwitterService;
import com.daldezo.owly.api.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Sign-in calls against the service. The token calls answer with form-encoded text, e.g.
 * "oauth_token=...&oauth_token_secret=...".
 */
public class AuthRepositoryImpl extends BaseRepository implements AuthRepository
{
    public AuthRepositoryImpl(final TwitterService service)
    {
        super(service);
    }

    @Override
    public OAuthCredentials getRequestToken(final String callbackUrl)
    {
        // No user is signed in yet, so the request is signed with the app's key alone.
        final String authHeader = createAuthorizationHeader("POST", Endpoints.Auth.REQUEST_TOKEN.absolutePath, new OAuthCredentials(null, null),
                new Parameter("oauth_callback", Utils.percentEncode(callbackUrl)));
        final Map<String, String> values = readForm(execute(service.getRequestToken(authHeader, callbackUrl)));

        // A reply without these keys gives credentials holding nulls rather than an error.
        return new OAuthCredentials(values.get("oauth_token"), values.get("oauth_token_secret"));
    }

    @Override
    public String authorize(final OAuthCredentials requestToken, final String screenName)
    {
        // No Authorization header is built here; the request token's accessToken goes as
        // oauth_token. The result is null when the reply has no oauth_verifier.
        return readForm(execute(service.authorize(requestToken.accessToken, screenName))).get("oauth_verifier");
    }

    @Override
    public OAuthCredentials getAccessToken(final OAuthCredentials requestToken, final String verifier)
    {
        // Signed with the request token and its secret, so the credentials from getRequestToken
        // must be passed in here, not access credentials.
        final String authHeader = createAuthorizationHeader("POST", Endpoints.Auth.ACCESS_TOKEN.absolutePath, requestToken,
                new Parameter("oauth_verifier", Utils.percentEncode(verifier)));
        final Map<String, String> values = readForm(execute(service.getAccessToken(authHeader, verifier)));

        return new OAuthCredentials(values.get("oauth_token"), values.get("oauth_token_secret"));
    }

    @Override
    public User verifyCredentials(final OAuthCredentials credentials)
    {
        // The two signed flags must match the true, true given to the service below; changing one
        // side alone makes the header sign values the request does not send.
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Auth.VERIFY_CREDENTIALS.absolutePath, credentials,
                new Parameter("include_entities", Boolean.toString(true)),
                new Parameter("skip_status", Boolean.toString(true)));
        return execute(service.verifyCredentials(authHeader, true, true));
    }

    /**
     * Splits on & and then at the first =, so "a=b=c" maps a to "b=c". A pair with no = or an
     * empty key is skipped, an empty body gives an empty map, and a repeated key keeps its last
     * value. Only values are URL-decoded: "x%2By" gives "x+y", while a literal + becomes a space.
     */
    private static Map<String, String> readForm(final ResponseBody body)
    {
        final Map<String, String> values = new HashMap<>();

        try
        {
            for(String pair : body.string().split("&"))
            {
                final int index = pair.indexOf('=');

                if(index > 0)
                {
                    values.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
                }
            }
        }
        catch(UnsupportedEncodingException exception)
        {
            // Every JVM must support UTF-8, so this path is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(exception);
        }
        catch(IOException exception)
        {
            // A failed read of the body becomes an ApiException with code -1.
            throw new ApiException(-1, exception.getMessage(), exception);
        }
        finally
        {
            // Closes the body whether parsing finished or threw.
            body.close();
        }

        return values;
    }
}
