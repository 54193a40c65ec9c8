package com.daldezo.owly.repositories.auth;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Response;

import io.reactivex.Single;

/**
 * The sign-in with the social network (OAuth): get a request token, let the user authorize it,
 * turn it with the verifier into the access token, and get the user it belongs to.
 */
public interface AuthRepository {

    Single<Response<OAuthCredentials, Throwable>> getRequestToken();

    /**
     * Answers the verifier of the authorization the user with the screen name gives.
     */
    Single<Response<String, Throwable>> authorize(OAuthCredentials requestToken, String screenName);

    Single<Response<OAuthCredentials, Throwable>> getAccessToken(OAuthCredentials requestToken, String verifier);

    Single<Response<User, Throwable>> verifyCredentials(OAuthCredentials credentials);

}
