/*
 * Supplies lookups for the dashboard: which tab may show the action button, which icon it uses,
 * each tab's display name, which tab a tweets type belongs to, and the themed options for the
 * floating action menu. The menu options take their colours from the current theme, which is read
 * synchronously from the settings repository. Tab positions here run from 0 to 4.
 */
package com.daldezo.owly.ui.util;

import android.content.Context;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;
import com.daldezo.powerfulfab.Option;

import java.util.ArrayList;
import java.util.List;

public final class DashboardCommons {
    
    /**
     * Option ids that identify menu entries; getMenuOptions builds entries only for the first
     * three of them.
     */
    public static final int OPTION_ID_TWEET_CREATION = 1;
    public static final int OPTION_ID_USER_SEARCH = 2;
    public static final int OPTION_ID_TWEET_SEARCH = 3;
    public static final int OPTION_ID_MENTIONS = 4;
    public static final int OPTION_ID_RETWEETS = 5;
    public static final int OPTION_ID_LISTS = 6;
    public static final int OPTION_ID_TRENDS = 7;
    public static final int OPTION_ID_DIRECT_MESSAGES = 8;
    public static final int OPTION_ID_ACTIVITY = 9;
    public static final int OPTION_ID_TWEET_DIGEST = 10;
    public static final int OPTION_ID_SHARE_THE_APP = 11;
    
    /**
     * True only for tabs 0, 2 and 3; tab 1 and any other position get false.
     */
    public static boolean canActionButtonBeShownForTab(final int tabPosition) {
        return tabPosition == 0 || tabPosition == 2 || tabPosition == 3;
    }
    
    /**
     * Tabs 0 and 1, and any unknown position, share the plus icon, even though
     * canActionButtonBeShownForTab returns false for tab 1.
     */
    public static int getActionButtonDrawableIdForTab(final int tabPosition) {
        switch(tabPosition) {
            case 0: {
                return R.mipmap.ic_plus_black_24dp;
            }
        
            case 1: {
                return R.mipmap.ic_plus_black_24dp;
            }
        
            case 2: {
                return R.mipmap.ic_feather_white_24dp;
            }
        
            case 3: {
                return R.mipmap.ic_trends_config_black_24dp;
            }
        
            default: {
                return R.mipmap.ic_plus_black_24dp;
            }
        }
    }
    
    public static List<Option> getMenuOptions(final Context context) {
        // Settings are read synchronously, so this blocks the caller until the theme is available.
        final Theme theme = OwlyApplication.getInstance().getSettingsRepository().getSync().getResult().getTheme();
        // Entries are added in a fixed order (tweet creation, user search, tweet search), and all
        // of them share the same card-item and action-button theme colours.
        final List<Option> options = new ArrayList<>();
        
        options.add(
                new Option.Builder(R.mipmap.ic_feather_black_18dp)
                        .id(DashboardCommons.OPTION_ID_TWEET_CREATION)
                        .title(context.getString(R.string.shortcut_title_tweet_creation))
                        .labelColor(theme.getCardItemTheme().getReleasedStateColor())
                        .labelTextColor(theme.getCardItemTheme().getPrimaryTextColor())
                        .fabSize(1)
                        .buttonColor(theme.getActionButtonTheme().getReleasedStateBackgroundColor())
                        .buttonRippleColor(theme.getActionButtonTheme().getPressedStateBackgroundColor())
                        .buttonIconColor(theme.getActionButtonTheme().getContentColor())
                        .build()
        );
        
        options.add(
                new Option.Builder(R.mipmap.ic_account_search_black_18dp)
                        .id(DashboardCommons.OPTION_ID_USER_SEARCH)
                        .title(context.getString(R.string.shortcut_title_user_search))
                        .labelColor(theme.getCardItemTheme().getReleasedStateColor())
                        .labelTextColor(theme.getCardItemTheme().getPrimaryTextColor())
                        .fabSize(1)
                        .buttonColor(theme.getActionButtonTheme().getReleasedStateBackgroundColor())
                        .buttonRippleColor(theme.getActionButtonTheme().getPressedStateBackgroundColor())
                        .buttonIconColor(theme.getActionButtonTheme().getContentColor())
                        .build()
        );
        
        options.add(
                new Option.Builder(R.mipmap.ic_table_search_black_18dp)
                        .id(DashboardCommons.OPTION_ID_TWEET_SEARCH)
                        .title(context.getString(R.string.shortcut_title_tweet_search))
                        .labelColor(theme.getCardItemTheme().getReleasedStateColor())
                        .labelTextColor(theme.getCardItemTheme().getPrimaryTextColor())
                        .fabSize(1)
                        .buttonColor(theme.getActionButtonTheme().getReleasedStateBackgroundColor())
                        .buttonRippleColor(theme.getActionButtonTheme().getPressedStateBackgroundColor())
                        .buttonIconColor(theme.getActionButtonTheme().getContentColor())
                        .build()
        );
        
        return options;
    }
    
    /**
     * The names are fixed English literals, not string resources, and any position outside 0 to 4
     * maps to an empty string.
     */
    public static String getNameForTabPosition(final int position) {
        switch(position) {
            case 0: {
                return "Home Timeline";
            }

            case 1: {
                return "Favorites";
            }

            case 2: {
                return "User Timeline";
            }

            case 3: {
                return "Trends";
            }

            case 4: {
                return "Settings";
            }

            default: {
                return "";
            }
        }
    }
    
    /**
     * For example, type 0 maps to tab 2, type 1 to tab 0, type 2 to tab 1 and type 3 to tab 3. Any
     * other type yields -1, which no tab position uses.
     */
    public static int getTabPositionForTweetsType(final int type) {
        switch(type) {
            case 0: {
                return 2;
            }
            
            case 1: {
                return 0;
            }
            
            case 2: {
                return 1;
            }
            
            case 3: {
                return 3;
            }
            
            default: {
                return -1;
            }
        }
    }
    
}
