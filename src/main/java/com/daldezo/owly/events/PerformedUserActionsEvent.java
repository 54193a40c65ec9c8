/*
 * Builds bus events that carry a PerformedUserActions record or nothing. All init overloads funnel
 * into the private constructor, which passes event type 2 and the tag produced by Tagger.tag.
 * Overloads without options use 0, and overloads without an attachment use null.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.model.PerformedUserActions;
import com.daldezo.owly.util.Tagger;

public class PerformedUserActionsEvent extends BusEvent<PerformedUserActions> {


    private PerformedUserActionsEvent(final PerformedUserActions attachment, final Object tagSource, final int options) {
        super(2, attachment, options, Tagger.tag(tagSource));
    }

    public static PerformedUserActionsEvent init(final PerformedUserActions attachment, final Object tagSource) {
        return init(attachment, tagSource, 0);
    }

    public static PerformedUserActionsEvent init(final PerformedUserActions attachment, final Object tagSource, final int options) {
        return new PerformedUserActionsEvent(attachment, tagSource, options);
    }

    public static PerformedUserActionsEvent init(final Object tagSource) {
        return init(null, tagSource);
    }

    public static PerformedUserActionsEvent init(final Object tagSource, final int options) {
        return init(null, tagSource, options);
    }


    /* ================ Properties ================ */

    public boolean hasAttachment() {
        // Returns false for events from the tag-source-only init overloads, which pass null as the
        // attachment.
        return (attachment != null);
    }


}
