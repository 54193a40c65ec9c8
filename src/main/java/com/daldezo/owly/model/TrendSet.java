package com.daldezo.owly.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A set of trends, in the order they were added. Its text form is the trends' texts separated by
 * commas, e.g. "Sports,News,Music".
 */
public class TrendSet implements Serializable
{
    private final LinkedHashSet<Trend> mTrends;

    public TrendSet()
    {
        mTrends = new LinkedHashSet<>();
    }

    public TrendSet(final String csv)
    {
        this();

        if(!TextUtils.isEmpty(csv))
        {
            for(String text : csv.split(","))
            {
                if(!TextUtils.isEmpty(text.trim()))
                {
                    mTrends.add(new Trend(text.trim()));
                }
            }
        }
    }

    /**
     * The copy holds copies of the trends, so their states may change apart.
     */
    public TrendSet(final TrendSet trendSet)
    {
        this();

        for(Trend trend : trendSet.mTrends)
        {
            mTrends.add(new Trend(trend));
        }
    }

    public TrendSet add(final Trend trend)
    {
        mTrends.add(trend);
        return this;
    }

    public boolean contains(final Trend trend)
    {
        return mTrends.contains(trend);
    }

    public ArrayList<Trend> getItems()
    {
        return new ArrayList<>(mTrends);
    }

    public boolean isEmpty()
    {
        return mTrends.isEmpty();
    }

    public TrendSet remove(final Trend trend)
    {
        mTrends.remove(trend);
        return this;
    }

    public String toCSV()
    {
        final ArrayList<String> texts = new ArrayList<>();

        for(Trend trend : mTrends)
        {
            texts.add(trend.getTrendText());
        }

        return TextUtils.join(",", texts);
    }
}
