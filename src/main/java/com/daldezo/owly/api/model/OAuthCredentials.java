package com.daldezo.owly.api.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The access token and its secret that a signed-in user's requests are signed with.
 */
public class OAuthCredentials implements Serializable
{
    public final String accessToken;
    public final String accessTokenSecret;

    public OAuthCredentials(final String accessToken, final String accessTokenSecret)
    {
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
    }

    /**
     * Credentials with empty token and secret, which the server refuses.
     */
    public static OAuthCredentials emptyCredentials()
    {
        return new OAuthCredentials("", "");
    }

    @Override
    public boolean equals(final Object object)
    {
        if(!(object instanceof OAuthCredentials))
        {
            return false;
        }

        final OAuthCredentials other = (OAuthCredentials) object;

        return TextUtils.equals(accessToken, other.accessToken) && TextUtils.equals(accessTokenSecret, other.accessTokenSecret);
    }

    @Override
    public int hashCode()
    {
        return (31 * (accessToken != null ? accessToken.hashCode() : 0) + (accessTokenSecret != null ? accessTokenSecret.hashCode() : 0));
    }
}
