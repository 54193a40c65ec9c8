/*
 * Carries every argument a data store call may need in one value filled through its Builder:
 * paging numbers, ids bounding a window, search and trend inputs, a user list and the app account
 * to sign with. Numeric fields start at INVALID, and the has checks compare against it, so a field
 * counts as set only when it holds another value. toCommonParameters copies the paging and id
 * fields into the database form. The stores' helper builds the API form from the same getters.
 */
package com.daldezo.owly.data.util;

import com.daldezo.owly.api.model.Geocode;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.TrendSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters a data store call is made with. Numbers hold INVALID and objects null while
 * unset. The app account is the one whose credentials a server store signs its requests with.
 */
public final class Params {

    /**
     * Shared with CommonParameters, so an unset value means the same on both sides of
     * toCommonParameters. Passing INVALID to a builder setter is the same as leaving the field
     * unset.
     */
    public static final int INVALID = CommonParameters.INVALID;

    private int mTweetsType = INVALID;
    private int mOffset = INVALID;
    private int mLimit = INVALID;
    private int mPage = INVALID;

    /**
     * Stored as long but started from the int INVALID widened, so hasHolderId and hasCursor
     * compare against the same value.
     */
    private long mHolderId = INVALID;
    private long mAuthorId = INVALID;
    private long mCursor = INVALID;

    /**
     * These boxed ids can be unset in two ways, null or INVALID. hasSinceId and hasMaxId treat
     * both as unset, but the getters return the raw value, so check the matching has method before
     * using one.
     */
    private Long mListId;
    private Long mSinceId;
    private Long mMaxId;

    private String mSearchQuery;

    private TrendSet mTrendSet;

    private Geocode mTrendsGeocode;

    /**
     * Never null: it starts empty and the builder swaps a null list for an empty one. getUsers
     * returns this list itself, so a caller's changes to it show in the Params.
     */
    private List<User> mUsers = new ArrayList<>();

    /**
     * Only its credentials are read by the stores' helper. With no account, or an account without
     * credentials, requests go out with empty credentials.
     */
    private AppAccount mAppAccount;

    private boolean mShouldFetchAllHomeTimelineTweets;


    private Params() {
    }


    public int getTweetsType() {
        return mTweetsType;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getLimit() {
        return mLimit;
    }

    /**
     * Only a page above zero is passed on to the API params.
     */
    public int getPage() {
        return mPage;
    }

    public long getHolderId() {
        return mHolderId;
    }

    public long getAuthorId() {
        return mAuthorId;
    }

    public long getCursor() {
        return mCursor;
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

    public String getSearchQuery() {
        return mSearchQuery;
    }

    public TrendSet getTrendSet() {
        return mTrendSet;
    }

    public Geocode getTrendsGeocode() {
        return mTrendsGeocode;
    }

    public List<User> getUsers() {
        return mUsers;
    }

    public AppAccount getAppAccount() {
        return mAppAccount;
    }

    public boolean hasLimit() {
        return mLimit != INVALID;
    }

    public boolean hasHolderId() {
        return mHolderId != INVALID;
    }

    public boolean hasCursor() {
        return mCursor != INVALID;
    }

    /**
     * Auto-unboxing compares the Long's value with INVALID, so a Long holding INVALID counts as
     * unset just like null.
     */
    public boolean hasSinceId() {
        return (mSinceId != null) && (mSinceId != INVALID);
    }

    public boolean hasMaxId() {
        return (mMaxId != null) && (mMaxId != INVALID);
    }

    public boolean hasTrendSet() {
        return (mTrendSet != null);
    }

    public boolean shouldFetchAllHomeTimelineTweets() {
        return mShouldFetchAllHomeTimelineTweets;
    }

    /**
     * The paging and id window of these params in the form the database tables take.
     */
    public CommonParameters toCommonParameters() {
        // The trend set, trends geocode, users and app account are not copied, so the database
        // side never sees them.
        return new CommonParameters().setTweetsType(mTweetsType)
                                     .setOffset(mOffset)
                                     .setLimit(mLimit)
                                     .setPage(mPage)
                                     .setHolderId(mHolderId)
                                     .setAuthorId(mAuthorId)
                                     .setListId(mListId)
                                     .setSinceId(mSinceId)
                                     .setMaxId(mMaxId)
                                     .setCursor(mCursor)
                                     .setSearchQuery(mSearchQuery)
                                     .setFetchAllHomeTimelineTweets(mShouldFetchAllHomeTimelineTweets);
    }


    /**
     * Fills one Params in place, and build hands back that same instance. Setters called after
     * build therefore still change it, and one builder yields one Params.
     */
    public static final class Builder {

        private final Params mParams = new Params();

        public Builder tweetsType(final int tweetsType) {
            mParams.mTweetsType = tweetsType;
            return this;
        }

        public Builder offset(final int offset) {
            mParams.mOffset = offset;
            return this;
        }

        public Builder limit(final int limit) {
            mParams.mLimit = limit;
            return this;
        }

        public Builder page(final int page) {
            mParams.mPage = page;
            return this;
        }

        public Builder holderId(final long holderId) {
            mParams.mHolderId = holderId;
            return this;
        }

        public Builder authorId(final long authorId) {
            mParams.mAuthorId = authorId;
            return this;
        }

        public Builder cursor(final long cursor) {
            mParams.mCursor = cursor;
            return this;
        }

        public Builder listId(final Long listId) {
            mParams.mListId = listId;
            return this;
        }

        public Builder sinceId(final Long sinceId) {
            mParams.mSinceId = sinceId;
            return this;
        }

        public Builder maxId(final Long maxId) {
            mParams.mMaxId = maxId;
            return this;
        }

        public Builder searchQuery(final String searchQuery) {
            mParams.mSearchQuery = searchQuery;
            return this;
        }

        public Builder trendSet(final TrendSet trendSet) {
            mParams.mTrendSet = trendSet;
            return this;
        }

        public Builder trendsGeocode(final Geocode trendsGeocode) {
            mParams.mTrendsGeocode = trendsGeocode;
            return this;
        }

        public Builder users(final List<User> users) {
            mParams.mUsers = ((users != null) ? users : new ArrayList<User>());
            return this;
        }

        public Builder appAccount(final AppAccount appAccount) {
            mParams.mAppAccount = appAccount;
            return this;
        }

        public Builder fetchAllHomeTimelineTweets(final boolean shouldFetchAllHomeTimelineTweets) {
            mParams.mShouldFetchAllHomeTimelineTweets = shouldFetchAllHomeTimelineTweets;
            return this;
        }

        public Params build() {
            return mParams;
        }

    }

}
