/*
 * Tweets from the server. Each method signs with the credentials taken from the params and calls a
 * repository of the shared TwitterAPI instance inside DataStoreCommon.of: the tweets repository,
 * or the lists repository for list tweets. Trending tweets are a search built from the trend
 * texts, and posting uploads the media before the tweet. Hidden, unread and mention-storing work
 * is local and answers as unsupported.
 */
package com.daldezo.owly.data.tweets;

import android.text.TextUtils;

import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.repositories.TweetsRepository;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Trend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.daldezo.owly.data.util.DataStoreCommon.credentials;
import static com.daldezo.owly.data.util.DataStoreCommon.toApiParams;

public final class TweetsServerDataStore implements TweetsDataStore {

    /**
     * Fetched from the singleton on each use instead of kept in a field.
     */
    private static TweetsRepository api() {
        return TwitterAPI.getInstance().getTweetsRepository();
    }

    @Override
    public StoreType getType() {
        return StoreType.SERVER;
    }

    /**
     * The host signs in; the params' author (the shown user, whom the model requires) is whose
     * timeline and likes are fetched.
     */
    @Override
    public Response<List<Tweet>, Throwable> getUserTimelineTweets(final User host, final Params params) {
        return DataStoreCommon.of(() -> api().getUserTimeline(credentials(params), params.getAuthorId(), toApiParams(params)));
    }

    @Override
    public Response<List<Tweet>, Throwable> getHomeTimelineTweets(final User host, final Params params) {
        // The home timeline needs only the signed-in account from the params; host is not used.
        return DataStoreCommon.of(() -> api().getHomeTimeline(credentials(params), toApiParams(params)));
    }

    @Override
    public Response<List<Tweet>, Throwable> getFavoritedTweets(final User host, final Params params) {
        return DataStoreCommon.of(() -> api().getFavorites(credentials(params), params.getAuthorId(), toApiParams(params)));
    }

    /**
     * Searches for the tweets that mention any of the trends of interest.
     */
    @Override
    public Response<List<Tweet>, Throwable> getTrendingTweets(final User host, final Params params) {
        // The query is built from the text of each trend in the params' trend set.
        final List<String> trends = new ArrayList<>();

        if(params.hasTrendSet()) {
            for(final Trend trend : params.getTrendSet().getItems()) {
                trends.add(trend.getTrendText());
            }
        }

        // With no trend set, or an empty one, an empty list is returned without a request.
        if(trends.isEmpty()) {
            return DataStoreCommon.of(ArrayList::new);
        }

        // With no trends geocode, null is passed, the same as a plain search.
        final String geocode = ((params.getTrendsGeocode() != null) ? params.getTrendsGeocode().toApiGeocode() : null);
        // The texts are joined with OR, so any one matches: for trends a and b the query is "a OR
        // b".
        return DataStoreCommon.of(() -> api().searchTweets(credentials(params), TextUtils.join(" OR ", trends), geocode, toApiParams(params)));
    }

    @Override
    public Response<List<Tweet>, Throwable> searchTweets(final String query, final User host, final Params params) {
        // No geocode for a plain search.
        return DataStoreCommon.of(() -> api().searchTweets(credentials(params), query, null, toApiParams(params)));
    }

    @Override
    public Response<List<Tweet>, Throwable> getHiddenTweets(final Params params) {
        return DataStoreCommon.unsupported("The hidden tweets");
    }

    @Override
    public Response<List<Tweet>, Throwable> getUnreadTweets(final Params params) {
        return DataStoreCommon.unsupported("The unread tweets");
    }

    @Override
    public Response<List<Tweet>, Throwable> getRetweets(final User host, final Params params) {
        // Retweets of the signed-in account, from the params' credentials; host is not passed on.
        return DataStoreCommon.of(() -> api().getRetweetsOfMe(credentials(params), toApiParams(params)));
    }

    @Override
    public Response<List<Tweet>, Throwable> getMentions(final User host, final Params params) {
        // Mentions likewise come for the credentials' account, not for host.
        return DataStoreCommon.of(() -> api().getMentions(credentials(params), toApiParams(params)));
    }

    @Override
    public Response<List<Tweet>, Throwable> getListTweets(final Long listId, final User host, final Params params) {
        // List tweets come from the lists repository, not the tweets one.
        return DataStoreCommon.of(() -> TwitterAPI.getInstance().getListsRepository().getListTweets(credentials(params), listId, toApiParams(params)));
    }

    @Override
    public Response<Boolean, Throwable> markMentionsAsRead(final User host, final Params params) {
        return DataStoreCommon.unsupported("Marking the mentions as read");
    }

    @Override
    public Response<List<Tweet>, Throwable> saveMentions(final List<Tweet> tweets, final User host, final Params params) {
        return DataStoreCommon.unsupported("Storing the mentions");
    }

    @Override
    public Response<Tweet, Throwable> likeTweet(final Tweet tweet, final Params params) {
        // Only the tweet's id is sent; the repository's returned tweet becomes the result.
        return DataStoreCommon.of(() -> api().likeTweet(credentials(params), tweet.getId()));
    }

    @Override
    public Response<Tweet, Throwable> unlikeTweet(final Tweet tweet, final Params params) {
        return DataStoreCommon.of(() -> api().unlikeTweet(credentials(params), tweet.getId()));
    }

    @Override
    public Response<Tweet, Throwable> retweetTweet(final Tweet tweet, final Params params) {
        return DataStoreCommon.of(() -> api().retweetTweet(credentials(params), tweet.getId()));
    }

    @Override
    public Response<Tweet, Throwable> unretweetTweet(final Tweet tweet, final Params params) {
        return DataStoreCommon.of(() -> api().unretweetTweet(credentials(params), tweet.getId()));
    }

    @Override
    public Response<Tweet, Throwable> postTweet(final String text, final Tweet inReplyToTweet, final Tweet quotedTweet, final List<Media> media, final Params params) {
        return DataStoreCommon.of(() -> {
            // Ids are collected in the order of the media list, so attachments keep that order.
            final List<Long> mediaIds = new ArrayList<>();

            for(final Media item : media) {
                // Each file is uploaded in its own request before the tweet is posted; if an
                // upload throws, the loop stops and no tweet is posted.
                mediaIds.add(api().uploadMedia(credentials(params), new File(item.getPath())).getId());
            }

            // A reply passes only the id, or null when not replying; the quoted tweet is passed as
            // the object.
            return api().postTweet(credentials(params), text, ((inReplyToTweet != null) ? inReplyToTweet.getId() : null), quotedTweet, mediaIds);
        });
    }

}
