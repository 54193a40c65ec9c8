/*
 * Builds bus events that report one action on one tweet. Each action has a pair of factories: one
 * takes any source object, which Tagger turns into a tag, and one takes a ready tag; the first
 * always delegates to the second. TweetEventCommon reads `action` to decide which
 * PerformedTweetActions sets to update. The constructor is public, so an event with a code outside
 * the listed constants can still be built.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.util.Tagger;

/**
 * Announces an action performed on a tweet. `action` names the action; the attachment is the
 * tweet it was performed on.
 */
public class TweetEvent extends BusEvent<Tweet> {


    /**
     * The action codes run from 1 to 9 with no gaps. TweetEventCommon's switch ignores any other
     * value, so a new code needs a case there before it is recorded.
     */
    public static final int ACTION_FAVORITED = 1;
    public static final int ACTION_UNFAVORITED = 2;
    public static final int ACTION_RETWEETED = 3;
    public static final int ACTION_UNRETWEETED = 4;
    public static final int ACTION_QUOTED = 5;
    public static final int ACTION_CREATED = 6;
    public static final int ACTION_DELETED = 7;
    public static final int ACTION_HIDDEN = 8;
    public static final int ACTION_UNHIDDEN = 9;

    public final int action;


    /**
     * Takes a ready tag. The static factories are the usual entry point, and each one pairs a
     * fixed action code with the tag.
     */
    public TweetEvent(final int action, final Tweet tweet, final String tag) {
        super(1, tweet, tag);

        this.action = action;
    }

    /**
     * The Object overloads only compute the tag and forward it, so any change to how tags are
     * formed belongs in Tagger, not here.
     */
    public static TweetEvent favorite(final Tweet tweet, final Object tagSource) {
        return favorite(tweet, Tagger.tag(tagSource));
    }

    public static TweetEvent favorite(final Tweet tweet, final String tag) {
        return new TweetEvent(ACTION_FAVORITED, tweet, tag);
    }

    public static TweetEvent unfavorite(final Tweet tweet, final Object tagSource) {
        return unfavorite(tweet, Tagger.tag(tagSource));
    }

    public static TweetEvent unfavorite(final Tweet tweet, final String tag) {
        return new TweetEvent(ACTION_UNFAVORITED, tweet, tag);
    }

    public static TweetEvent retweet(final Tweet tweet, final Object tagSource) {
        return retweet(tweet, Tagger.tag(tagSource));
    }

    public static TweetEvent retweet(final Tweet tweet, final String tag) {
        return new TweetEvent(ACTION_RETWEETED, tweet, tag);
    }

    public static TweetEvent unretweet(final Tweet tweet, final Object tagSource) {
        return unretweet(tweet, Tagger.tag(tagSource));
    }

    public static TweetEvent unretweet(final Tweet tweet, final String tag) {
        return new TweetEvent(ACTION_UNRETWEETED, tweet, tag);
    }

    public static TweetEvent quote(final Tweet tweet, final Object tagSource) {
        return quote(tweet, Tagger.tag(tagSource));
    }

    public static TweetEvent quote(final Tweet tweet, final String tag) {
        return new TweetEvent(ACTION_QUOTED, tweet, tag);
    }

    public static TweetEvent create(final Tweet tweet, final Object tagSource) {
        return create(tweet, Tagger.tag(tagSource));
    }

    public static TweetEvent create(final Tweet tweet, final String tag) {
        return new TweetEvent(ACTION_CREATED, tweet, tag);
    }

    public static TweetEvent delete(final Tweet tweet, final Object tagSource) {
        return delete(tweet, Tagger.tag(tagSource));
    }

    /**
     * When TweetEventCommon records a deletion, it first removes the tweet from the created and
     * quoted sets and then adds it to the deleted set.
     */
    public static TweetEvent delete(final Tweet tweet, final String tag) {
        return new TweetEvent(ACTION_DELETED, tweet, tag);
    }

    public static TweetEvent hide(final Tweet tweet, final Object tagSource) {
        return hide(tweet, Tagger.tag(tagSource));
    }

    public static TweetEvent hide(final Tweet tweet, final String tag) {
        return new TweetEvent(ACTION_HIDDEN, tweet, tag);
    }

    public static TweetEvent unhide(final Tweet tweet, final Object tagSource) {
        return unhide(tweet, Tagger.tag(tagSource));
    }

    public static TweetEvent unhide(final Tweet tweet, final String tag) {
        return new TweetEvent(ACTION_UNHIDDEN, tweet, tag);
    }

}
