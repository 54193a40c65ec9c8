/*
 * Applies one TweetEvent to a PerformedTweetActions by calling the matching chained remove and add
 * methods on it. The actions object is changed in place, nothing is posted, and action codes
 * without a case are ignored.
 */
package com.daldezo.owly.events.util;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.events.TweetEvent;
import com.daldezo.owly.model.PerformedTweetActions;

/**
 * Records tweet events in a screen's PerformedTweetActions. The latest action on a tweet wins: a
 * like drops an earlier unlike of the same tweet, and so on.
 */
public final class TweetEventCommon {


    private TweetEventCommon() {}

    /**
     * Example: if a tweet T is liked and then unliked, T ends up in the unliked set only, because
     * the unlike case runs removeLikedTweet before addUnlikedTweet.
     */
    public static void handleEvent(final TweetEvent event, final PerformedTweetActions actions) {
        final Tweet tweet = event.attachment;

        switch(event.action) {
            case TweetEvent.ACTION_FAVORITED: {
                actions.removeUnlikedTweet(tweet).addLikedTweet(tweet);
                break;
            }

            case TweetEvent.ACTION_UNFAVORITED: {
                actions.removeLikedTweet(tweet).addUnlikedTweet(tweet);
                break;
            }

            case TweetEvent.ACTION_RETWEETED: {
                actions.removeUnretweetedTweet(tweet).addRetweetedTweet(tweet);
                break;
            }

            case TweetEvent.ACTION_UNRETWEETED: {
                actions.removeRetweetedTweet(tweet).addUnretweetedTweet(tweet);
                break;
            }

            case TweetEvent.ACTION_HIDDEN: {
                actions.removeUnhiddenTweet(tweet).addHiddenTweet(tweet);
                break;
            }

            case TweetEvent.ACTION_UNHIDDEN: {
                actions.removeHiddenTweet(tweet).addUnhiddenTweet(tweet);
                break;
            }

            // Quoting and creating have no opposite action, so these cases only add.
            case TweetEvent.ACTION_QUOTED: {
                actions.addQuotedTweet(tweet);
                break;
            }

            case TweetEvent.ACTION_CREATED: {
                actions.addCreatedTweet(tweet);
                break;
            }

            // A deletion cancels any earlier create or quote of the same tweet recorded here. The
            // tweet ends up in the deleted set and not in the created or quoted sets.
            case TweetEvent.ACTION_DELETED: {
                actions.removeCreatedTweet(tweet).removeQuotedTweet(tweet).addDeletedTweet(tweet);
                break;
            }
        }
    }

}
