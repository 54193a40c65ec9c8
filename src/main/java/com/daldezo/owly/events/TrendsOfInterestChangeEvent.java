package com.daldezo.owly.events;

/**
 * Tells the trending tweets that the trends of interest changed, so they are loaded again.
 */
public class TrendsOfInterestChangeEvent extends BusEvent<Void> {


    public TrendsOfInterestChangeEvent() {
        super(1, null, null);
    }

}
