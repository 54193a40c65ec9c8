/*
 * Records which tweets the user has liked, unliked, retweeted, unretweeted, hidden, unhidden,
 * quoted, created or deleted, as nine maps from tweet id to Tweet. Callers fill a category with
 * the add methods, drop single entries with the remove methods, swap whole maps in with the
 * setters, and fold another instance in with merge; the add, remove, set and merge methods all
 * return this so calls can be chained. Readers ask the has methods or use the getters, which hand
 * back the live map only when it holds something and a caller-supplied fallback otherwise. Once
 * recycle has run every map is null, so reads report nothing while add, remove and merge fail.
 */
package com.daldezo.owly.model;

import com.daldezo.owly.api.model.Tweet;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Represents a collection of the actions (e.g. likes, retweets, etc.) that the user performed,
 * each kept in a map keyed by the id of the affected tweet.
 */
public class PerformedTweetActions implements Serializable {


    /**
     * Each category has its own map, so one tweet id can sit in opposing maps at once, for example
     * both liked and unliked; nothing here keeps the pairs exclusive. A map is null only after
     * recycle or after null is passed to its setter.
     */
    private HashMap<Long, Tweet> mLikedTweetsMap = new HashMap<>();
    private HashMap<Long, Tweet> mUnlikedTweetsMap = new HashMap<>();

    private HashMap<Long, Tweet> mRetweetedTweetsMap = new HashMap<>();
    private HashMap<Long, Tweet> mUnretweetedTweetsMap = new HashMap<>();

    private HashMap<Long, Tweet> mHiddenTweetsMap = new HashMap<>();
    private HashMap<Long, Tweet> mUnhiddenTweetsMap = new HashMap<>();

    private HashMap<Long, Tweet> mQuotedTweetsMap = new HashMap<>();
    private HashMap<Long, Tweet> mCreatedTweetsMap = new HashMap<>();
    private HashMap<Long, Tweet> mDeletedTweetsMap = new HashMap<>();

    /**
     * Set by recycle and never reset; the setters can give maps back to a recycled instance
     * without clearing this flag.
     */
    private boolean mIsRecycled = false;


    /**
     * Keyed by id, so adding a second Tweet with the same id replaces the first: adding A with id
     * 5 and then B with id 5 leaves one entry, 5 to B. The same holds for every add method, and
     * each throws NullPointerException on a null tweet or on a map nulled by recycle or a setter.
     */
    public PerformedTweetActions addCreatedTweet(final Tweet tweet) {
        mCreatedTweetsMap.put(tweet.getId(), tweet);
        return this;
    }

    public PerformedTweetActions addDeletedTweet(final Tweet tweet) {
        mDeletedTweetsMap.put(tweet.getId(), tweet);
        return this;
    }

    public PerformedTweetActions addHiddenTweet(final Tweet tweet) {
        mHiddenTweetsMap.put(tweet.getId(), tweet);
        return this;
    }

    public PerformedTweetActions addLikedTweet(final Tweet tweet) {
        mLikedTweetsMap.put(tweet.getId(), tweet);
        return this;
    }

    public PerformedTweetActions addQuotedTweet(final Tweet tweet) {
        mQuotedTweetsMap.put(tweet.getId(), tweet);
        return this;
    }

    public PerformedTweetActions addRetweetedTweet(final Tweet tweet) {
        mRetweetedTweetsMap.put(tweet.getId(), tweet);
        return this;
    }

    public PerformedTweetActions addUnhiddenTweet(final Tweet tweet) {
        mUnhiddenTweetsMap.put(tweet.getId(), tweet);
        return this;
    }

    public PerformedTweetActions addUnlikedTweet(final Tweet tweet) {
        mUnlikedTweetsMap.put(tweet.getId(), tweet);
        return this;
    }

    public PerformedTweetActions addUnretweetedTweet(final Tweet tweet) {
        mUnretweetedTweetsMap.put(tweet.getId(), tweet);
        return this;
    }

    /**
     * Passing null as the fallback means an empty or absent category reads as null, so callers of
     * the no-argument getters must check for null rather than for an empty map.
     */
    public HashMap<Long, Tweet> getCreatedTweets() {
        return getCreatedTweets(null);
    }

    /**
     * Returns the internal map itself, not a copy, so changes a caller makes to it change this
     * object, and a later recycle empties it under the caller. With no created tweets,
     * getCreatedTweets(fallback) returns fallback unchanged.
     */
    public HashMap<Long, Tweet> getCreatedTweets(final HashMap<Long, Tweet> defaultValue) {
        return (hasCreatedTweets() ? mCreatedTweetsMap : defaultValue);
    }

    public HashMap<Long, Tweet> getDeletedTweets() {
        return getDeletedTweets(null);
    }

    public HashMap<Long, Tweet> getDeletedTweets(final HashMap<Long, Tweet> defaultValue) {
        return (hasDeletedTweets() ? mDeletedTweetsMap : defaultValue);
    }

    public HashMap<Long, Tweet> getHiddenTweets() {
        return getHiddenTweets(null);
    }

    public HashMap<Long, Tweet> getHiddenTweets(final HashMap<Long, Tweet> defaultValue) {
        return (hasHiddenTweets() ? mHiddenTweetsMap : defaultValue);
    }

    public HashMap<Long, Tweet> getLikedTweets() {
        return getLikedTweets(null);
    }

    public HashMap<Long, Tweet> getLikedTweets(final HashMap<Long, Tweet> defaultValue) {
        return (hasLikedTweets() ? mLikedTweetsMap : defaultValue);
    }

    public HashMap<Long, Tweet> getQuotedTweets() {
        return getQuotedTweets(null);
    }

    public HashMap<Long, Tweet> getQuotedTweets(final HashMap<Long, Tweet> defaultValue) {
        return (hasQuotedTweets() ? mQuotedTweetsMap : defaultValue);
    }

    public HashMap<Long, Tweet> getRetweetedTweets() {
        return getRetweetedTweets(null);
    }

    public HashMap<Long, Tweet> getRetweetedTweets(final HashMap<Long, Tweet> defaultValue) {
        return (hasRetweetedTweets() ? mRetweetedTweetsMap : defaultValue);
    }

    public HashMap<Long, Tweet> getUnhiddenTweets() {
        return getUnhiddenTweets(null);
    }

    public HashMap<Long, Tweet> getUnhiddenTweets(final HashMap<Long, Tweet> defaultValue) {
        return (hasUnhiddenTweets() ? mUnhiddenTweetsMap : defaultValue);
    }

    public HashMap<Long, Tweet> getUnlikedTweets() {
        return getUnlikedTweets(null);
    }

    public HashMap<Long, Tweet> getUnlikedTweets(final HashMap<Long, Tweet> defaultValue) {
        return (hasUnlikedTweets() ? mUnlikedTweetsMap : defaultValue);
    }

    public HashMap<Long, Tweet> getUnretweetedTweets() {
        return getUnretweetedTweets(null);
    }

    public HashMap<Long, Tweet> getUnretweetedTweets(final HashMap<Long, Tweet> defaultValue) {
        return (hasUnretweetedTweets() ? mUnretweetedTweetsMap : defaultValue);
    }

    /**
     * True only for a non-null map with at least one entry, which lets the getters and isEmpty
     * treat recycled, nulled and never-filled categories alike.
     */
    public boolean hasCreatedTweets() {
        return (mCreatedTweetsMap != null && mCreatedTweetsMap.size() > 0);
    }

    /**
     * The per-tweet checks look the id up and test the value for null, so an id mapped to null in
     * a map handed to a setter counts as absent. The category-wide check runs first, so an empty
     * category returns false before getId is called, even for a null tweet.
     */
    public boolean hasCreatedTweets(final Tweet tweet) {
        return (hasCreatedTweets() && mCreatedTweetsMap.get(tweet.getId()) != null);
    }

    public boolean hasDeletedTweets() {
        return (mDeletedTweetsMap != null && mDeletedTweetsMap.size() > 0);
    }

    public boolean hasDeletedTweets(final Tweet tweet) {
        return (hasDeletedTweets() && mDeletedTweetsMap.get(tweet.getId()) != null);
    }

    public boolean hasHiddenTweet(final Tweet tweet) {
        return (hasHiddenTweets() && mHiddenTweetsMap.get(tweet.getId()) != null);
    }

    public boolean hasHiddenTweets() {
        return (mHiddenTweetsMap != null && mHiddenTweetsMap.size() > 0);
    }

    public boolean hasLikedTweet(final Tweet tweet) {
        return (hasLikedTweets() && mLikedTweetsMap.get(tweet.getId()) != null);
    }

    public boolean hasLikedTweets() {
        return (mLikedTweetsMap != null && mLikedTweetsMap.size() > 0);
    }

    public boolean hasQuotedTweet(final Tweet tweet) {
        return (hasQuotedTweets() && mQuotedTweetsMap.get(tweet.getId()) != null);
    }

    public boolean hasQuotedTweets() {
        return (mQuotedTweetsMap != null && mQuotedTweetsMap.size() > 0);
    }

    public boolean hasRetweetedTweet(final Tweet tweet) {
        return (hasRetweetedTweets() && mRetweetedTweetsMap.get(tweet.getId()) != null);
    }

    public boolean hasRetweetedTweets() {
        return (mRetweetedTweetsMap != null && mRetweetedTweetsMap.size() > 0);
    }

    public boolean hasUnhiddenTweet(final Tweet tweet) {
        return (hasUnhiddenTweets() && mUnhiddenTweetsMap.get(tweet.getId()) != null);
    }

    public boolean hasUnhiddenTweets() {
        return (mUnhiddenTweetsMap != null && mUnhiddenTweetsMap.size() > 0);
    }

    public boolean hasUnlikedTweet(final Tweet tweet) {
        return (hasUnlikedTweets() && mUnlikedTweetsMap.get(tweet.getId()) != null);
    }

    public boolean hasUnlikedTweets() {
        return (mUnlikedTweetsMap != null && mUnlikedTweetsMap.size() > 0);
    }

    public boolean hasUnretweetedTweet(final Tweet tweet) {
        return (hasUnretweetedTweets() && mUnretweetedTweetsMap.get(tweet.getId()) != null);
    }

    public boolean hasUnretweetedTweets() {
        return (mUnretweetedTweetsMap != null && mUnretweetedTweetsMap.size() > 0);
    }

    /**
     * True only when all nine categories are null or empty, so a recycled instance reports empty
     * unless a setter has since installed a non-empty map.
     */
    public boolean isEmpty() {
        return !hasLikedTweets()
            && !hasUnlikedTweets()
            && !hasRetweetedTweets()
            && !hasUnretweetedTweets()
            && !hasQuotedTweets()
            && !hasCreatedTweets()
            && !hasDeletedTweets()
            && !hasHiddenTweets()
            && !hasUnhiddenTweets();
    }

    /**
     * Reports only whether recycle has run, not whether the maps are currently usable.
     */
    public boolean isRecycled() {
        return mIsRecycled;
    }

    /**
     * Copies the other instance's entries into this one, category by category; on a shared id the
     * other instance's Tweet wins, so liked {5:A} merged with liked {5:B, 7:C} becomes {5:B, 7:C}.
     * The other instance is not modified, and the Tweet objects are shared rather than cloned.
     * None of this instance's maps may be null, or putAll throws.
     */
    public PerformedTweetActions merge(final PerformedTweetActions toBeMergedWith) {
        // A fresh empty map as fallback keeps putAll from receiving null when the other side's
        // category is empty or recycled, so merging in a recycled instance adds nothing instead of
        // failing.
        mLikedTweetsMap.putAll(toBeMergedWith.getLikedTweets(new HashMap<Long, Tweet>()));
        mUnlikedTweetsMap.putAll(toBeMergedWith.getUnlikedTweets(new HashMap<Long, Tweet>()));

        mRetweetedTweetsMap.putAll(toBeMergedWith.getRetweetedTweets(new HashMap<Long, Tweet>()));
        mUnretweetedTweetsMap.putAll(toBeMergedWith.getUnretweetedTweets(new HashMap<Long, Tweet>()));

        mHiddenTweetsMap.putAll(toBeMergedWith.getHiddenTweets(new HashMap<Long, Tweet>()));
        mUnhiddenTweetsMap.putAll(toBeMergedWith.getUnhiddenTweets(new HashMap<Long, Tweet>()));

        mQuotedTweetsMap.putAll(toBeMergedWith.getQuotedTweets(new HashMap<Long, Tweet>()));

        mCreatedTweetsMap.putAll(toBeMergedWith.getCreatedTweets(new HashMap<Long, Tweet>()));
        mDeletedTweetsMap.putAll(toBeMergedWith.getDeletedTweets(new HashMap<Long, Tweet>()));

        return this;
    }

    /**
     * Releases all nine maps and marks the instance recycled; afterwards the has methods report
     * false, getters return their fallback, and add, remove and merge throw NullPointerException
     * until a setter installs a map.
     */
    public void recycle() {
        if(mLikedTweetsMap != null) {
            // Clearing before dropping the reference also empties the map for any caller still
            // holding it from a getter, and empties a map that was handed in through a setter; the
            // same applies to each block below.
            mLikedTweetsMap.clear();
            mLikedTweetsMap = null;
        }

        if(mUnlikedTweetsMap != null) {
            mUnlikedTweetsMap.clear();
            mUnlikedTweetsMap = null;
        }

        if(mRetweetedTweetsMap != null) {
            mRetweetedTweetsMap.clear();
            mRetweetedTweetsMap = null;
        }

        if(mUnretweetedTweetsMap != null) {
            mUnretweetedTweetsMap.clear();
            mUnretweetedTweetsMap = null;
        }

        if(mHiddenTweetsMap != null) {
            mHiddenTweetsMap.clear();
            mHiddenTweetsMap = null;
        }

        if(mUnhiddenTweetsMap != null) {
            mUnhiddenTweetsMap.clear();
            mUnhiddenTweetsMap = null;
        }

        if(mQuotedTweetsMap != null) {
            mQuotedTweetsMap.clear();
            mQuotedTweetsMap = null;
        }

        if(mCreatedTweetsMap != null) {
            mCreatedTweetsMap.clear();
            mCreatedTweetsMap = null;
        }

        if(mDeletedTweetsMap != null) {
            mDeletedTweetsMap.clear();
            mDeletedTweetsMap = null;
        }

        // Set only after every map is released, so a holder that sees isRecycled true can rely on
        // the maps being gone and avoid add, remove or merge.
        mIsRecycled = true;
    }

    /**
     * Removing an id that is not present leaves the map unchanged; as with the add methods, the
     * map must be non-null and the tweet must not be null.
     */
    public PerformedTweetActions removeCreatedTweet(final Tweet tweet) {
        mCreatedTweetsMap.remove(tweet.getId());
        return this;
    }

    public PerformedTweetActions removeDeletedTweet(final Tweet tweet) {
        mDeletedTweetsMap.remove(tweet.getId());
        return this;
    }

    public PerformedTweetActions removeHiddenTweet(final Tweet tweet) {
        mHiddenTweetsMap.remove(tweet.getId());
        return this;
    }

    public PerformedTweetActions removeLikedTweet(final Tweet tweet) {
        mLikedTweetsMap.remove(tweet.getId());
        return this;
    }

    public PerformedTweetActions removeQuotedTweet(final Tweet tweet) {
        mQuotedTweetsMap.remove(tweet.getId());
        return this;
    }

    public PerformedTweetActions removeRetweetedTweet(final Tweet tweet) {
        mRetweetedTweetsMap.remove(tweet.getId());
        return this;
    }

    public PerformedTweetActions removeUnhiddenTweet(final Tweet tweet) {
        mUnhiddenTweetsMap.remove(tweet.getId());
        return this;
    }

    public PerformedTweetActions removeUnlikedTweet(final Tweet tweet) {
        mUnlikedTweetsMap.remove(tweet.getId());
        return this;
    }

    public PerformedTweetActions removeUnretweetedTweet(final Tweet tweet) {
        mUnretweetedTweetsMap.remove(tweet.getId());
        return this;
    }

    /**
     * Stores the caller's map by reference, so later changes through either side are shared;
     * passing null makes the category read as empty but makes add and remove for it throw. Setters
     * also work on a recycled instance and leave the recycled flag set.
     */
    public PerformedTweetActions setCreatedTweets(final HashMap<Long, Tweet> createdTweets) {
        mCreatedTweetsMap = createdTweets;
        return this;
    }

    public PerformedTweetActions setDeletedTweets(final HashMap<Long, Tweet> deletedTweets) {
        mDeletedTweetsMap = deletedTweets;
        return this;
    }

    public PerformedTweetActions setHiddenTweets(final HashMap<Long, Tweet> hiddenTweets) {
        mHiddenTweetsMap = hiddenTweets;
        return this;
    }

    public PerformedTweetActions setLikedTweets(final HashMap<Long, Tweet> likedTweets) {
        mLikedTweetsMap = likedTweets;
        return this;
    }

    public PerformedTweetActions setQuotedTweets(final HashMap<Long, Tweet> quotedTweets) {
        mQuotedTweetsMap = quotedTweets;
        return this;
    }

    public PerformedTweetActions setRetweetedTweets(final HashMap<Long, Tweet> retweetedTweets) {
        mRetweetedTweetsMap = retweetedTweets;
        return this;
    }

    public PerformedTweetActions setUnhiddenTweets(final HashMap<Long, Tweet> unhiddenTweets) {
        mUnhiddenTweetsMap = unhiddenTweets;
        return this;
    }

    public PerformedTweetActions setUnlikedTweets(final HashMap<Long, Tweet> unlikedTweets) {
        mUnlikedTweetsMap = unlikedTweets;
        return this;
    }

    /**
     * Like the other setters it does not check keys against the ids of the Tweets stored under
     * them, so the has and remove lookups only find entries the caller keyed by getId().
     */
    public PerformedTweetActions setUnretweetedTweets(final HashMap<Long, Tweet> unretweetedTweets) {
        mUnretweetedTweetsMap = unretweetedTweets;
        return this;
    }


}
