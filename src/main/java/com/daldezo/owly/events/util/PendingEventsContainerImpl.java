/*
 * Keeps events in an ArrayList and posts them to the default EventBus on deliver, which then
 * empties the list. Both methods lock on the instance, so an add that races with deliver runs
 * wholly before or wholly after it; an add that runs after waits for the next deliver.
 */
package com.daldezo.owly.events.util;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PendingEventsContainerImpl<E> implements PendingEventsContainer<E> {


    private final List<E> mEvents = new ArrayList<>();


    @Override
    public synchronized void add(final E event) {
        mEvents.add(event);
    }

    @Override
    public synchronized void deliver(final boolean sticky) {
        for(E event : mEvents) {
            if(sticky) {
                EventBus.getDefault().postSticky(event);
            } else {
                EventBus.getDefault().post(event);
            }
        }

        mEvents.clear();
    }

}
