/*
 * Requests one location fix at a time from the system LocationManager and passes it to a Listener.
 * requestASingleUpdate picks GPS if it is enabled, otherwise the network provider, and sets a
 * pending flag. The flag is cleared when the fix arrives or when the request is cancelled. recycle
 * cancels the request and drops both the listener and the manager.
 */
package com.daldezo.owly.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks the device for its current location, once per request, from the best enabled provider
 * (GPS, else the network). The caller must hold a location permission.
 */
public final class LocationObtainingUtil implements LocationListener {

    private LocationManager mLocationManager;
    private Listener mListener;
    /**
     * True from a request until a fix arrives or cancelUpdates runs; while it is true, new
     * requests are ignored.
     */
    private boolean mIsReceivingUpdates;


    private LocationObtainingUtil(final Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationObtainingUtil init(final Context context) {
        return new LocationObtainingUtil(context);
    }

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    /**
     * Nothing is asked while a request is pending or when no provider is enabled.
     */
    @SuppressLint("MissingPermission")
    public void requestASingleUpdate() {
        if(mIsReceivingUpdates) {
            return;
        }

        // For example, with GPS off and the network provider on, the network provider is chosen.
        final String provider = (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);

        // The fallback provider may be off too; then nothing is requested and the flag stays
        // false.
        if(mLocationManager.isProviderEnabled(provider)) {
            mIsReceivingUpdates = true;
            // The main looper makes onLocationChanged run on the main thread.
            mLocationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        }
    }

    public boolean isReceivingUpdates() {
        return mIsReceivingUpdates;
    }

    public void cancelUpdates() {
        mLocationManager.removeUpdates(this);
        mIsReceivingUpdates = false;
    }

    public void recycle() {
        // Updates are cancelled first, while the manager reference is still set.
        cancelUpdates();
        mListener = null;
        mLocationManager = null;
    }

    @Override
    public void onLocationChanged(final Location location) {
        // The flag is cleared before the listener runs, so the listener can start a new request
        // from inside the callback.
        mIsReceivingUpdates = false;

        if(mListener != null) {
            mListener.onLocationReceived(location);
        }
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    @Override
    public void onProviderEnabled(final String provider) {
    }

    @Override
    public void onProviderDisabled(final String provider) {
    }



    public interface Listener {

        void onLocationReceived(Location location);

    }

}
