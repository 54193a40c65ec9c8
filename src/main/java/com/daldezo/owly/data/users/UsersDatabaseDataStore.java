/*
 * Lists are read by flag through getUsers, using the params' offset and limit. Follow and unfollow
 * set the flag on the target, then write or delete it as a following. Mute and unmute set the flag
 * and save the user's states. Server-only lookups answer as unsupported, and no paging metadata is
 * kept.
 */
package com.daldezo.owly.data.users;

import android.content.Context;

import com.daldezo.owly.api.model.Relationship;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.UsersTableOld;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.util.Utils;

import java.util.List;

/**
 * The users stored for a holder: its readings, followings and followers, and their states.
 */
public final class UsersDatabaseDataStore implements UsersDataStore {

    private final Context mContext;


    public UsersDatabaseDataStore(final Context context) {
        // Application context only, so no shorter-lived context is held.
        mContext = context.getApplicationContext();
    }


    /**
     * userType picks reading, following or follower; offset and limit come straight from the
     * params.
     */
    private Response<List<User>, Throwable> getUsers(final int userType, final User holder, final Params params) {
        return DataStoreCommon.of(() -> UsersTableOld.getUsers(mContext, userType, holder, params.getOffset(), params.getLimit()));
    }

    @Override
    public StoreType getType() {
        return StoreType.DATABASE;
    }

    @Override
    public Metadata getMetadata() {
        // A fresh empty Metadata on each call, as nothing here pages from the server.
        return new Metadata();
    }

    @Override
    public Response<List<User>, Throwable> getReadings(final User user, final Params params) {
        // The user argument is the holder whose stored readings are read.
        return getUsers(User.FLAG_READING, user, params);
    }

    @Override
    public Response<List<User>, Throwable> getFollowings(final User user, final Params params) {
        return getUsers(User.FLAG_FOLLOWING, user, params);
    }

    @Override
    public Response<List<User>, Throwable> getFollowers(final User user, final Params params) {
        return getUsers(User.FLAG_FOLLOWER, user, params);
    }

    @Override
    public Response<List<User>, Throwable> searchUsers(final String query, final User user, final Params params) {
        // Search and the lookups below need the server store.
        return DataStoreCommon.unsupported("The users search");
    }

    @Override
    public Response<List<User>, Throwable> getListSubscribers(final Long listId, final User user, final Params params) {
        return DataStoreCommon.unsupported("The list subscribers");
    }

    @Override
    public Response<List<User>, Throwable> getListMembers(final Long listId, final User user, final Params params) {
        return DataStoreCommon.unsupported("The list members");
    }

    @Override
    public Response<List<User>, Throwable> getMutedUsers(final User user, final Params params) {
        return DataStoreCommon.unsupported("The muted users");
    }

    @Override
    public Response<User, Throwable> getUser(final User signedInUser, final String username, final Params params) {
        return DataStoreCommon.unsupported("A user by username");
    }

    @Override
    public Response<Relationship, Throwable> getFriendshipInfo(final long sourceUserId, final long targetUserId, final Params params) {
        return DataStoreCommon.unsupported("The friendship info");
    }

    @Override
    public Response<User, Throwable> followUser(final User targetUser, final User signedInUser, final Params params) {
        return DataStoreCommon.of(() -> {
            // The target object itself is changed before saving, so the caller's user and the
            // returned one both read as followed.
            UsersTableOld.saveOrUpdateFollowingUsers(mContext, Utils.wrap(targetUser.setFollowing(true)), signedInUser);
            return targetUser;
        });
    }

    @Override
    public Response<User, Throwable> unfollowUser(final User targetUser, final User signedInUser, final Params params) {
        return DataStoreCommon.of(() -> {
            // The flag is cleared before the delete so the returned user reads as no longer
            // followed.
            UsersTableOld.deleteFollowingUsers(mContext, Utils.wrap(targetUser.setFollowing(false)), signedInUser);
            return targetUser;
        });
    }

    @Override
    public Response<User, Throwable> muteUser(final User targetUser, final User signedInUser, final Params params) {
        // Muting only sets the flag on the target and saves it through saveStates.
        return saveStates(targetUser.setMuted(true), signedInUser);
    }

    @Override
    public Response<User, Throwable> unmuteUser(final User targetUser, final User signedInUser, final Params params) {
        // Unmuting is the same save with the flag cleared.
        return saveStates(targetUser.setMuted(false), signedInUser);
    }

    /**
     * Saves the given user, with its flags as already set, for the holder through
     * saveOrUpdateUser, and returns the same object.
     */
    private Response<User, Throwable> saveStates(final User user, final User holder) {
        return DataStoreCommon.of(() -> {
            UsersTableOld.saveOrUpdateUser(Database.init(mContext), UsersTableOld.OPERATION_NONE, user, holder, true);
            return user;
        });
    }

}
