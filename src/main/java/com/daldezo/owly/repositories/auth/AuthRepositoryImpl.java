/*
 * Carries out the four OAuth sign-in steps against the server store, each wrapped in a deferred
 * Single. The steps feed each other: the request token goes into authorize and getAccessToken, and
 * the access credentials go into verifyCredentials. The network check and the store call both run
 * inside the callable, so the check happens when the Single is subscribed, not when the method is
 * called.
 */
package com.daldezo.owly.repositories.auth;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.auth.AuthDataStore;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Responses;
import com.daldezo.owly.util.providers.network.NetworkStateProvider;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Each step needs the server; without a network it answers an error at once.
 */
public final class AuthRepositoryImpl implements AuthRepository {

    private final AuthDataStore mServerDataStore;
    private final NetworkStateProvider mNetworkStateProvider;


    public AuthRepositoryImpl(final AuthDataStore serverDataStore, final NetworkStateProvider networkStateProvider) {
        mServerDataStore = serverDataStore;
        mNetworkStateProvider = networkStateProvider;
    }


    /**
     * On subscribe, if the provider reports no network, the callable is never run and the Single
     * succeeds with an error Response holding an IOException, rather than failing. If the callable
     * itself throws, fromCallable turns that into a Single error instead.
     */
    private <T> Single<Response<T, Throwable>> whenOnline(final Callable<Response<T, Throwable>> call) {
        return Single.fromCallable(() -> mNetworkStateProvider.isNetworkAvailable() ? call.call() : Responses.<T>error(new IOException("No network connection.")));
    }

    /**
     * The app takes the verifier itself, so no callback is asked for ("oob", out of band).
     */
    @Override
    public Single<Response<OAuthCredentials, Throwable>> getRequestToken() {
        return whenOnline(() -> mServerDataStore.getRequestToken("oob"));
    }

    @Override
    public Single<Response<String, Throwable>> authorize(final OAuthCredentials requestToken, final String screenName) {
        return whenOnline(() -> mServerDataStore.authorize(requestToken, screenName));
    }

    @Override
    public Single<Response<OAuthCredentials, Throwable>> getAccessToken(final OAuthCredentials requestToken, final String verifier) {
        return whenOnline(() -> mServerDataStore.getAccessToken(requestToken, verifier));
    }

    @Override
    public Single<Response<User, Throwable>> verifyCredentials(final OAuthCredentials credentials) {
        return whenOnline(() -> mServerDataStore.verifyCredentials(credentials));
    }

}
