/*
 * Builds every API address from one configured base url. getBaseUrl reads the setting, and each
 * nested group (Users, Tweets, Lists, Trends, DirectMessages, SavedSearches, Auth) holds Endpoint
 * constants made from the Paths strings. Each Endpoint joins the base url to its path when its
 * group class is initialised. Paths stays a set of plain compile-time constants because
 * annotations can name those, while they cannot name Endpoint objects.
 */
package com.daldezo.owly.api;

import android.text.TextUtils;

/**
 * The API's endpoints, each with its path relative to the base url and its absolute address
 * (the one a request's signature names). The base url is a setting, so that runs and tests point
 * the app at the server they start: the system property "owly.api.url" or else the environment
 * variable OWLY_API_URL, e.g. "http://127.0.0.1:8080/".
 */
public final class Endpoints
{
    /**
     * Read first. A run or test can set it with -Downly.api.url=... before any endpoint group is
     * loaded.
     */
    public static final String BASE_URL_PROPERTY = "owly.api.url";
    /**
     * Read only when the property is missing or empty.
     */
    public static final String BASE_URL_VARIABLE = "OWLY_API_URL";

    /**
     * Private because the class only holds constants and static methods.
     */
    private Endpoints() {}

    /**
     * The base url, ending with '/'.
     *
     * @throws IllegalStateException when no base url is set
     */
    public static String getBaseUrl()
    {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);

        // TextUtils.isEmpty is true for null and for "", so an unset property and one set to ""
        // both fall through to the variable. A value made only of spaces is not empty and is used
        // as it stands.
        if(TextUtils.isEmpty(baseUrl))
        {
            baseUrl = System.getenv(BASE_URL_VARIABLE);
        }

        if(TextUtils.isEmpty(baseUrl))
        {
            // There is no default address. This exception reaches every caller, including the
            // Endpoint constructor and TwitterAPI's constructor.
            throw new IllegalStateException("The API's base url is not set: set the system property " + BASE_URL_PROPERTY + " or the environment variable " + BASE_URL_VARIABLE + ".");
        }

        return baseUrl.endsWith("/") ? baseUrl : (baseUrl + "/");
    }

    /**
     * The relative paths, as the service's annotations take them. A path ending with '/' is
     * completed by the caller (with an id or a slug and ".json").
     */
    public interface Paths
    {
        /**
         * Interface fields are implicitly public static final, and these are constant expressions,
         * which is what lets annotations use them.
         */
        String FOLLOW = "1.1/friendships/create.json";
        String UNFOLLOW = "1.1/friendships/destroy.json";
        String MUTE = "1.1/mutes/users/create.json";
        String UNMUTE = "1.1/mutes/users/destroy.json";
        String MUTES = "1.1/mutes/users/list.json";
        String FOLLOWERS = "1.1/followers/list.json";
        String FOLLOWINGS = "1.1/friends/list.json";
        String FRIENDSHIP_INFO = "1.1/friendships/show.json";
        String SHOW_USER = "1.1/users/show.json";
        String CATEGORY_SUGGESTIONS = "1.1/users/suggestions.json";
        String CATEGORY_USERS = "1.1/users/suggestions/";
        String USER_SEARCH = "1.1/users/search.json";

        String HOME_TIMELINE = "1.1/statuses/home_timeline.json";
        String USER_TIMELINE = "1.1/statuses/user_timeline.json";
        String MENTIONS = "1.1/statuses/mentions_timeline.json";
        String RETWEETS_OF_ME = "1.1/statuses/retweets_of_me.json";
        String FAVORITES = "1.1/favorites/list.json";
        String TWEET_SEARCH = "1.1/search/tweets.json";
        String LIKE = "1.1/favorites/create.json";
        String UNLIKE = "1.1/favorites/destroy.json";
        String RETWEET = "1.1/statuses/retweet/";
        String UNRETWEET = "1.1/statuses/unretweet/";
        String DELETE = "1.1/statuses/destroy/";
        String POST_TWEET = "1.1/statuses/update.json";
        String UPLOAD_MEDIA = "1.1/media/upload.json";

        String LISTS = "1.1/lists/list.json";
        String OWNERSHIPS = "1.1/lists/ownerships.json";
        String MEMBERSHIPS = "1.1/lists/memberships.json";
        String SUBSCRIPTIONS = "1.1/lists/subscriptions.json";
        String LIST_TWEETS = "1.1/lists/statuses.json";
        String MEMBERS = "1.1/lists/members.json";
        String SUBSCRIBERS = "1.1/lists/subscribers.json";
        String CREATE_LIST = "1.1/lists/create.json";
        String UPDATE_LIST = "1.1/lists/update.json";
        String DELETE_LIST = "1.1/lists/destroy.json";
        String SUBSCRIBE = "1.1/lists/subscribers/create.json";
        String UNSUBSCRIBE = "1.1/lists/subscribers/destroy.json";
        String ADD_MEMBERS = "1.1/lists/members/create_all.json";
        String REMOVE_MEMBERS = "1.1/lists/members/destroy_all.json";

        String AVAILABLE_TRENDS = "1.1/trends/available.json";
        String PLACE_TRENDS = "1.1/trends/place.json";

        String DIRECT_MESSAGES = "1.1/direct_messages/events/list.json";
        String NEW_DIRECT_MESSAGE = "1.1/direct_messages/events/new.json";
        String DELETE_DIRECT_MESSAGE = "1.1/direct_messages/events/destroy.json";

        String SAVED_SEARCHES = "1.1/saved_searches/list.json";
        String CREATE_SAVED_SEARCH = "1.1/saved_searches/create.json";
        String DESTROY_SAVED_SEARCH = "1.1/saved_searches/destroy/";

        /**
         * The OAuth paths have no "1.1/" prefix and no ".json" suffix, unlike every other path
         * here.
         */
        String REQUEST_TOKEN = "oauth/request_token";
        String AUTHORIZE = "oauth/authorize";
        String ACCESS_TOKEN = "oauth/access_token";
        String VERIFY_CREDENTIALS = "1.1/account/verify_credentials.json";
    }

    /**
     * One endpoint: its path relative to the base url and its absolute address.
     */
    public static final class Endpoint
    {
        /**
         * The path as given in Paths, without the base url.
         */
        public final String relativePath;
        /**
         * The base url plus relativePath, fixed when the Endpoint is built. A later change to the
         * setting does not reach endpoints that already exist.
         */
        public final String absolutePath;

        /**
         * Private, so Endpoint objects exist only as the constants of the groups below.
         */
        private Endpoint(final String relativePath)
        {
            this.relativePath = relativePath;
            // getBaseUrl runs once for each Endpoint. If no base url is set, its
            // IllegalStateException escapes the static initialiser of the group being loaded. It
            // then surfaces as ExceptionInInitializerError on that group's first use and as
            // NoClassDefFoundError on later uses.
            this.absolutePath = getBaseUrl() + relativePath;
        }
    }

    /**
     * Each group is a separate class, initialised on first access to one of its fields. For
     * example, Trends builds its two endpoints only when Trends.AVAILABLE or Trends.PLACE is first
     * read, and this does not depend on the other groups.
     */
    public static final class Users
    {
        public static final Endpoint FOLLOW = new Endpoint(Paths.FOLLOW);
        public static final Endpoint UNFOLLOW = new Endpoint(Paths.UNFOLLOW);
        public static final Endpoint MUTE = new Endpoint(Paths.MUTE);
        public static final Endpoint UNMUTE = new Endpoint(Paths.UNMUTE);
        public static final Endpoint MUTES = new Endpoint(Paths.MUTES);
        public static final Endpoint FOLLOWERS = new Endpoint(Paths.FOLLOWERS);
        public static final Endpoint FOLLOWINGS = new Endpoint(Paths.FOLLOWINGS);
        public static final Endpoint FRIENDSHIP_INFO = new Endpoint(Paths.FRIENDSHIP_INFO);
        public static final Endpoint SHOW_USER = new Endpoint(Paths.SHOW_USER);
        public static final Endpoint CATEGORY_SUGGESTIONS = new Endpoint(Paths.CATEGORY_SUGGESTIONS);
        /**
         * Built from a path ending with '/', so its absolutePath is only a prefix until the caller
         * completes it.
         */
        public static final Endpoint CATEGORY_USERS = new Endpoint(Paths.CATEGORY_USERS);
        /**
         * Named SEARCH both here and in Tweets; only the enclosing group tells the user search and
         * the tweet search apart.
         */
        public static final Endpoint SEARCH = new Endpoint(Paths.USER_SEARCH);
    }

    public static final class Tweets
    {
        public static final Endpoint HOME_TIMELINE = new Endpoint(Paths.HOME_TIMELINE);
        public static final Endpoint USER_TIMELINE = new Endpoint(Paths.USER_TIMELINE);
        public static final Endpoint MENTIONS = new Endpoint(Paths.MENTIONS);
        public static final Endpoint RETWEETS_OF_ME = new Endpoint(Paths.RETWEETS_OF_ME);
        public static final Endpoint FAVORITES = new Endpoint(Paths.FAVORITES);
        public static final Endpoint SEARCH = new Endpoint(Paths.TWEET_SEARCH);
        public static final Endpoint LIKE = new Endpoint(Paths.LIKE);
        public static final Endpoint UNLIKE = new Endpoint(Paths.UNLIKE);
        /**
         * RETWEET, UNRETWEET and DELETE, like SavedSearches.DESTROY, also hold prefixes rather
         * than full addresses.
         */
        public static final Endpoint RETWEET = new Endpoint(Paths.RETWEET);
        public static final Endpoint UNRETWEET = new Endpoint(Paths.UNRETWEET);
        public static final Endpoint DELETE = new Endpoint(Paths.DELETE);
        public static final Endpoint POST = new Endpoint(Paths.POST_TWEET);
        public static final Endpoint UPLOAD_MEDIA = new Endpoint(Paths.UPLOAD_MEDIA);
    }

    public static final class Lists
    {
        public static final Endpoint LISTS = new Endpoint(Paths.LISTS);
        public static final Endpoint OWNERSHIPS = new Endpoint(Paths.OWNERSHIPS);
        public static final Endpoint MEMBERSHIPS = new Endpoint(Paths.MEMBERSHIPS);
        public static final Endpoint SUBSCRIPTIONS = new Endpoint(Paths.SUBSCRIPTIONS);
        public static final Endpoint LIST_TWEETS = new Endpoint(Paths.LIST_TWEETS);
        public static final Endpoint MEMBERS = new Endpoint(Paths.MEMBERS);
        public static final Endpoint SUBSCRIBERS = new Endpoint(Paths.SUBSCRIBERS);
        public static final Endpoint CREATE = new Endpoint(Paths.CREATE_LIST);
        public static final Endpoint UPDATE = new Endpoint(Paths.UPDATE_LIST);
        public static final Endpoint DELETE = new Endpoint(Paths.DELETE_LIST);
        public static final Endpoint SUBSCRIBE = new Endpoint(Paths.SUBSCRIBE);
        public static final Endpoint UNSUBSCRIBE = new Endpoint(Paths.UNSUBSCRIBE);
        public static final Endpoint ADD_MEMBERS = new Endpoint(Paths.ADD_MEMBERS);
        public static final Endpoint REMOVE_MEMBERS = new Endpoint(Paths.REMOVE_MEMBERS);
    }

    public static final class Trends
    {
        public static final Endpoint AVAILABLE = new Endpoint(Paths.AVAILABLE_TRENDS);
        public static final Endpoint PLACE = new Endpoint(Paths.PLACE_TRENDS);
    }

    public static final class DirectMessages
    {
        public static final Endpoint LIST = new Endpoint(Paths.DIRECT_MESSAGES);
        public static final Endpoint NEW = new Endpoint(Paths.NEW_DIRECT_MESSAGE);
        public static final Endpoint DELETE = new Endpoint(Paths.DELETE_DIRECT_MESSAGE);
    }

    public static final class SavedSearches
    {
        public static final Endpoint LIST = new Endpoint(Paths.SAVED_SEARCHES);
        public static final Endpoint CREATE = new Endpoint(Paths.CREATE_SAVED_SEARCH);
        public static final Endpoint DESTROY = new Endpoint(Paths.DESTROY_SAVED_SEARCH);
    }

    public static final class Auth
    {
        public static final Endpoint REQUEST_TOKEN = new Endpoint(Paths.REQUEST_TOKEN);
        public static final Endpoint ACCESS_TOKEN = new Endpoint(Paths.ACCESS_TOKEN);
        /**
         * Unlike the two token endpoints above it, this one sits under the versioned "1.1/" path.
         */
        public static final Endpoint VERIFY_CREDENTIALS = new Endpoint(Paths.VERIFY_CREDENTIALS);
    }
}
