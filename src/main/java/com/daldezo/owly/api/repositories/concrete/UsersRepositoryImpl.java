/*
 * Turns user operations (follow, unfollow, mute, unmute, profile lookups, follower and following
 * lists, category lists, searches and suggestions) into authorized calls on the injected service.
 * Each full method takes the same path: it lists the request's query values as Parameter objects,
 * passes them with the HTTP verb, the absolute endpoint and the caller's access token and secret
 * to Utils.createAuthorizationHeader, hands that header and the same values to the matching
 * service method, runs the call through Utils.executeApiCall and returns what
 * Utils.extractResponseBody gives back. The shorter overloads only fill in a missing id or
 * username and delegate. The only shared state is the service inherited from BaseRepository and
 * the fixed tweet mode constant.
 */
package com.daldezo.owly.api.repositories.concrete;

import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Parameter;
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
import com.daldezo.owly.api.repositories.UsersRepository;
import com.daldezo.owly.api.services.TwitterService;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.api.util.UsersUtils;
import com.daldezo.owly.api.util.Utils;

import retrofit2.Response;

/**
 * A user can be named by numeric id, by username, or by both. Overloads taking a primitive long
 * use -1 as "no id", and any id of zero or less is sent as null. Overloads taking a Long use null
 * instead.
 */
public class UsersRepositoryImpl extends BaseRepository implements UsersRepository
{
	
	/**
	 * Sent as tweet_mode both in the header's parameter list and in the service call, so the two
	 * always agree. getFriendshipInfo, getMutedUsers and getUserCategorySuggestions do not send
	 * it.
	 */
	private static final String DEFAULT_TWEET_MODE = "extended";
	
	
	/**
	 * The service given here becomes the inherited service field that every request method in this
	 * class calls.
	 */
	public UsersRepositoryImpl(final TwitterService service)
	{
		super(service);
	}
	
	
	@Override
	public User followUser(final OAuthCredentials credentials, final long userId)
	{
		// Follows by id alone; the null username leaves screen_name empty in both the header
		// parameters and the request.
		return followUser(credentials, userId, null);
	}
	
	
	@Override
	public User followUser(final OAuthCredentials credentials, final long userId, final String username)
	{
		// This list must carry the same keys and string forms as the values passed to
		// service.followUser below, because the header is built from it. follow is fixed to
		// "false" here, which matches the literal false given as the service call's second
		// argument.
		final Parameter[] params = new Parameter[] {
				new Parameter(Parameters.USER_ID, (userId > 0 ? Long.toString(userId) : null)),
				new Parameter(Parameters.USER_USERNAME, username),
				new Parameter(Parameters.FOLLOW, Boolean.toString(false)),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		final String endpoint = Endpoints.Users.FOLLOW.absolutePath;
		final String signatureBaseString = "";
		// The verb is POST here, while lookups use GET; it must match the verb the service method
		// actually issues.
		final String authHeader = Utils.createAuthorizationHeader("POST", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, params, false);
		// The id is boxed to Long only when positive. For example, followUser(credentials, 42)
		// sends 42, while the username overload's -1 becomes null, so only screen_name identifies
		// the user.
		final Response<User> response = Utils.executeApiCall(service.followUser(authHeader, false, username, DEFAULT_TWEET_MODE, userId > 0 ? userId : null));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public User followUser(final OAuthCredentials credentials, final User user)
	{
		// The User's id goes through the long overload, so an id of zero or less is sent as no id.
		// A null user throws before any request is made.
		return followUser(credentials, user.getId());
	}
	
	
	@Override
	public User followUser(final OAuthCredentials credentials, final String username)
	{
		// -1 is the sentinel for "no id". The full overload turns it into null, so for example
		// followUser(credentials, "alice") sends only screen_name=alice.
		return followUser(credentials, -1, username);
	}
	
	
	@Override
	public UsersResponse getCategoryUsers(final OAuthCredentials credentials, final String slug, final Params params)
	{
		// Only lang and tweet_mode are query values. The slug is part of the path, not a
		// parameter.
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.LANG, params.getLanguage()),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		// The header uses the absolute URL with the slug and ".json" appended. For example, slug
		// "sports" gives absolutePath + "sports.json". A null slug would concatenate as the text
		// "null".
		final String endpoint = Endpoints.Users.CATEGORY_USERS.absolutePath+slug+".json";
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		// The service call gets the relative form of the same path. It must name the same resource
		// as the absolute URL used for the header above.
		final Response<UsersResponse> response = Utils.executeApiCall(service.getUsersForCategory(authHeader, Endpoints.Users.CATEGORY_USERS.relativePath+slug+".json", params.getLanguage(), DEFAULT_TWEET_MODE));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public Followers getFollowers(final OAuthCredentials credentials, final Long userId, final Params params)
	{
		// Delegates with a null username, so only user_id identifies the account.
		return getFollowers(credentials, userId, null, params);
	}
	
	
	@Override
	public Followers getFollowers(final OAuthCredentials credentials, final Long userId, final String username, final Params params)
	{
		// Either userId or username may be null. The paging values come from params: cursor from
		// getNextCursor and count from getLimit, each converted to its decimal string, and the two
		// booleans written as "true" or "false".
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.USER_ID, (userId != null ? Long.toString(userId) : null)),
				new Parameter(Parameters.USER_USERNAME, username),
				new Parameter(Parameters.CURSOR, Long.toString(params.getNextCursor())),
				new Parameter(Parameters.LIMIT, Integer.toString(params.getLimit())),
				new Parameter(Parameters.INCLUDE_USER_ENTITIES, Boolean.toString(params.shouldIncludeUserEntities())),
				new Parameter(Parameters.SKIP_STATUS, Boolean.toString(params.shouldSkipStatus())),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		final String endpoint = Endpoints.Users.FOLLOWERS.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		// The service takes its arguments in its own positional order, which differs from the
		// parameter list above. Reordering one side requires checking that the same values still
		// reach both.
		final Response<Followers> response = Utils.executeApiCall(service.getFollowers(authHeader, params.getLimit(), params.getNextCursor(), params.shouldIncludeUserEntities(), username, params.shouldSkipStatus(), DEFAULT_TWEET_MODE, userId));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public Followers getFollowers(final OAuthCredentials credentials, final String username, final Params params)
	{
		// Delegates with a null id, so only screen_name identifies the account.
		return getFollowers(credentials, null, username, params);
	}
	
	
	@Override
	public Followings getFollowings(final OAuthCredentials credentials, final Long userId, final Params params)
	{
		// Delegates with a null username, so only user_id identifies the account.
		return getFollowings(credentials, userId, null, params);
	}
	
	
	@Override
	public Followings getFollowings(final OAuthCredentials credentials, final Long userId, final String username, final Params params)
	{
		// The same parameter set as getFollowers, sent to the followings endpoint.
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.USER_ID, (userId != null ? Long.toString(userId) : null)),
				new Parameter(Parameters.USER_USERNAME, username),
				new Parameter(Parameters.CURSOR, Long.toString(params.getNextCursor())),
				new Parameter(Parameters.LIMIT, Integer.toString(params.getLimit())),
				new Parameter(Parameters.INCLUDE_USER_ENTITIES, Boolean.toString(params.shouldIncludeUserEntities())),
				new Parameter(Parameters.SKIP_STATUS, Boolean.toString(params.shouldSkipStatus())),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		final String endpoint = Endpoints.Users.FOLLOWINGS.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		final Response<Followings> response = Utils.executeApiCall(service.getFollowings(authHeader, params.getLimit(), params.getNextCursor(), params.shouldIncludeUserEntities(), username, params.shouldSkipStatus(), DEFAULT_TWEET_MODE, userId));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public Followings getFollowings(final OAuthCredentials credentials, final String username, final Params params)
	{
		// Delegates with a null id, so only screen_name identifies the account.
		return getFollowings(credentials, null, username, params);
	}
	
	
	@Override
	public FollowingsLightweight getFollowingsLightweight(final OAuthCredentials credentials, final Long userId, final Params params)
	{
		// Username is fixed to null, so this variant can only be called by id. If userId is also
		// null, neither identifier is sent.
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.USER_ID, (userId != null ? Long.toString(userId) : null)),
				new Parameter(Parameters.USER_USERNAME, null),
				new Parameter(Parameters.CURSOR, Long.toString(params.getNextCursor())),
				new Parameter(Parameters.LIMIT, Integer.toString(params.getLimit())),
				new Parameter(Parameters.INCLUDE_USER_ENTITIES, Boolean.toString(params.shouldIncludeUserEntities())),
				new Parameter(Parameters.SKIP_STATUS, Boolean.toString(params.shouldSkipStatus())),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		// This is the same endpoint as getFollowings; only the service method and the response
		// type FollowingsLightweight differ.
		final String endpoint = Endpoints.Users.FOLLOWINGS.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		final Response<FollowingsLightweight> response = Utils.executeApiCall(service.getFollowingsLightweight(authHeader, params.getLimit(), params.getNextCursor(), params.shouldIncludeUserEntities(), null, params.shouldSkipStatus(), DEFAULT_TWEET_MODE, userId));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public Relationship getFriendshipInfo(final OAuthCredentials credentials, final long sourceId, final long targetId)
	{
		// Both ids are primitives and are always written out, including zero. No screen names and
		// no tweet_mode are sent.
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.SOURCE_USER_ID, Long.toString(sourceId)),
				new Parameter(Parameters.TARGET_USER_ID, Long.toString(targetId))
		};
		
		final String endpoint = Endpoints.Users.FRIENDSHIP_INFO.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		// The second and fourth arguments are the screen-name slots and are passed as null to
		// match the header parameters, which carry only source_id and target_id.
		final Response<Relationship> response = Utils.executeApiCall(service.getUserFriendshipInfo(authHeader, sourceId, null, targetId, null));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public MutedUsers getMutedUsers(final OAuthCredentials credentials, final Params params)
	{
		// Only cursor and the two flags are sent; this request has no count and no tweet_mode.
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.CURSOR, Long.toString(params.getNextCursor())),
				new Parameter(Parameters.INCLUDE_USER_ENTITIES, Boolean.toString(params.shouldIncludeUserEntities())),
				new Parameter(Parameters.SKIP_STATUS, Boolean.toString(params.shouldSkipStatus()))
		};
		
		final String endpoint = Endpoints.Users.MUTES.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		final Response<MutedUsers> response = Utils.executeApiCall(service.getMutedUsers(authHeader, params.getNextCursor(), params.shouldIncludeUserEntities(), params.shouldSkipStatus()));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public User getUser(OAuthCredentials credentials, Long userId, Params params)
	{
		// Delegates with a null username, so only user_id identifies the account.
		return getUser(credentials, userId, null, params);
	}
	
	
	@Override
	public User getUser(final OAuthCredentials credentials, final Long userId, final String username, final Params params)
	{
		// Unlike the list requests, this includes include_entities and has no paging values.
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.USER_ID, (userId != null ? Long.toString(userId) : null)),
				new Parameter(Parameters.USER_USERNAME, username),
				new Parameter(Parameters.INCLUDE_ENTITIES, Boolean.toString(params.shouldIncludeEntities())),
				new Parameter(Parameters.INCLUDE_USER_ENTITIES, Boolean.toString(params.shouldIncludeUserEntities())),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		final String endpoint = Endpoints.Users.SHOW_USER.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		final Response<User> response = Utils.executeApiCall(service.getUser(authHeader, params.shouldIncludeEntities(), params.shouldIncludeUserEntities(), username, DEFAULT_TWEET_MODE, userId));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public User getUser(final OAuthCredentials credentials, final String username, final Params params)
	{
		// Delegates with a null id, so only screen_name identifies the account.
		return getUser(credentials, null, username, params);
	}
	
	
	@Override
	public Categories getUserCategorySuggestions(final OAuthCredentials credentials, final Params params)
	{
		// lang is the only query value here.
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.LANG, params.getLanguage())
		};
		
		final String endpoint = Endpoints.Users.CATEGORY_SUGGESTIONS.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		final Response<Categories> response = Utils.executeApiCall(service.getUserCategoriesSuggestions(authHeader, params.getLanguage()));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public UserSuggestions getUserSuggestions(final OAuthCredentials credentials, final String query, final Params params)
	{
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.QUERY, com.daldezo.owly.util.Utils.encodeSearchQuery(query)),
				new Parameter(Parameters.PAGE, Integer.toString(params.getPage())),
				new Parameter(Parameters.LIMIT, Integer.toString(params.getLimit())),
				new Parameter(Parameters.INCLUDE_ENTITIES, Boolean.toString(params.shouldIncludeEntities())),
				new Parameter(Parameters.INCLUDE_USER_ENTITIES, Boolean.toString(params.shouldIncludeUserEntities())),
				new Parameter(Parameters.SKIP_STATUS, Boolean.toString(params.shouldSkipStatus())),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		// Suggestions use the same search endpoint and parameters as searchUsers.
		final String endpoint = Endpoints.Users.SEARCH.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		final Response<UserSuggestions> response = Utils.executeApiCall(service.getUserSuggestions(authHeader, params.getLimit(), params.shouldIncludeEntities(), params.shouldIncludeUserEntities(), params.getPage(), query, params.shouldSkipStatus(), DEFAULT_TWEET_MODE));
		final UserSuggestions body = Utils.extractResponseBody(response);
		
		// The returned users are not passed through as received. They are filtered by
		// UsersUtils.filterSuggestedUsers against the raw query and wrapped in a new
		// UserSuggestions.
		return new UserSuggestions(UsersUtils.filterSuggestedUsers(body.getUsers(), query, true));
	}
	
	
	@Override
	public User muteUser(final OAuthCredentials credentials, final long userId)
	{
		return muteUser(credentials, userId, null);
	}
	
	
	@Override
	public User muteUser(final OAuthCredentials credentials, final long userId, final String username)
	{
		// Unlike followUser, there is no follow flag; only the identifiers and tweet_mode are
		// sent.
		final Parameter[] params = new Parameter[] {
				new Parameter(Parameters.USER_ID, (userId > 0 ? Long.toString(userId) : null)),
				new Parameter(Parameters.USER_USERNAME, username),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		final String endpoint = Endpoints.Users.MUTE.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("POST", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, params, false);
		// The id is sent only when positive, so the -1 from the username overload becomes null.
		final Response<User> response = Utils.executeApiCall(service.muteUser(authHeader, username, DEFAULT_TWEET_MODE, userId > 0 ? userId : null));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public User muteUser(final OAuthCredentials credentials, final User user)
	{
		// A null user throws before any request is made. An id of zero or less is sent as no id.
		return muteUser(credentials, user.getId());
	}
	
	
	@Override
	public User muteUser(final OAuthCredentials credentials, final String username)
	{
		// The -1 sentinel means only screen_name is sent.
		return muteUser(credentials, -1, username);
	}
	
	
	@Override
	public SearchUsers searchUsers(final OAuthCredentials credentials, final String query, final Params params)
	{
		// The parameters are identical to getUserSuggestions. The result is returned as received,
		// without filtering.
		final Parameter[] parameters = new Parameter[] {
				new Parameter(Parameters.QUERY, com.daldezo.owly.util.Utils.encodeSearchQuery(query)),
				new Parameter(Parameters.PAGE, Integer.toString(params.getPage())),
				new Parameter(Parameters.LIMIT, Integer.toString(params.getLimit())),
				new Parameter(Parameters.INCLUDE_ENTITIES, Boolean.toString(params.shouldIncludeEntities())),
				new Parameter(Parameters.INCLUDE_USER_ENTITIES, Boolean.toString(params.shouldIncludeUserEntities())),
				new Parameter(Parameters.SKIP_STATUS, Boolean.toString(params.shouldSkipStatus())),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		final String endpoint = Endpoints.Users.SEARCH.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("GET", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, parameters, false);
		final Response<SearchUsers> response = Utils.executeApiCall(service.performUserSearch(authHeader, params.getLimit(), params.shouldIncludeEntities(), params.shouldIncludeUserEntities(), params.getPage(), query, params.shouldSkipStatus(), DEFAULT_TWEET_MODE));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public User unfollowUser(final OAuthCredentials credentials, final long userId)
	{
		return unfollowUser(credentials, userId, null);
	}
	
	
	@Override
	public User unfollowUser(final OAuthCredentials credentials, final long userId, final String username)
	{
		// This follows the same pattern as muteUser: a POST with the identifiers and tweet_mode
		// only.
		final Parameter[] params = new Parameter[] {
				new Parameter(Parameters.USER_ID, (userId > 0 ? Long.toString(userId) : null)),
				new Parameter(Parameters.USER_USERNAME, username),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		final String endpoint = Endpoints.Users.UNFOLLOW.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("POST", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, params, false);
		// Positive ids are boxed to Long, and all other ids become null.
		final Response<User> response = Utils.executeApiCall(service.unfollowUser(authHeader, username, DEFAULT_TWEET_MODE, userId > 0 ? userId : null));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public User unfollowUser(final OAuthCredentials credentials, final User user)
	{
		// A null user throws before any request is made. An id of zero or less is sent as no id.
		return unfollowUser(credentials, user.getId());
	}
	
	
	@Override
	public User unfollowUser(final OAuthCredentials credentials, final String username)
	{
		// The -1 sentinel means only screen_name is sent.
		return unfollowUser(credentials, -1, username);
	}
	
	
	@Override
	public User unmuteUser(final OAuthCredentials credentials, final long userId)
	{
		return unmuteUser(credentials, userId, null);
	}
	
	
	@Override
	public User unmuteUser(final OAuthCredentials credentials, final long userId, final String username)
	{
		// A POST to the unmute endpoint with the same parameter shape as muteUser.
		final Parameter[] params = new Parameter[] {
				new Parameter(Parameters.USER_ID, (userId > 0 ? Long.toString(userId) : null)),
				new Parameter(Parameters.USER_USERNAME, username),
				new Parameter(Parameters.TWEET_MODE, DEFAULT_TWEET_MODE)
		};
		
		final String endpoint = Endpoints.Users.UNMUTE.absolutePath;
		final String signatureBaseString = "";
		final String authHeader = Utils.createAuthorizationHeader("POST", endpoint, credentials.accessToken, credentials.accessTokenSecret, signatureBaseString, params, false);
		// Positive ids are boxed to Long, and all other ids become null.
		final Response<User> response = Utils.executeApiCall(service.unmuteUser(authHeader, username, DEFAULT_TWEET_MODE, userId > 0 ? userId : null));
		
		return Utils.extractResponseBody(response);
	}
	
	
	@Override
	public User unmuteUser(final OAuthCredentials credentials, final User user)
	{
		// A null user throws before any request is made. An id of zero or less is sent as no id.
		return unmuteUser(credentials, user.getId());
	}
	
	
	@Override
	public User unmuteUser(final OAuthCredentials credentials, final String username)
	{
		// The -1 sentinel means only screen_name is sent.
		return unmuteUser(credentials, -1, username);
	}
	
	
	/**
	 * Query-string key names shared by all methods above. Interface fields are implicitly public
	 * static final, so each one is a compile-time constant.
	 */
	private interface Parameters
	{
		
		String USER_ID = "user_id";
		/**
		 * The username is sent under the screen_name key.
		 */
		String USER_USERNAME = "screen_name";
		String SKIP_STATUS = "skip_status";
		String INCLUDE_ENTITIES = "include_entities";
		String INCLUDE_USER_ENTITIES = "include_user_entities";
		String PAGE = "page";
		/**
		 * The page size from Params.getLimit is sent under the count key.
		 */
		String LIMIT = "count";
		/**
		 * Holds the value from Params.getNextCursor for the cursor-paged list requests.
		 */
		String CURSOR = "cursor";
		String LANG = "lang";
		String QUERY = "q";
		String SOURCE_USER_ID = "source_id";
		String SOURCE_USER_USERNAME = "source_screen_name";
		String TARGET_USER_ID = "target_id";
		String TARGET_USER_USERNAME = "target_screen_name";
		String FOLLOW = "follow";
		String TWEET_MODE = "tweet_mode";
		
	}
	
	
}
