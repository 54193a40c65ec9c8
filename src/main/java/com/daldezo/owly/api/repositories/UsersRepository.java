/*
 * Declares the user calls, most of them in overloads that name the user four ways: by numeric id,
 * by id and username together, by User object, or by username. Paged queries return UsersResponse
 * or its subclasses, so callers read cursors through getMetadata whichever type comes back. The
 * category suggestions return a Categories array instead.
 */
package com.daldezo.owly.api.repositories;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Relationship;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.users.Categories;
import com.daldezo.owly.api.model.responses.users.Followers;
import com.daldezo.owly.api.model.responses.users.Followings;
import com.daldezo.owly.api.model.responses.users.FollowingsLightweight;
import com.daldezo.owly.api.model.responses.users.MutedUsers;
import com.daldezo.owly.api.model.responses.users.SearchUsers;
import com.daldezo.owly.api.model.responses.users.UserSuggestions;
import com.daldezo.owly.api.model.responses.users.UsersResponse;
import com.daldezo.owly.api.util.Params;

/**
 * The users-related calls of the API, made with the given user's credentials. A failed call
 * throws ApiException.
 */
public interface UsersRepository
{
    /**
     * Takes a primitive long id, which cannot be null, unlike the boxed Long ids of the query
     * methods below.
     */
    User followUser(OAuthCredentials credentials, long userId);

    User followUser(OAuthCredentials credentials, long userId, String username);

    User followUser(OAuthCredentials credentials, User user);

    User followUser(OAuthCredentials credentials, String username);

    UsersResponse getCategoryUsers(OAuthCredentials credentials, String slug, Params params);

    /**
     * userId is a boxed Long, so a caller may pass null, which the long-based follow and mute
     * overloads cannot receive.
     */
    Followers getFollowers(OAuthCredentials credentials, Long userId, Params params);

    Followers getFollowers(OAuthCredentials credentials, Long userId, String username, Params params);

    Followers getFollowers(OAuthCredentials credentials, String username, Params params);

    Followings getFollowings(OAuthCredentials credentials, Long userId, Params params);

    Followings getFollowings(OAuthCredentials credentials, Long userId, String username, Params params);

    Followings getFollowings(OAuthCredentials credentials, String username, Params params);

    /**
     * Has no username overload, unlike getFollowings; it takes only the boxed id.
     */
    FollowingsLightweight getFollowingsLightweight(OAuthCredentials credentials, Long userId, Params params);

    /**
     * Needs both ids as primitives and has no username form.
     */
    Relationship getFriendshipInfo(OAuthCredentials credentials, long sourceId, long targetId);

    MutedUsers getMutedUsers(OAuthCredentials credentials, Params params);

    User getUser(OAuthCredentials credentials, Long userId, Params params);

    User getUser(OAuthCredentials credentials, Long userId, String username, Params params);

    User getUser(OAuthCredentials credentials, String username, Params params);

    /**
     * Returns Categories, a plain JSON array with no paging metadata, rather than a UsersResponse
     * subclass.
     */
    Categories getUserCategorySuggestions(OAuthCredentials credentials, Params params);

    /**
     * UserSuggestions can also be built from an existing user list, so its users need not come
     * from fromJson.
     */
    UserSuggestions getUserSuggestions(OAuthCredentials credentials, String query, Params params);

    User muteUser(OAuthCredentials credentials, long userId);

    User muteUser(OAuthCredentials credentials, long userId, String username);

    User muteUser(OAuthCredentials credentials, User user);

    User muteUser(OAuthCredentials credentials, String username);

    /**
     * SearchUsers adds nothing to UsersResponse, so its users are read in full through the base
     * parseUser.
     */
    SearchUsers searchUsers(OAuthCredentials credentials, String query, Params params);

    User unfollowUser(OAuthCredentials credentials, long userId);

    User unfollowUser(OAuthCredentials credentials, long userId, String username);

    User unfollowUser(OAuthCredentials credentials, User user);

    User unfollowUser(OAuthCredentials credentials, String username);

    User unmuteUser(OAuthCredentials credentials, long userId);

    User unmuteUser(OAuthCredentials credentials, long userId, String username);

    User unmuteUser(OAuthCredentials credentials, User user);

    User unmuteUser(OAuthCredentials credentials, String username);
}
