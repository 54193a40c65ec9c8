/*
 * Sends stored-tweet changes through performAction in BaseManagingService and then applies them
 * with TweetsTableOld. Each static entry point pairs an action string, "delete" or
 * "save_or_update", with a type code and passes a copy of the tweets to performAction. The
 * overridden item hooks read getType() and pick the matching TweetsTableOld call, passing this and
 * getHolder(). saveItems and updateItems both delegate to saveOrUpdateItems, so all three reach
 * the same table calls.
 */
package com.daldezo.owly.services;

import android.content.Context;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.db.tables.old.TweetsTableOld;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stored tweets in step with what the user does. Type codes: 0 the tweets themselves,
 * 1 the liked tweets, 2 the user timeline, 3 the user's retweets of the tweets.
 */
public class TweetManagingService extends BaseManagingService<Tweet> {
    public static final String TAG = "TweetManagingService";

    /* Constructors */

    public TweetManagingService() {
        super(TAG);
    }

    /* Methods */

    private static void perform(final Context context, final String action, final List<Tweet> tweets, final int type) {
        // The tweets are copied into a new ArrayList, so later changes to the caller's list are
        // not carried along, and a null list fails here with a NullPointerException. The count is
        // passed separately from the copy.
        performAction(context, action, TweetManagingService.class, new ArrayList<>(tweets), tweets.size(), type);
    }

    public static void delete(final Context context, final List<Tweet> tweets) {
        perform(context, "delete", tweets, 0);
    }

    public static void deleteBasedOnRetweetedTweet(final Context context, final Tweet retweetedTweet) {
        // Type 3 is used only for deletion: no saveOrUpdate entry point passes it, and
        // saveOrUpdateItems has no branch for it.
        perform(context, "delete", Utils.wrap(retweetedTweet), 3);
    }

    public static void deleteFavoritedTweet(final Context context, final Tweet tweet) {
        perform(context, "delete", Utils.wrap(tweet), 1);
    }

    public static void deleteUserTimelineTweet(final Context context, final Tweet tweet) {
        perform(context, "delete", Utils.wrap(tweet), 2);
    }

    public static void saveOrUpdate(final Context context, final Tweet tweet) {
        perform(context, "save_or_update", Utils.wrap(tweet), 0);
    }

    public static void saveOrUpdateFavoritedTweet(final Context context, final Tweet tweet) {
        perform(context, "save_or_update", Utils.wrap(tweet), 1);
    }

    public static void saveOrUpdateUserTimelineTweet(final Context context, final Tweet tweet) {
        perform(context, "save_or_update", Utils.wrap(tweet), 2);
    }

    @Override
    protected void clearAll() {
        // no action clears the tweets
    }

    @Override
    protected void deleteItems(final ArrayList<Tweet> tweets) {
        final int type = getType();

        // Any type other than 1, 2 or 3, including 0, falls through to a plain deleteTweets.
        if(type == 1) {
            TweetsTableOld.deleteFavoritedTweets(this, tweets, getHolder());
        } else if(type == 2) {
            TweetsTableOld.deleteUserTimelineTweets(this, tweets, getHolder());
        } else if(type == 3) {
            TweetsTableOld.deleteTweetsBasedOnRetweetedTweets(this, tweets, getHolder());
        } else {
            TweetsTableOld.deleteTweets(this, tweets, getHolder());
        }
    }

    @Override
    protected void saveItems(final ArrayList<Tweet> tweets) {
        saveOrUpdateItems(tweets);
    }

    @Override
    protected void saveOrUpdateItems(final ArrayList<Tweet> tweets) {
        final int type = getType();

        // Unlike deleteItems there is no type 3 branch, so a type of 3 would save through
        // saveOrUpdateTweets, the same as type 0.
        if(type == 1) {
            TweetsTableOld.saveOrUpdateFavoritedTweets(this, tweets, getHolder());
        } else if(type == 2) {
            TweetsTableOld.saveOrUpdateUserTimelineTweets(this, tweets, getHolder());
        } else {
            TweetsTableOld.saveOrUpdateTweets(this, tweets, getHolder());
        }
    }

    @Override
    protected void updateItems(final ArrayList<Tweet> tweets) {
        saveOrUpdateItems(tweets);
    }

}
