package com.daldezo.owly.filtering.tweets;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.filtering.tweets.utils.Filter;
import com.daldezo.owly.filtering.tweets.utils.FilterContainer;

/**
 * The filters of tweet results (trending tweets, search results): which kinds of tweets are
 * shown. A retweet is of the kinds of the tweet it retweets, and is also a retweet.
 */
public final class TweetFilters
{
    /**
     * Every kind of tweet shown. Settings that hold it must replace it with an edited copy, never
     * change it, as it is shared.
     */
    public static final FilterContainer<Tweet> DEFAULT_FILTERS = new FilterContainer<Tweet>(
            new Filter<>(Kinds.RETWEETS, true),
            new Filter<>(Kinds.REPLIES, true),
            new Filter<>(Kinds.TWEETS_WITH_MEDIA, true),
            new Filter<>(Kinds.TWEETS_WITH_LINKS, true)
    );

    private TweetFilters() {}

    private static Tweet original(final Tweet tweet)
    {
        return tweet.hasRetweetedTweet() ? tweet.getRetweetedTweet() : tweet;
    }

    private enum Kinds implements Filter.Kind<Tweet>
    {
        RETWEETS("Retweets")
        {
            @Override
            public boolean matches(final Tweet tweet)
            {
                return tweet.hasRetweetedTweet();
            }
        },

        REPLIES("Replies")
        {
            @Override
            public boolean matches(final Tweet tweet)
            {
                return original(tweet).isReply();
            }
        },

        TWEETS_WITH_MEDIA("Tweets with media")
        {
            @Override
            public boolean matches(final Tweet tweet)
            {
                final Tweet original = original(tweet);
                return original.hasExtendedEntities() && original.getExtendedEntities().hasMedia();
            }
        },

        TWEETS_WITH_LINKS("Tweets with links")
        {
            @Override
            public boolean matches(final Tweet tweet)
            {
                final Tweet original = original(tweet);
                return original.hasEntities() && original.getEntities().hasUrls();
            }
        };

        private final String mName;

        Kinds(final String name)
        {
            mName = name;
        }

        @Override
        public String getName()
        {
            return mName;
        }
    }
}
