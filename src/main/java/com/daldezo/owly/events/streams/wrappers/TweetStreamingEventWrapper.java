/*
 * Nests a TweetStreamingEvent inside a new bus event, built only through wrap.
 */
package com.daldezo.owly.events.streams.wrappers;

import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.events.streams.TweetStreamingEvent;
import com.daldezo.owly.util.Tagger;

/**
 * Re-posts a TweetStreamingEvent, as a plain event, under a new source.
 */
public class TweetStreamingEventWrapper extends BusEvent<TweetStreamingEvent> {


    private TweetStreamingEventWrapper(final TweetStreamingEvent event, final Object tagSource) {
        // Reuses the inner event's type and options, so only the tag, which comes from tagSource,
        // sets the wrapper apart from the event it holds.
        super(event.type, event, event.options, Tagger.tag(tagSource));
    }

    public static TweetStreamingEventWrapper wrap(final TweetStreamingEvent event, final Object tagSource) {
        return new TweetStreamingEventWrapper(event, tagSource);
    }

}
