package com.daldezo.owly.api.util;

import android.text.TextUtils;
import android.util.Base64;

import com.daldezo.owly.api.exceptions.ApiException;
import com.daldezo.owly.api.model.Parameter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Request signing (OAuth 1.0a, HMAC-SHA1) and call handling of the API client.
 */
public final class Utils
{
    /**
     * The app's own key and secret with the API, the same that the streaming service uses.
     */
    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    private static final String SIGNATURE_METHOD = "HMAC-SHA1";
    private static final String OAUTH_VERSION = "1.0";

    private static final SecureRandom RANDOM = new SecureRandom();

    private Utils() {}

    /**
     * Builds the Authorization header of a request made on behalf of the user with the given
     * access token and secret. The url is the request's address without its query. The
     * parameters are those the request sends (query or form), with their values as they go into
     * the signature, i.e. percent-encoded (see {@link #percentEncode(String)}; ids, numbers and
     * flags need no encoding); parameters with a null value are not sent and so not signed.
     * When useGivenSignatureBaseString is set, signatureBaseString is signed as it is instead of
     * the one built from the request.
     */
    public static String createAuthorizationHeader(final String method,
                                                   final String url,
                                                   final String accessToken,
                                                   final String accessTokenSecret,
                                                   final String signatureBaseString,
                                                   final Parameter[] params,
                                                   final boolean useGivenSignatureBaseString)
    {
        final ArrayList<Parameter> oauthParams = new ArrayList<>();
        oauthParams.add(new Parameter("oauth_consumer_key", CONSUMER_KEY));
        oauthParams.add(new Parameter("oauth_nonce", Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime())));
        oauthParams.add(new Parameter("oauth_signature_method", SIGNATURE_METHOD));
        oauthParams.add(new Parameter("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000L)));

        if(!TextUtils.isEmpty(accessToken))
        {
            oauthParams.add(new Parameter("oauth_token", accessToken));
        }

        oauthParams.add(new Parameter("oauth_version", OAUTH_VERSION));

        // All the parameters, encoded, sorted by name and then by value, joined as "name=value".
        final ArrayList<String[]> pairs = new ArrayList<>();

        for(Parameter param : oauthParams)
        {
            pairs.add(new String[] {percentEncode(param.name), percentEncode(param.value)});
        }

        if(params != null)
        {
            for(Parameter param : params)
            {
                if(param != null && param.hasValue())
                {
                    pairs.add(new String[] {param.name, param.value});
                }
            }
        }

        Collections.sort(pairs, new Comparator<String[]>()
        {
            @Override
            public int compare(final String[] first, final String[] second)
            {
                final int result = first[0].compareTo(second[0]);
                return (result != 0) ? result : first[1].compareTo(second[1]);
            }
        });

        final StringBuilder paramString = new StringBuilder();

        for(String[] pair : pairs)
        {
            paramString.append((paramString.length() > 0) ? "&" : "").append(pair[0]).append('=').append(pair[1]);
        }

        final String baseString = useGivenSignatureBaseString
                ? signatureBaseString
                : (method.toUpperCase() + "&" + percentEncode(url) + "&" + percentEncode(paramString.toString()));
        final String signingKey = percentEncode(CONSUMER_SECRET) + "&" + percentEncode(accessTokenSecret != null ? accessTokenSecret : "");

        oauthParams.add(new Parameter("oauth_signature", sign(baseString, signingKey)));

        final StringBuilder header = new StringBuilder("OAuth ");

        for(int i = 0; i < oauthParams.size(); i++)
        {
            final Parameter param = oauthParams.get(i);
            header.append((i > 0) ? ", " : "").append(percentEncode(param.name)).append("=\"").append(percentEncode(param.value)).append('"');
        }

        return header.toString();
    }

    private static String sign(final String baseString, final String key)
    {
        try
        {
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));

            return Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP);
        }
        catch(GeneralSecurityException | UnsupportedEncodingException exception)
        {
            throw new IllegalStateException("Cannot sign the request.", exception);
        }
    }

    /**
     * Form-encodes (URL-encodes) the text, with UTF-8; spaces become '+'.
     */
    public static String encode(final String text)
    {
        try
        {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch(UnsupportedEncodingException exception)
        {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Percent-encodes the text as OAuth asks (RFC 3986): everything but letters, digits and
     * "-._~" is encoded, spaces as "%20".
     */
    public static String percentEncode(final String text)
    {
        if(text == null)
        {
            return "";
        }

        return encode(text).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /**
     * Runs the call on the calling thread. A failure to reach the server becomes an ApiException
     * with the response code -1.
     */
    public static <T> Response<T> executeApiCall(final Call<T> call)
    {
        try
        {
            return call.execute();
        }
        catch(IOException exception)
        {
            throw new ApiException(-1, exception.getMessage(), exception);
        }
    }

    /**
     * The body of a successful response; any other response becomes an ApiException with its
     * status code and the server's error text.
     */
    public static <T> T extractResponseBody(final Response<T> response)
    {
        if(response.isSuccessful())
        {
            return response.body();
        }

        String message = response.message();

        try
        {
            if(response.errorBody() != null)
            {
                message = response.errorBody().string();
            }
        }
        catch(IOException exception)
        {
            // The status line's message is kept.
        }

        throw new ApiException(response.code(), message);
    }
}
