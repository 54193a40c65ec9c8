/*
 * Maps a twitter4j Status onto the app's Tweet field by field, converting the author through
 * UserConverter and the entities through EntitiesConverter. Retweeted and quoted statuses go
 * through this same method recursively, and its null check ends the recursion when a status has
 * none.
 */
package com.daldezo.owly.twitter4j.converters;

import com.daldezo.owly.api.model.Entities;
import com.daldezo.owly.api.model.Tweet;

import twitter4j.Status;

/**
 * Turns twitter4j's statuses (from the streaming API) into the app's tweets.
 */
public final class TweetConverter
{
    private TweetConverter() {}

    public static Tweet fromStatusToApiTweet(final Status status)
    {
        if(status == null)
        {
            return null;
        }

        final Entities entities = EntitiesConverter.fromEntitySupportToApiEntities(status);
        // A null creation date is stored as 0. The retweet and quote calls return null when those
        // statuses are absent, leaving those fields null.
        final Tweet tweet = new Tweet()
                .setId(status.getId())
                .setCreationTime((status.getCreatedAt() != null) ? status.getCreatedAt().getTime() : 0L)
                .setText(status.getText())
                .setInReplyToTweetId(status.getInReplyToStatusId())
                .setInReplyToUserId(status.getInReplyToUserId())
                .setInReplyToUsername(status.getInReplyToScreenName())
                .setLanguage(status.getLang())
                .setSource(status.getSource())
                .setLikeCount(status.getFavoriteCount())
                .setRetweetCount(status.getRetweetCount())
                .setLiked(status.isFavorited())
                .setRetweeted(status.isRetweeted())
                .setPossiblySensitive(status.isPossiblySensitive())
                .setAuthor(UserConverter.fromUserToApiUser(status.getUser()))
                .setEntities(entities)
                .setRetweetedTweet(fromStatusToApiTweet(status.getRetweetedStatus()))
                .setQuotedTweet(fromStatusToApiTweet(status.getQuotedStatus()));

        // The media are the extended entities in the API's own objects.
        if(entities.hasMedia())
        {
            // Only the media go into the extended entities; hashtags, URLs and mentions stay in
            // the entities set above.
            tweet.setExtendedEntities(new Entities().setMedia(entities.getMedia()));
        }

        return tweet;
    }
}
