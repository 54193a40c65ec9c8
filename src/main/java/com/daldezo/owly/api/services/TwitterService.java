/*
 * Declares the Retrofit calls the repositories run, grouped into users, tweets, lists, trends,
 * direct messages, saved searches and sign-in. Each method maps its arguments to query parameters,
 * a multipart part, a JSON body or a full relative path given with @Url. Each returns a Call that
 * the repositories run through execute. The Authorization header they pass is built separately
 * from the same parameter names and values, so a parameter added here must also be added to the
 * caller's signed set. Primitive parameters are always sent, while boxed ones and Strings may be
 * null.
 */
package com.daldezo.owly.api.services;

import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.Relationship;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.TrendsLocation;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.lists.ListsResponse;
import com.daldezo.owly.api.model.responses.media.MediaUploadResponse;
import com.daldezo.owly.api.model.responses.tweets.TweetsResponse;
import com.daldezo.owly.api.model.responses.users.Categories;
import com.daldezo.owly.api.model.responses.users.Followers;
import com.daldezo.owly.api.model.responses.users.Followings;
import com.daldezo.owly.api.model.responses.users.FollowingsLightweight;
import com.daldezo.owly.api.model.responses.users.MutedUsers;
import com.daldezo.owly.api.model.responses.users.SearchUsers;
import com.daldezo.owly.api.model.responses.users.UserSuggestions;
import com.daldezo.owly.api.model.responses.users.UsersResponse;
import com.daldezo.owly.model.SavedSearch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The API's calls (Retrofit). Every call takes the request's OAuth Authorization header, signed
 * over the same parameters it sends; a null parameter is not sent. Paths that end with an id or
 * a slug are given whole, relative to the base url.
 */
public interface TwitterService
{
    /**
     * The header name under which every annotated authHeader argument is sent.
     */
    String AUTHORIZATION = "Authorization";

    // Users

    @POST(Endpoints.Paths.FOLLOW)
    Call<User> followUser(@Header(AUTHORIZATION) String authHeader, @Query("follow") boolean follow, @Query("screen_name") String screenName, @Query("tweet_mode") String tweetMode, @Query("user_id") Long userId);

    /**
     * The user is picked by screen_name or user_id; whichever is null is left out of the query.
     */
    @POST(Endpoints.Paths.UNFOLLOW)
    Call<User> unfollowUser(@Header(AUTHORIZATION) String authHeader, @Query("screen_name") String screenName, @Query("tweet_mode") String tweetMode, @Query("user_id") Long userId);

    /**
     * Same user selection as unfollowUser: by screen name or id.
     */
    @POST(Endpoints.Paths.MUTE)
    Call<User> muteUser(@Header(AUTHORIZATION) String authHeader, @Query("screen_name") String screenName, @Query("tweet_mode") String tweetMode, @Query("user_id") Long userId);

    @POST(Endpoints.Paths.UNMUTE)
    Call<User> unmuteUser(@Header(AUTHORIZATION) String authHeader, @Query("screen_name") String screenName, @Query("tweet_mode") String tweetMode, @Query("user_id") Long userId);

    /**
     * cursor is a primitive long, so it is sent on every request, even when 0; the same holds for
     * count and the two flags.
     */
    @GET(Endpoints.Paths.FOLLOWERS)
    Call<Followers> getFollowers(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("cursor") long cursor, @Query("include_user_entities") boolean includeUserEntities, @Query("screen_name") String screenName, @Query("skip_status") boolean skipStatus, @Query("tweet_mode") String tweetMode, @Query("user_id") Long userId);

    @GET(Endpoints.Paths.FOLLOWINGS)
    Call<Followings> getFollowings(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("cursor") long cursor, @Query("include_user_entities") boolean includeUserEntities, @Query("screen_name") String screenName, @Query("skip_status") boolean skipStatus, @Query("tweet_mode") String tweetMode, @Query("user_id") Long userId);

    /**
     * Same path as getFollowings. Retrofit picks the converter from the declared return type, so
     * the same reply is read into FollowingsLightweight.
     */
    @GET(Endpoints.Paths.FOLLOWINGS)
    Call<FollowingsLightweight> getFollowingsLightweight(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("cursor") long cursor, @Query("include_user_entities") boolean includeUserEntities, @Query("screen_name") String screenName, @Query("skip_status") boolean skipStatus, @Query("tweet_mode") String tweetMode, @Query("user_id") Long userId);

    /**
     * Source and target are each given by id or by screen name; nulls are left out.
     */
    @GET(Endpoints.Paths.FRIENDSHIP_INFO)
    Call<Relationship> getUserFriendshipInfo(@Header(AUTHORIZATION) String authHeader, @Query("source_id") Long sourceId, @Query("source_screen_name") String sourceScreenName, @Query("target_id") Long targetId, @Query("target_screen_name") String targetScreenName);

    /**
     * This call takes no count and no user parameter, only the cursor and two flags.
     */
    @GET(Endpoints.Paths.MUTES)
    Call<MutedUsers> getMutedUsers(@Header(AUTHORIZATION) String authHeader, @Query("cursor") long cursor, @Query("include_user_entities") boolean includeUserEntities, @Query("skip_status") boolean skipStatus);

    /**
     * A user is looked up by id or screen name; include_entities and include_user_entities are
     * separate flags.
     */
    @GET(Endpoints.Paths.SHOW_USER)
    Call<User> getUser(@Header(AUTHORIZATION) String authHeader, @Query("include_entities") boolean includeEntities, @Query("include_user_entities") boolean includeUserEntities, @Query("screen_name") String screenName, @Query("tweet_mode") String tweetMode, @Query("user_id") Long userId);

    /**
     * lang is sent as given; a null leaves it out.
     */
    @GET(Endpoints.Paths.CATEGORY_SUGGESTIONS)
    Call<Categories> getUserCategoriesSuggestions(@Header(AUTHORIZATION) String authHeader, @Query("lang") String lang);

    @GET
    Call<UsersResponse> getUsersForCategory(@Header(AUTHORIZATION) String authHeader, @Url String path, @Query("lang") String lang, @Query("tweet_mode") String tweetMode);

    /**
     * performUserSearch below hits the same path with the same parameters; only the return type,
     * and so the parsed shape, differs.
     */
    @GET(Endpoints.Paths.USER_SEARCH)
    Call<UserSuggestions> getUserSuggestions(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("include_entities") boolean includeEntities, @Query("include_user_entities") boolean includeUserEntities, @Query("page") int page, @Query("q") String query, @Query("skip_status") boolean skipStatus, @Query("tweet_mode") String tweetMode);

    /**
     * Results are paged with page, not with a cursor.
     */
    @GET(Endpoints.Paths.USER_SEARCH)
    Call<SearchUsers> performUserSearch(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("include_entities") boolean includeEntities, @Query("include_user_entities") boolean includeUserEntities, @Query("page") int page, @Query("q") String query, @Query("skip_status") boolean skipStatus, @Query("tweet_mode") String tweetMode);

    // Tweets (timelines: a null since or max id leaves the page unbounded on that side)

    @GET(Endpoints.Paths.HOME_TIMELINE)
    Call<TweetsResponse> getHomeTimeline(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("include_entities") boolean includeEntities, @Query("max_id") Long maxId, @Query("since_id") Long sinceId, @Query("tweet_mode") String tweetMode);

    /**
     * user_id is a primitive here, so it is always sent, unlike the Long user ids of the users
     * calls.
     */
    @GET(Endpoints.Paths.USER_TIMELINE)
    Call<TweetsResponse> getUserTimeline(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("include_entities") boolean includeEntities, @Query("max_id") Long maxId, @Query("since_id") Long sinceId, @Query("tweet_mode") String tweetMode, @Query("user_id") long userId);

    /**
     * Mentions take no user parameter; max_id and since_id are optional bounds.
     */
    @GET(Endpoints.Paths.MENTIONS)
    Call<TweetsResponse> getMentions(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("include_entities") boolean includeEntities, @Query("max_id") Long maxId, @Query("since_id") Long sinceId, @Query("tweet_mode") String tweetMode);

    @GET(Endpoints.Paths.RETWEETS_OF_ME)
    Call<TweetsResponse> getRetweetsOfMe(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("include_entities") boolean includeEntities, @Query("max_id") Long maxId, @Query("since_id") Long sinceId, @Query("tweet_mode") String tweetMode);

    /**
     * Same shape as getUserTimeline, for the user's liked tweets.
     */
    @GET(Endpoints.Paths.FAVORITES)
    Call<TweetsResponse> getFavorites(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("include_entities") boolean includeEntities, @Query("max_id") Long maxId, @Query("since_id") Long sinceId, @Query("tweet_mode") String tweetMode, @Query("user_id") long userId);

    /**
     * q and geocode go raw and Retrofit encodes them, while the caller signs their percent-encoded
     * forms.
     */
    @GET(Endpoints.Paths.TWEET_SEARCH)
    Call<TweetsResponse> searchTweets(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("include_entities") boolean includeEntities, @Query("max_id") Long maxId, @Query("q") String query, @Query("geocode") String geocode, @Query("since_id") Long sinceId, @Query("tweet_mode") String tweetMode);

    /**
     * The tweet id is a query parameter here, unlike the retweet and delete calls, which put it in
     * the path.
     */
    @POST(Endpoints.Paths.LIKE)
    Call<Tweet> likeTweet(@Header(AUTHORIZATION) String authHeader, @Query("id") long tweetId, @Query("tweet_mode") String tweetMode);

    /**
     * Same shape as likeTweet.
     */
    @POST(Endpoints.Paths.UNLIKE)
    Call<Tweet> unlikeTweet(@Header(AUTHORIZATION) String authHeader, @Query("id") long tweetId, @Query("tweet_mode") String tweetMode);

    /** Retweets, unretweets and deletes: the path ends with the tweet's id and ".json". */
    @POST
    Call<Tweet> performTweetAction(@Header(AUTHORIZATION) String authHeader, @Url String path, @Query("tweet_mode") String tweetMode);

    /** A tweet quoting another gives the quoted tweet's address as its attachment url. */
    @POST(Endpoints.Paths.POST_TWEET)
    Call<Tweet> postTweet(@Header(AUTHORIZATION) String authHeader, @Query("attachment_url") String attachmentUrl, @Query("in_reply_to_status_id") Long inReplyToTweetId, @Query("media_ids") String mediaIds, @Query("status") String text, @Query("tweet_mode") String tweetMode);

    /** The file goes as the multipart part "media", which the signature leaves out. */
    @Multipart
    @POST(Endpoints.Paths.UPLOAD_MEDIA)
    Call<MediaUploadResponse> uploadMedia(@Header(AUTHORIZATION) String authHeader, @Part MultipartBody.Part media);

    // Lists

    @GET(Endpoints.Paths.LISTS)
    Call<ListsResponse> getLists(@Header(AUTHORIZATION) String authHeader, @Query("user_id") long userId);

    /**
     * The path selects ownerships, memberships or subscriptions; cursor, count and user_id are
     * always sent.
     */
    @GET
    Call<ListsResponse> getCursoredLists(@Header(AUTHORIZATION) String authHeader, @Url String path, @Query("count") int count, @Query("cursor") long cursor, @Query("user_id") long userId);

    /**
     * list_id is always sent; max_id and since_id are optional bounds.
     */
    @GET(Endpoints.Paths.LIST_TWEETS)
    Call<TweetsResponse> getListTweets(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("include_entities") boolean includeEntities, @Query("list_id") long listId, @Query("max_id") Long maxId, @Query("since_id") Long sinceId, @Query("tweet_mode") String tweetMode);

    /** Members or subscribers of a list. */
    @GET
    Call<UsersResponse> getListUsers(@Header(AUTHORIZATION) String authHeader, @Url String path, @Query("count") int count, @Query("cursor") long cursor, @Query("include_entities") boolean includeEntities, @Query("list_id") long listId, @Query("skip_status") boolean skipStatus);

    /**
     * description and name may be null and are then left out; mode is sent as given.
     */
    @POST(Endpoints.Paths.CREATE_LIST)
    Call<List> createList(@Header(AUTHORIZATION) String authHeader, @Query("description") String description, @Query("mode") String mode, @Query("name") String name);

    /**
     * list_id picks the list to change; the other three values go as in createList.
     */
    @POST(Endpoints.Paths.UPDATE_LIST)
    Call<List> updateList(@Header(AUTHORIZATION) String authHeader, @Query("description") String description, @Query("list_id") long listId, @Query("mode") String mode, @Query("name") String name);

    /** Deleting, subscribing to and unsubscribing from a list. */
    @POST
    Call<List> performListAction(@Header(AUTHORIZATION) String authHeader, @Url String path, @Query("list_id") long listId);

    /** Adding or removing members; the user ids are separated by commas. */
    @POST
    Call<List> updateListMembers(@Header(AUTHORIZATION) String authHeader, @Url String path, @Query("list_id") long listId, @Query("user_id") String userIds);

    // Trends

    @GET(Endpoints.Paths.AVAILABLE_TRENDS)
    Call<java.util.List<TrendsLocation>> getAvailableTrends(@Header(AUTHORIZATION) String authHeader);

    /**
     * Returned as a raw JsonArray so the repository can pick out the first place's trends itself.
     */
    @GET(Endpoints.Paths.PLACE_TRENDS)
    Call<JsonArray> getTrendsForPlace(@Header(AUTHORIZATION) String authHeader, @Query("id") String placeId);

    // Direct messages

    @GET(Endpoints.Paths.DIRECT_MESSAGES)
    Call<JsonObject> getDirectMessages(@Header(AUTHORIZATION) String authHeader, @Query("count") int count, @Query("cursor") Long cursor);

    /** The message event goes as a JSON body, which the signature leaves out. */
    @POST(Endpoints.Paths.NEW_DIRECT_MESSAGE)
    Call<JsonObject> sendDirectMessage(@Header(AUTHORIZATION) String authHeader, @Body JsonObject event);

    /**
     * Void: only success or failure matters, and no reply object is parsed.
     */
    @DELETE(Endpoints.Paths.DELETE_DIRECT_MESSAGE)
    Call<Void> deleteDirectMessage(@Header(AUTHORIZATION) String authHeader, @Query("id") long id);

    // Saved searches

    @GET(Endpoints.Paths.SAVED_SEARCHES)
    Call<java.util.List<SavedSearch>> getSavedSearches(@Header(AUTHORIZATION) String authHeader);

    /**
     * The query goes raw, and Retrofit encodes it.
     */
    @POST(Endpoints.Paths.CREATE_SAVED_SEARCH)
    Call<SavedSearch> createSavedSearch(@Header(AUTHORIZATION) String authHeader, @Query("query") String query);

    /** The path ends with the saved search's id and ".json". */
    @POST
    Call<SavedSearch> destroySavedSearch(@Header(AUTHORIZATION) String authHeader, @Url String path);

    // Sign-in: the token calls answer with form-encoded text ("oauth_token=...&...")

    @POST(Endpoints.Paths.REQUEST_TOKEN)
    Call<ResponseBody> getRequestToken(@Header(AUTHORIZATION) String authHeader, @Query("oauth_callback") String callbackUrl);

    /**
     * Unlike the other calls, this one takes no Authorization header; the request token goes as
     * oauth_token.
     */
    @POST(Endpoints.Paths.AUTHORIZE)
    Call<ResponseBody> authorize(@Query("oauth_token") String requestToken, @Query("screen_name") String screenName);

    /**
     * The reply body is raw text, which the repository reads as form data.
     */
    @POST(Endpoints.Paths.ACCESS_TOKEN)
    Call<ResponseBody> getAccessToken(@Header(AUTHORIZATION) String authHeader, @Query("oauth_verifier") String verifier);

    /**
     * The caller fixes both flags to true and signs the same values.
     */
    @GET(Endpoints.Paths.VERIFY_CREDENTIALS)
    Call<User> verifyCredentials(@Header(AUTHORIZATION) String authHeader, @Query("include_entities") boolean includeEntities, @Query("skip_status") boolean skipStatus);
}
