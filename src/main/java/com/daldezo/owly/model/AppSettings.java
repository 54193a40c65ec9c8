/*
 * Holds the app's user preferences as one serializable object: notification sounds and toggles,
 * home-timeline options, appearance (theme, font, header, navigation, transitions, template),
 * background sync, trends location, tweet filters, and saved sync and list-position state.
 * getDefaultSettings builds a fully populated instance. Its two-argument form rebuilds the
 * defaults but carries over the trends geocode, sync info, list position and both filter sets from
 * an existing instance. Setters return this so calls can be chained, as getDefaultSettings does.
 * The four ringtone getters fall back to the built-in sound URIs when their field is null or
 * empty, and getRingtoneName turns such a URI into a display title. SyncInterval lists the
 * background sync choices, each with a numeric id, a duration and a localized label.
 */
package com.daldezo.owly.model;

import android.content.Context;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Geocode;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.filtering.tweets.TweetFilters;
import com.daldezo.owly.filtering.tweets.utils.FilterContainer;
import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.fonts.Fonts;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.Themes;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.ui.widget.textvisualizer.templates.TemplateType;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfigContainer;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Every mutator returns this and stores the object it is given without copying it, so an instance
 * shares its filters, sync info, geocode and other objects with whoever supplied them.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class AppSettings implements Serializable {
    
    // getDefaultSettings uses this value, and SyncInterval.forId falls back to the same
    // FIFTEEN_MINUTES constant for unknown ids.
    public static final SyncInterval DEFAULT_BACKGROUND_SYNC_INTERVAL = SyncInterval.FIFTEEN_MINUTES;
    
    public static final Font DEFAULT_FONT = Fonts.ROBOTO;
    
    // These URIs are built once, at class initialisation, from raw resources through
    // Utils.getUriForResourceId. Their toString forms are what the ringtone fields store and what
    // getRingtoneName compares against.
    public static final Uri SILENT_NOTIFICATION_SOUND = Utils.getUriForResourceId(R.raw.silent_sound);
    public static final Uri DEFAULT_GENERAL_NOTIFICATIONS_SOUND = Utils.getUriForResourceId(R.raw.general_notification_sound);
    public static final Uri DEFAULT_TWEET_DIGEST_NOTIFICATIONS_SOUND = Utils.getUriForResourceId(R.raw.tweet_digest_notification_sound);
    public static final Uri DEFAULT_MESSAGE_NOTIFICATIONS_SOUND = Utils.getUriForResourceId(R.raw.notification_sound_1);
    // Built from the same raw resource as the general default rather than from a resource of its
    // own.
    public static final Uri DEFAULT_MENTIONS_NOTIFICATION_SOUND = Utils.getUriForResourceId(R.raw.general_notification_sound);
    
    // Default settings pick bottom navigation, so isBottomNavigationEnabled returns true for them.
    public static final NavigationType DEFAULT_NAVIGATION_TYPE = NavigationType.BOTTOM_NAVIGATION;
    
    
    // Both colors start at -1 in the no-argument constructor and in getDefaultSettings.
    private int accentColor;
    private int ledColor; // for the devices that have a notification like LED
    
    // Ringtone fields hold URI strings. A null or empty value means unset, and the matching getter
    // then returns the default sound URI instead.
    private String generalNotificationsRingtone;
    private String mentionsNotificationsRingtone;
    private String messageNotificationsRingtone;
    private String tweetDigestNotificationsRingtone;
    
    private boolean isInAppBrowserEnabled;
    
    // Default settings turn all three notification toggles on, while the no-argument constructor
    // leaves all three off.
    private boolean areNewTweetsNotificationsEnabled;
    private boolean areMessageNotificationsEnabled;
    private boolean areMentionsNotificationsEnabled;
    
    // getDefaultSettings enables all three home-timeline options.
    private boolean shouldShowAllHomeTimelineTweets;
    private boolean shouldIncludeHomeTimelineReplies;
    private boolean shouldIncludeHomeTimelineRetweets;
    
    private boolean isNewTweetsBubbleEnabled;
    private boolean shouldHideNewTweetsBubbleOnScroll;
    private boolean shouldMuteOnlyNewTweets;
    
    private boolean isSidePanelEnabled;
    private boolean isSoundEnabled;
    private boolean isVibrationEnabled;
    private boolean isPhoneLedEnabled;
    private boolean isPerformanceModeEnabled;
    private boolean isTabIndicatorAnimationEnabled;
    private boolean isTweetMediaVisible;
    private boolean isDataSetPositionKeepingEnabled;
    private boolean isVideoAutoplayEnabled;
    private boolean isAudioMuted;
    
    @Deprecated
    private boolean isDataStreamingEnabled;
    
    // Only written through setBackgroundSyncInterval, so it stays null after either constructor
    // until that setter runs.
    private SyncInterval backgroundSyncInterval;
    
    private HeaderViewType headerViewType;
    
    // Null means no trends location, and hasTrendsGeocode tests exactly that.
    private Geocode trendsGeocode;
    
    private TransitionAnimations mTransitionAnimations;
    
    private Theme theme;
    private Font font;
    private NavigationType navigationType;
    
    // Sync state and list position are stored here next to the preferences, which is why the
    // two-argument getDefaultSettings keeps them when it resets everything else.
    private SyncInfo mSyncInfo;
    
    private UserDatasetPositionInfo mUserDatasetPositionInfo;
    
    // Default settings use TemplateType.DEFAULT here and TemplateConfigContainer.getDefault() for
    // the per-template configuration.
    private TemplateType mSelectedTemplateType;
    private TemplateConfigContainer mTemplateConfigs;
    
    private ReportTimeSet mReportTimeSet;
    
    // Filters
    private FilterContainer<Tweet> mTweetFilters;
    // Separate filter set for search results. In default settings both filter fields hold the same
    // DEFAULT_FILTERS object, so any in-place change to that object is seen through both fields
    // until one of them is replaced.
    private FilterContainer<Tweet> mTweetSearchFilters;
    
    
    // Leaves every object field null and the sync interval unset, and turns only the side panel
    // on. Because navigationType is null, isBottomNavigationEnabled and isTopNaviationEnabled both
    // return false. Because the general ringtone is null, its getter returns the default sound
    // URI.
    public AppSettings() {
        this(
                -1,
                -1,
                null,
                false,
                false,
                true,
                false,
                false,
                false,
                false
        );
    }
    
    // Sets only the ten listed values. Every other field keeps its Java default (false, or null
    // for objects), so callers must fill in the rest through the setters.
    public AppSettings(final int accentColor, final int ledColor, final String generalNotificationsRingtone, final boolean isInAppBrowserEnabled, final boolean areNewTweetsNotificationsEnabled, final boolean isSidePanelEnabled, final boolean isSoundEnabled, final boolean isVibrationEnabled, final boolean isPhoneLedEnabled, final boolean isPerformanceModeEnabled) {
        this.accentColor = accentColor;
        this.ledColor = ledColor;
        this.generalNotificationsRingtone = generalNotificationsRingtone;
        this.isInAppBrowserEnabled = isInAppBrowserEnabled;
        this.areNewTweetsNotificationsEnabled = areNewTweetsNotificationsEnabled;
        this.isSidePanelEnabled = isSidePanelEnabled;
        this.isSoundEnabled = isSoundEnabled;
        this.isVibrationEnabled = isVibrationEnabled;
        this.isPhoneLedEnabled = isPhoneLedEnabled;
        this.isPerformanceModeEnabled = isPerformanceModeEnabled;
    }
    
    // Starts from the constructor with sound, vibration, LED, side panel, in-app browser and
    // new-tweet notifications on and performance mode off, then fills every remaining field
    // through chained setters. The general ringtone is first set to "Default" and then overwritten
    // with the default sound URI.
    public static AppSettings getDefaultSettings(final Context context) {
        final AppSettings appSettings = new AppSettings(-1, -1, "Default", true, true, true, true, true, true, false);
        
        appSettings.setBackgroundSyncInterval(DEFAULT_BACKGROUND_SYNC_INTERVAL);
        appSettings.setGeneralNotificationsRingtone(DEFAULT_GENERAL_NOTIFICATIONS_SOUND.toString());
        appSettings.setTweetDigestNotificationsRingtone(DEFAULT_TWEET_DIGEST_NOTIFICATIONS_SOUND.toString());
        appSettings.setMessageNotificationsRingtone(DEFAULT_MESSAGE_NOTIFICATIONS_SOUND.toString());
        appSettings.setMentionsNotificationsRingtone(DEFAULT_MENTIONS_NOTIFICATION_SOUND.toString());
        appSettings.setHeaderViewType(HeaderViewType.ELEGANT);
        appSettings.setSelectedTemplateType(TemplateType.DEFAULT);
        // The trends location is parsed from a comma-separated literal by Geocode.fromCSV.
        appSettings.setTrendsGeocode(new Geocode().fromCSV("37.781157,-122.398720,100mi,San Francisco,CA,USA"));
        appSettings.setFont(DEFAULT_FONT);
        appSettings.setTheme(Themes.OWLY_LIGHT);
        appSettings.setTransitionAnimations(TransitionAnimations.HORIZONTAL_SLIDING_ANIMATIONS_II);
        appSettings.setNavigationType(DEFAULT_NAVIGATION_TYPE);
        appSettings.setSyncInfo(new SyncInfo());
        appSettings.setUserDatasetPositionInfo(new UserDatasetPositionInfo());
        appSettings.setTemplateConfigs(TemplateConfigContainer.getDefault());
        appSettings.setReportTimeSet(ReportTimeSet.getDefaultReportTimeSet());
        appSettings.setTweetFilters(TweetFilters.DEFAULT_FILTERS);
        appSettings.setTweetSearchFilters(TweetFilters.DEFAULT_FILTERS);
        appSettings.setShowAllHomeTimelineTweets(true);
        appSettings.setTabIndicatorAnimationEnabled(true);
        appSettings.setTweetMediaVisible(true);
        appSettings.setDataSetPositionKeepingEnabled(true);
        appSettings.setDataStreamingEnabled(true);
        appSettings.setVideoAutoplayEnabled(true);
        // By default video autoplays with audio muted, and the new-tweets bubble is on and stays
        // visible while scrolling.
        appSettings.setAudioMuted(true);
        appSettings.setMessageNotificationsEnabled(true);
        appSettings.setMentionsNotificationsEnabled(true);
        appSettings.setIncludeHomeTimelineReplies(true);
        appSettings.setIncludeHomeTimelineRetweets(true);
        appSettings.setNewTweetsBubbleEnabled(true);
        appSettings.setHideNewTweetsBubbleOnScroll(false);
        appSettings.setMuteOnlyNewTweets(false);
        
        return appSettings;
    }
    
    // Resets preferences to the defaults while keeping the user's own data: the trends geocode,
    // sync info, list position and both filter sets are taken from appSettings. The kept objects
    // are the same references, not copies, so the result and appSettings share them. appSettings
    // must not be null, because its getters are called on it directly.
    public static AppSettings getDefaultSettings(final Context context, final AppSettings appSettings) {
        final AppSettings defaultAppSettings = getDefaultSettings(context);
        
        defaultAppSettings.setTrendsGeocode(appSettings.getTrendsGeocode());
        defaultAppSettings.setTransitionAnimations(TransitionAnimations.HORIZONTAL_SLIDING_ANIMATIONS_II);
        defaultAppSettings.setSyncInfo(appSettings.getSyncInfo());
        defaultAppSettings.setUserDatasetPositionInfo(appSettings.getUserDatasetPositionInfo());
        defaultAppSettings.setTweetFilters(appSettings.getTweetFilters());
        defaultAppSettings.setTweetSearchFilters(appSettings.getTweetSearchFilters());
        
        return defaultAppSettings;
    }
    
    // Returns an empty string when RingtoneManager cannot resolve the URI. The default and silent
    // checks run only after the ringtone resolves, so an unresolvable default URI also gives an
    // empty string. For example, passing getMessageNotificationRingtone() from fresh defaults
    // yields the localized "default" title, the silent sound yields the "silent" title, and any
    // other URI yields the ringtone's own title.
    public static String getRingtoneName(final Context context, final String ringtoneUri) {
        final Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringtoneUri));
        String name = "";
        
        if(ringtone != null) {
            // The mentions default is not listed separately; it is built from the same raw
            // resource as the general default.
            if(DEFAULT_GENERAL_NOTIFICATIONS_SOUND.toString().equals(ringtoneUri) || DEFAULT_TWEET_DIGEST_NOTIFICATIONS_SOUND.toString().equals(ringtoneUri) || DEFAULT_MESSAGE_NOTIFICATIONS_SOUND.toString().equals(ringtoneUri)) {
                name = context.getString(R.string.sound_option_default_title);
            } else if (SILENT_NOTIFICATION_SOUND.toString().equals(ringtoneUri)) {
                name = context.getString(R.string.sound_option_silent_title);
            } else {
                name = ringtone.getTitle(context);
            }
        }
        
        return name;
    }
    
    
    public boolean areMentionsNotificationsEnabled() {
        return areMentionsNotificationsEnabled;
    }
    
    public boolean areMessageNotificationsEnabled() {
        return areMessageNotificationsEnabled;
    }
    
    public boolean areNewTweetsNotificationsEnabled() {
        return areNewTweetsNotificationsEnabled;
    }
    
    public int getAccentColor() {
        return accentColor;
    }
    
    public SyncInterval getBackgroundSyncInterval() {
        return backgroundSyncInterval;
    }
    
    public Font getFont() {
        return font;
    }
    
    // TextUtils.isEmpty treats both null and "" as unset. So a field cleared to "" still returns
    // the general default URI.
    public String getGeneralNotificationsRingtone() {
        return (isGeneralNotificationRingtoneSet() ? generalNotificationsRingtone : DEFAULT_GENERAL_NOTIFICATIONS_SOUND.toString());
    }
    
    public HeaderViewType getHeaderViewType() {
        return headerViewType;
    }
    
    public int getLedColor() {
        return ledColor;
    }
    
    // Uses the same fallback rule as the general ringtone, with the mentions default.
    public String getMentionsNotificationsRingtone() {
        return isMentionsNotificationRingtoneSet() ? mentionsNotificationsRingtone : DEFAULT_MENTIONS_NOTIFICATION_SOUND.toString();
    }
    
    // Uses the same fallback rule, with the message default. Note that the getter name is singular
    // while the setter name is plural.
    public String getMessageNotificationRingtone() {
        return isMessageNotificationRingtoneSet() ? messageNotificationsRingtone : DEFAULT_MESSAGE_NOTIFICATIONS_SOUND.toString();
    }
    
    public NavigationType getNavigationType() {
        return navigationType;
    }
    
    public ReportTimeSet getReportTimeSet() {
        return mReportTimeSet;
    }
    
    public TemplateType getSelectedTemplateType() {
        return mSelectedTemplateType;
    }
    
    public SyncInfo getSyncInfo() {
        return mSyncInfo;
    }
    
    public TemplateConfigContainer getTemplateConfigs() {
        return mTemplateConfigs;
    }
    
    public Theme getTheme() {
        return theme;
    }
    
    public TransitionAnimations getTransitionAnimations() {
        return mTransitionAnimations;
    }
    
    public Geocode getTrendsGeocode() {
        return trendsGeocode;
    }
    
    // Uses the same fallback rule, with the tweet-digest default.
    public String getTweetDigestNotificationsRingtone() {
        return isTweetDigestNotificationsRingtoneSet() ? tweetDigestNotificationsRingtone : DEFAULT_TWEET_DIGEST_NOTIFICATIONS_SOUND.toString();
    }
    
    public FilterContainer<Tweet> getTweetFilters() {
        return mTweetFilters;
    }
    
    public FilterContainer<Tweet> getTweetSearchFilters() {
        return mTweetSearchFilters;
    }
    
    public UserDatasetPositionInfo getUserDatasetPositionInfo() {
        return mUserDatasetPositionInfo;
    }
    
    public boolean hasTrendsGeocode() {
        return trendsGeocode != null;
    }
    
    public boolean isAudioMuted() {
        return isAudioMuted;
    }
    
    // The constant is compared first, so a null navigation type yields false instead of throwing.
    // isTopNaviationEnabled behaves the same way.
    public boolean isBottomNavigationEnabled() {
        return NavigationType.BOTTOM_NAVIGATION.equals(getNavigationType());
    }
    
    public boolean isDataSetPositionKeepingEnabled() {
        return isDataSetPositionKeepingEnabled;
    }
    
    // Answers a constant false, whatever setDataStreamingEnabled stored.
    @Deprecated
    public boolean isDataStreamingEnabled() {
        return false;
    }
    
    // Both null and empty count as not set. These are exactly the cases in which
    // getGeneralNotificationsRingtone falls back to the default.
    public boolean isGeneralNotificationRingtoneSet() {
        return !TextUtils.isEmpty(generalNotificationsRingtone);
    }
    
    public boolean isInAppBrowserEnabled() {
        return isInAppBrowserEnabled;
    }
    
    public boolean isMentionsNotificationRingtoneSet() {
        return !TextUtils.isEmpty(mentionsNotificationsRingtone);
    }
    
    public boolean isMessageNotificationRingtoneSet() {
        return !TextUtils.isEmpty(messageNotificationsRingtone);
    }
    
    public boolean isNewTweetsBubbleEnabled() {
        return isNewTweetsBubbleEnabled;
    }

    public boolean isPerformanceModeEnabled() {
        return isPerformanceModeEnabled;
    }

    public boolean isPhoneLedEnabled() {
        return isPhoneLedEnabled;
    }

    public boolean isSidePanelEnabled() {
        return isSidePanelEnabled;
    }
    
    // The side panel needs both its flag and a header other than BASIC, and a null header counts
    // as non-BASIC. For example, enabled with ELEGANT gives true and enabled with BASIC gives
    // false.
    public boolean isSidePanelReallyEnabled() {
        return isSidePanelEnabled && !HeaderViewType.BASIC.equals(headerViewType);
    }
    
    public boolean isSoundEnabled() {
        return isSoundEnabled;
    }
    
    public boolean isTabIndicatorAnimationEnabled() {
        return isTabIndicatorAnimationEnabled;
    }
    
    public boolean isTopNaviationEnabled() {
        return NavigationType.TOP_NAVIGATION.equals(getNavigationType());
    }
    
    public boolean isTweetDigestNotificationsRingtoneSet() {
        return !TextUtils.isEmpty(tweetDigestNotificationsRingtone);
    }
    
    public boolean isTweetMediaVisible() {
        return isTweetMediaVisible;
    }
    
    // Only a null check. For results of the one-argument getDefaultSettings it is true, because
    // that method sets a new UserDatasetPositionInfo.
    public boolean isUserDatasetPositionInfoSet() {
        return mUserDatasetPositionInfo != null;
    }
    
    public boolean isVibrationEnabled() {
        return isVibrationEnabled;
    }
    
    public boolean isVideoAutoplayEnabled() {
        return isVideoAutoplayEnabled;
    }
    
    // Each setter returns this so calls can be chained, as in getDefaultSettings.
    public AppSettings setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }
    
    public AppSettings setAudioMuted(boolean audioMuted) {
        isAudioMuted = audioMuted;
        return this;
    }
    
    // The argument is checked with Preconditions.nonNull before it is stored, matching the
    // @NonNull contract.
    public AppSettings setBackgroundSyncInterval(@NonNull final SyncInterval backgroundSyncInterval) {
        Preconditions.nonNull(backgroundSyncInterval);
        this.backgroundSyncInterval = backgroundSyncInterval;
        return this;
    }
    
    public AppSettings setDataSetPositionKeepingEnabled(boolean dataSetPositionKeepingEnabled) {
        isDataSetPositionKeepingEnabled = dataSetPositionKeepingEnabled;
        return this;
    }
    
    @Deprecated
    public AppSettings setDataStreamingEnabled(boolean dataStreamingEnabled) {
        isDataStreamingEnabled = dataStreamingEnabled;
        return this;
    }
    
    public AppSettings setFont(Font font) {
        this.font = font;
        return this;
    }
    
    // Storing null or "" leaves getGeneralNotificationsRingtone returning the general default URI.
    public AppSettings setGeneralNotificationsRingtone(String generalNotificationsRingtone) {
        this.generalNotificationsRingtone = generalNotificationsRingtone;
        return this;
    }
    
    public AppSettings setHeaderViewType(HeaderViewType headerViewType) {
        this.headerViewType = headerViewType;
        return this;
    }
    
    public AppSettings setHideNewTweetsBubbleOnScroll(boolean shouldHideNewTweetsBubbleOnScroll) {
        this.shouldHideNewTweetsBubbleOnScroll = shouldHideNewTweetsBubbleOnScroll;
        return this;
    }
    
    public AppSettings setInAppBrowserEnabled(boolean inAppBrowserEnabled) {
        isInAppBrowserEnabled = inAppBrowserEnabled;
        return this;
    }
    
    public AppSettings setIncludeHomeTimelineReplies(boolean shouldIncludeHomeTimelineReplies) {
        this.shouldIncludeHomeTimelineReplies = shouldIncludeHomeTimelineReplies;
        return this;
    }
    
    public AppSettings setIncludeHomeTimelineRetweets(boolean shouldIncludeHomeTimelineRetweets) {
        this.shouldIncludeHomeTimelineRetweets = shouldIncludeHomeTimelineRetweets;
        return this;
    }
    
    public AppSettings setLedColor(int ledColor) {
        this.ledColor = ledColor;
        return this;
    }
    
    public AppSettings setMentionsNotificationsEnabled(boolean areMentionsNotificationsEnabled) {
        this.areMentionsNotificationsEnabled = areMentionsNotificationsEnabled;
        return this;
    }
    
    public AppSettings setMentionsNotificationsRingtone(String mentionsNotificationsRingtone) {
        this.mentionsNotificationsRingtone = mentionsNotificationsRingtone;
        return this;
    }

    public AppSettings setMessageNotificationsEnabled(boolean areMessageNotificationsEnabled) {
        this.areMessageNotificationsEnabled = areMessageNotificationsEnabled;
        return this;
    }
    
    public AppSettings setMessageNotificationsRingtone(String messageNotificationsRingtone) {
        this.messageNotificationsRingtone = messageNotificationsRingtone;
        return this;
    }
    
    public AppSettings setMuteOnlyNewTweets(boolean shouldMuteOnlyNewTweets) {
        this.shouldMuteOnlyNewTweets = shouldMuteOnlyNewTweets;
        return this;
    }
    
    // Stores the value returned by Preconditions.checkNonNull. The other object setters store
    // whatever they receive, null included.
    public AppSettings setNavigationType(@NonNull final NavigationType navigationType) {
        this.navigationType = Preconditions.checkNonNull(navigationType);
        return this;
    }
    
    public AppSettings setNewTweetsBubbleEnabled(boolean newTweetsBubbleEnabled) {
        isNewTweetsBubbleEnabled = newTweetsBubbleEnabled;
        return this;
    }
    
    public AppSettings setNewTweetsNotificationsEnabled(boolean newTweetsNotificationsEnabled) {
        this.areNewTweetsNotificationsEnabled = newTweetsNotificationsEnabled;
        return this;
    }
    
    public AppSettings setPerformanceModeEnabled(boolean isPerformanceModeEnabled) {
        this.isPerformanceModeEnabled = isPerformanceModeEnabled;
        return this;
    }
    
    public AppSettings setPhoneLedEnabled(boolean phoneLedEnabled) {
        isPhoneLedEnabled = phoneLedEnabled;
        return this;
    }
    
    public AppSettings setReportTimeSet(ReportTimeSet reportTimeSet) {
        this.mReportTimeSet = reportTimeSet;
        return this;
    }
    
    public AppSettings setSelectedTemplateType(TemplateType selectedTemplateType) {
        this.mSelectedTemplateType = selectedTemplateType;
        return this;
    }
    
    public AppSettings setShowAllHomeTimelineTweets(boolean showAllHomeTimelineTweets) {
        shouldShowAllHomeTimelineTweets = showAllHomeTimelineTweets;
        return this;
    }

    public AppSettings setSidePanelEnabled(boolean isSidePanelEnabled) {
        this.isSidePanelEnabled = isSidePanelEnabled;
        return this;
    }
    
    public AppSettings setSoundEnabled(boolean isSoundEnabled) {
        this.isSoundEnabled = isSoundEnabled;
        return this;
    }
    
    // Stores the reference as given. The two-argument getDefaultSettings uses this to hand the
    // same sync state to the reset settings.
    public AppSettings setSyncInfo(final SyncInfo syncInfo) {
        mSyncInfo = syncInfo;
        return this;
    }
    
    public AppSettings setTabIndicatorAnimationEnabled(boolean tabIndicatorAnimationEnabled) {
        isTabIndicatorAnimationEnabled = tabIndicatorAnimationEnabled;
        return this;
    }
    
    public AppSettings setTemplateConfigs(TemplateConfigContainer templateConfigs) {
        mTemplateConfigs = templateConfigs;
        return this;
    }
    
    public AppSettings setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }
    
    public AppSettings setTransitionAnimations(TransitionAnimations transitionAnimations) {
        mTransitionAnimations = transitionAnimations;
        return this;
    }
    
    public AppSettings setTrendsGeocode(Geocode trendsGeocode) {
        this.trendsGeocode = trendsGeocode;
        return this;
    }
    
    public AppSettings setTweetDigestNotificationsRingtone(String tweetDigestNotificationsRingtone) {
        this.tweetDigestNotificationsRingtone = tweetDigestNotificationsRingtone;
        return this;
    }
    
    // Stored by reference with no copy. Default settings pass the shared
    // TweetFilters.DEFAULT_FILTERS object.
    public AppSettings setTweetFilters(FilterContainer<Tweet> tweetFilters) {
        mTweetFilters = tweetFilters;
        return this;
    }
    
    public AppSettings setTweetMediaVisible(boolean tweetMediaVisible) {
        isTweetMediaVisible = tweetMediaVisible;
        return this;
    }
    
    public AppSettings setTweetSearchFilters(FilterContainer<Tweet> tweetSearchFilters) {
        mTweetSearchFilters = tweetSearchFilters;
        return this;
    }
    
    public AppSettings setUserDatasetPositionInfo(final UserDatasetPositionInfo userDatasetPositionInfo) {
        this.mUserDatasetPositionInfo = userDatasetPositionInfo;
        return this;
    }
    
    public AppSettings setVibrationEnabled(boolean vibrationEnabled) {
        isVibrationEnabled = vibrationEnabled;
        return this;
    }
    
    public AppSettings setVideoAutoplayEnabled(boolean videoAutoplayEnabled) {
        isVideoAutoplayEnabled = videoAutoplayEnabled;
        return this;
    }
    
    public boolean shouldHideNewTweetsBubbleOnScroll() {
        return shouldHideNewTweetsBubbleOnScroll;
    }
    
    public boolean shouldIncludeHomeTimelineReplies() {
        return shouldIncludeHomeTimelineReplies;
    }
    
    public boolean shouldIncludeHomeTimelineRetweets() {
        return shouldIncludeHomeTimelineRetweets;
    }
    
    public boolean shouldMuteOnlyNewTweets() {
        return shouldMuteOnlyNewTweets;
    }
    
    public boolean shouldShowAllHomeTimelineTweets() {
        return shouldShowAllHomeTimelineTweets;
    }
    
    
    
    /* Inner Classes */
    
    public enum SyncInterval {
    
        /**
         * The arguments are the id, the duration and its unit. Ids run 1 to 9 in declaration
         * order, and forId returns the first constant whose id matches.
         */
        FIVE_MINUTES(1, 5, TimeUnit.MINUTES) {
            @Override
            public String toString(final Context context) {
                final Resources resources = context.getResources();
                // duration is passed both as the quantity that selects the plural form and as the
                // format argument, for example 5 for this constant.
                return resources.getQuantityString(R.plurals.time_unit_minute, duration, duration);
            }
        },
        TEN_MINUTES(2, 10, TimeUnit.MINUTES) {
            @Override
            public String toString(final Context context) {
                final Resources resources = context.getResources();
                return resources.getQuantityString(R.plurals.time_unit_minute, duration, duration);
            }
        },
        FIFTEEN_MINUTES(3, 15, TimeUnit.MINUTES) {
            @Override
            public String toString(final Context context) {
                final Resources resources = context.getResources();
                return resources.getQuantityString(R.plurals.time_unit_minute, duration, duration);
            }
        },
        THIRTY_MINUTES(4, 30, TimeUnit.MINUTES) {
            @Override
            public String toString(final Context context) {
                final Resources resources = context.getResources();
                return resources.getQuantityString(R.plurals.time_unit_minute, duration, duration);
            }
        },
        /**
         * Hour-based intervals use time_unit_hour with the same quantity-and-argument pattern, so
         * ONE_HOUR passes 1 twice.
         */
        ONE_HOUR(5, 1, TimeUnit.HOURS) {
            @Override
            public String toString(final Context context) {
                final Resources resources = context.getResources();
                return resources.getQuantityString(R.plurals.time_unit_hour, duration, duration);
            }
        },
        TWO_HOURS(6, 2, TimeUnit.HOURS) {
            @Override
            public String toString(final Context context) {
                final Resources resources = context.getResources();
                return resources.getQuantityString(R.plurals.time_unit_hour, duration, duration);
            }
        },
        FOUR_HOURS(7, 4, TimeUnit.HOURS) {
            @Override
            public String toString(final Context context) {
                final Resources resources = context.getResources();
                return resources.getQuantityString(R.plurals.time_unit_hour, duration, duration);
            }
        },
        EIGHT_HOURS(8, 8, TimeUnit.HOURS) {
            @Override
            public String toString(final Context context) {
                final Resources resources = context.getResources();
                return resources.getQuantityString(R.plurals.time_unit_hour, duration, duration);
            }
        },
        TWELVE_HOURS(9, 12, TimeUnit.HOURS) {
            @Override
            public String toString(final Context context) {
                final Resources resources = context.getResources();
                return resources.getQuantityString(R.plurals.time_unit_hour, duration, duration);
            }
        };
        
        /**
         * Numeric key for the chosen interval; forId maps it back to a constant.
         */
        public final int id;
        /**
         * Counted in timeUnit, not always in minutes: ONE_HOUR has duration 1 and TWELVE_HOURS has
         * duration 12.
         */
        public final int duration;
        public final TimeUnit timeUnit;
        
        SyncInterval(final int id, final int duration, final TimeUnit timeUnit) {
            this.id = id;
            this.duration = duration;
            this.timeUnit = timeUnit;
        }
        
        
        /**
         * Scans all nine constants in order. An id with no match, such as 0 or 10, returns
         * FIFTEEN_MINUTES, the same value as DEFAULT_BACKGROUND_SYNC_INTERVAL. For example,
         * forId(5) returns ONE_HOUR.
         */
        public static SyncInterval forId(final int id) {
            for (final SyncInterval syncInterval : SyncInterval.values()) {
                if (syncInterval.id == id) {
                    return syncInterval;
                }
            }
            
            return FIFTEEN_MINUTES;
        }
        
        
        /**
         * Each constant supplies its own localized label from the minute or hour plural resource.
         */
        public abstract String toString(final Context context);
        
        
        /**
         * Converts through TimeUnit: THIRTY_MINUTES gives 1,800,000 and TWELVE_HOURS gives
         * 43,200,000 milliseconds.
         */
        public final long toMillis() {
            return TimeUnit.MILLISECONDS.convert(duration, timeUnit);
        }
        
        /**
         * FIFTEEN_MINUTES gives 900 and ONE_HOUR gives 3,600 seconds.
         */
        public final long toSeconds() {
            return TimeUnit.SECONDS.convert(duration, timeUnit);
        }
        
    }
    
}
