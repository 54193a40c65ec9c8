/*
 * Keeps one row's trends in a list, in the order they were added and read by position; add and
 * remove return the row so calls can be chained.
 */
package com.daldezo.owly.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of trend chips on the trends configuration screen.
 */
public class TrendsRow implements Serializable
{
    private final ArrayList<Trend> mTrends = new ArrayList<>();

    /**
     * There is no duplicate check here, so the same trend can be added twice.
     */
    public TrendsRow add(final Trend trend)
    {
        mTrends.add(trend);
        return this;
    }

    public boolean contains(final Trend trend)
    {
        return mTrends.contains(trend);
    }

    public Trend getItem(final int position)
    {
        return mTrends.get(position);
    }

    public int getItemCount()
    {
        return mTrends.size();
    }

    public TrendsRow remove(final Trend trend)
    {
        mTrends.remove(trend);
        return this;
    }
}
