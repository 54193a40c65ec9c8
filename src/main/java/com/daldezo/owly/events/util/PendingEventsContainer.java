package com.daldezo.owly.events.util;

/**
 * Holds events back until the screen that received them hands them on.
 */
public interface PendingEventsContainer<E> {

    void add(E event);

    /**
     * Posts the held events in the order they were added (sticky or not) and forgets them.
     */
    void deliver(boolean sticky);

}
