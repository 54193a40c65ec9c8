package com.daldezo.owly.filtering.tweets.utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filters of a kind of results (e.g. trending tweets or search results), in the order they
 * are shown. An item passes the container when it passes every filter.
 */
public class FilterContainer<T> implements Serializable
{
    private final ArrayList<Filter<T>> mFilters;

    @SafeVarargs
    public FilterContainer(final Filter<T>... filters)
    {
        mFilters = new ArrayList<>();

        for(Filter<T> filter : filters)
        {
            mFilters.add(filter);
        }
    }

    /**
     * A deep copy: its filters can be switched without changing the source's.
     */
    public FilterContainer(final FilterContainer<T> container)
    {
        mFilters = new ArrayList<>();

        for(Filter<T> filter : container.mFilters)
        {
            mFilters.add(new Filter<>(filter));
        }
    }

    public boolean accept(final T item)
    {
        for(Filter<T> filter : mFilters)
        {
            if(!filter.accept(item))
            {
                return false;
            }
        }

        return true;
    }

    public Filter<T> get(final int index)
    {
        return mFilters.get(index);
    }

    public int size()
    {
        return mFilters.size();
    }
}
