package com.daldezo.owly.util.providers.network;

import android.content.Context;

import com.daldezo.owly.util.extensions.NetworkStateExtensions;

import javax.inject.Inject;

/**
 * Tells the repositories whether the network can be reached, so that they pick the server or the
 * database store.
 */
public final class NetworkStateProvider {

    private final Context mContext;


    @Inject
    public NetworkStateProvider(final Context context) {
        mContext = context.getApplicationContext();
    }


    public boolean isNetworkAvailable() {
        return NetworkStateExtensions.isNetworkConnected(mContext);
    }

}
