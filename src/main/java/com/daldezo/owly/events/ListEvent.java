/*
 * Builds list events through static factories that choose the type from the attachment: of gives
 * type 1 carrying an api List, while addMembers and removeMembers give type 2 carrying a
 * java.util.List of users, so a receiver can test type before casting attachment. Each factory
 * stores the source's tag for isOriginatedFrom, and none sets options, so these events never count
 * as exhausted.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.util.Tagger;

/**
 * Announces an action on a list. Type 1 events carry the List itself; type 2 events (members
 * added or removed) carry the java.util.List of the users concerned.
 */
public class ListEvent<T> extends BusEvent<T> {


    public static final int ACTION_CREATED = 1;
    public static final int ACTION_EDITED = 2;
    public static final int ACTION_DELETED = 3;
    public static final int ACTION_SUBSCRIBED = 4;
    public static final int ACTION_UNSUBSCRIBED = 5;
    public static final int ACTION_MEMBERS_ADDED = 6;
    public static final int ACTION_MEMBERS_REMOVED = 7;

    public final int action;


    /**
     * Public, so a caller can pair any type with any action; only the factories keep type 1 with a
     * List and type 2 with users.
     */
    public ListEvent(final int type, final int action, final T attachment, final String tag) {
        super(type, attachment, tag);

        this.action = action;
    }

    /**
     * Shared by the five single-list actions so they all get type 1 and the same tagging.
     */
    private static ListEvent<List> of(final int action, final List list, final Object tagSource) {
        return new ListEvent<>(1, action, list, Tagger.tag(tagSource));
    }

    public static ListEvent<List> create(final List list, final Object tagSource) {
        return of(ACTION_CREATED, list, tagSource);
    }

    public static ListEvent<List> edit(final List list, final Object tagSource) {
        return of(ACTION_EDITED, list, tagSource);
    }

    public static ListEvent<List> delete(final List list, final Object tagSource) {
        return of(ACTION_DELETED, list, tagSource);
    }

    public static ListEvent<List> subscribe(final List list, final Object tagSource) {
        return of(ACTION_SUBSCRIBED, list, tagSource);
    }

    public static ListEvent<List> unsubscribe(final List list, final Object tagSource) {
        return of(ACTION_UNSUBSCRIBED, list, tagSource);
    }

    public static ListEvent<java.util.List<User>> addMembers(final java.util.List<User> users, final Object tagSource) {
        return new ListEvent<>(2, ACTION_MEMBERS_ADDED, users, Tagger.tag(tagSource));
    }

    public static ListEvent<java.util.List<User>> removeMembers(final java.util.List<User> users, final Object tagSource) {
        return new ListEvent<>(2, ACTION_MEMBERS_REMOVED, users, Tagger.tag(tagSource));
    }

}
