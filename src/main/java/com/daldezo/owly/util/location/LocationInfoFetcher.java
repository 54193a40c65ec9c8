/*
 * Runs a reverse geocode as an AsyncTask: doInBackground asks the Geocoder for one address and
 * returns either a Geocode or the exception that stopped it. onPostExecute runs on the main thread
 * and sends that result to the listener's success or failure method. fetchInfo builds the task,
 * starts it and returns it so the caller can cancel it; AsyncTask skips onPostExecute for a
 * cancelled task.
 */
package com.daldezo.owly.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.daldezo.owly.api.model.Geocode;
import com.daldezo.owly.api.model.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up, off the main thread, the city, state and country of a location, and reports them to a
 * {@link Listener} unless cancelled first.
 */
public final class LocationInfoFetcher extends AsyncTask<Location, Void, Object> {

    private final Geocoder mGeocoder;
    private final Listener mListener;


    private LocationInfoFetcher(final Context context, final Listener listener) {
        // Place names come back in the device's default locale.
        mGeocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
        mListener = listener;
    }

    public static LocationInfoFetcher fetchInfo(final Context context, final Location location, final Listener listener) {
        final LocationInfoFetcher fetcher = new LocationInfoFetcher(context, listener);
        // The task runs as soon as it is built, so a caller only needs to keep the returned handle
        // in order to cancel it.
        fetcher.execute(location);

        return fetcher;
    }

    /**
     * @return the geocode found, or the exception that stopped the lookup.
     */
    @Override
    protected Object doInBackground(final Location... locations) {
        // Only the first location passed in is looked up.
        final Location location = locations[0];

        try {
            // The last argument limits the answer to one address.
            final List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            if((addresses == null) || addresses.isEmpty()) {
                // No address is treated as a failure: the exception is returned, not thrown, so it
                // reaches the listener on the main thread.
                return new IOException("No address is known for this location.");
            }

            final Address address = addresses.get(0);

            return new Geocode()
                .setCity(address.getLocality())
                .setState(address.getAdminArea())
                .setCountry(address.getCountryName())
                .setLocation(location);
        } catch(IOException | IllegalArgumentException exception) {
            // Geocoder throws IllegalArgumentException for an out-of-range latitude or longitude,
            // and IOException when the lookup itself fails.
            return exception;
        }
    }

    @Override
    protected void onPostExecute(final Object result) {
        // Any result that is not a Geocode is one of the exceptions returned above.
        if(result instanceof Geocode) {
            mListener.success((Geocode) result);
        } else {
            mListener.failure((Exception) result);
        }
    }



    public interface Listener {

        void success(Geocode geocode);

        void failure(Exception error);

    }

}
