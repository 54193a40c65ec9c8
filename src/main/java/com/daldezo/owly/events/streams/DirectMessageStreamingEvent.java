/*
 * Wraps one direct message that arrived through the stream as a bus event whose only action is
 * ACTION_CREATED. copy re-tags an existing event for another source but keeps its action and
 * message. The property methods expose the message as a list, so subscribers can loop over it the
 * same way whatever the action.
 */
package com.daldezo.owly.events.streams;

import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.util.Tagger;

import java.util.Collections;
import java.util.List;

/**
 * A direct message that arrived through the live stream.
 */
public class DirectMessageStreamingEvent extends BusEvent<DirectMessage> {


    public static final int ACTION_CREATED = 1;

    public final int action;


    private DirectMessageStreamingEvent(final int action, final DirectMessage message, final String tag) {
        super(1, message, tag);

        this.action = action;
    }

    public static DirectMessageStreamingEvent copy(final DirectMessageStreamingEvent event, final Object tagSource) {
        return new DirectMessageStreamingEvent(event.action, event.attachment, Tagger.tag(tagSource));
    }

    public static DirectMessageStreamingEvent createdDirectMessage(final DirectMessage message, final Object tagSource) {
        return new DirectMessageStreamingEvent(ACTION_CREATED, message, Tagger.tag(tagSource));
    }

    /* ================ Properties ================ */

    public boolean hasCreatedDirectMessages() {
        return (action == ACTION_CREATED);
    }

    public List<DirectMessage> getCreatedDirectMessages() {
        // Returns a one-element list when the action is ACTION_CREATED, and an empty list
        // otherwise; it never returns null.
        return (hasCreatedDirectMessages() ? Collections.singletonList(attachment) : Collections.<DirectMessage>emptyList());
    }

}
