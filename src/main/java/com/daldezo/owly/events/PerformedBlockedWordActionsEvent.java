/*
 * Wraps a PerformedBlockedWordActions record into a bus event. Callers build it only through init,
 * which fixes the options to 0 and turns the given source object into the event's tag via Tagger.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.model.PerformedBlockedWordActions;
import com.daldezo.owly.util.Tagger;

/**
 * Carries the words blocked and unblocked on a screen.
 */
public class PerformedBlockedWordActionsEvent extends BusEvent<PerformedBlockedWordActions> {


    private PerformedBlockedWordActionsEvent(final PerformedBlockedWordActions attachment, final Object tagSource, final int options) {
        // Uses the four-argument BusEvent constructor and passes 2 as the first argument, where
        // the other events here pass 1.
        super(2, attachment, options, Tagger.tag(tagSource));
    }

    public static PerformedBlockedWordActionsEvent init(final PerformedBlockedWordActions attachment, final Object tagSource) {
        return new PerformedBlockedWordActionsEvent(attachment, tagSource, 0);
    }

}
