/*
 * Reports one follow or unfollow seen on the stream. It is built by followedUser or
 * unfollowedUser, or re-tagged from an existing event by copy, which keeps that event's action and
 * attachment.
 */
package com.daldezo.owly.events.streams;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.util.SerializablePair;
import com.daldezo.owly.util.Tagger;

/**
 * A follow or unfollow that arrived through the live stream. The attachment pairs the user who
 * followed (first) with the followed user (second).
 */
public class UserStreamingEvent extends BusEvent<SerializablePair<User, User>> {


    public static final int ACTION_FOLLOWED = 1;
    public static final int ACTION_UNFOLLOWED = 2;

    public final int action;


    private UserStreamingEvent(final int action, final SerializablePair<User, User> attachment, final String tag) {
        super(1, attachment, tag);

        this.action = action;
    }

    public static UserStreamingEvent copy(final UserStreamingEvent event, final Object tagSource) {
        return new UserStreamingEvent(event.action, event.attachment, Tagger.tag(tagSource));
    }

    /**
     * The pair is built as (source, followedUser), the reverse of the argument order, so the
     * acting user always comes first in the attachment.
     */
    public static UserStreamingEvent followedUser(final User followedUser, final User source, final Object tagSource) {
        return new UserStreamingEvent(ACTION_FOLLOWED, new SerializablePair<>(source, followedUser), Tagger.tag(tagSource));
    }

    /**
     * Uses the same (source, target) layout as followedUser, so subscribers can read both actions
     * the same way.
     */
    public static UserStreamingEvent unfollowedUser(final User unfollowedUser, final User source, final Object tagSource) {
        return new UserStreamingEvent(ACTION_UNFOLLOWED, new SerializablePair<>(source, unfollowedUser), Tagger.tag(tagSource));
    }

}
