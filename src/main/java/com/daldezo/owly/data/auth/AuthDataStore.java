package com.daldezo.owly.data.auth;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Response;

/**
 * The OAuth sign-in steps: a request token, the user's authorization of it (a verifier), the
 * access token the verifier turns it into, and the user the access token belongs to.
 */
public interface AuthDataStore {

    Response<OAuthCredentials, Throwable> getRequestToken(String callbackUrl);

    Response<String, Throwable> authorize(OAuthCredentials requestToken, String screenName);

    Response<OAuthCredentials, Throwable> getAccessToken(OAuthCredentials requestToken, String verifier);

    Response<User, Throwable> verifyCredentials(OAuthCredentials credentials);

}
