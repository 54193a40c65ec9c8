/*
 * Reads and changes a user's lists through the service. Every method first builds the OAuth header
 * from the same parameter names and values its Retrofit call sends, then runs the call with
 * execute. Some calls share a request shape: the three cursored list kinds, members and
 * subscribers, delete/subscribe/unsubscribe, and add/remove members. Each such group goes through
 * one private helper that takes the endpoint, signs its absolutePath and sends its relativePath as
 * the url.
 */
package com.daldezo.owly.api.repositories.concrete;

import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Parameter;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.lists.ListsResponse;
import com.daldezo.owly.api.model.responses.users.UsersResponse;
import com.daldezo.owly.api.repositories.ListsRepository;
import com.daldezo.owly.api.services.TwitterService;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.api.util.Utils;

/**
 * Lists-related calls against the service: a user's lists, a list's tweets and users, and the
 * changes to a list. Texts (name, description) are signed percent-encoded.
 */
public class ListsRepositoryImpl extends BaseRepository implements ListsRepository
{
    public ListsRepositoryImpl(final TwitterService service)
    {
        super(service);
    }

    @Override
    public ListsResponse getLists(final OAuthCredentials credentials, final long userId)
    {
        // Only user_id is signed and sent; this call takes no count or cursor.
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Lists.LISTS.absolutePath, credentials, new Parameter("user_id", Long.toString(userId)));
        return execute(service.getLists(authHeader, userId));
    }

    @Override
    public ListsResponse getListOwnerships(final OAuthCredentials credentials, final long userId, final Params params)
    {
        // Ownerships, memberships and subscriptions differ only in the endpoint passed to
        // getCursoredLists.
        return getCursoredLists(credentials, Endpoints.Lists.OWNERSHIPS, userId, params);
    }

    @Override
    public ListsResponse getListMemberships(final OAuthCredentials credentials, final long userId, final Params params)
    {
        return getCursoredLists(credentials, Endpoints.Lists.MEMBERSHIPS, userId, params);
    }

    @Override
    public ListsResponse getListSubscriptions(final OAuthCredentials credentials, final long userId, final Params params)
    {
        return getCursoredLists(credentials, Endpoints.Lists.SUBSCRIPTIONS, userId, params);
    }

    private ListsResponse getCursoredLists(final OAuthCredentials credentials, final Endpoints.Endpoint endpoint, final long userId, final Params params)
    {
        // The cursor here does not pass through idOrNull. Whatever getNextCursor returns is signed
        // and sent, because the service takes it as a primitive long.
        final String authHeader = createAuthorizationHeader("GET", endpoint.absolutePath, credentials,
                new Parameter("count", Integer.toString(params.getLimit())),
                new Parameter("cursor", Long.toString(params.getNextCursor())),
                new Parameter("user_id", Long.toString(userId)));
        // The header signs the endpoint's absolutePath while the request goes to its relativePath,
        // resolved against the base url; the two must name the same resource for the signature to
        // match.
        return execute(service.getCursoredLists(authHeader, endpoint.relativePath, params.getLimit(), params.getNextCursor(), userId));
    }

    @Override
    public java.util.List<Tweet> getListTweets(final OAuthCredentials credentials, final long listId, final Params params)
    {
        // timelineParameters adds count, include_entities, max_id, since_id and tweet_mode before
        // list_id, matching the arguments below. On both sides, ids of 0 or less become null
        // through idOrNull.
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Lists.LIST_TWEETS.absolutePath, credentials, timelineParameters(params, new Parameter("list_id", Long.toString(listId))));
        return execute(service.getListTweets(authHeader, params.getLimit(), params.shouldIncludeEntities(), listId, idOrNull(params.getMaxId()), idOrNull(params.getSinceId()), DEFAULT_TWEET_MODE)).getTweets();
    }

    @Override
    public UsersResponse getListMembers(final OAuthCredentials credentials, final long listId, final Params params)
    {
        // Members and subscribers differ only in the endpoint passed to getListUsers.
        return getListUsers(credentials, Endpoints.Lists.MEMBERS, listId, params);
    }

    @Override
    public UsersResponse getListSubscribers(final OAuthCredentials credentials, final long listId, final Params params)
    {
        return getListUsers(credentials, Endpoints.Lists.SUBSCRIBERS, listId, params);
    }

    private UsersResponse getListUsers(final OAuthCredentials credentials, final Endpoints.Endpoint endpoint, final long listId, final Params params)
    {
        // Five parameters are signed, in step with the five query values given to getListUsers
        // below.
        final String authHeader = createAuthorizationHeader("GET", endpoint.absolutePath, credentials,
                new Parameter("count", Integer.toString(params.getLimit())),
                new Parameter("cursor", Long.toString(params.getNextCursor())),
                new Parameter("include_entities", Boolean.toString(params.shouldIncludeEntities())),
                new Parameter("list_id", Long.toString(listId)),
                new Parameter("skip_status", Boolean.toString(params.shouldSkipStatus())));
        return execute(service.getListUsers(authHeader, endpoint.relativePath, params.getLimit(), params.getNextCursor(), params.shouldIncludeEntities(), listId, params.shouldSkipStatus()));
    }

    @Override
    public List createList(final OAuthCredentials credentials, final List list)
    {
        // Name and description are signed percent-encoded but sent raw, and Retrofit encodes the
        // raw values itself; mode is signed as it is.
        final String authHeader = createAuthorizationHeader("POST", Endpoints.Lists.CREATE.absolutePath, credentials,
                new Parameter("description", encode(list.getDescription())),
                new Parameter("mode", list.getMode()),
                new Parameter("name", encode(list.getName())));
        return execute(service.createList(authHeader, list.getDescription(), list.getMode(), list.getName()));
    }

    @Override
    public List updateList(final OAuthCredentials credentials, final List list)
    {
        // Same as createList, plus list_id taken from the list being changed.
        final String authHeader = createAuthorizationHeader("POST", Endpoints.Lists.UPDATE.absolutePath, credentials,
                new Parameter("description", encode(list.getDescription())),
                new Parameter("list_id", Long.toString(list.getId())),
                new Parameter("mode", list.getMode()),
                new Parameter("name", encode(list.getName())));
        return execute(service.updateList(authHeader, list.getDescription(), list.getId(), list.getMode(), list.getName()));
    }

    @Override
    public List deleteList(final OAuthCredentials credentials, final List list)
    {
        return performListAction(credentials, Endpoints.Lists.DELETE, list);
    }

    @Override
    public List subscribeToList(final OAuthCredentials credentials, final List list)
    {
        return performListAction(credentials, Endpoints.Lists.SUBSCRIBE, list);
    }

    @Override
    public List unsubscribeFromList(final OAuthCredentials credentials, final List list)
    {
        return performListAction(credentials, Endpoints.Lists.UNSUBSCRIBE, list);
    }

    private List performListAction(final OAuthCredentials credentials, final Endpoints.Endpoint endpoint, final List list)
    {
        // Only list_id is signed and sent; the list's other fields are not used.
        final String authHeader = createAuthorizationHeader("POST", endpoint.absolutePath, credentials, new Parameter("list_id", Long.toString(list.getId())));
        return execute(service.performListAction(authHeader, endpoint.relativePath, list.getId()));
    }

    @Override
    public List addListMembers(final OAuthCredentials credentials, final List list, final java.util.List<User> users)
    {
        return updateListMembers(credentials, Endpoints.Lists.ADD_MEMBERS, list, users);
    }

    @Override
    public List removeListMembers(final OAuthCredentials credentials, final List list, final java.util.List<User> users)
    {
        return updateListMembers(credentials, Endpoints.Lists.REMOVE_MEMBERS, list, users);
    }

    private List updateListMembers(final OAuthCredentials credentials, final Endpoints.Endpoint endpoint, final List list, final java.util.List<User> users)
    {
        final StringBuilder userIds = new StringBuilder();

        for(User user : users)
        {
            // Adds a comma before every id but the first: users 12 and 34 give "12,34". An empty
            // list gives an empty string, which is still sent.
            userIds.append((userIds.length() > 0) ? "," : "").append(user.getId());
        }

        // The joined ids are signed percent-encoded, while the raw string goes to the query.
        final String authHeader = createAuthorizationHeader("POST", endpoint.absolutePath, credentials,
                new Parameter("list_id", Long.toString(list.getId())),
                new Parameter("user_id", Utils.percentEncode(userIds.toString())));
        return execute(service.updateListMembers(authHeader, endpoint.relativePath, list.getId(), userIds.toString()));
    }

    private static String encode(final String text)
    {
        // A null text stays null, so the parameter is left out rather than encoded.
        return (text != null) ? Utils.percentEncode(text) : null;
    }
}
