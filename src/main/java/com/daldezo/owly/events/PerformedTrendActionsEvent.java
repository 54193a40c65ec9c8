/*
 * Builds bus events that carry a PerformedTrendActions record or nothing. Every init overload
 * reaches the private constructor, which fixes event type 2 and turns the tag source into a tag
 * with Tagger.tag. Overloads that omit options pass 0, and those that omit the attachment pass
 * null.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.model.PerformedTrendActions;
import com.daldezo.owly.util.Tagger;

public class PerformedTrendActionsEvent extends BusEvent<PerformedTrendActions> {


    private PerformedTrendActionsEvent(final PerformedTrendActions attachment, final Object tagSource, final int options) {
        super(2, attachment, options, Tagger.tag(tagSource));
    }

    public static PerformedTrendActionsEvent init(final PerformedTrendActions attachment, final Object tagSource) {
        return init(attachment, tagSource, 0);
    }

    public static PerformedTrendActionsEvent init(final PerformedTrendActions attachment, final Object tagSource, final int options) {
        return new PerformedTrendActionsEvent(attachment, tagSource, options);
    }

    public static PerformedTrendActionsEvent init(final Object tagSource) {
        return init(null, tagSource);
    }

    public static PerformedTrendActionsEvent init(final Object tagSource, final int options) {
        return init(null, tagSource, options);
    }


    /* ================ Properties ================ */

    public boolean hasAttachment() {
        // Returns false for events made by the tag-source-only init overloads, since those pass
        // null as the attachment.
        return (attachment != null);
    }


}
