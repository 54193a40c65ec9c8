package com.daldezo.owly.events;

/**
 * Tells the screens showing the signed-in user's info (counts, readings) to refresh it.
 */
public class UserInfoChangeEvent extends BusEvent<Void> {


    public UserInfoChangeEvent() {
        super(1, null, null);
    }

}
