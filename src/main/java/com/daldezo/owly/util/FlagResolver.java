/*
 * Tests single bits of the integer flag sets kept for users and tweets. Each method masks one
 * flag, so other bits set alongside it do not change the answer.
 */
package com.daldezo.owly.util;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;

/**
 * Reads the flag bits kept with users (follower, following, reading) and tweets (home timeline,
 * user timeline).
 */
public final class FlagResolver {

    private FlagResolver() {
    }

    public static boolean isFollower(final int userFlags) {
        // Any non-zero result of the mask counts as set: flags holding FLAG_FOLLOWER together with
        // FLAG_FOLLOWING give true here and in isFollowing.
        return ((userFlags & User.FLAG_FOLLOWER) != 0);
    }

    public static boolean isFollowing(final int userFlags) {
        return ((userFlags & User.FLAG_FOLLOWING) != 0);
    }

    public static boolean isReading(final int userFlags) {
        return ((userFlags & User.FLAG_READING) != 0);
    }

    /**
     * Tweet checks read the flags from the tweet itself, while the user checks take the raw flags
     * integer.
     */
    public static boolean belongsToHomeTimeline(final Tweet tweet) {
        return ((tweet.getFlags() & Tweet.FLAG_HOME_TIMELINE) != 0);
    }

    public static boolean belongsToUserTimeline(final Tweet tweet) {
        return ((tweet.getFlags() & Tweet.FLAG_USER_TIMELINE) != 0);
    }

}
