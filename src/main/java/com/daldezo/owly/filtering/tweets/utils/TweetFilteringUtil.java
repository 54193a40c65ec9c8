package com.daldezo.owly.filtering.tweets.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.api.model.Tweet;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies result filters to lists of tweets.
 */
public final class TweetFilteringUtil
{
    private TweetFilteringUtil() {}

    /**
     * The tweets that pass the filters, in their order, as a new list.
     */
    public static List<Tweet> filterTweets(@NonNull final List<Tweet> tweets, @NonNull final FilterContainer<Tweet> filters)
    {
        final List<Tweet> filteredTweets = new ArrayList<>();

        for(Tweet tweet : tweets)
        {
            if(filters.accept(tweet))
            {
                filteredTweets.add(tweet);
            }
        }

        return filteredTweets;
    }

    /**
     * As filterTweets; without filters every tweet passes.
     */
    public static List<Tweet> applyFilters(@NonNull final List<Tweet> tweets, @Nullable final FilterContainer<Tweet> filters)
    {
        return (filters != null) ? filterTweets(tweets, filters) : new ArrayList<>(tweets);
    }
}
