package com.daldezo.owly.events;

import com.daldezo.owly.api.model.Geocode;

/**
 * Carries the location picked on the map.
 */
public class LocationPickedEvent extends BusEvent<Geocode> {


    public LocationPickedEvent(final Geocode geocode) {
        super(1, geocode, null);
    }

}
