/*
 * Turns connectivity-change broadcasts into connected and disconnected callbacks, reporting only
 * transitions. Each CONNECTIVITY_ACTION broadcast re-reads availability through
 * NetworkStateExtensions and compares it with the last value kept in mIsConnected. On a change it
 * updates mState and notifies the optional Listener. Broadcasts with other actions are ignored.
 */
package com.daldezo.owly.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.extensions.NetworkStateExtensions;

public final class NetworkStateReceiver extends BroadcastReceiver {

    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_INVALID = -1;

    private static final String TAG = "com.daldezo.owly:NetworkStateReceiver";

    //==============
    // Constructors
    //==============

    public NetworkStateReceiver() {
        // Without a listener, transitions are still tracked and visible through getState.
        this(null);
    }

    public NetworkStateReceiver(Listener l) {
        mListener = l;
    }

    
    private Listener mListener;
    /**
     * Stays STATE_INVALID until the first transition. Because mIsConnected starts false, a first
     * broadcast reporting no connection counts as no change and leaves the state INVALID.
     */
    private int mState = STATE_INVALID;
    /**
     * Starts false, so the first broadcast that sees a connection fires onConnected and sets
     * STATE_CONNECTED.
     */
    private boolean mIsConnected = false;


    //========================
    // Public Static Methods
    //========================

    public static boolean isNetworkAvailable(@NonNull Context context) {
        Preconditions.nonNull(context);
        return NetworkStateExtensions.isNetworkConnected(context);
    }

    //=========================
    // Private Helper Methods
    //=========================

    private void onConnected() {
        if(mListener != null) {
            mListener.onConnected();
        }
    }

    private void onDisconnected() {
        if(mListener != null) {
            mListener.onDisconnected();
        }
    }

    //===========================
    // Overridden Public Methods
    //===========================

    public int getState() {
        return mState;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        final String action = intent.getAction();

        // The intent must carry an action, since a null action throws NullPointerException at
        // equals.
        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            final boolean connected = isNetworkAvailable(context);

            // Repeated broadcasts with the same availability are dropped, so the listener only
            // ever sees alternating connected and disconnected calls.
            if (mIsConnected == connected) {
                return;

            } else if (connected) {
                if (!mIsConnected) {
                    mIsConnected = true;
                    mState = STATE_CONNECTED;
                    onConnected();
                }

            } else {
                if (mIsConnected) {
                    mIsConnected = false;
                    mState = STATE_DISCONNECTED;
                    onDisconnected();
                }
            }
        }
    }

    //===================================
    // NetworkStateReceiver Listener
    //===================================

    public interface Listener {
        void onConnected();
        void onDisconnected();
    }

}
