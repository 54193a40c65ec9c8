/*
 * Carries a set of optional parameters, such as tweet and user codes, paging, ids, time bounds,
 * cursors, search terms, place, trends, location and users, which callers fill through chained
 * setters and read back through getters. Each option starts unset: numeric ones hold INVALID (-1),
 * reference ones hold null, and the users list starts empty. The has* methods are how a reader
 * tells whether a getter's value was set, and each reset* method returns options to their unset
 * form by calling setters. The copy constructor builds a second instance from an existing one, and
 * toString prints set options with INVALID in place of unset ones.
 */
package com.daldezo.owly.db.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.Geocode;
import com.daldezo.owly.api.model.Location;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.TrendSet;
import com.daldezo.owly.util.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonParameters implements Serializable {
    
    /**
     * Marker for an unset numeric option; all has* checks on int and long fields compare against
     * it, so a real value of -1 cannot be stored as set.
     */
    public static final int INVALID = -1;
    
    /**
     * Stored and returned unchanged; toString shows mTweetFlags and mUserFlags in binary rather
     * than decimal.
     */
    private int mTweetsType;
    private int mTweetFlags;
    private int mUserFlags;
    
    /**
     * incrementPage and decrementPage move mPage by one, while resetResultLimitations clears
     * offset and limit but leaves the page as it is.
     */
    private int mOffset;
    private int mLimit;
    private int mPage;
    
    /**
     * Primitive ids, so unset is expressed only as INVALID, never as null.
     */
    private long mHolderId;
    private long mAuthorId;
    
    /**
     * Boxed ids: mListId counts as unset only when null, while mSinceId and mMaxId count as unset
     * when null or equal to INVALID, so either form clears them.
     */
    private Long mListId;
    private Long mSinceId;
    private Long mMaxId;
    
    /**
     * Time bounds, stored as given with no unit conversion or ordering check between since and
     * until.
     */
    private long mSinceTime;
    private long mUntilTime;
    
    /**
     * Numeric cursors, unset at INVALID; they are kept apart from the string cursor below.
     */
    private long mPreviousCursor;
    private long mNextCursor;
    private long mCursor;
    private long mFolderId;
    
    /**
     * For these strings, null and the empty string both count as absent in the has* checks.
     */
    private String mSearchQuery;
    private String mSearchResultType;
    
    private String mPlaceId;
    
    /**
     * String cursor; null and empty both read as absent.
     */
    private String mNextCursorString;
    
    /**
     * Nullable objects whose has* checks test only for null; the copy constructor rebuilds each
     * non-null one.
     */
    private TrendSet mTrendSet;
    
    private Geocode mTrendsGeocode;
    
    private Location mLocation;
    
    /**
     * Starts as an empty list, but a copy made from an instance with no users leaves it null;
     * getUsers and hasUsers both handle that.
     */
    private List<User> mUsers;
    
    /**
     * Plain boolean with no unset state; it starts false and the copy constructor carries it over.
     */
    private boolean mShouldFetchAllHomeTimelineTweets;
    
    
    /**
     * Puts every option in its unset form, so every has* method returns false on a fresh instance.
     */
    public CommonParameters() {
        mTweetsType = INVALID;
        mTweetFlags = INVALID;
        mUserFlags = INVALID;
        mOffset = INVALID;
        mLimit = INVALID;
        mPage = INVALID;
        mHolderId = INVALID;
        mAuthorId = INVALID;
        mListId = null;
        // The cast turns the int INVALID into a long before boxing, since an int cannot be boxed
        // directly into a Long field.
        mSinceId = (long) INVALID;
        mMaxId = (long) INVALID;
        mSinceTime = INVALID;
        mUntilTime = INVALID;
        mPreviousCursor = INVALID;
        mNextCursor = INVALID;
        mCursor = INVALID;
        mFolderId = INVALID;
        mSearchQuery = null;
        mSearchResultType = null;
        mPlaceId = null;
        mNextCursorString = null;
        mTrendSet = null;
        mTrendsGeocode = null;
        mLocation = null;
        mUsers = new ArrayList<>();
        mShouldFetchAllHomeTimelineTweets = false;
    }
    
    /**
     * Copies scalar and string fields directly; the trend set, geocode and location are rebuilt
     * through their own copy constructors, and users go into a new ArrayList, so adding or
     * removing users on the copy leaves the source list untouched although the User objects are
     * shared.
     */
    public CommonParameters(final CommonParameters other) {
        mTweetsType = other.mTweetsType;
        mTweetFlags = other.mTweetFlags;
        mUserFlags = other.mUserFlags;
        mOffset = other.mOffset;
        mLimit = other.mLimit;
        mPage = other.mPage;
        mHolderId = other.mHolderId;
        mAuthorId = other.mAuthorId;
        mListId = other.mListId;
        mSinceId = other.mSinceId;
        mMaxId = other.mMaxId;
        mSinceTime = other.mSinceTime;
        mUntilTime = other.mUntilTime;
        mPreviousCursor = other.mPreviousCursor;
        mNextCursor = other.mNextCursor;
        mCursor = other.mCursor;
        mFolderId = other.mFolderId;
        mSearchQuery = other.mSearchQuery;
        mSearchResultType = other.mSearchResultType;
        mPlaceId = other.mPlaceId;
        mNextCursorString = other.mNextCursorString;
        mShouldFetchAllHomeTimelineTweets = other.mShouldFetchAllHomeTimelineTweets;
        
        // Fields whose source is unset keep Java's default of null here, not the values the
        // no-argument constructor uses; for the users list that means null instead of an empty
        // list.
        if(other.hasTrendSet()) {
            mTrendSet = new TrendSet(other.mTrendSet);
        }
        
        if(other.hasTrendsGeocode()) {
            mTrendsGeocode = new Geocode(other.mTrendsGeocode);
        }
        
        if(other.hasLocation()) {
            mLocation = new Location(other.mLocation);
        }
        
        if(other.hasUsers()) {
            mUsers = new ArrayList<>(other.mUsers);
        }
    }
    
    public int getTweetsType() {
        return mTweetsType;
    }
    
    public int getTweetFlags() {
        return mTweetFlags;
    }
    
    public int getUserFlags() {
        return mUserFlags;
    }
    
    public int getOffset() {
        return mOffset;
    }
    
    public int getLimit() {
        return mLimit;
    }
    
    public int getPage() {
        return mPage;
    }
    
    public long getHolderId() {
        return mHolderId;
    }
    
    public long getAuthorId() {
        return mAuthorId;
    }
    
    public Long getListId() {
        return mListId;
    }
    
    public Long getSinceId() {
        return mSinceId;
    }
    
    public Long getMaxId() {
        return mMaxId;
    }
    
    public long getSinceTime() {
        return mSinceTime;
    }
    
    public long getUntilTime() {
        return mUntilTime;
    }
    
    public long getPreviousCursor() {
        return mPreviousCursor;
    }
    
    public long getNextCursor() {
        return mNextCursor;
    }
    
    public long getCursor() {
        return mCursor;
    }
    
    public long getFolderId() {
        return mFolderId;
    }
    
    public String getSearchQuery() {
        return mSearchQuery;
    }
    
    public String getSearchResultType() {
        return mSearchResultType;
    }
    
    public String getPlaceId() {
        return mPlaceId;
    }
    
    public String getNextCursorString() {
        return mNextCursorString;
    }
    
    public TrendSet getTrendSet() {
        return mTrendSet;
    }
    
    public Geocode getTrendsGeocode() {
        return mTrendsGeocode;
    }
    
    public Location getLocation() {
        return mLocation;
    }
    
    /**
     * When there are no users, a new empty list is returned and not stored, so adding to it does
     * not change this object; setUsers is the way to attach users.
     */
    @NonNull
    public List<User> getUsers() {
        return hasUsers() ? mUsers : new ArrayList<>();
    }
    
    public boolean hasTweetsType() {
        return mTweetsType != INVALID;
    }
    
    public boolean hasTweetFlags() {
        return mTweetFlags != INVALID;
    }
    
    public boolean hasUserFlags() {
        return mUserFlags != INVALID;
    }
    
    public boolean hasOffset() {
        return mOffset != INVALID;
    }
    
    public boolean hasLimit() {
        return mLimit != INVALID;
    }
    
    public boolean hasPage() {
        return mPage != INVALID;
    }
    
    public boolean hasHolderId() {
        return mHolderId != INVALID;
    }
    
    public boolean hasAuthorId() {
        return mAuthorId != INVALID;
    }
    
    public boolean hasListId() {
        return mListId != null;
    }
    
    /**
     * The null check must come first, because comparing the Long with INVALID unboxes it and would
     * throw NullPointerException on null.
     */
    public boolean hasSinceId() {
        return mSinceId != null && mSinceId != INVALID;
    }
    
    public boolean hasMaxId() {
        return mMaxId != null && mMaxId != INVALID;
    }
    
    public boolean hasSinceTime() {
        return mSinceTime != INVALID;
    }
    
    public boolean hasUntilTime() {
        return mUntilTime != INVALID;
    }
    
    public boolean hasPreviousCursor() {
        return mPreviousCursor != INVALID;
    }
    
    public boolean hasNextCursor() {
        return mNextCursor != INVALID;
    }
    
    public boolean hasCursor() {
        return mCursor != INVALID;
    }
    
    public boolean hasFolderId() {
        return mFolderId != INVALID;
    }
    
    /**
     * TextUtils.isEmpty treats null and "" alike, so setSearchQuery("") has the same effect as
     * resetSearchQuery.
     */
    public boolean hasSearchQuery() {
        return !TextUtils.isEmpty(mSearchQuery);
    }
    
    public boolean hasSearchResultType() {
        return !TextUtils.isEmpty(mSearchResultType);
    }
    
    public boolean hasPlaceId() {
        return !TextUtils.isEmpty(mPlaceId);
    }
    
    public boolean hasNextCursorString() {
        return !TextUtils.isEmpty(mNextCursorString);
    }
    
    public boolean hasTrendSet() {
        return mTrendSet != null;
    }
    
    public boolean hasTrendsGeocode() {
        return mTrendsGeocode != null;
    }
    
    public boolean hasLocation() {
        return mLocation != null;
    }
    
    /**
     * Null and empty both mean no users, matching the two states mUsers can be in.
     */
    public boolean hasUsers() {
        return mUsers != null && !mUsers.isEmpty();
    }
    
    /**
     * Each setter stores its argument with no range check and returns this so calls can be
     * chained; passing INVALID, or null for the boxed and reference fields, acts like the matching
     * reset.
     */
    public CommonParameters setTweetsType(int tweetsType) {
        mTweetsType = tweetsType;
        return this;
    }
    
    public CommonParameters setTweetFlags(int tweetFlags) {
        mTweetFlags = tweetFlags;
        return this;
    }
    
    public CommonParameters setUserFlags(int userFlags) {
        mUserFlags = userFlags;
        return this;
    }
    
    public CommonParameters setOffset(int offset) {
        mOffset = offset;
        return this;
    }
    
    public CommonParameters setLimit(int limit) {
        mLimit = limit;
        return this;
    }
    
    public CommonParameters setPage(int page) {
        mPage = page;
        return this;
    }
    
    /**
     * Works from whatever is stored: on an unset page (-1) it yields 0, which hasPage then reports
     * as set; decrementPage from 0 likewise gives -1, which reads as unset again.
     */
    public CommonParameters incrementPage() {
        mPage++;
        return this;
    }
    
    public CommonParameters decrementPage() {
        mPage--;
        return this;
    }
    
    public CommonParameters setHolderId(long holderId) {
        mHolderId = holderId;
        return this;
    }
    
    public CommonParameters setAuthorId(long authorId) {
        mAuthorId = authorId;
        return this;
    }
    
    public CommonParameters setListId(Long listId) {
        mListId = listId;
        return this;
    }
    
    public CommonParameters setSinceId(Long sinceId) {
        mSinceId = sinceId;
        return this;
    }
    
    public CommonParameters setMaxId(Long maxId) {
        mMaxId = maxId;
        return this;
    }
    
    public CommonParameters setSinceTime(long sinceTime) {
        mSinceTime = sinceTime;
        return this;
    }
    
    public CommonParameters setUntilTime(long untilTime) {
        mUntilTime = untilTime;
        return this;
    }
    
    public CommonParameters setPreviousCursor(long previousCursor) {
        mPreviousCursor = previousCursor;
        return this;
    }
    
    public CommonParameters setNextCursor(long nextCursor) {
        mNextCursor = nextCursor;
        return this;
    }
    
    public CommonParameters setCursor(long cursor) {
        mCursor = cursor;
        return this;
    }
    
    public CommonParameters setFolderId(long folderId) {
        mFolderId = folderId;
        return this;
    }
    
    public CommonParameters setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
        return this;
    }
    
    public CommonParameters setSearchResultType(String searchResultType) {
        mSearchResultType = searchResultType;
        return this;
    }
    
    public CommonParameters setPlaceId(String placeId) {
        mPlaceId = placeId;
        return this;
    }
    
    public CommonParameters setNextCursorString(String nextCursorString) {
        mNextCursorString = nextCursorString;
        return this;
    }
    
    public CommonParameters setTrendSet(TrendSet trendSet) {
        mTrendSet = trendSet;
        return this;
    }
    
    public CommonParameters setTrendsGeocode(Geocode trendsGeocode) {
        mTrendsGeocode = trendsGeocode;
        return this;
    }
    
    public CommonParameters setLocation(Location location) {
        mLocation = location;
        return this;
    }
    
    /**
     * Unlike the other setters, the list goes through Preconditions.checkNonNull first; resetUsers
     * is the way to clear users.
     */
    @NonNull
    public CommonParameters setUsers(@NonNull final List<User> users) {
        mUsers = Preconditions.checkNonNull(users);
        return this;
    }
    
    /**
     * Clears offset and limit together; page and cursors keep their values.
     */
    public CommonParameters resetResultLimitations() {
        setOffset(INVALID);
        setLimit(INVALID);
        return this;
    }
    
    public CommonParameters resetHolderId() {
        return setHolderId(INVALID);
    }
    
    public CommonParameters resetAuthorId() {
        return setAuthorId(INVALID);
    }
    
    /**
     * Stores a boxed -1 rather than null, so getSinceId after a reset returns -1, not null.
     */
    public CommonParameters resetSinceId() {
        return setSinceId((long) INVALID);
    }
    
    public CommonParameters resetMaxId() {
        return setMaxId((long) INVALID);
    }
    
    public CommonParameters resetSinceTime() {
        return setSinceTime(INVALID);
    }
    
    public CommonParameters resetUntilTime() {
        return setUntilTime(INVALID);
    }
    
    public CommonParameters resetPreviousCursor() {
        return setPreviousCursor(INVALID);
    }
    
    public CommonParameters resetNextCursor() {
        return setNextCursor(INVALID);
    }
    
    public CommonParameters resetCursor() {
        return setCursor(INVALID);
    }
    
    public CommonParameters resetFolderId() {
        return setFolderId(INVALID);
    }
    
    public CommonParameters resetSearchQuery() {
        return setSearchQuery(null);
    }
    
    public CommonParameters resetSearchResultType() {
        return setSearchResultType(null);
    }
    
    public CommonParameters resetPlaceId() {
        return setPlaceId(null);
    }
    
    public CommonParameters resetNextCursorString() {
        return setNextCursorString(null);
    }
    
    public CommonParameters resetTrendSet() {
        return setTrendSet(null);
    }
    
    public CommonParameters resetTrendsGeocode() {
        return setTrendsGeocode(null);
    }
    
    public CommonParameters resetLocation() {
        return setLocation(null);
    }
    
    /**
     * Clears to a fresh empty list rather than null, so mUsers stays non-null after a reset.
     */
    public CommonParameters resetUsers() {
        return setUsers(new ArrayList<>());
    }
    
    public CommonParameters setFetchAllHomeTimelineTweets(final boolean shouldFetchAllHomeTimelineTweets) {
        mShouldFetchAllHomeTimelineTweets = shouldFetchAllHomeTimelineTweets;
        return this;
    }
    
    public boolean shouldFetchAllHomeTimelineTweets() {
        return mShouldFetchAllHomeTimelineTweets;
    }
    
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        
        builder.append("CommonParameters: {");
        
        builder.append("\n");
        
        // Each option goes on its own line as name: value, with every line after the first
        // starting with a comma, and unset options print the word INVALID.
        builder.append("tweets_type: ").append((hasTweetsType() ? mTweetsType : "INVALID"));
        builder.append("\n");
        // Flags print through Integer.toBinaryString, so 5 shows as 101 and any negative value
        // other than INVALID shows all 32 bits.
        builder.append(", tweet_flags: ").append((hasTweetFlags() ? Integer.toBinaryString(mTweetFlags) : "INVALID"));
        builder.append("\n");
        builder.append(", user_flags: ").append((hasUserFlags() ? Integer.toBinaryString(mUserFlags) : "INVALID"));
        builder.append("\n");
        builder.append(", offset: ").append((hasOffset() ? mOffset : "INVALID"));
        builder.append("\n");
        builder.append(", limit: ").append((hasLimit() ? mLimit : "INVALID"));
        builder.append("\n");
        builder.append(", holder_id: ").append((hasHolderId() ? mHolderId : "INVALID"));
        builder.append("\n");
        builder.append(", author_id: ").append((hasAuthorId() ? mAuthorId : "INVALID"));
        builder.append("\n");
        builder.append(", list_id: ").append((hasListId() ? mListId : "INVALID"));
        builder.append("\n");
        builder.append(", since_id: ").append((hasSinceId() ? mSinceId : "INVALID"));
        builder.append("\n");
        builder.append(", max_id: ").append((hasMaxId() ? mMaxId : "INVALID"));
        builder.append("\n");
        builder.append(", since_time: ").append((hasSinceTime() ? mSinceTime : "INVALID"));
        builder.append("\n");
        builder.append(", until_time: ").append((hasUntilTime() ? mUntilTime : "INVALID"));
        builder.append("\n");
        builder.append(", search_query: ").append((hasSearchQuery() ? mSearchQuery : "INVALID"));
        builder.append("\n");
        builder.append(", search_result_type: ").append((hasSearchResultType() ? mSearchResultType : "INVALID"));
        builder.append("\n");
        builder.append(", place_id: ").append((hasPlaceId() ? mPlaceId : "INVALID"));
        builder.append("\n");
        builder.append(", nextCursorString: ").append((hasNextCursorString() ? mNextCursorString : "INVALID"));
        builder.append("\n");
        // The trend set and geocode print their toCSV output and the location its toJson output,
        // each only when present, so a null field is never dereferenced.
        builder.append(", trend_set: ").append((hasTrendSet() ? mTrendSet.toCSV() : "INVALID"));
        builder.append("\n");
        builder.append(", trends_geocode: ").append((hasTrendsGeocode() ? mTrendsGeocode.toCSV() : "INVALID"));
        builder.append("\n");
        builder.append(", location: ").append((hasLocation() ? mLocation.toJson() : "INVALID"));
        builder.append("\n");
        // The list prints through List.toString, which renders each User with its own toString.
        builder.append(", user IDs: ").append((hasUsers() ? mUsers : "INVALID"));
        builder.append("\n");
        builder.append(", should_fetch_all_home_timeline_tweets: ").append(mShouldFetchAllHomeTimelineTweets);
        builder.append("\n");
        
        builder.append("}");
        
        return builder.toString();
    }
    
}
