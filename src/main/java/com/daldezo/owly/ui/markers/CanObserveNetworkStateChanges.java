package com.daldezo.owly.ui.markers;

/**
 * Marks a screen part that reacts to the network being connected or disconnected.
 */
public interface CanObserveNetworkStateChanges {

    void onNetworkConnected();

    void onNetworkDisconnected();

}
