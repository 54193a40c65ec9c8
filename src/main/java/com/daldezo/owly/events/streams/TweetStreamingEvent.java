/*
 * Turns one streamed tweet change into a bus event. Each public factory picks an action code and
 * goes through of(), which pairs the user with the tweet and tags the event from the source. copy
 * keeps the action and attachment but sets a new tag, so a received event can be passed on under
 * another source. The has/get pairs let subscribers ask for one kind of change at a time; a getter
 * returns the single pair only when the action matches.
 */
package com.daldezo.owly.events.streams;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.util.SerializablePair;
import com.daldezo.owly.util.Tagger;

import java.util.Collections;
import java.util.List;

/**
 * A tweet change that arrived through the live stream. The attachment pairs the user who caused
 * it (null for created and deleted tweets) with the tweet.
 */
public class TweetStreamingEvent extends BusEvent<SerializablePair<User, Tweet>> {


    /**
     * There are seven codes, 1 to 7, but only the first four have has/get accessors. An event made
     * by likedRetweet, quotedTweet or retweetedRetweet gets empty lists from every getter and can
     * be recognised only by reading action.
     */
    public static final int ACTION_CREATED = 1;
    public static final int ACTION_DELETED = 2;
    public static final int ACTION_LIKED = 3;
    public static final int ACTION_UNLIKED = 4;
    public static final int ACTION_LIKED_RETWEET = 5;
    public static final int ACTION_QUOTED = 6;
    public static final int ACTION_RETWEETED_RETWEET = 7;

    public final int action;


    private TweetStreamingEvent(final int action, final SerializablePair<User, Tweet> attachment, final String tag) {
        super(1, attachment, tag);

        this.action = action;
    }

    /**
     * The pair is ordered (user, tweet), the reverse of the argument order. Created and deleted
     * tweets pass a null user here.
     */
    private static TweetStreamingEvent of(final int action, final Tweet tweet, final User user, final Object tagSource) {
        return new TweetStreamingEvent(action, new SerializablePair<>(user, tweet), Tagger.tag(tagSource));
    }

    /**
     * Keeps the source event's action and attachment; only the tag is derived anew from tagSource.
     */
    public static TweetStreamingEvent copy(final TweetStreamingEvent event, final Object tagSource) {
        return new TweetStreamingEvent(event.action, event.attachment, Tagger.tag(tagSource));
    }

    public static TweetStreamingEvent createdTweet(final Tweet tweet, final Object tagSource) {
        return of(ACTION_CREATED, tweet, null, tagSource);
    }

    public static TweetStreamingEvent deletedTweet(final Tweet tweet, final Object tagSource) {
        return of(ACTION_DELETED, tweet, null, tagSource);
    }

    public static TweetStreamingEvent likedTweet(final Tweet tweet, final User user, final Object tagSource) {
        return of(ACTION_LIKED, tweet, user, tagSource);
    }

    public static TweetStreamingEvent unlikedTweet(final Tweet tweet, final User user, final Object tagSource) {
        return of(ACTION_UNLIKED, tweet, user, tagSource);
    }

    public static TweetStreamingEvent likedRetweet(final Tweet tweet, final User user, final Object tagSource) {
        return of(ACTION_LIKED_RETWEET, tweet, user, tagSource);
    }

    public static TweetStreamingEvent quotedTweet(final Tweet tweet, final User user, final Object tagSource) {
        return of(ACTION_QUOTED, tweet, user, tagSource);
    }

    public static TweetStreamingEvent retweetedRetweet(final Tweet tweet, final User user, final Object tagSource) {
        return of(ACTION_RETWEETED_RETWEET, tweet, user, tagSource);
    }

    /* ================ Properties ================ */

    private List<SerializablePair<User, Tweet>> get(final int action) {
        // Example: for an event built by likedTweet, get(ACTION_LIKED) returns a list holding the
        // one pair, while get(ACTION_CREATED) returns an empty list.
        return ((this.action == action) ? Collections.singletonList(attachment) : Collections.<SerializablePair<User, Tweet>>emptyList());
    }

    public boolean hasCreatedTweets() {
        return (action == ACTION_CREATED);
    }

    public List<SerializablePair<User, Tweet>> getCreatedTweets() {
        return get(ACTION_CREATED);
    }

    public boolean hasDeletedTweets() {
        return (action == ACTION_DELETED);
    }

    public List<SerializablePair<User, Tweet>> getDeletedTweets() {
        return get(ACTION_DELETED);
    }

    public boolean hasLikedTweets() {
        return (action == ACTION_LIKED);
    }

    public List<SerializablePair<User, Tweet>> getLikedTweets() {
        return get(ACTION_LIKED);
    }

    public boolean hasUnlikedTweets() {
        return (action == ACTION_UNLIKED);
    }

    public List<SerializablePair<User, Tweet>> getUnlikedTweets() {
        return get(ACTION_UNLIKED);
    }

}
