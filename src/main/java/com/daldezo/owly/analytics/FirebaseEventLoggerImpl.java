/*
 * Turns each user action into one log line. Every public method passes a fixed snake_case event
 * name to log, together with the ids or texts of the tweet, user, list, media, hashtag or link
 * involved, and log joins them into a single string. The class has no instance fields: getInstance
 * lazily makes one shared instance, and its methods can be called in any order.
 */
package com.daldezo.owly.analytics;

import android.content.Context;
import android.util.Log;

import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.Url;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.UserMention;

/**
 * Records what the user does in the app as named events with their parameters. The events stay on
 * the device: they go to the device log, and nothing is sent anywhere.
 */
public final class FirebaseEventLoggerImpl {


    /**
     * Every event line is written under this tag, so one tag filter pulls all of them out of the
     * device log.
     */
    private static final String TAG = "EventLogger";

    /**
     * The single instance. It is volatile so that a thread which sees it non-null also sees it
     * fully constructed, which the unlocked first check in getInstance relies on.
     */
    private static volatile FirebaseEventLoggerImpl sInstance;


    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private FirebaseEventLoggerImpl() {}

    /**
     * Double-checked locking. The lock is taken only while no instance exists, and the second
     * check inside it stops two threads that both saw null from each creating one.
     */
    public static FirebaseEventLoggerImpl getInstance(final Context context) {
        if(sInstance == null) {
            synchronized(FirebaseEventLoggerImpl.class) {
                if(sInstance == null) {
                    sInstance = new FirebaseEventLoggerImpl();
                }
            }
        }

        return sInstance;
    }

    /**
     * @param params the parameters' names and values, in turn
     */
    private void log(final String event, final Object... params) {
        // The line starts with the event name, so every event can be found by its name even when
        // it has no parameters.
        final StringBuilder builder = new StringBuilder(event);

        // Reads params as name and value pairs: log("tweet_clicked", "tweet_id", 42) gives
        // "tweet_clicked tweet_id=42". The loop stops when fewer than two elements remain. With
        // three params, i = 0 runs and i = 2 fails 3 < 3, so the unpaired last element is dropped.
        // With no params only the name is written. Values go through StringBuilder.append, so a
        // null value shows as "null".
        for(int i = 0; (i + 1) < params.length; i += 2) {
            builder.append(' ').append(params[i]).append('=').append(params[i + 1]);
        }

        // Written at info level, so a log view set to warnings or above hides these lines.
        Log.i(TAG, builder.toString());
    }

    /**
     * Events about a screen as a whole carry no parameters, only their name.
     */
    public void directMessagesStartNewConversationButtonClicked() {
        log("direct_messages_start_new_conversation_button_clicked");
    }

    /**
     * The tweet must not be null: its id is read before anything is logged, so null throws
     * NullPointerException here. The same holds for every method below that takes a model object.
     */
    public void hiddenTweetClicked(final Tweet tweet) {
        log("hidden_tweet_clicked", "tweet_id", tweet.getId());
    }

    public void listPreviewAddMembersButtonClicked() {
        log("list_preview_add_members_button_clicked");
    }

    /**
     * List here is the API's list model imported above, not java.util.List. Its id goes under the
     * key list_id.
     */
    public void listPreviewDeleteListButtonClicked(final List list) {
        log("list_preview_delete_list_button_clicked", "list_id", list.getId());
    }

    public void listPreviewEditListButtonClicked(final List list) {
        log("list_preview_edit_list_button_clicked", "list_id", list.getId());
    }

    public void listPreviewRemoveMembersButtonClicked() {
        log("list_preview_remove_members_button_clicked");
    }

    public void listPreviewSubscribeButtonClicked(final List list) {
        log("list_preview_subscribe_button_clicked", "list_id", list.getId());
    }

    /**
     * The tab name is logged exactly as the caller gives it. Its key, tabName, is the only
     * camel-case key in this class, so a log filter for it must use that spelling.
     */
    public void listPreviewTabReselected(final String tabName) {
        log("list_preview_tab_reselected", "tabName", tabName);
    }

    public void listPreviewTabSelected(final String tabName) {
        log("list_preview_tab_selected", "tabName", tabName);
    }

    public void listPreviewTweetButtonClicked() {
        log("list_preview_tweet_button_clicked");
    }

    public void listPreviewUnsubscribeButtonClicked(final List list) {
        log("list_preview_unsubscribe_button_clicked", "list_id", list.getId());
    }

    public void listsCreateListButtonClicked() {
        log("lists_create_list_button_clicked");
    }

    public void listsTabReselected(final String tabName) {
        log("lists_tab_reselected", "tabName", tabName);
    }

    public void listsTabSelected(final String tabName) {
        log("lists_tab_selected", "tabName", tabName);
    }

    /**
     * Profile events identify the shown user by its id under user_id.
     */
    public void profilePreviewBackgroundImageClicked(final User user) {
        log("profile_preview_background_image_clicked", "user_id", user.getId());
    }

    public void profilePreviewDirectMessageButtonClicked(final User user) {
        log("profile_preview_direct_message_button_clicked", "user_id", user.getId());
    }

    public void profilePreviewFollowingStateSwitchButtonClicked(final User user) {
        log("profile_preview_following_state_switch_button_clicked", "user_id", user.getId());
    }

    public void profilePreviewMutingStateSwitchButtonClicked(final User user) {
        log("profile_preview_muting_state_switch_button_clicked", "user_id", user.getId());
    }

    public void profilePreviewOptionsButtonClicked(final User user) {
        log("profile_preview_options_button_clicked", "user_id", user.getId());
    }

    public void profilePreviewProfilePictureClicked(final User user) {
        log("profile_preview_profile_picture_clicked", "user_id", user.getId());
    }

    public void profilePreviewReadingStateSwitchButtonClicked(final User user) {
        log("profile_preview_reading_state_switch_button_clicked", "user_id", user.getId());
    }

    public void profilePreviewTabReselected(final String tabName) {
        log("profile_preview_tab_reselected", "tabName", tabName);
    }

    public void profilePreviewTabSelected(final String tabName) {
        log("profile_preview_tab_selected", "tabName", tabName);
    }

    public void profilePreviewTweetCreationButtonClicked(final User user) {
        log("profile_preview_tweet_creation_button_clicked", "user_id", user.getId());
    }

    public void profilePreviewViewFollowersButtonClicked(final User user) {
        log("profile_preview_view_followers_button_clicked", "user_id", user.getId());
    }

    public void profilePreviewViewFollowingsButtonClicked(final User user) {
        log("profile_preview_view_followings_button_clicked", "user_id", user.getId());
    }

    public void profilePreviewViewReadingsButtonClicked(final User user) {
        log("profile_preview_view_readings_button_clicked", "user_id", user.getId());
    }

    public void profilePreviewWebsiteClicked(final User user) {
        log("profile_preview_website_clicked", "user_id", user.getId());
    }

    /**
     * Trends configuration events carry no parameters.
     */
    public void trendsConfigurationAddTrendButtonClicked() {
        log("trends_configuration_add_trend_button_clicked");
    }

    public void trendsConfigurationLocationButtonClicked() {
        log("trends_configuration_location_button_clicked");
    }

    public void trendsConfigurationResultFiltersButtonClicked() {
        log("trends_configuration_result_filters_button_clicked");
    }

    public void trendsConfigurationTrendsDeletionModeEntered() {
        log("trends_configuration_trends_deletion_mode_entered");
    }

    /**
     * Media events log two pairs, the tweet's id and then the media's id, in that order on the
     * line.
     */
    public void tweetAttachmentClicked(final Tweet tweet, final Media media) {
        log("tweet_attachment_clicked", "tweet_id", tweet.getId(), "media_id", media.getId());
    }

    public void tweetClicked(final Tweet tweet) {
        log("tweet_clicked", "tweet_id", tweet.getId());
    }

    public void tweetCopyLinkButtonClicked(final Tweet tweet) {
        log("tweet_copy_link_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetCopyTweetTextButtonClicked(final Tweet tweet) {
        log("tweet_copy_tweet_text_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetCopyUserLinkButtonClicked(final Tweet tweet) {
        log("tweet_copy_user_link_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetDeleteButtonClicked(final Tweet tweet) {
        log("tweet_delete_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetDownloadMediaButtonClicked(final Tweet tweet, final Media media) {
        log("tweet_download_media_button_clicked", "tweet_id", tweet.getId(), "media_id", media.getId());
    }

    /**
     * Takes a User rather than a Tweet, so the line carries user_id and not tweet_id. The muting,
     * reading and view-author events below work the same way.
     */
    public void tweetFollowingStateSwitchButtonClicked(final User user) {
        log("tweet_following_state_switch_button_clicked", "user_id", user.getId());
    }

    /**
     * Hashtags are logged by their text, not by an id.
     */
    public void tweetHashtagClicked(final Tweet tweet, final Hashtag hashtag) {
        log("tweet_hashtag_clicked", "tweet_id", tweet.getId(), "hashtag", hashtag.getText());
    }

    /**
     * The source is a caller-given string, logged unchanged.
     */
    public void tweetHashtagManagementClicked(final String source) {
        log("tweet_hashtag_management_clicked", "source", source);
    }

    public void tweetHashtagMuted(final Hashtag hashtag) {
        log("tweet_hashtag_muted", "hashtag", hashtag.getText());
    }

    public void tweetHashtagUnmmuted(final Hashtag hashtag) {
        log("tweet_hashtag_unmmuted", "hashtag", hashtag.getText());
    }

    public void tweetHideButtonClicked(final Tweet tweet) {
        log("tweet_hide_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetLikeButtonClicked(final Tweet tweet) {
        log("tweet_like_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetLongClicked(final Tweet tweet) {
        log("tweet_long_clicked", "tweet_id", tweet.getId());
    }

    public void tweetMutingStateSwitchButtonClicked(final User user) {
        log("tweet_muting_state_switch_button_clicked", "user_id", user.getId());
    }

    public void tweetOpenTweetButtonClicked(final Tweet tweet) {
        log("tweet_open_tweet_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetQuoteButtonClicked(final Tweet tweet) {
        log("tweet_quote_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetReadingStateSwitchButtonClicked(final User user) {
        log("tweet_reading_state_switch_button_clicked", "user_id", user.getId());
    }

    public void tweetReplyButtonClicked(final Tweet tweet) {
        log("tweet_reply_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetRetweetButtonClicked(final Tweet tweet) {
        log("tweet_retweet_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetShareButtonClicked(final Tweet tweet) {
        log("tweet_share_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetShareMediaButtonClicked(final Tweet tweet, final Media media) {
        log("tweet_share_media_button_clicked", "tweet_id", tweet.getId(), "media_id", media.getId());
    }

    public void tweetTranslateButtonClicked(final Tweet tweet) {
        log("tweet_translate_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetUnhideButtonClicked(final Tweet tweet) {
        log("tweet_unhide_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetUnlikeButtonClicked(final Tweet tweet) {
        log("tweet_unlike_button_clicked", "tweet_id", tweet.getId());
    }

    public void tweetUnretweetButtonClicked(final Tweet tweet) {
        log("tweet_unretweet_button_clicked", "tweet_id", tweet.getId());
    }

    /**
     * A link is logged as the value of url.getUrl(), next to the tweet id.
     */
    public void tweetUrlClicked(final Tweet tweet, final Url url) {
        log("tweet_url_clicked", "tweet_id", tweet.getId(), "url", url.getUrl());
    }

    public void tweetUrlLongClicked(final Tweet tweet, final Url url) {
        log("tweet_url_long_clicked", "tweet_id", tweet.getId(), "url", url.getUrl());
    }

    /**
     * A mention is logged by mention.getId() under user_id, the same key that the user events use.
     */
    public void tweetUserMentionClicked(final Tweet tweet, final UserMention mention) {
        log("tweet_user_mention_clicked", "tweet_id", tweet.getId(), "user_id", mention.getId());
    }

    public void tweetViewAuthorFollowersButtonClicked(final User user) {
        log("tweet_view_author_followers_button_clicked", "user_id", user.getId());
    }

    public void tweetViewAuthorFollowingsButtonClicked(final User user) {
        log("tweet_view_author_followings_button_clicked", "user_id", user.getId());
    }

    public void tweetViewAuthorProfileButtonClicked(final User user) {
        log("tweet_view_author_profile_button_clicked", "user_id", user.getId());
    }

}
