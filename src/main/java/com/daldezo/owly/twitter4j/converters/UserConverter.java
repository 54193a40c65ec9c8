/*
 * Copies a twitter4j User's profile text, counts and flags one to one into a new app User. A null
 * input returns null, so callers such as the tweet converter can pass a missing author straight
 * through.
 */
package com.daldezo.owly.twitter4j.converters;

import com.daldezo.owly.api.model.User;

/**
 * Turns twitter4j's users (from the streaming API) into the app's users.
 */
public final class UserConverter
{
    private UserConverter() {}

    public static User fromUserToApiUser(final twitter4j.User user)
    {
        if(user == null)
        {
            return null;
        }

        // The profile image uses the HTTPS URL, twitter4j's friends count becomes the followings
        // count, isFollowRequestSent sets the follow-request-pending flag, and a missing creation
        // date is stored as 0.
        return new User()
                .setId(user.getId())
                .setUsername(user.getScreenName())
                .setFullName(user.getName())
                .setAccountDescription(user.getDescription())
                .setAccountLocation(user.getLocation())
                .setProfileUrl(user.getURL())
                .setProfileImageUrl(user.getProfileImageURLHttps())
                .setProfileBannerUrl(user.getProfileBannerURL())
                .setTweetsCount(user.getStatusesCount())
                .setLikedTweetsCount(user.getFavouritesCount())
                .setFollowersCount(user.getFollowersCount())
                .setFollowingsCount(user.getFriendsCount())
                .setCreationTime((user.getCreatedAt() != null) ? user.getCreatedAt().getTime() : 0L)
                .setDefaultProfile(user.isDefaultProfile())
                .setDefaultProfileImage(user.isDefaultProfileImage())
                .setFollowRequestPending(user.isFollowRequestSent())
                .setGeoEnabled(user.isGeoEnabled())
                .setProtected(user.isProtected())
                .setVerified(user.isVerified());
    }
}
