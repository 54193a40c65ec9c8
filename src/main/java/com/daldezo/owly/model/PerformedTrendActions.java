/*
 * Tracks which trends were muted and which were unmuted, as two maps keyed by trend name, so
 * recording the same name again replaces the earlier Trend. The two maps are independent, and one
 * name can be in both. Getters return the live maps or a default, merge copies another instance's
 * entries in, and recycle clears and drops both maps.
 */
package com.daldezo.owly.model;

import com.daldezo.owly.api.model.Trend;

import java.io.Serializable;
import java.util.HashMap;

public class PerformedTrendActions implements Serializable {

    private HashMap<String, Trend> mMutedTrendsMap = new HashMap<>();
    private HashMap<String, Trend> mUnmutedTrendsMap = new HashMap<>();

    private boolean mIsRecycled = false;


    public PerformedTrendActions addMutedTrend(final Trend mutedTrend) {
        // Keyed by getName(), so two Trend objects with equal names count as the same trend.
        mMutedTrendsMap.put(mutedTrend.getName(), mutedTrend);
        return this;
    }

    public PerformedTrendActions addUnmutedTrend(final Trend unmutedTrend) {
        mUnmutedTrendsMap.put(unmutedTrend.getName(), unmutedTrend);
        return this;
    }

    public HashMap<String, Trend> getMutedTrends() {
        // Returns null when nothing is muted, unlike PerformedListActions, whose no-argument
        // getters return an empty map.
        return getMutedTrends(null);
    }

    public HashMap<String, Trend> getMutedTrends(final HashMap<String, Trend> defReturnValue) {
        return hasMutedTrends() ? mMutedTrendsMap : defReturnValue;
    }

    public HashMap<String, Trend> getUnmutedTrends() {
        return getUnmutedTrends(null);
    }

    public HashMap<String, Trend> getUnmutedTrends(final HashMap<String, Trend> defReturnValue) {
        return hasUnmutedTrends() ? mUnmutedTrendsMap : defReturnValue;
    }

    public boolean hasMutedTrend(final Trend trend) {
        // Checks the map first so a null or empty map gives false; the lookup compares names only,
        // not Trend objects.
        return hasMutedTrends() && mMutedTrendsMap.get(trend.getName()) != null;
    }

    public boolean hasMutedTrends() {
        return mMutedTrendsMap != null && mMutedTrendsMap.size() > 0;
    }

    public boolean hasUnmutedTrend(final Trend trend) {
        return hasUnmutedTrends() && mUnmutedTrendsMap.get(trend.getName()) != null;
    }

    public boolean hasUnmutedTrends() {
        return mUnmutedTrendsMap != null && mUnmutedTrendsMap.size() > 0;
    }

    public boolean isEmpty() {
        return !(hasMutedTrends() || hasUnmutedTrends());
    }

    public boolean isRecycled() {
        return mIsRecycled;
    }

    public PerformedTrendActions merge(final PerformedTrendActions performedTrendActions) {
        // The other instance wins on shared names, e.g. this muted {a:T1} merged with other muted
        // {a:T2, b:T3} gives {a:T2, b:T3}; the empty default keeps putAll from receiving null.
        mMutedTrendsMap.putAll(performedTrendActions.getMutedTrends(new HashMap<String, Trend>()));
        mUnmutedTrendsMap.putAll(performedTrendActions.getUnmutedTrends(new HashMap<String, Trend>()));

        return this;
    }

    /**
     * After this both maps are null; add, remove and merge call methods on them directly, so they
     * must come before recycle.
     */
    public void recycle() {
        if(mMutedTrendsMap != null) {
            mMutedTrendsMap.clear();
            mMutedTrendsMap = null;
        }

        if(mUnmutedTrendsMap != null) {
            mUnmutedTrendsMap.clear();
            mUnmutedTrendsMap = null;
        }

        mIsRecycled = true;
    }

    public PerformedTrendActions removeMutedTrend(final Trend mutedTrend) {
        mMutedTrendsMap.remove(mutedTrend.getName());
        return this;
    }

    public PerformedTrendActions removeUnmutedTrend(final Trend unmutedTrend) {
        mUnmutedTrendsMap.remove(unmutedTrend.getName());
        return this;
    }

    public PerformedTrendActions setMutedTrends(final HashMap<String, Trend> mutedTrendsMap) {
        // Stores the caller's map by reference, so later adds here write into it; null makes
        // hasMutedTrends false.
        mMutedTrendsMap = mutedTrendsMap;
        return this;
    }

    public PerformedTrendActions setUnmutedTrends(final HashMap<String, Trend> unmutedTrendsMap) {
        mUnmutedTrendsMap = unmutedTrendsMap;
        return this;
    }

}
