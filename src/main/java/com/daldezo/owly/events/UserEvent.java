/*
 * Builds bus events describing an action on users: following, reading, muting, unmuting or
 * selecting. Following and reading accept either one User or an ArrayList of users, while muting,
 * unmuting and selecting take only a single User. Each Object overload converts its source with
 * Tagger.tag and hands off to the matching String overload, which calls the constructor.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.util.Tagger;

import java.util.ArrayList;

public class UserEvent<T> extends BusEvent<T> {


    /**
     * Codes here run from 1 to 7, unlike the 0-based codes in BlockedWordEvent and
     * SettingChangeEvent, so compare against these named constants rather than a shared number.
     */
    public static final int ACTION_INVALID = -1;
    public static final int ACTION_STARTED_READING = 1;
    public static final int ACTION_STOPPED_READING = 2;
    public static final int ACTION_STARTED_FOLLOWING = 3;
    public static final int ACTION_STOPPED_FOLLOWING = 4;
    public static final int ACTION_MUTED = 5;
    public static final int ACTION_UNMUTED = 6;
    public static final int ACTION_SELECTED = 7;

    /**
     * The type argument is erased at runtime, so a receiver needs both this code and the event
     * type to know what arrived. For example, ACTION_STARTED_FOLLOWING with type 2 carries an
     * ArrayList of users.
     */
    public final int action;


    /**
     * The constructor is public, so any type, action and attachment can be combined. The factories
     * keep them consistent, using 1 for a single user and 2 for a list.
     */
    public UserEvent(final int type, final int action, final T attachment, final String tag) {
        super(type, attachment, tag);

        this.action = action;
    }

    /* ================ Following ================ */

    public static UserEvent<User> startFollowing(final User user, final Object tagSource) {
        return startFollowing(user, Tagger.tag(tagSource));
    }

    public static UserEvent<User> startFollowing(final User user, final String tag) {
        return new UserEvent<>(1, ACTION_STARTED_FOLLOWING, user, tag);
    }

    /**
     * The parameter is ArrayList rather than List, so a caller holding another List implementation
     * must copy it into an ArrayList first.
     */
    public static UserEvent<ArrayList<User>> startFollowing(final ArrayList<User> users, final Object tagSource) {
        return startFollowing(users, Tagger.tag(tagSource));
    }

    public static UserEvent<ArrayList<User>> startFollowing(final ArrayList<User> users, final String tag) {
        return new UserEvent<>(2, ACTION_STARTED_FOLLOWING, users, tag);
    }

    public static UserEvent<User> stopFollowing(final User user, final Object tagSource) {
        return stopFollowing(user, Tagger.tag(tagSource));
    }

    public static UserEvent<User> stopFollowing(final User user, final String tag) {
        return new UserEvent<>(1, ACTION_STOPPED_FOLLOWING, user, tag);
    }

    public static UserEvent<ArrayList<User>> stopFollowing(final ArrayList<User> users, final Object tagSource) {
        return stopFollowing(users, Tagger.tag(tagSource));
    }

    public static UserEvent<ArrayList<User>> stopFollowing(final ArrayList<User> users, final String tag) {
        return new UserEvent<>(2, ACTION_STOPPED_FOLLOWING, users, tag);
    }

    /* ================ Reading ================ */

    public static UserEvent<User> startReading(final User user, final Object tagSource) {
        return startReading(user, Tagger.tag(tagSource));
    }

    public static UserEvent<User> startReading(final User user, final String tag) {
        // Reading uses actions 1 and 2, ahead of following at 3 and 4, even though its section
        // comes later in the class.
        return new UserEvent<>(1, ACTION_STARTED_READING, user, tag);
    }

    public static UserEvent<ArrayList<User>> startReading(final ArrayList<User> users, final Object tagSource) {
        return startReading(users, Tagger.tag(tagSource));
    }

    public static UserEvent<ArrayList<User>> startReading(final ArrayList<User> users, final String tag) {
        return new UserEvent<>(2, ACTION_STARTED_READING, users, tag);
    }

    public static UserEvent<User> stopReading(final User user, final Object tagSource) {
        return stopReading(user, Tagger.tag(tagSource));
    }

    public static UserEvent<User> stopReading(final User user, final String tag) {
        return new UserEvent<>(1, ACTION_STOPPED_READING, user, tag);
    }

    public static UserEvent<ArrayList<User>> stopReading(final ArrayList<User> users, final Object tagSource) {
        return stopReading(users, Tagger.tag(tagSource));
    }

    public static UserEvent<ArrayList<User>> stopReading(final ArrayList<User> users, final String tag) {
        return new UserEvent<>(2, ACTION_STOPPED_READING, users, tag);
    }

    /* ================ Muting ================ */

    public static UserEvent<User> mute(final User user, final Object tagSource) {
        return mute(user, Tagger.tag(tagSource));
    }

    public static UserEvent<User> mute(final User user, final String tag) {
        // Muted and unmuted are separate codes, 5 and 6, and both are always built with type 1.
        return new UserEvent<>(1, ACTION_MUTED, user, tag);
    }

    /* ================ Unmuting ================ */

    public static UserEvent<User> unmute(final User user, final Object tagSource) {
        return unmute(user, Tagger.tag(tagSource));
    }

    public static UserEvent<User> unmute(final User user, final String tag) {
        return new UserEvent<>(1, ACTION_UNMUTED, user, tag);
    }

    /* ================ Selecting ================ */

    public static UserEvent<User> select(final User user, final Object tagSource) {
        return select(user, Tagger.tag(tagSource));
    }

    public static UserEvent<User> select(final User user, final String tag) {
        // Selection carries one User with type 1 and action 7, the highest code defined here.
        return new UserEvent<>(1, ACTION_SELECTED, user, tag);
    }

}
