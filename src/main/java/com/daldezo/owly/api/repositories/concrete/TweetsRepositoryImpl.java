/*
 * Reads timelines and search results, acts on single tweets, posts tweets and uploads media. Each
 * method signs its request with the base class's createAuthorizationHeader over the parameters its
 * Retrofit call sends, then runs it through execute. Timeline-style calls share timelineParameters
 * and unwrap the TweetsResponse with getTweets. The per-tweet actions whose id sits in the path go
 * through performTweetAction.
 */
package com.daldezo.owly.api.repositories.concrete;

import android.text.TextUtils;

import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Parameter;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.responses.media.MediaUploadResponse;
import com.daldezo.owly.api.repositories.TweetsRepository;
import com.daldezo.owly.api.services.TwitterService;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.api.util.Utils;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Tweets-related calls against the service: timelines, search, posting, and the actions on one
 * tweet.
 */
public class TweetsRepositoryImpl extends BaseRepository implements TweetsRepository
{
    public TweetsRepositoryImpl(final TwitterService service)
    {
        super(service);
    }

    @Override
    public List<Tweet> getHomeTimeline(final OAuthCredentials credentials, final Params params)
    {
        // The signed set from timelineParameters and the arguments below carry the same values:
        // count, entities flag, max and since ids (null when 0 or less) and the extended tweet
        // mode.
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Tweets.HOME_TIMELINE.absolutePath, credentials, timelineParameters(params));
        return execute(service.getHomeTimeline(authHeader, params.getLimit(), params.shouldIncludeEntities(), idOrNull(params.getMaxId()), idOrNull(params.getSinceId()), DEFAULT_TWEET_MODE)).getTweets();
    }

    @Override
    public List<Tweet> getUserTimeline(final OAuthCredentials credentials, final long userId, final Params params)
    {
        // user_id is appended after the timeline parameters and also sent as the last argument.
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Tweets.USER_TIMELINE.absolutePath, credentials, timelineParameters(params, new Parameter("user_id", Long.toString(userId))));
        return execute(service.getUserTimeline(authHeader, params.getLimit(), params.shouldIncludeEntities(), idOrNull(params.getMaxId()), idOrNull(params.getSinceId()), DEFAULT_TWEET_MODE, userId)).getTweets();
    }

    @Override
    public List<Tweet> getFavorites(final OAuthCredentials credentials, final long userId, final Params params)
    {
        // Liked tweets use the same shape as the user timeline, keyed by user_id.
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Tweets.FAVORITES.absolutePath, credentials, timelineParameters(params, new Parameter("user_id", Long.toString(userId))));
        return execute(service.getFavorites(authHeader, params.getLimit(), params.shouldIncludeEntities(), idOrNull(params.getMaxId()), idOrNull(params.getSinceId()), DEFAULT_TWEET_MODE, userId)).getTweets();
    }

    @Override
    public List<Tweet> getMentions(final OAuthCredentials credentials, final Params params)
    {
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Tweets.MENTIONS.absolutePath, credentials, timelineParameters(params));
        return execute(service.getMentions(authHeader, params.getLimit(), params.shouldIncludeEntities(), idOrNull(params.getMaxId()), idOrNull(params.getSinceId()), DEFAULT_TWEET_MODE)).getTweets();
    }

    @Override
    public List<Tweet> getRetweetsOfMe(final OAuthCredentials credentials, final Params params)
    {
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Tweets.RETWEETS_OF_ME.absolutePath, credentials, timelineParameters(params));
        return execute(service.getRetweetsOfMe(authHeader, params.getLimit(), params.shouldIncludeEntities(), idOrNull(params.getMaxId()), idOrNull(params.getSinceId()), DEFAULT_TWEET_MODE)).getTweets();
    }

    @Override
    public List<Tweet> searchTweets(final OAuthCredentials credentials, final String query, final String geocode, final Params params)
    {
        // The query is signed percent-encoded, as the server reads it back from the request.
        final String authHeader = createAuthorizationHeader("GET", Endpoints.Tweets.SEARCH.absolutePath, credentials, timelineParameters(params,
                new Parameter("q", Utils.percentEncode(query)), new Parameter("geocode", (geocode != null) ? Utils.percentEncode(geocode) : null)));
        // Retrofit encodes the raw query and geocode in the url. A null geocode is neither signed
        // nor sent.
        return execute(service.searchTweets(authHeader, params.getLimit(), params.shouldIncludeEntities(), idOrNull(params.getMaxId()), query, geocode, idOrNull(params.getSinceId()), DEFAULT_TWEET_MODE)).getTweets();
    }

    @Override
    public Tweet likeTweet(final OAuthCredentials credentials, final long tweetId)
    {
        // The id is a query parameter here rather than part of the path, so it is signed along
        // with tweet_mode.
        final String authHeader = createAuthorizationHeader("POST", Endpoints.Tweets.LIKE.absolutePath, credentials, new Parameter("id", Long.toString(tweetId)), new Parameter("tweet_mode", DEFAULT_TWEET_MODE));
        return execute(service.likeTweet(authHeader, tweetId, DEFAULT_TWEET_MODE));
    }

    @Override
    public Tweet unlikeTweet(final OAuthCredentials credentials, final long tweetId)
    {
        final String authHeader = createAuthorizationHeader("POST", Endpoints.Tweets.UNLIKE.absolutePath, credentials, new Parameter("id", Long.toString(tweetId)), new Parameter("tweet_mode", DEFAULT_TWEET_MODE));
        return execute(service.unlikeTweet(authHeader, tweetId, DEFAULT_TWEET_MODE));
    }

    @Override
    public Tweet retweetTweet(final OAuthCredentials credentials, final long tweetId)
    {
        return performTweetAction(credentials, Endpoints.Tweets.RETWEET, tweetId);
    }

    @Override
    public Tweet unretweetTweet(final OAuthCredentials credentials, final long tweetId)
    {
        return performTweetAction(credentials, Endpoints.Tweets.UNRETWEET, tweetId);
    }

    @Override
    public Tweet deleteTweet(final OAuthCredentials credentials, final Tweet tweet)
    {
        // Deletion takes a Tweet, but only its id is used, placed in the path.
        return performTweetAction(credentials, Endpoints.Tweets.DELETE, tweet.getId());
    }

    @Override
    public Tweet postTweet(final OAuthCredentials credentials, final String text, final Long inReplyToTweetId, final Tweet quotedTweet, final List<Long> mediaIds)
    {
        // A quoted tweet is posted by giving its permalink as attachment_url.
        final String attachmentUrl = (quotedTweet != null) ? com.daldezo.owly.util.Utils.getPermalinkForTweet(quotedTweet) : null;
        // Media ids are joined with commas, e.g. [11, 22] gives "11,22"; a null or empty list
        // gives null, so no media_ids is sent.
        final String ids = (mediaIds != null && !mediaIds.isEmpty()) ? TextUtils.join(",", mediaIds) : null;
        // Each optional value that is null stays null both here and in the call below, so it is
        // left out on both sides.
        final String authHeader = createAuthorizationHeader("POST", Endpoints.Tweets.POST.absolutePath, credentials,
                new Parameter("attachment_url", (attachmentUrl != null) ? Utils.percentEncode(attachmentUrl) : null),
                new Parameter("in_reply_to_status_id", stringOf(inReplyToTweetId)),
                new Parameter("media_ids", (ids != null) ? Utils.percentEncode(ids) : null),
                new Parameter("status", Utils.percentEncode(text)),
                new Parameter("tweet_mode", DEFAULT_TWEET_MODE));
        // Raw values go to the query, while the header holds their percent-encoded forms.
        return execute(service.postTweet(authHeader, attachmentUrl, inReplyToTweetId, ids, text, DEFAULT_TWEET_MODE));
    }

    @Override
    public MediaUploadResponse uploadMedia(final OAuthCredentials credentials, final File file)
    {
        // A multipart body is not part of the signature, so only the OAuth values are signed.
        final String authHeader = createAuthorizationHeader("POST", Endpoints.Tweets.UPLOAD_MEDIA.absolutePath, credentials);
        // The type is guessed from the file name's extension; when nothing matches, the body falls
        // back to application/octet-stream.
        final String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        final RequestBody body = RequestBody.create(MediaType.parse((mimeType != null) ? mimeType : "application/octet-stream"), file);

        // The file goes as the form part "media", with its own name as the file name.
        return execute(service.uploadMedia(authHeader, MultipartBody.Part.createFormData("media", file.getName(), body)));
    }

    /**
     * Posts to the endpoint's path completed with the tweet's id, e.g. ".../retweet/123.json".
     */
    private Tweet performTweetAction(final OAuthCredentials credentials, final Endpoints.Endpoint endpoint, final long tweetId)
    {
        // The id becomes the last path segment, e.g. 123 gives "123.json". The absolutePath
        // version is signed and the relativePath version is requested.
        final String path = (tweetId + ".json");
        // tweet_mode is the only signed parameter, since the id is in the path.
        final String authHeader = createAuthorizationHeader("POST", endpoint.absolutePath + path, credentials, new Parameter("tweet_mode", DEFAULT_TWEET_MODE));
        return execute(service.performTweetAction(authHeader, endpoint.relativePath + path, DEFAULT_TWEET_MODE));
    }
}
