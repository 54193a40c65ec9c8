package com.daldezo.owly.util;

import com.daldezo.owly.api.model.Tweet;

/**
 * Reads the flag bits kept with users (1 follower, 2 following, 4 reading) and tweets (1 home
 * timeline, 8 user timeline).
 */
public final class FlagResolver {

    private FlagResolver() {
    }

    public static boolean isFollower(final int userFlags) {
        return ((userFlags & 1) != 0);
    }

    public static boolean isFollowing(final int userFlags) {
        return ((userFlags & 2) != 0);
    }

    public static boolean isReading(final int userFlags) {
        return ((userFlags & 4) != 0);
    }

    public static boolean belongsToHomeTimeline(final Tweet tweet) {
        return ((tweet.getFlags() & 1) != 0);
    }

    public static boolean belongsToUserTimeline(final Tweet tweet) {
        return ((tweet.getFlags() & 8) != 0);
    }

}
