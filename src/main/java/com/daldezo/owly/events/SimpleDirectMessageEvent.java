/*
 * Wraps a newly arrived DirectMessage as a bus event built only through of(), with a null tag.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.api.model.DirectMessage;

/**
 * Carries a direct message that has just arrived.
 */
public class SimpleDirectMessageEvent extends BusEvent<DirectMessage> {


    private SimpleDirectMessageEvent(final DirectMessage message) {
        super(1, message, null);
    }

    public static SimpleDirectMessageEvent of(final DirectMessage message) {
        return new SimpleDirectMessageEvent(message);
    }

}
