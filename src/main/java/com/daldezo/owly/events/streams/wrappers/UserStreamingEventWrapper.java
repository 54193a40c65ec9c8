/*
 * Nests a UserStreamingEvent inside a new bus event, built only through wrap.
 */
package com.daldezo.owly.events.streams.wrappers;

import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.events.streams.UserStreamingEvent;
import com.daldezo.owly.util.Tagger;

/**
 * Re-posts a UserStreamingEvent, as a plain event, under a new source.
 */
public class UserStreamingEventWrapper extends BusEvent<UserStreamingEvent> {


    private UserStreamingEventWrapper(final UserStreamingEvent event, final Object tagSource) {
        // The wrapper takes the wrapped event's type and options unchanged; the tag is derived
        // from tagSource, not from the wrapped event.
        super(event.type, event, event.options, Tagger.tag(tagSource));
    }

    public static UserStreamingEventWrapper wrap(final UserStreamingEvent event, final Object tagSource) {
        return new UserStreamingEventWrapper(event, tagSource);
    }

}
