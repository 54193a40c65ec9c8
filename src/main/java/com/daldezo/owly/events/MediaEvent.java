/*
 * Builds attachment-free media events, one factory per action, each with type 1 and the posting
 * page's tag. As every event has the same type, receivers tell the states apart by action and
 * their own page's events apart by isOriginatedFrom.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.util.Tagger;

/**
 * Reports the state of the media shown in a preview page: buffering, playback and errors.
 */
public class MediaEvent extends BusEvent<Void> {


    public static final int ACTION_BUFFERING_STARTED = 1;
    public static final int ACTION_BUFFERING_ENDED = 2;
    public static final int ACTION_PLAYBACK_STARTED = 3;
    public static final int ACTION_PLAYBACK_ENDED = 4;
    public static final int ACTION_ERROR = 5;

    public final int action;


    /**
     * The null attachment fits the Void type parameter; options stay 0, so these events are never
     * exhausted.
     */
    private MediaEvent(final int action, final Object tagSource) {
        super(1, null, Tagger.tag(tagSource));

        this.action = action;
    }

    public static MediaEvent startBuffering(final Object tagSource) {
        return new MediaEvent(ACTION_BUFFERING_STARTED, tagSource);
    }

    public static MediaEvent endBuffering(final Object tagSource) {
        return new MediaEvent(ACTION_BUFFERING_ENDED, tagSource);
    }

    public static MediaEvent startPlayback(final Object tagSource) {
        return new MediaEvent(ACTION_PLAYBACK_STARTED, tagSource);
    }

    public static MediaEvent endPlayback(final Object tagSource) {
        return new MediaEvent(ACTION_PLAYBACK_ENDED, tagSource);
    }

    public static MediaEvent error(final Object tagSource) {
        return new MediaEvent(ACTION_ERROR, tagSource);
    }

}
