/*
 * Builds the data behind the settings screen and saves edited settings. getSections reads the
 * current AppSettings once through getSettings and passes it, with the Context and its Resources,
 * to the section builders. Each builder fills a Section with Setting rows keyed by one of the
 * SETTING_TAG_* integers and wraps it in a SectionItem. Some rows depend on live checks: the
 * selected signed-in user, whether Pro is purchased, custom tab support and the Android version.
 * updateAppSettings writes changes back through the settings repository, and the remaining methods
 * build the choice lists for the sound and sync-interval pickers.
 */
package com.daldezo.owly.ui.settings.fragment;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.daldezo.dialogs.adapters.model.ActionItem;
import com.daldezo.dialogs.adapters.model.OptionItem;
import com.daldezo.dialogs.model.Option;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.AccountSectionItem;
import com.daldezo.owly.adapters.model.SectionItem;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Section;
import com.daldezo.owly.model.Setting;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.sync.util.AccountsCommon;
import com.daldezo.owly.ui.base.model.StrippedDownDataLoadingModel;
import com.daldezo.owly.ui.util.AppPurchasesCommon;
import com.daldezo.owly.util.CustomTabsHelper;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;
import com.crashlytics.android.Crashlytics;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class SettingsModel extends StrippedDownDataLoadingModel {
	
	
	public static final String TAG = "SettingsModel";
	
	
	/**
	 * Integer keys passed into each Setting row to tell the rows apart. The values run 0 to 45
	 * without repeats, so a new tag must take a number not already listed, or two rows would share
	 * a key.
	 */
	public static final int SETTING_TAG_ADD_ACCOUNT = 0;
	public static final int SETTING_TAG_BACKGROUND_SYNC = 1;
	public static final int SETTING_TAG_SIGN_OUT = 2;
	public static final int SETTING_TAG_USE_IN_APP_BROWSER = 3;
	public static final int SETTING_TAG_PERFORMANCE_MODE = 4;
	public static final int SETTING_TAG_RESTORE_DEFAULTS = 5;
	public static final int SETTING_TAG_FEEDBACK = 6;
	public static final int SETTING_TAG_ABOUT = 7;
	public static final int SETTING_TAG_NEW_TWEETS_NOTIFICATIONS = 8;
	public static final int SETTING_TAG_TWEET_DIGEST = 9;
	public static final int SETTING_TAG_HIDDEN_TWEETS = 10;
	public static final int SETTING_TAG_THEME = 11;
	public static final int SETTING_TAG_HEADER = 12;
	public static final int SETTING_TAG_TRANSITION_ANIMATIONS = 13;
	public static final int SETTING_TAG_FONT = 14;
	public static final int SETTING_TAG_PROFILE_INFO_PANEL = 15;
	public static final int SETTING_TAG_ACCENT_COLOR = 16;
	public static final int SETTING_TAG_SOUND = 17;
	public static final int SETTING_TAG_VIBRATE = 18;
	public static final int SETTING_TAG_PHONE_LED = 19;
	public static final int SETTING_TAG_GENERAL_NOTIFICATIONS_RINGTONE = 20;
	public static final int SETTING_TAG_TERMS_OF_SERVICE = 21;
	public static final int SETTING_TAG_OPEN_SOURCE_LIBRARIES = 22;
	public static final int SETTING_TAG_ONLY_TWEETS_FROM_READINGS = 23;
	public static final int SETTING_TAG_MUTED_USERS = 24;
	public static final int SETTING_TAG_MUTED_WORDS = 25;
	public static final int SETTING_TAG_MUTE_ONLY_NEW_TWEETS = 26;
	public static final int SETTING_TAG_TWEET_MEDIA_VISIBILITY = 27;
	public static final int SETTING_TAG_DATA_STREAMING = 28;
	public static final int SETTING_TAG_KEEP_DATA_SET_POSITION = 29;
	public static final int SETTING_TAG_MESSAGE_NOTIFICATIONS = 30;
	public static final int SETTING_TAG_BACKGROUND_SYNC_INTERVAL = 31;
	public static final int SETTING_TAG_DIRECT_MESSAGES_NOTIFICATIONS_RINGTONE = 32;
	public static final int SETTING_TAG_TWEET_DIGEST_NOTIFICATIONS_RINGTONE = 33;
	public static final int SETTING_TAG_SHOW_HOME_TIMELINE_REPLIES = 34;
	public static final int SETTING_TAG_SHOW_HOME_TIMELINE_RETWEETS = 35;
	public static final int SETTING_TAG_NEW_TWEETS_BUBBLE = 36;
	public static final int SETTING_TAG_HIDE_NEW_TWEETS_BUBBLE_ON_SCROLL = 37;
	public static final int SETTING_TAG_VIDEO_AUTOPLAY = 38;
	public static final int SETTING_TAG_MUTE_AUDIO = 39;
	public static final int SETTING_TAG_UPGRADE_TO_PRO = 40;
	public static final int SETTING_TAG_REDEEM_CODE = 41;
	public static final int SETTING_TAG_RESTORE_PURCHASES = 42;
	public static final int SETTING_TAG_NAVIGATION = 43;
	public static final int SETTING_TAG_MENTIONS_NOTIFICATIONS = 44;
	public static final int SETTING_TAG_MENTIONS_NOTIFICATION_RINGTONE = 45;
	
	
	/**
	 * Ids given to the three Option entries built by getSoundActionItems, in the order silent,
	 * default, system ringtones; they start at 1, not 0.
	 */
	public static final int SOUND_OPTION_ID_SILENT = 1;
	public static final int SOUND_OPTION_ID_DEFAULT = 2;
	public static final int SOUND_OPTION_ID_SYSTEM_RINGTONES = 3;
	
	
	/**
	 * Source of the stored AppSettings, read synchronously by getSettings and written
	 * asynchronously by updateAppSettings.
	 */
	private final SettingsRepository mSettingsRepository;
	/**
	 * Supplies the selected signed-in user for the account section.
	 */
	private final UsersRepository mUsersRepository;
	
	
	public SettingsModel(@NonNull final SettingsRepository settingsRepository,
						 @NonNull final UsersRepository usersRepository)
	{
		// Each repository is stored as returned by Preconditions.checkNonNull, matching the
		// @NonNull parameters; every later method relies on these two fields.
		mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
		mUsersRepository = Preconditions.checkNonNull(usersRepository);
	}
	
	
	/**
	 * Saves the given settings through the repository's save stream and registers the subscription
	 * with addDisposable from the base model. An emitted Response is handed to the callback
	 * unchanged. A stream error never reaches the callback and is only logged to Crashlytics, so
	 * callers cannot count on the callback firing.
	 */
	public final void updateAppSettings(final AppSettings settings, final Consumer<Response<AppSettings, Throwable>> callback) {
		addDisposable(mSettingsRepository.save(settings)
							.subscribe(new Consumer<Response<AppSettings, Throwable>>() {
								@Override
								public void accept(final Response<AppSettings, Throwable> response) throws Exception {
									// The callback is optional: with null the save still happens
									// and the response is simply dropped.
									if(callback != null) {
										callback.accept(response);
									}
								}
							}, new Consumer<Throwable>() {
								@Override
								public void accept(final Throwable e) throws Exception {
									// Errors stop here; no Response is built from them.
									Crashlytics.logException(e);
								}
							}));
	}
	
	/**
	 * Returns a list of all of the fragment's sections
	 *
	 * @return a list of all of the fragment's sections.
	 */
	public final ArrayList<SectionItem> getSections(final Context context) {
		final Resources resources = context.getResources();
		// The settings are read once, and the same AppSettings instance is passed to every
		// builder, so all sections come from one read.
		final AppSettings settings = getSettings();
		final ArrayList<SectionItem> sections = new ArrayList<>();
		
		// Sections are appended in a fixed order, which is the order of the returned list:
		// account, general, in-app purchases, tweets, filtering, appearance, notifications, legal,
		// eight entries in all. The account entry is added even when it is empty.
		sections.add(createAccountSection(context, resources, settings));
		sections.add(createGeneralSection(context, resources, settings));
		sections.add(createInAppPurchasesSection(context, resources));
		sections.add(createTweetsSection(context, resources, settings));
		sections.add(createFilteringSection(context, resources, settings));
		sections.add(createAppearanceSection(context, resources, settings));
		sections.add(createNotificationsSection(context, resources, settings));
		sections.add(createLegalSection(resources, settings));
		
		return sections;
	}
	
	/**
	 * Builds the account section for the user from getSelectedSignedInUserSync, with rows to add
	 * an account, toggle background sync, pick the sync interval and sign out; the sync and
	 * sign-out descriptions have the formatted username inserted.
	 */
	public final SectionItem createAccountSection(final Context context, final Resources resources, final AppSettings settings) {
		final User user = mUsersRepository.getSelectedSignedInUserSync().getResult();
		
		// With no selected signed-in user, a plain SectionItem around a new Section is returned
		// instead of an AccountSectionItem, with none of the icon, name, user or rows below
		// applied; getSections still places it first.
		if(user == null) {
			return new SectionItem(new Section());
		}
		
		final String formattedUsername = Utils.formatUsername(user.getUsername());
		final boolean isProPurchased = AppPurchasesCommon.isUpgradedToPro(context);
		final boolean isUserSyncable = AccountsCommon.isUserSyncable(context, user);
		
		final Section section = new Section();
		
		section.setIconId(R.drawable.ic_account_box_black_24dp);
		section.setName(resources.getString(R.string.settings_category_account));
		section.setUser(user);
		
		section.addItem(new Setting(resources.getString(R.string.setting_add_account), resources.getString(R.string.setting_add_account_description), SETTING_TAG_ADD_ACCOUNT));
		// The background sync toggle's state is whether the user is syncable, not a value read
		// from AppSettings.
		section.addItem(new Setting(resources.getString(R.string.setting_background_sync), resources.getString(R.string.setting_background_sync_description, formattedUsername), SETTING_TAG_BACKGROUND_SYNC, true, isUserSyncable));
		// The interval row shows the current interval's text from AppSettings and is enabled only
		// when the user is syncable. Its right icon is the professional hexagon when Pro is not
		// purchased and -1 otherwise; for example, a syncable non-Pro user sees an enabled row
		// with the hexagon.
		section.addItem(new Setting(resources.getString(R.string.setting_background_sync_interval), settings.getBackgroundSyncInterval().toString(context), SETTING_TAG_BACKGROUND_SYNC_INTERVAL).setEnabled(isUserSyncable).setRightIconId((!isProPurchased) ? R.drawable.professional_hexagon : -1));
		section.addItem(new Setting(resources.getString(R.string.setting_sign_out), resources.getString(R.string.setting_sign_out_description, formattedUsername), SETTING_TAG_SIGN_OUT));
		
		return new AccountSectionItem(section);
	}
	
	/**
	 * Builds the general section: in-app browser and performance mode toggles from AppSettings,
	 * plus rows for restoring defaults, feedback and about.
	 */
	public final SectionItem createGeneralSection(final Context context, final Resources resources, final AppSettings settings) {
		final Section section = new Section();
		
		section.setIconId(R.mipmap.ic_owly_notification_without_glare_new_24dp);
		section.setName(resources.getString(R.string.settings_category_general));
		// The in-app browser toggle keeps the stored value as its state but is enabled only when
		// CustomTabsHelper reports custom tab support for this context.
		section.addItem(new Setting(resources.getString(R.string.setting_use_in_app_browser), resources.getString(R.string.setting_use_in_app_browser_description), SETTING_TAG_USE_IN_APP_BROWSER, true, settings.isInAppBrowserEnabled()).setEnabled(CustomTabsHelper.hasSupportForCustomTabs(context)));
		section.addItem(new Setting(resources.getString(R.string.setting_performance_mode), resources.getString(R.string.setting_performance_mode_description), SETTING_TAG_PERFORMANCE_MODE, true, settings.isPerformanceModeEnabled()));
		section.addItem(new Setting(resources.getString(R.string.setting_restore_defaults), resources.getString(R.string.setting_restore_defaults_description), SETTING_TAG_RESTORE_DEFAULTS));
		section.addItem(new Setting(resources.getString(R.string.setting_feedback), resources.getString(R.string.setting_feedback_description), SETTING_TAG_FEEDBACK));
		// The about row uses the formatted version number from Utils as its description instead of
		// a string resource.
		section.addItem(new Setting(resources.getString(R.string.setting_about), Utils.formatVersionNumber(context), SETTING_TAG_ABOUT));
		
		return new SectionItem(section);
	}
	
	/**
	 * Builds the purchases section. It holds three rows when Pro is not purchased and two once it
	 * is, because the upgrade row is then left out.
	 */
	public final SectionItem createInAppPurchasesSection(final Context context, final Resources resources) {
		final Section section = new Section();
		
		section.setIconId(R.drawable.credit_card);
		section.setName(resources.getString(R.string.settings_category_in_app_purchases));
		
		if(!AppPurchasesCommon.isUpgradedToPro(context)) {
			section.addItem(new Setting(resources.getString(R.string.setting_upgrade_to_pro), resources.getString(R.string.setting_upgrade_to_pro_description), SETTING_TAG_UPGRADE_TO_PRO));
		}
		
		// The restore and redeem rows are added whatever the purchase state.
		section.addItem(new Setting(resources.getString(R.string.setting_restore_purchases), resources.getString(R.string.setting_restore_purchases_description), SETTING_TAG_RESTORE_PURCHASES));
		section.addItem(new Setting(resources.getString(R.string.setting_redeem_code), resources.getString(R.string.setting_redeem_code_description), SETTING_TAG_REDEEM_CODE));
		
		return new SectionItem(section);
	}
	
	/**
	 * Builds the tweets section from AppSettings: nine toggles whose states mirror stored flags,
	 * then a tweet digest row with no state.
	 */
	public final SectionItem createTweetsSection(final Context context, final Resources resources, final AppSettings settings) {
		final Section section = new Section();
		
		section.setIconId(R.drawable.ic_web_black_24dp);
		section.setName(resources.getString(R.string.settings_category_tweets));
		// This toggle's state is inverted: it is on when shouldShowAllHomeTimelineTweets is false,
		// so with that flag true the row shows off. Its tag is
		// SETTING_TAG_ONLY_TWEETS_FROM_READINGS.
		section.addItem(new Setting(resources.getString(R.string.setting_show_all_tweets_in_home_timeline), resources.getString(R.string.setting_show_all_tweets_in_home_timeline_description), SETTING_TAG_ONLY_TWEETS_FROM_READINGS, true, !settings.shouldShowAllHomeTimelineTweets()));
		section.addItem(new Setting(resources.getString(R.string.setting_show_home_timeline_replies), resources.getString(R.string.setting_show_home_timeline_replies_description), SETTING_TAG_SHOW_HOME_TIMELINE_REPLIES, true, settings.shouldIncludeHomeTimelineReplies()));
		section.addItem(new Setting(resources.getString(R.string.setting_show_home_timeline_retweets), resources.getString(R.string.setting_show_home_timeline_retweets_description), SETTING_TAG_SHOW_HOME_TIMELINE_RETWEETS, true, settings.shouldIncludeHomeTimelineRetweets()));
		section.addItem(new Setting(resources.getString(R.string.setting_video_autoplay), resources.getString(R.string.setting_video_autoplay_description), SETTING_TAG_VIDEO_AUTOPLAY, true, settings.isVideoAutoplayEnabled()));
		section.addItem(new Setting(resources.getString(R.string.setting_mute_audio), resources.getString(R.string.setting_mute_audio_description), SETTING_TAG_MUTE_AUDIO, true, settings.isAudioMuted()));
		section.addItem(new Setting(resources.getString(R.string.setting_new_tweets_bubble), resources.getString(R.string.setting_new_tweets_bubble_description), SETTING_TAG_NEW_TWEETS_BUBBLE, true, settings.isNewTweetsBubbleEnabled()));
		section.addItem(new Setting(resources.getString(R.string.setting_hide_new_tweets_bubble_on_scroll), resources.getString(R.string.setting_hide_new_tweets_bubble_on_scroll_description), SETTING_TAG_HIDE_NEW_TWEETS_BUBBLE_ON_SCROLL, true, settings.shouldHideNewTweetsBubbleOnScroll()));
		section.addItem(new Setting(resources.getString(R.string.setting_show_data_set_position_keeping), resources.getString(R.string.setting_show_data_set_position_keeping_description), SETTING_TAG_KEEP_DATA_SET_POSITION, true, settings.isDataSetPositionKeepingEnabled()));
		section.addItem(new Setting(resources.getString(R.string.setting_new_tweets_media_visibility), resources.getString(R.string.setting_new_tweets_media_description), SETTING_TAG_TWEET_MEDIA_VISIBILITY, true, settings.isTweetMediaVisible()));
		// The tweet digest row uses the three-argument form, so it carries a description but no
		// boolean state.
		section.addItem(new Setting(resources.getString(R.string.setting_tweet_digest), resources.getString(R.string.setting_tweet_digest_description), SETTING_TAG_TWEET_DIGEST));
		
		return new SectionItem(section);
	}
	
	/**
	 * Builds the filtering section: hidden tweets, muted users and muted words rows without state,
	 * then a toggle for the stored mute-only-new-tweets flag.
	 */
	public final SectionItem createFilteringSection(final Context context, final Resources resources, final AppSettings settings) {
		final Section section = new Section();
		
		section.setIconId(R.drawable.ic_filter_list_black_24dp);
		section.setName(resources.getString(R.string.settings_category_filtering));
		section.addItem(new Setting(resources.getString(R.string.setting_hidden_tweets), resources.getString(R.string.setting_hidden_tweets_description), SETTING_TAG_HIDDEN_TWEETS));
		section.addItem(new Setting(resources.getString(R.string.setting_muted_users), resources.getString(R.string.setting_muted_users_description), SETTING_TAG_MUTED_USERS));
		section.addItem(new Setting(resources.getString(R.string.setting_muted_words), resources.getString(R.string.setting_muted_words_description), SETTING_TAG_MUTED_WORDS));
		section.addItem(new Setting(resources.getString(R.string.setting_muted_words_only_new_tweets), resources.getString(R.string.setting_muted_words_only_new_tweets_description), SETTING_TAG_MUTE_ONLY_NEW_TWEETS, true, settings.shouldMuteOnlyNewTweets()));
		
		return new SectionItem(section);
	}
	
	/**
	 * Builds the appearance section. Most rows use the current value as their description rather
	 * than fixed text, taken from the navigation type's title, the theme name, the header view
	 * type name and the transition animation name.
	 */
	public final SectionItem createAppearanceSection(final Context context, final Resources resources, final AppSettings settings) {
		final boolean isProPurchased = AppPurchasesCommon.isUpgradedToPro(context);
		final Section section = new Section();
		
		section.setIconId(R.drawable.ic_palette_black_24dp);
		section.setName(resources.getString(R.string.settings_category_appearance));
		section.addItem(new Setting(resources.getString(R.string.setting_navigation), settings.getNavigationType().title, SETTING_TAG_NAVIGATION));
		section.addItem(new Setting(resources.getString(R.string.setting_theme), settings.getTheme().getName(), SETTING_TAG_THEME));
		section.addItem(new Setting(resources.getString(R.string.setting_header), settings.getHeaderViewType().name, SETTING_TAG_HEADER));
		section.addItem(new Setting(resources.getString(R.string.setting_transition_animations), settings.getTransitionAnimations().getName(), SETTING_TAG_TRANSITION_ANIMATIONS));
		// The font row's description joins the font name and Utils.formatFontSize of its size with
		// a comma and a space. Its right icon is the professional hexagon only when Pro is not
		// purchased, -1 otherwise.
		section.addItem(new Setting(resources.getString(R.string.setting_font), (settings.getFont().getName() + ", " + Utils.formatFontSize(settings.getFont().getSize())), SETTING_TAG_FONT).setRightIconId((!isProPurchased) ? R.drawable.professional_hexagon : -1));
		// The profile info panel toggle's state comes from isSidePanelEnabled.
		section.addItem(new Setting(resources.getString(R.string.setting_profile_info_panel), resources.getString(R.string.setting_profile_info_panel_description), SETTING_TAG_PROFILE_INFO_PANEL, true, settings.isSidePanelEnabled()));
		
		return new SectionItem(section);
	}
	
	/**
	 * Builds the notifications section. The purchase state is checked once and reused for all four
	 * ringtone rows.
	 */
	public final SectionItem createNotificationsSection(final Context context, final Resources resources, final AppSettings settings) {
		final boolean isProPurchased = AppPurchasesCommon.isUpgradedToPro(context);
		final Section section = new Section();
		
		section.setIconId(R.drawable.ic_notifications_black_24dp);
		section.setName(resources.getString(R.string.settings_category_notifications));
		
		// the legacy sound/vibration/LED settings are only shown below Android Oreo
		if(!Utils.IS_AT_LEAST_OREO) {
			// These three rows use the form with only a title, tag and stored state, so none has a
			// description. With them the section has ten rows; on Oreo and later it has seven.
			section.addItem(new Setting(resources.getString(R.string.setting_sound), SETTING_TAG_SOUND, true, settings.isSoundEnabled()));
			section.addItem(new Setting(resources.getString(R.string.setting_vibrate), SETTING_TAG_VIBRATE, true, settings.isVibrationEnabled()));
			section.addItem(new Setting(resources.getString(R.string.setting_phone_led), SETTING_TAG_PHONE_LED, true, settings.isPhoneLedEnabled()));
		}
		
		// The new tweets, direct message and mentions toggles each read their own AppSettings
		// flag.
		section.addItem(new Setting(resources.getString(R.string.setting_new_tweets_notifications), resources.getString(R.string.setting_new_tweets_notifications_description), SETTING_TAG_NEW_TWEETS_NOTIFICATIONS, true, settings.areNewTweetsNotificationsEnabled()));
		section.addItem(new Setting(resources.getString(R.string.setting_direct_message_notifications), resources.getString(R.string.setting_direct_message_notifications_description), SETTING_TAG_MESSAGE_NOTIFICATIONS, true, settings.areMessageNotificationsEnabled()));
		section.addItem(new Setting(resources.getString(R.string.setting_new_mentions_notifications), resources.getString(R.string.setting_new_mentions_notifications_description), SETTING_TAG_MENTIONS_NOTIFICATIONS, true, settings.areMentionsNotificationsEnabled()));
		// Each ringtone row's description is the name AppSettings.getRingtoneName resolves for the
		// stored ringtone, and its right icon is the professional hexagon when Pro is not
		// purchased, -1 otherwise. The same pattern repeats for the tweet digest, direct message
		// and mentions ringtones.
		section.addItem(new Setting(resources.getString(R.string.setting_general_notifications_ringtone), AppSettings.getRingtoneName(context, settings.getGeneralNotificationsRingtone()), SETTING_TAG_GENERAL_NOTIFICATIONS_RINGTONE).setRightIconId((!isProPurchased) ? R.drawable.professional_hexagon : -1));
		section.addItem(new Setting(resources.getString(R.string.setting_tweet_digest_notifications_ringtone), AppSettings.getRingtoneName(context, settings.getTweetDigestNotificationsRingtone()), SETTING_TAG_TWEET_DIGEST_NOTIFICATIONS_RINGTONE).setRightIconId((!isProPurchased) ? R.drawable.professional_hexagon : -1));
		section.addItem(new Setting(resources.getString(R.string.setting_direct_message_notifications_ringtone), AppSettings.getRingtoneName(context, settings.getMessageNotificationRingtone()), SETTING_TAG_DIRECT_MESSAGES_NOTIFICATIONS_RINGTONE).setRightIconId((!isProPurchased) ? R.drawable.professional_hexagon : -1));
		section.addItem(new Setting(resources.getString(R.string.setting_new_mentions_notifications_ringtone), AppSettings.getRingtoneName(context, settings.getMentionsNotificationsRingtone()), SETTING_TAG_MENTIONS_NOTIFICATION_RINGTONE).setRightIconId((!isProPurchased) ? R.drawable.professional_hexagon : -1));
		
		return new SectionItem(section);
	}
	
	/**
	 * Builds a section with a single data streaming toggle whose state is the stored
	 * isDataStreamingEnabled flag.
	 */
	public final SectionItem createStreamingSection(final Context context, final Resources resources, final AppSettings settings) {
		final Section section = new Section();
		
		section.setIconId(R.drawable.ic_cloud_download_black_24dp);
		section.setName(resources.getString(R.string.settings_category_streaming));
		section.addItem(new Setting(resources.getString(R.string.setting_data_streaming), resources.getString(R.string.setting_data_streaming_description), SETTING_TAG_DATA_STREAMING, true, settings.isDataStreamingEnabled()));
		
		return new SectionItem(section);
	}
	
	/**
	 * Builds the legal section with terms of service and open source libraries rows. Both are made
	 * from a title and tag only, so neither has a description or state.
	 */
	private SectionItem createLegalSection(final Resources resources, final AppSettings settings) {
		final Section section = new Section();
		
		section.setIconId(R.drawable.ic_description_black_24dp);
		section.setName(resources.getString(R.string.settings_category_legal));
		section.addItem(new Setting(resources.getString(R.string.setting_terms_of_service), SETTING_TAG_TERMS_OF_SERVICE));
		section.addItem(new Setting(resources.getString(R.string.setting_open_source_libraries), SETTING_TAG_OPEN_SOURCE_LIBRARIES));

		return new SectionItem(section);
	}
	
	
	/**
	 * Returns the three sound choices as ActionItems. Each wraps an Option whose id is one of the
	 * SOUND_OPTION_ID_* constants and whose title comes from a string resource; a new list is
	 * built on every call.
	 */
	public final ArrayList<ActionItem> getSoundActionItems(final Context context) {
		final Resources resources = context.getResources();
		final ArrayList<ActionItem> items = new ArrayList<>();
		
		items.add(new ActionItem(new Option().setId(SOUND_OPTION_ID_SILENT).setTitle(resources.getString(R.string.sound_option_silent_title))));
		items.add(new ActionItem(new Option().setId(SOUND_OPTION_ID_DEFAULT).setTitle(resources.getString(R.string.sound_option_default_title))));
		items.add(new ActionItem(new Option().setId(SOUND_OPTION_ID_SYSTEM_RINGTONES).setTitle(resources.getString(R.string.sound_option_system_ringtones_title))));
		
		return items;
	}
	
	/**
	 * Returns one OptionItem per AppSettings.SyncInterval constant, in the enum's declaration
	 * order, so a new constant adds a choice with no change here.
	 */
	public final ArrayList<OptionItem> getSyncIntervalOptionItems(final Context context) {
		final ArrayList<OptionItem> items = new ArrayList<>();
		
		for(final AppSettings.SyncInterval interval : AppSettings.SyncInterval.values()) {
			items.add(toOptionItem(context, interval));
		}
		
		return items;
	}
	
	/**
	 * Turns one interval into an OptionItem. Both arguments first go through
	 * Preconditions.nonNull, whose return value is not used.
	 */
	public final OptionItem toOptionItem(@NonNull final Context context, @NonNull final AppSettings.SyncInterval interval) {
		Preconditions.nonNull(context);
		Preconditions.nonNull(interval);
		
		// The option id is the interval's own id field, and the title is its toString(context)
		// text, the same text the account section shows as the interval row's description.
		return new OptionItem(new Option().setId(interval.id).setTitle(interval.toString(context)));
	}
	
	
	/**
	 * Reads the stored settings synchronously through the repository and returns the Response's
	 * result; getSections calls this once per build.
	 */
	public final AppSettings getSettings() {
		return mSettingsRepository.getSync().getResult();
	}
	
}
