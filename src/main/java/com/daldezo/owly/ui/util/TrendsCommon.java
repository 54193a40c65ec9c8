/*
 * Converts between the API Trend, the local Trend model and BlockedWord, and maps the two
 * trends-type codes to the titles, messages and icons of a trends screen. Collections of blocked
 * words become API trends through toTrends, and hashtags and trends become blocked words through
 * toBlockedWord. Only a name and a creation time carry across each conversion, so the search query
 * fields come back empty after a trip through the local Trend model.
 */
package com.daldezo.owly.ui.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.Trend;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.util.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TrendsCommon
{
    /**
     * TRENDS_TYPE_INVALID and any other unmatched code fall into the default branches below: empty
     * strings for the text lookups and the pound icon for the drawable lookup.
     */
    public static final int TRENDS_TYPE_INVALID = -1;
    public static final int TRENDS_TYPE_GLOBAL_TRENDS = 0;
    public static final int TRENDS_TYPE_MUTED_WORDS = 1;
    
    
    public static String getTitleForTrendsType(final Context context, final int type)
    {
        switch(type)
        {
            case TRENDS_TYPE_GLOBAL_TRENDS : return context.getString(R.string.trends_activity_toolbar_title_trends);
            case TRENDS_TYPE_MUTED_WORDS : return context.getString(R.string.trends_activity_toolbar_title_muted_words);
            default : return "";
        }
    }
    
    public static String getErrorViewDescriptionForTrendsType(final Context context, final int type)
    {
        switch(type)
        {
            case TRENDS_TYPE_GLOBAL_TRENDS : return context.getString(R.string.trends_fragment_no_trends_message);
            case TRENDS_TYPE_MUTED_WORDS : return context.getString(R.string.trends_fragment_no_muted_words_message);
            default : return "";
        }
    }
    
    public static String getEmptyViewTitleForTrendsType(final Context context, final int type)
    {
        switch(type)
        {
            case TRENDS_TYPE_GLOBAL_TRENDS : return context.getString(R.string.trends_fragment_empty_view_title_global_trends);
            case TRENDS_TYPE_MUTED_WORDS : return context.getString(R.string.trends_fragment_empty_view_title_muted_words);
            default : return "";
        }
    }
    
    public static String getEmptyViewDescriptionForTrendsType(final Context context, final int type)
    {
        switch(type)
        {
            case TRENDS_TYPE_GLOBAL_TRENDS : return context.getString(R.string.trends_fragment_empty_view_description_global_trends_no_items);
            case TRENDS_TYPE_MUTED_WORDS : return context.getString(R.string.trends_fragment_empty_view_description_muted_words_no_items);
            default : return "";
        }
    }
    
    public static int getNoItemsIconDrawableIdForTrendsType(final int type)
    {
        switch(type)
        {
            case TRENDS_TYPE_GLOBAL_TRENDS : return R.drawable.ic_trending_up_144dp;
            case TRENDS_TYPE_MUTED_WORDS : return R.drawable.ic_volume_off_144dp;
            default : return R.drawable.ic_pound_144dp;
        }
    }
    
    /**
     * The blocked word is stamped with the current time in milliseconds and keeps the hashtag's
     * text with its pound sign.
     */
    public static BlockedWord toBlockedWord(@NonNull final Hashtag hashtag)
    {
        Preconditions.nonNull(hashtag);
        
        return new BlockedWord(System.currentTimeMillis(), hashtag.getTextWithPoundSign());
    }
    
    /**
     * Unlike the hashtag case, this keeps the trend's own creation time and pairs it with the
     * trend's name.
     */
    public static BlockedWord toBlockedWord(@NonNull final Trend trend)
    {
        Preconditions.nonNull(trend);
        
        return new BlockedWord(trend.getCreationTime(), trend.getName());
    }
    
    /**
     * Accepts null as well as empty input and returns a new, mutable empty list for both; the list
     * overload below instead requires non-null input.
     */
    public static List<Trend> toTrends(final Collection<BlockedWord> blockedWords)
    {
        if((blockedWords == null) || blockedWords.isEmpty())
        {
            return new ArrayList<>();
        }
        
        final List<Trend> trends = new ArrayList<>();
        
        for(final BlockedWord blockedWord : blockedWords)
        {
            trends.add(toTrend(blockedWord));
        }
        
        return trends;
    }
    
    public static List<Trend> toTrends(@NonNull final List<com.daldezo.owly.model.Trend> projectTrends)
    {
        Preconditions.nonNull(projectTrends);
        
        final List<Trend> trends = new ArrayList<>();
        
        for(final com.daldezo.owly.model.Trend projectTrend : projectTrends)
        {
            trends.add(toTrend(projectTrend));
        }
        
        return trends;
    }
    
    /**
     * Copies only the creation time and the text, which becomes the trend name.
     */
    public static Trend toTrend(@NonNull final BlockedWord blockedWord)
    {
        Preconditions.nonNull(blockedWord);
        
        final Trend trend = new Trend();
        
        trend.setCreationTime(blockedWord.getCreationTime());
        trend.setName(blockedWord.getText());
        
        return trend;
    }
    
    /**
     * Copies the text and the creation time and sets the search query and its URL to empty
     * strings, so a trend passed through toProjectTrend and back ends up with blank search fields.
     */
    public static Trend toTrend(@NonNull final com.daldezo.owly.model.Trend projectTrend)
    {
        Preconditions.nonNull(projectTrend);
        
        final Trend trend = new Trend();
        
        trend.setName(projectTrend.getTrendText());
        trend.setSearchQuery("");
        trend.setSearchQueryUrl("");
        trend.setCreationTime(projectTrend.getCreationTime());
        
        return trend;
    }
    
    /**
     * Each element goes, in iteration order, through toProjectTrend and its non-null check.
     */
    public static List<com.daldezo.owly.model.Trend> toProjectTrends(@NonNull final Collection<Trend> trends)
    {
        Preconditions.nonNull(trends);
    
        final List<com.daldezo.owly.model.Trend> projectTrends = new ArrayList<>();
    
        for(final Trend trend : trends)
        {
            projectTrends.add(toProjectTrend(trend));
        }
    
        return projectTrends;
    }
    
    /**
     * Keeps only the name, as the trend text, and the creation time.
     */
    public static com.daldezo.owly.model.Trend toProjectTrend(@NonNull final Trend trend)
    {
        Preconditions.nonNull(trend);
    
        final com.daldezo.owly.model.Trend projectTrend = new com.daldezo.owly.model.Trend();
    
        projectTrend.setTrendText(trend.getName());
        projectTrend.setCreationTime(trend.getCreationTime());
    
        return projectTrend;
    }
}
