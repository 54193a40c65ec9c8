/*
 * Builds bus events that carry a PerformedTweetActions record or no attachment. Each init overload
 * ends at the private constructor, which always uses event type 2 and converts the tag source with
 * Tagger.tag. Missing options default to 0, and a missing attachment becomes null.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.model.PerformedTweetActions;
import com.daldezo.owly.util.Tagger;

public class PerformedTweetActionsEvent extends BusEvent<PerformedTweetActions> {


    private PerformedTweetActionsEvent(final PerformedTweetActions attachment, final Object tagSource, final int options) {
        super(2, attachment, options, Tagger.tag(tagSource));
    }

    public static PerformedTweetActionsEvent init(final PerformedTweetActions attachment, final Object tagSource) {
        return init(attachment, tagSource, 0);
    }

    public static PerformedTweetActionsEvent init(final PerformedTweetActions attachment, final Object tagSource, final int options) {
        return new PerformedTweetActionsEvent(attachment, tagSource, options);
    }

    public static PerformedTweetActionsEvent init(final Object tagSource) {
        return init(null, tagSource);
    }

    public static PerformedTweetActionsEvent init(final Object tagSource, final int options) {
        return init(null, tagSource, options);
    }


    /* ================ Properties ================ */

    public boolean hasAttachment() {
        // Returns false for events built by the init overloads that take only a tag source,
        // because they pass a null attachment.
        return (attachment != null);
    }


}
