/*
 * Serves user lists and user actions by calling the social network API through the shared
 * TwitterAPI instance. Each call is wrapped by DataStoreCommon.of, so any thrown error comes back
 * as an error Response instead of propagating. Signing credentials come from the params' app
 * account, falling back to empty ones, and toApiParams translates the paging. Each list call
 * passes its response through page, which keeps that response's metadata as the store's current
 * paging state. The single-user and relationship calls leave that metadata untouched.
 */
package com.daldezo.owly.data.users;

import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.Relationship;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.api.model.responses.users.UsersResponse;
import com.daldezo.owly.api.repositories.UsersRepository;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Response;

import java.util.List;

import static com.daldezo.owly.data.util.DataStoreCommon.credentials;
import static com.daldezo.owly.data.util.DataStoreCommon.toApiParams;

/**
 * The users as the social network's server gives them, page by page.
 */
public final class UsersServerDataStore implements UsersDataStore {

    /**
     * Metadata of the last list page fetched, replaced by each successful list call. Before any
     * call it is a default Metadata. Callers read it through getMetadata after a list call to page
     * further.
     */
    private Metadata mMetadata = new Metadata();


    private static UsersRepository api() {
        return TwitterAPI.getInstance().getUsersRepository();
    }

    /**
     * Records the page's metadata before handing back its users, so getMetadata reflects whichever
     * list call returned last. A call that throws never reaches here and leaves the previous
     * metadata in place.
     */
    private List<User> page(final UsersResponse response) {
        mMetadata = response.getMetadata();
        return response.getUsers();
    }

    @Override
    public StoreType getType() {
        return StoreType.SERVER;
    }

    @Override
    public Metadata getMetadata() {
        return mMetadata;
    }

    @Override
    public Response<List<User>, Throwable> getReadings(final User user, final Params params) {
        // This store answers every readings request with an UnsupportedOperationException error
        // rather than calling the API.
        return DataStoreCommon.unsupported("The readings");
    }

    @Override
    public Response<List<User>, Throwable> getFollowings(final User user, final Params params) {
        // The followings listed are those of params' author id; the user argument is not read.
        // params must be non-null, since toApiParams dereferences it. A since id of 100 reaches
        // the API as 99, so the item with id 100 stays in the page.
        return DataStoreCommon.of(() -> page(api().getFollowings(credentials(params), params.getAuthorId(), toApiParams(params))));
    }

    @Override
    public Response<List<User>, Throwable> getFollowers(final User user, final Params params) {
        return DataStoreCommon.of(() -> page(api().getFollowers(credentials(params), params.getAuthorId(), toApiParams(params))));
    }

    @Override
    public Response<List<User>, Throwable> searchUsers(final String query, final User user, final Params params) {
        return DataStoreCommon.of(() -> page(api().searchUsers(credentials(params), query, toApiParams(params))));
    }

    @Override
    public Response<List<User>, Throwable> getListSubscribers(final Long listId, final User user, final Params params) {
        // List subscribers and members come from the lists repository rather than the users one,
        // but share the same paging and metadata handling.
        return DataStoreCommon.of(() -> page(TwitterAPI.getInstance().getListsRepository().getListSubscribers(credentials(params), listId, toApiParams(params))));
    }

    @Override
    public Response<List<User>, Throwable> getListMembers(final Long listId, final User user, final Params params) {
        return DataStoreCommon.of(() -> page(TwitterAPI.getInstance().getListsRepository().getListMembers(credentials(params), listId, toApiParams(params))));
    }

    @Override
    public Response<List<User>, Throwable> getMutedUsers(final User user, final Params params) {
        return DataStoreCommon.of(() -> page(api().getMutedUsers(credentials(params), toApiParams(params))));
    }

    @Override
    public Response<User, Throwable> getUser(final User signedInUser, final String username, final Params params) {
        // Not passed through page, so fetching one user leaves the list metadata as it was.
        return DataStoreCommon.of(() -> api().getUser(credentials(params), username, toApiParams(params)));
    }

    @Override
    public Response<Relationship, Throwable> getFriendshipInfo(final long sourceUserId, final long targetUserId, final Params params) {
        // Only credentials reads params here, and it tolerates a null params, so this call and the
        // follow, unfollow, mute and unmute calls work without paging params.
        return DataStoreCommon.of(() -> api().getFriendshipInfo(credentials(params), sourceUserId, targetUserId));
    }

    @Override
    public Response<User, Throwable> followUser(final User targetUser, final User signedInUser, final Params params) {
        // By the screen name too: the app's own accounts are known by that alone (Constants).
        return DataStoreCommon.of(() -> api().followUser(credentials(params), targetUser.getId(), targetUser.getUsername()));
    }

    @Override
    public Response<User, Throwable> unfollowUser(final User targetUser, final User signedInUser, final Params params) {
        return DataStoreCommon.of(() -> api().unfollowUser(credentials(params), targetUser));
    }

    @Override
    public Response<User, Throwable> muteUser(final User targetUser, final User signedInUser, final Params params) {
        return DataStoreCommon.of(() -> api().muteUser(credentials(params), targetUser));
    }

    @Override
    public Response<User, Throwable> unmuteUser(final User targetUser, final User signedInUser, final Params params) {
        return DataStoreCommon.of(() -> api().unmuteUser(credentials(params), targetUser));
    }

}
