/*
 * Runs each OAuth step against the auth repository of the TwitterAPI singleton and wraps every
 * call in DataStoreCommon.of. The steps go in order: getRequestToken; authorize with that request
 * token to obtain a verifier; getAccessToken with both; then verifyCredentials with the access
 * credentials to obtain the user.
 */
package com.daldezo.owly.data.auth;

import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.repositories.AuthRepository;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.model.Response;

public final class AuthServerDataStore implements AuthDataStore {

    /**
     * The repository is fetched from the singleton on every call rather than held in a field.
     */
    private static AuthRepository api() {
        return TwitterAPI.getInstance().getAuthRepository();
    }

    @Override
    public Response<OAuthCredentials, Throwable> getRequestToken(final String callbackUrl) {
        return DataStoreCommon.of(() -> api().getRequestToken(callbackUrl));
    }

    @Override
    public Response<String, Throwable> authorize(final OAuthCredentials requestToken, final String screenName) {
        return DataStoreCommon.of(() -> api().authorize(requestToken, screenName));
    }

    @Override
    public Response<OAuthCredentials, Throwable> getAccessToken(final OAuthCredentials requestToken, final String verifier) {
        return DataStoreCommon.of(() -> api().getAccessToken(requestToken, verifier));
    }

    @Override
    public Response<User, Throwable> verifyCredentials(final OAuthCredentials credentials) {
        return DataStoreCommon.of(() -> api().verifyCredentials(credentials));
    }

}
