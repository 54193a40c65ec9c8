package com.daldezo.owly.events.util;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.events.ListEvent;
import com.daldezo.owly.events.PerformedListActionsEvent;
import com.daldezo.owly.model.PerformedListActions;

import org.greenrobot.eventbus.EventBus;

/**
 * Records list events in a screen's PerformedListActions, and hands the actions carried by a
 * PerformedListActionsEvent on to the screen's own subscribers.
 */
public final class ListEventCommon {


    private ListEventCommon() {}

    /**
     * Only events about a list itself (type 1) are recorded; member changes are not.
     */
    public static void handleEvent(final ListEvent<?> event, final PerformedListActions actions) {
        if(event.type != 1) {
            return;
        }

        final List list = (List) event.attachment;

        switch(event.action) {
            case ListEvent.ACTION_CREATED: {
                actions.addCreatedList(list);
                break;
            }

            case ListEvent.ACTION_EDITED: {
                actions.addEditedList(list);
                break;
            }

            case ListEvent.ACTION_DELETED: {
                actions.removeCreatedList(list).removeEditedList(list).addDeletedList(list);
                break;
            }

            case ListEvent.ACTION_SUBSCRIBED: {
                actions.removeUnsubscribedList(list).addSubscribedList(list);
                break;
            }

            case ListEvent.ACTION_UNSUBSCRIBED: {
                actions.removeSubscribedList(list).addUnsubscribedList(list);
                break;
            }
        }
    }

    /**
     * Merges the event's actions into `actions` and posts one ListEvent per list, with `source` as
     * their origin, so the source itself skips them.
     */
    public static void handleEventAndPostDerivedEvents(final Object source, final PerformedListActionsEvent event, final PerformedListActions actions) {
        if(!event.hasAttachment()) {
            return;
        }

        final PerformedListActions performed = event.attachment;
        final EventBus bus = EventBus.getDefault();

        actions.merge(performed);

        for(List list : performed.getCreatedLists().values()) {
            bus.post(ListEvent.create(list, source));
        }

        for(List list : performed.getEditedLists().values()) {
            bus.post(ListEvent.edit(list, source));
        }

        for(List list : performed.getSubscribedLists().values()) {
            bus.post(ListEvent.subscribe(list, source));
        }

        for(List list : performed.getUnsubscribedLists().values()) {
            bus.post(ListEvent.unsubscribe(list, source));
        }

        for(List list : performed.getDeletedLists().values()) {
            bus.post(ListEvent.delete(list, source));
        }
    }

}
