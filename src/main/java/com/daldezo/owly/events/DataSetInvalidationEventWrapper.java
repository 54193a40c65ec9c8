package com.daldezo.owly.events;

import com.daldezo.owly.util.Tagger;

/**
 * Re-posts an event after which the shown data is no longer valid and is loaded again.
 */
public class DataSetInvalidationEventWrapper extends BusEvent<BusEvent<?>> {


    private DataSetInvalidationEventWrapper(final BusEvent<?> event, final Object tagSource) {
        super(event.type, event, event.options, Tagger.tag(tagSource));
    }

    public static DataSetInvalidationEventWrapper wrap(final BusEvent<?> event, final Object tagSource) {
        return new DataSetInvalidationEventWrapper(event, tagSource);
    }

}
