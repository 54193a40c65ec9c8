package com.daldezo.owly.data.users;

import com.daldezo.owly.api.model.Relationship;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Response;

import java.util.List;

/**
 * The users related to a user. A server store signs its requests with the params' app account;
 * the database store keeps what the holder (the signed-in user) has stored.
 */
public interface UsersDataStore {

    StoreType getType();

    /**
     * The paging metadata of the last page this store fetched.
     */
    Metadata getMetadata();

    Response<List<User>, Throwable> getReadings(User user, Params params);

    Response<List<User>, Throwable> getFollowings(User user, Params params);

    Response<List<User>, Throwable> getFollowers(User user, Params params);

    Response<List<User>, Throwable> searchUsers(String query, User user, Params params);

    Response<List<User>, Throwable> getListSubscribers(Long listId, User user, Params params);

    Response<List<User>, Throwable> getListMembers(Long listId, User user, Params params);

    Response<List<User>, Throwable> getMutedUsers(User user, Params params);

    Response<User, Throwable> getUser(User signedInUser, String username, Params params);

    Response<Relationship, Throwable> getFriendshipInfo(long sourceUserId, long targetUserId, Params params);

    Response<User, Throwable> followUser(User targetUser, User signedInUser, Params params);

    Response<User, Throwable> unfollowUser(User targetUser, User signedInUser, Params params);

    Response<User, Throwable> muteUser(User targetUser, User signedInUser, Params params);

    Response<User, Throwable> unmuteUser(User targetUser, User signedInUser, Params params);

}
