/*
 * Keeps a screen's PerformedUserActions in step with user events. handleEvent applies a single
 * UserEvent, whose attachment is either one user or, when the type is 2, a list of users. It
 * updates each user by removing it from the opposite set before adding it to its own set.
 * handleEventAndPostDerivedEvents takes a whole PerformedUserActions record carried by an event,
 * merges it in, and re-posts each entry as a separate UserEvent.
 */
package com.daldezo.owly.events.util;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.PerformedUserActionsEvent;
import com.daldezo.owly.events.UserEvent;
import com.daldezo.owly.model.PerformedUserActions;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * Records user events in a screen's PerformedUserActions, and hands the actions carried by a
 * PerformedUserActionsEvent on to the screen's own subscribers. The latest action on a user wins.
 */
public final class UserEventCommon {


    private UserEventCommon() {}

    @SuppressWarnings("unchecked")
    public static void handleEvent(final UserEvent<?> event, final PerformedUserActions actions) {
        // A type of 2 means the attachment is a List<User>; any other type is read as a single
        // User, so the loop below handles both cases the same way. The casts throw
        // ClassCastException if the attachment does not match the type.
        final List<User> users = ((event.type == 2) ? (List<User>) event.attachment : Collections.singletonList((User) event.attachment));

        for(User user : users) {
            // Codes without a case leave actions unchanged for every user in the list.
            switch(event.action) {
                case UserEvent.ACTION_STARTED_READING: {
                    actions.removeUnreadUser(user).addReadUser(user);
                    break;
                }

                case UserEvent.ACTION_STOPPED_READING: {
                    actions.removeReadUser(user).addUnreadUser(user);
                    break;
                }

                case UserEvent.ACTION_STARTED_FOLLOWING: {
                    actions.removeUnfollowedUser(user).addFollowedUser(user);
                    break;
                }

                case UserEvent.ACTION_STOPPED_FOLLOWING: {
                    actions.removeFollowedUser(user).addUnfollowedUser(user);
                    break;
                }

                case UserEvent.ACTION_MUTED: {
                    actions.removeUnmutedUser(user).addMutedUser(user);
                    break;
                }

                case UserEvent.ACTION_UNMUTED: {
                    actions.removeMutedUser(user).addUnmutedUser(user);
                    break;
                }
            }
        }
    }

    /**
     * Merges the event's actions into `actions` and posts one UserEvent per user, with `source` as
     * their origin, so the source itself skips them.
     */
    public static void handleEventAndPostDerivedEvents(final Object source, final PerformedUserActionsEvent event, final PerformedUserActions actions) {
        if(!event.hasAttachment()) {
            return;
        }

        final PerformedUserActions performed = event.attachment;
        final EventBus bus = EventBus.getDefault();

        // The merge covers all sets at once. The posts below then go out grouped by kind, in this
        // order: read, unread, followed, unfollowed, muted, unmuted.
        actions.merge(performed);

        // Each has check skips a kind with nothing to post. Example: a record holding two followed
        // users posts one startFollowing event for each of them, both tagged from source.
        if(performed.hasReadUsers()) {
            for(User user : performed.getReadUsers().values()) {
                bus.post(UserEvent.startReading(user, source));
            }
        }

        if(performed.hasUnreadUsers()) {
            for(User user : performed.getUnreadUsers().values()) {
                bus.post(UserEvent.stopReading(user, source));
            }
        }

        if(performed.hasFollowedUsers()) {
            for(User user : performed.getFollowedUsers().values()) {
                bus.post(UserEvent.startFollowing(user, source));
            }
        }

        if(performed.hasUnfollowedUsers()) {
            for(User user : performed.getUnfollowedUsers().values()) {
                bus.post(UserEvent.stopFollowing(user, source));
            }
        }

        if(performed.hasMutedUsers()) {
            for(User user : performed.getMutedUsers().values()) {
                bus.post(UserEvent.mute(user, source));
            }
        }

        if(performed.hasUnmutedUsers()) {
            for(User user : performed.getUnmutedUsers().values()) {
                bus.post(UserEvent.unmute(user, source));
            }
        }
    }

}
