/*
 * Nests a DirectMessageStreamingEvent inside a new bus event, built only through wrap.
 */
package com.daldezo.owly.events.streams.wrappers;

import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.events.streams.DirectMessageStreamingEvent;
import com.daldezo.owly.util.Tagger;

/**
 * Re-posts a DirectMessageStreamingEvent, as a plain event, under a new source.
 */
public class DirectMessageStreamingEventWrapper extends BusEvent<DirectMessageStreamingEvent> {


    private DirectMessageStreamingEventWrapper(final DirectMessageStreamingEvent event, final Object tagSource) {
        // Copies the inner event's type and options so the wrapper matches them; only the tag,
        // which is taken from tagSource, differs.
        super(event.type, event, event.options, Tagger.tag(tagSource));
    }

    public static DirectMessageStreamingEventWrapper wrap(final DirectMessageStreamingEvent event, final Object tagSource) {
        return new DirectMessageStreamingEventWrapper(event, tagSource);
    }

}
