package com.daldezo.owly.ui.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.TweetItem;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.filtering.tweets.utils.FilterContainer;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers for the tweet lists. A tweets type is one of: 0 user timeline, 1 home timeline,
 * 2 likes, 3 trending, 4 search, 5 hidden, 6 unread, 8 retweets of me, 9 mentions, 10 list.
 * A tweet's flags name the stored lists it belongs to: 1 home timeline, 2 likes, 4 trending,
 * 8 user timeline, 16 mentions.
 */
public final class TweetsCommon {

    private TweetsCommon() {
    }

    public static String getTitleForTweetsType(final Context context, final int tweetsType) {
        switch(tweetsType) {
            case 0: return context.getString(R.string.tweets_common_title_user_timeline);
            case 1: return context.getString(R.string.tweets_common_title_home_timeline);
            case 2: return context.getString(R.string.tweets_common_title_likes);
            case 3: return context.getString(R.string.tweets_common_title_trending);
            case 4: return context.getString(R.string.tweets_common_title_search);
            case 5: return context.getString(R.string.tweets_common_title_hidden);
            case 6: return context.getString(R.string.tweets_common_title_unread);
            case 8: return context.getString(R.string.tweets_common_title_retweets_of_me);
            case 9: return context.getString(R.string.tweets_common_title_mentions);
            default: return context.getString(R.string.tweets_common_title_list);
        }
    }

    /**
     * @return the page size asked of the server: the search, trending and retweets-of-me endpoints
     * give at most 100 tweets a page, the timelines 200.
     */
    public static int getAPIDataFetchingLimitForTweetsType(final int tweetsType) {
        switch(tweetsType) {
            case 3:
            case 4:
            case 8: return 100;
            default: return 200;
        }
    }

    /**
     * @return the page size read from the database.
     */
    public static int getTweetFetchingLimitForTweetsType(final int tweetsType) {
        return 50;
    }

    /**
     * @return the list size beyond which no older pages are loaded: the server keeps the latest
     * 3200 tweets of a user and 800 of the other timelines.
     */
    public static int getMaxDatasetSizeForTweetsType(final int tweetsType) {
        return ((tweetsType == 0) ? 3200 : 800);
    }

    /**
     * @return the flag of the stored list that holds this tweets type, or 0 if it is not stored.
     */
    public static int getTweetFlagsForTweetsType(final int tweetsType) {
        switch(tweetsType) {
            case 0: return Tweet.FLAG_USER_TIMELINE;
            case 1: return Tweet.FLAG_HOME_TIMELINE;
            case 2: return Tweet.FLAG_LIKED;
            case 3: return Tweet.FLAG_TRENDING;
            case 9: return Tweet.FLAG_MENTION;
            default: return 0;
        }
    }

    /**
     * @return the result filters the user set for this tweets type (trending or search), or null
     * when the type is not filtered.
     */
    @Nullable
    public static FilterContainer<Tweet> getTweetFiltersForTweetsType(@NonNull final AppSettings settings, final int tweetsType) {
        switch(tweetsType) {
            case 3: return settings.getTweetFilters();
            case 4: return settings.getTweetSearchFilters();
            default: return null;
        }
    }

    /**
     * @return true for the types whose tweets are stored and kept in step with the actions taken
     * on tweets elsewhere.
     */
    public static boolean canReceiveTweetEvents(final int tweetsType) {
        return ((tweetsType == 0) || (tweetsType == 1) || (tweetsType == 2) || (tweetsType == 9));
    }

    public static boolean belongsToTweetsType(@NonNull final Tweet tweet, final int tweetsType) {
        final int flags = getTweetFlagsForTweetsType(tweetsType);
        return ((flags != 0) && ((tweet.getFlags() & flags) != 0));
    }

    public static TweetItem toItem(final Tweet tweet) {
        return new TweetItem(tweet);
    }

    public static Tweet wrapTweetId(final long id) {
        return new Tweet().setId(id);
    }

    public static boolean isTweetHidden(@NonNull final Set<Long> hiddenTweetsIds, @NonNull final Tweet tweet) {
        return hiddenTweetsIds.contains(tweet.getId());
    }

    /**
     * Brings {@code tweet} up to date with {@code updatedTweet}. For the same tweet the update is
     * taken whole, keeping the stored lists of both. Otherwise {@code tweet} carries the updated one
     * (as a retweet, a quote or the retweeted original), so the like and retweet states and counts
     * of the carried tweet are updated.
     */
    public static Tweet mergeUpdatedTweets(@NonNull final Tweet tweet, @NonNull final Tweet updatedTweet, final boolean isSameTweet) {
        if(isSameTweet) {
            return updatedTweet.setFlags(tweet.getFlags() | updatedTweet.getFlags());
        }

        final Tweet mergedTweet = new Tweet(tweet);
        final Tweet source = (updatedTweet.hasRetweetedTweet() ? updatedTweet.getRetweetedTweet() : updatedTweet);

        copyState(source, mergedTweet);

        if(mergedTweet.hasRetweetedTweet()) {
            copyState(source, mergedTweet.getRetweetedTweet());
        }

        if(mergedTweet.hasQuotedTweet()) {
            copyState(source, mergedTweet.getQuotedTweet());
        }

        return mergedTweet;
    }

    /**
     * As {@link #mergeUpdatedTweets(Tweet, Tweet, boolean)}, with the stored lists of the result
     * masked by {@code flags} (a negative mask such as ~Tweet.FLAG_LIKED takes a list away).
     */
    public static Tweet mergeUpdatedTweets(@NonNull final Tweet tweet, @NonNull final Tweet updatedTweet, final int flags) {
        final Tweet mergedTweet = mergeUpdatedTweets(tweet, updatedTweet, (tweet.getId() == updatedTweet.getId()));
        return mergedTweet.setFlags(mergedTweet.getFlags() & flags);
    }

    private static void copyState(final Tweet source, final Tweet target) {
        if(target.getId() == source.getId()) {
            target.setLiked(source.isLiked())
                  .setRetweeted(source.isRetweeted())
                  .setLikeCount(source.getLikeCount())
                  .setRetweetCount(source.getRetweetCount());
        }
    }

    public static ArrayList<Tweet> extractTweets(@NonNull final List<TweetItem> items) {
        final ArrayList<Tweet> tweets = new ArrayList<>(items.size());

        for(TweetItem item : items) {
            tweets.add(item.getItemModel());
        }

        return tweets;
    }

    public static ArrayList<Tweet> removeAllTweetsAuthoredByUser(@NonNull final List<Tweet> tweets, @NonNull final User user) {
        final ArrayList<Tweet> result = new ArrayList<>(tweets.size());

        for(Tweet tweet : tweets) {
            if(!tweet.hasAuthor() || (tweet.getAuthor().getId() != user.getId())) {
                result.add(tweet);
            }
        }

        return result;
    }

    /**
     * Removes, in place, the tweets that contain a muted word.
     */
    public static void removeTweetsWithMutedWords(@NonNull final List<Tweet> tweets, @NonNull final AppSettings settings, @NonNull final Set<BlockedWord> blockedWords) {
        for(Iterator<Tweet> iterator = tweets.iterator(); iterator.hasNext();) {
            if(containsMutedWords(iterator.next(), settings, blockedWords)) {
                iterator.remove();
            }
        }
    }

    /**
     * @return true if the text of the tweet (or of the tweet it retweets) contains a muted word,
     * ignoring case. With "mute only new tweets" set, a word mutes only tweets created after it.
     */
    public static boolean containsMutedWords(@NonNull final Tweet tweet, @NonNull final AppSettings settings, @NonNull final Set<BlockedWord> blockedWords) {
        final Tweet shownTweet = (tweet.hasRetweetedTweet() ? tweet.getRetweetedTweet() : tweet);
        final String text = shownTweet.getText("").toLowerCase(Locale.ROOT);

        for(BlockedWord word : blockedWords) {
            if(text.contains(word.getText().toLowerCase(Locale.ROOT))
                && (!settings.shouldMuteOnlyNewTweets() || (shownTweet.getCreationTime() >= word.getCreationTime()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return the readable text of the shown tweet (the retweeted one for a retweet).
     */
    public static String getSharableTweetText(@NonNull final Tweet tweet) {
        return Utils.fromHtml((tweet.hasRetweetedTweet() ? tweet.getRetweetedTweet() : tweet).getText(""));
    }

    /**
     * @return the web address of the shown tweet (the retweeted one for a retweet).
     */
    public static String getSharableTweetLink(@NonNull final Tweet tweet) {
        return Utils.getPermalinkForTweet(tweet.hasRetweetedTweet() ? tweet.getRetweetedTweet() : tweet);
    }

}
