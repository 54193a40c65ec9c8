package com.daldezo.owly.events;

import com.daldezo.owly.util.Tagger;

import java.util.Set;

/**
 * Re-posts an event carrying the ids of the hidden tweets under a new source.
 */
public class HiddenTweetsChangeEventWrapper extends BusEvent<BusEvent<Set<Long>>> {


    private HiddenTweetsChangeEventWrapper(final BusEvent<Set<Long>> event, final Object tagSource) {
        super(event.type, event, event.options, Tagger.tag(tagSource));
    }

    public static HiddenTweetsChangeEventWrapper wrap(final BusEvent<Set<Long>> event, final Object tagSource) {
        return new HiddenTweetsChangeEventWrapper(event, tagSource);
    }

}
