package com.daldezo.owly.api.repositories;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;

/**
 * The sign-in calls of the API (OAuth 1.0a): a request token, the user's authorization of it
 * (which gives a verifier), its exchange for the user's access token, and the check of the
 * credentials. A failed call throws ApiException.
 */
public interface AuthRepository
{
    OAuthCredentials getRequestToken(String callbackUrl);

    String authorize(OAuthCredentials requestToken, String screenName);

    OAuthCredentials getAccessToken(OAuthCredentials requestToken, String verifier);

    User verifyCredentials(OAuthCredentials credentials);
}
