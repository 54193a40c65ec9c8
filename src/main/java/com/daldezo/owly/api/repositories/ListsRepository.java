/*
 * Declares the list calls. Paged queries return ListsResponse or UsersResponse, whose getMetadata
 * exposes the paging cursors. List changes take and return the model List.
 */
package com.daldezo.owly.api.repositories;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.lists.ListsResponse;
import com.daldezo.owly.api.model.responses.users.UsersResponse;
import com.daldezo.owly.api.util.Params;

/**
 * The lists-related calls of the API, made with the given user's credentials. A failed call
 * throws ApiException.
 */
public interface ListsRepository
{
    /**
     * Takes no Params, unlike the three cursored list queries below.
     */
    ListsResponse getLists(OAuthCredentials credentials, long userId);

    ListsResponse getListOwnerships(OAuthCredentials credentials, long userId, Params params);

    ListsResponse getListMemberships(OAuthCredentials credentials, long userId, Params params);

    ListsResponse getListSubscriptions(OAuthCredentials credentials, long userId, Params params);

    /**
     * Written as java.util.List because the imported model class List takes the simple name in
     * this file. This query returns bare tweets with no paging metadata.
     */
    java.util.List<Tweet> getListTweets(OAuthCredentials credentials, long listId, Params params);

    UsersResponse getListMembers(OAuthCredentials credentials, long listId, Params params);

    UsersResponse getListSubscribers(OAuthCredentials credentials, long listId, Params params);

    List createList(OAuthCredentials credentials, List list);

    List updateList(OAuthCredentials credentials, List list);

    List deleteList(OAuthCredentials credentials, List list);

    List subscribeToList(OAuthCredentials credentials, List list);

    List unsubscribeFromList(OAuthCredentials credentials, List list);

    /**
     * The users to add or remove are passed as java.util.List for the same reason.
     */
    List addListMembers(OAuthCredentials credentials, List list, java.util.List<User> users);

    List removeListMembers(OAuthCredentials credentials, List list, java.util.List<User> users);
}
