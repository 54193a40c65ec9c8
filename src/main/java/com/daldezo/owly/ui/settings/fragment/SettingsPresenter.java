/*
 * The settings it changes come from getSettings, which falls back to defaults when the model holds
 * none. saveSettings stores them, and once the model reports back it either restarts the activity
 * or reloads the rows. Ringtone rows reuse their tag as the actions dialog id and as the picker's
 * request code, and onPermissionResult expects the same tag as its permission request code, so one
 * value carries the row through every step. Choices made on the picker screens come back as sticky
 * SettingChangeEvents. Switching or signing out an account restarts the activity, or the whole app
 * when no account is left.
 */
package com.daldezo.owly.ui.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.daldezo.dialogs.adapters.model.ActionItem;
import com.daldezo.dialogs.adapters.model.OptionItem;
import com.daldezo.dialogs.model.Option;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.AccountSectionItem;
import com.daldezo.owly.adapters.model.SectionItem;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.SettingChangeEvent;
import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.NavigationType;
import com.daldezo.owly.model.Setting;
import com.daldezo.owly.model.TransitionAnimations;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.sync.util.AccountsCommon;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemePack;
import com.daldezo.owly.theming.Themes;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.fontcustomization.FontCustomizationActivity;
import com.daldezo.owly.ui.itempurchase.ItemPurchaseActivity;
import com.daldezo.owly.ui.selection.header.HeaderSelectionActivity;
import com.daldezo.owly.ui.selection.theme.ThemeSelectionActivity;
import com.daldezo.owly.ui.selection.transitionanimation.TransitionAnimationSelectionActivity;
import com.daldezo.owly.ui.signin.pre.PreSignInActivity;
import com.daldezo.owly.ui.trends.main.TrendsActivity;
import com.daldezo.owly.ui.tweets.digest.TweetDigestConfigurationActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;
import com.daldezo.owly.ui.users.main.UsersActivity;
import com.daldezo.owly.ui.util.AppPurchasesCommon;
import com.daldezo.owly.ui.util.TrendsCommon;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.daldezo.owly.ui.settings.fragment.SettingsModel.*;

/**
 * Handles the settings page: it builds the rows through the {@link SettingsModel}, and dispatches
 * every row, switch, dialog and sheet on the SETTING_TAG_* value of its row. Every change is saved
 * through the settings repository and the rows are built again from what was saved.
 */
public final class SettingsPresenter extends BasePresenter<SettingsModel, SettingsContract.View> implements SettingsContract.ActionListener {

    /**
     * The navigation type picker shares the actions dialog with the ringtone rows, which use
     * their own tags as the action id.
     */
    private static final int ACTION_ID_NAVIGATION = SETTING_TAG_NAVIGATION;

    /**
     * Kept for account selection and sign-out; the settings repository is held by the model.
     */
    private final UsersRepository mUsersRepository;


    public SettingsPresenter(@NonNull final SettingsContract.View view,
                             @NonNull final SettingsRepository settingsRepository,
                             @NonNull final UsersRepository usersRepository,
                             @NonNull final AccountsRepository accountsRepository) {
        super(new SettingsModel(settingsRepository, usersRepository), view);

        mUsersRepository = Preconditions.checkNonNull(usersRepository);
        Preconditions.nonNull(accountsRepository);
    }

    private Context getContext() {
        return view.getViewContext();
    }

    private User getSelectedUser() {
        return mUsersRepository.getSelectedSignedInUserSync().getResult();
    }

    private AppSettings getSettings() {
        // The model may hold no settings yet, and defaults are used then, so every caller gets an
        // object to change and save.
        final AppSettings settings = model.getSettings();
        return (settings != null) ? settings : AppSettings.getDefaultSettings(getContext());
    }

    private void reloadItems() {
        // getSections builds the rows from the model's current state, so the rows show whatever
        // was last saved.
        view.setItems(model.getSections(getContext()));
    }

    private void saveSettings(final AppSettings settings, final boolean restartActivity) {
        // Runs once the model has answered, so the rebuilt rows or the restarted activity see the
        // new values.
        model.updateAppSettings(settings, response -> {
            if(restartActivity) {
                view.restartActivity();
            } else {
                reloadItems();
            }
        });
    }

    /**
     * The paid rows open the upgrade dialog instead of their screen for users without pro.
     */
    private boolean isProGateOpen() {
        if(AppPurchasesCommon.isUpgradedToPro(getContext())) {
            return true;
        }

        // Returns false after opening the upgrade dialog, so the caller stops there.
        view.showProUpgradeInfoDialog();
        return false;
    }

    private static int getTag(final Setting setting) {
        // Every row is expected to carry an Integer tag; unboxing fails on any other value.
        return (Integer) setting.getTag();
    }

    private static boolean isRingtoneTag(final int tag) {
        // The four rows that share the ringtone flow: the sound dialog, the picker, the permission
        // and the picker result.
        return (tag == SETTING_TAG_GENERAL_NOTIFICATIONS_RINGTONE)
            || (tag == SETTING_TAG_TWEET_DIGEST_NOTIFICATIONS_RINGTONE)
            || (tag == SETTING_TAG_DIRECT_MESSAGES_NOTIFICATIONS_RINGTONE)
            || (tag == SETTING_TAG_MENTIONS_NOTIFICATION_RINGTONE);
    }

    private static Uri getDefaultRingtone(final int tag) {
        // The general row takes the default branch, so any tag not listed also gets the general
        // sound.
        switch(tag) {
            case SETTING_TAG_TWEET_DIGEST_NOTIFICATIONS_RINGTONE: return AppSettings.DEFAULT_TWEET_DIGEST_NOTIFICATIONS_SOUND;
            case SETTING_TAG_DIRECT_MESSAGES_NOTIFICATIONS_RINGTONE: return AppSettings.DEFAULT_MESSAGE_NOTIFICATIONS_SOUND;
            case SETTING_TAG_MENTIONS_NOTIFICATION_RINGTONE: return AppSettings.DEFAULT_MENTIONS_NOTIFICATION_SOUND;
            default: return AppSettings.DEFAULT_GENERAL_NOTIFICATIONS_SOUND;
        }
    }

    private void setRingtone(final int tag, final Uri ringtone) {
        final AppSettings settings = getSettings();
        // The chosen Uri is stored in its string form.
        final String value = ringtone.toString();

        // Tags not listed land in the general setting, matching getDefaultRingtone.
        switch(tag) {
            case SETTING_TAG_TWEET_DIGEST_NOTIFICATIONS_RINGTONE: settings.setTweetDigestNotificationsRingtone(value); break;
            case SETTING_TAG_DIRECT_MESSAGES_NOTIFICATIONS_RINGTONE: settings.setMessageNotificationsRingtone(value); break;
            case SETTING_TAG_MENTIONS_NOTIFICATION_RINGTONE: settings.setMentionsNotificationsRingtone(value); break;
            default: settings.setGeneralNotificationsRingtone(value); break;
        }

        saveSettings(settings, false);
    }

    private String getSettingTitle(final int tag) {
        final Setting setting = view.getSettingItemForTag(tag);
        // An empty title when the row is not on the page, so the dialog still opens.
        return (setting != null) ? setting.getTitle() : "";
    }

    private void showNavigationPicker() {
        final ArrayList<ActionItem> items = new ArrayList<>();

        // Option ids are the NavigationType ordinals, which onActionItemPicked turns back with
        // values()[id].
        for(final NavigationType type : NavigationType.values()) {
            items.add(new ActionItem(new Option().setId(type.ordinal()).setTitle(type.title)));
        }

        view.showActionsDialog(getSettingTitle(SETTING_TAG_NAVIGATION), items, ACTION_ID_NAVIGATION);
    }

    private void showFeedbackComposer() {
        final Context context = getContext();

        // With no mail app the chooser would have nothing to offer, so a toast is shown instead.
        if(!Utils.isMailClientPresent(context)) {
            view.showToast(context.getString(R.string.settings_fragment_no_mail_client_message));
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to apps that handle e-mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, Utils.composeFeedbackTitle(context.getString(R.string.setting_feedback)));

        view.launchActivity(Intent.createChooser(intent, context.getString(R.string.setting_feedback)));
    }

    @Override
    protected boolean canReceiveEvents() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilt on every start, so changes made on the screens opened from here are shown.
        reloadItems();
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        // Closes the account sheet without animation, along with the actions, sync interval and
        // confirmation dialogs, so none of them stays open after recycling.
        view.dismissAccountPickerBottomSheet(false);
        view.dismissActionsDialog();
        view.dismissSyncIntervalPickerDialog();
        view.dismissConfirmationDialog();
    }

    @Override
    public void onTopBarClicked(final SectionItem sectionItem) {
        // Only the account section has a top bar that does something: it switches accounts.
        if(sectionItem instanceof AccountSectionItem) {
            view.showAccountPickerBottomSheet(sectionItem);
        }
    }

    @Override
    public void onSettingItemClicked(final View itemView, final SectionItem sectionItem, final Setting setting) {
        final Context context = getContext();
        final int tag = getTag(setting);

        // Ringtone rows are handled before the switch, since their tags have no case there; all
        // four pass the pro gate, and the row's tag becomes the dialog's action id.
        if(isRingtoneTag(tag)) {
            if(isProGateOpen()) {
                view.showActionsDialog(setting.getTitle(), model.getSoundActionItems(context), tag);
            }

            return;
        }

        // Each case opens a screen, dialog or sheet; other tags do nothing.
        switch(tag) {
            case SETTING_TAG_ADD_ACCOUNT: view.launchActivity(PreSignInActivity.init(context)); break;
            case SETTING_TAG_SIGN_OUT: view.showSignOutConfirmationBottomSheet(); break;
            case SETTING_TAG_RESTORE_DEFAULTS: view.showRestoreDefaultSettingsBottomSheet(); break;
            case SETTING_TAG_FEEDBACK: showFeedbackComposer(); break;
            case SETTING_TAG_ABOUT: view.showInfoDialog(context.getString(R.string.app_name), Utils.formatVersionNumber(context)); break;
            case SETTING_TAG_TWEET_DIGEST: view.launchActivity(TweetDigestConfigurationActivity.init(context)); break;
            case SETTING_TAG_HIDDEN_TWEETS: view.launchActivity(TweetsActivity.init(context, 5)); break;
            case SETTING_TAG_MUTED_USERS: view.launchActivity(UsersActivity.init(context, getSelectedUser(), 6)); break;
            case SETTING_TAG_MUTED_WORDS: view.launchActivity(TrendsActivity.init(context, TrendsCommon.TRENDS_TYPE_MUTED_WORDS)); break;
            case SETTING_TAG_NAVIGATION: showNavigationPicker(); break;
            case SETTING_TAG_THEME: {
                // The theme screen is offered this fixed set of four themes, titled with the row's
                // title.
                final ThemePack themePack = new ThemePack(setting.getTitle(), Themes.OWLY_LIGHT, Themes.OWLY_DARK, Themes.BLUISH, Themes.DEEP_BLUE);
                view.launchActivity(ThemeSelectionActivity.init(context, themePack));
                break;
            }
            case SETTING_TAG_HEADER: view.launchActivity(HeaderSelectionActivity.init(context)); break;
            case SETTING_TAG_TRANSITION_ANIMATIONS: view.launchActivity(TransitionAnimationSelectionActivity.init(context)); break;
            case SETTING_TAG_FONT: {
                if(isProGateOpen()) {
                    view.launchActivity(FontCustomizationActivity.init(context));
                }
                break;
            }
            case SETTING_TAG_BACKGROUND_SYNC_INTERVAL: {
                // A disabled row does nothing, and because of the && the pro gate is asked only
                // when the row is enabled, so no upgrade dialog opens for a disabled row. The
                // current interval is marked as selected.
                if(setting.isEnabled() && isProGateOpen()) {
                    view.showSyncIntervalPickerDialog(model.getSyncIntervalOptionItems(context), model.toOptionItem(context, getSettings().getBackgroundSyncInterval()));
                }
                break;
            }
            case SETTING_TAG_UPGRADE_TO_PRO: view.showProUpgradeInfoDialog(); break;
            case SETTING_TAG_RESTORE_PURCHASES: view.showPurchaseRestoringDialog(); break;
            case SETTING_TAG_REDEEM_CODE: view.showPromoCodeInputDialog(); break;
            case SETTING_TAG_TERMS_OF_SERVICE: view.showInfoDialog(setting.getTitle(), context.getString(R.string.settings_fragment_terms_of_service_message)); break;
            case SETTING_TAG_OPEN_SOURCE_LIBRARIES: view.showInfoDialog(setting.getTitle(), context.getString(R.string.settings_fragment_open_source_libraries_message)); break;
            default: break;
        }
    }

    @Override
    public void onSettingSwitchClicked(final CompoundButton compoundButton, final SectionItem sectionItem, final Setting setting, final boolean isChecked) {
        // settings is changed in place and saved once after the switch; only the side panel case
        // sets restartActivity.
        final AppSettings settings = getSettings();
        boolean restartActivity = false;

        switch(getTag(setting)) {
            case SETTING_TAG_BACKGROUND_SYNC: {
                // Sync is kept per account through AccountsCommon, not in AppSettings, so this
                // case skips the save and only reloads the rows.
                AccountsCommon.setUserSyncable(getContext(), getSelectedUser(), isChecked);
                reloadItems();
                return;
            }
            case SETTING_TAG_USE_IN_APP_BROWSER: settings.setInAppBrowserEnabled(isChecked); break;
            case SETTING_TAG_PERFORMANCE_MODE: settings.setPerformanceModeEnabled(isChecked); break;
            // The row is worded the opposite way to the setting: checked means not every home
            // timeline tweet is shown.
            case SETTING_TAG_ONLY_TWEETS_FROM_READINGS: settings.setShowAllHomeTimelineTweets(!isChecked); break;
            case SETTING_TAG_SHOW_HOME_TIMELINE_REPLIES: settings.setIncludeHomeTimelineReplies(isChecked); break;
            case SETTING_TAG_SHOW_HOME_TIMELINE_RETWEETS: settings.setIncludeHomeTimelineRetweets(isChecked); break;
            case SETTING_TAG_VIDEO_AUTOPLAY: settings.setVideoAutoplayEnabled(isChecked); break;
            case SETTING_TAG_MUTE_AUDIO: settings.setAudioMuted(isChecked); break;
            case SETTING_TAG_NEW_TWEETS_BUBBLE: settings.setNewTweetsBubbleEnabled(isChecked); break;
            case SETTING_TAG_HIDE_NEW_TWEETS_BUBBLE_ON_SCROLL: settings.setHideNewTweetsBubbleOnScroll(isChecked); break;
            case SETTING_TAG_KEEP_DATA_SET_POSITION: settings.setDataSetPositionKeepingEnabled(isChecked); break;
            case SETTING_TAG_TWEET_MEDIA_VISIBILITY: settings.setTweetMediaVisible(isChecked); break;
            case SETTING_TAG_MUTE_ONLY_NEW_TWEETS: settings.setMuteOnlyNewTweets(isChecked); break;
            case SETTING_TAG_DATA_STREAMING: settings.setDataStreamingEnabled(isChecked); break;
            case SETTING_TAG_SOUND: settings.setSoundEnabled(isChecked); break;
            case SETTING_TAG_VIBRATE: settings.setVibrationEnabled(isChecked); break;
            case SETTING_TAG_PHONE_LED: settings.setPhoneLedEnabled(isChecked); break;
            case SETTING_TAG_NEW_TWEETS_NOTIFICATIONS: settings.setNewTweetsNotificationsEnabled(isChecked); break;
            case SETTING_TAG_MESSAGE_NOTIFICATIONS: settings.setMessageNotificationsEnabled(isChecked); break;
            case SETTING_TAG_MENTIONS_NOTIFICATIONS: settings.setMentionsNotificationsEnabled(isChecked); break;
            case SETTING_TAG_PROFILE_INFO_PANEL: {
                // The dashboard lays the panel out when it is created, so it is started again.
                settings.setSidePanelEnabled(isChecked);
                restartActivity = true;
                break;
            }
            // Unknown tags return before anything is saved.
            default: return;
        }

        saveSettings(settings, restartActivity);
    }

    @Override
    public void onUserSelected(final SectionItem sectionItem, final User user) {
        view.dismissAccountPickerBottomSheet(true);

        final User selectedUser = getSelectedUser();

        // Picking the account already selected only closes the sheet; any other account, or any
        // account when none was selected, is selected and the activity restarts.
        if((selectedUser == null) || (selectedUser.getId() != user.getId())) {
            mUsersRepository.selectSignedInUserSync(user);
            view.restartActivity();
        }
    }

    @Override
    public void onSyncIntervalOptionPicked(final OptionItem optionItem) {
        final AppSettings settings = getSettings();
        // The picked option's id is turned back into a SyncInterval by forId.
        settings.setBackgroundSyncInterval(AppSettings.SyncInterval.forId(optionItem.getItemModel().getId()));

        model.updateAppSettings(settings, response -> {
            // The running sync is scheduled again with the new interval.
            AccountsCommon.setUserSyncable(getContext(), getSelectedUser(), true);
            reloadItems();
        });
    }

    @Override
    public void onActionItemPicked(final int actionID, final ActionItem actionItem) {
        view.dismissActionsDialog();

        final int optionId = actionItem.getItemModel().getId();

        // The dialog that answered is told apart by actionID, since the option id alone does not
        // say which dialog it came from; any other actionID is a ringtone row's tag.
        if(actionID == ACTION_ID_NAVIGATION) {
            // optionId is the NavigationType ordinal, and saving it restarts the activity.
            saveSettings(getSettings().setNavigationType(NavigationType.values()[optionId]), true);
            return;
        }

        switch(optionId) {
            // Silent and default are saved at once: default on the mentions row saves
            // DEFAULT_MENTIONS_NOTIFICATION_SOUND.
            case SOUND_OPTION_ID_SILENT: setRingtone(actionID, AppSettings.SILENT_NOTIFICATION_SOUND); break;
            case SOUND_OPTION_ID_DEFAULT: setRingtone(actionID, getDefaultRingtone(actionID)); break;
            // The picker's result comes back with the row's tag as the request code.
            case SOUND_OPTION_ID_SYSTEM_RINGTONES: view.openRingtonePicker(getSettingTitle(actionID), actionID); break;
            default: break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Other request codes, cancelled picks and missing data are ignored; a null picked Uri,
        // which the system picker returns for silent, leaves the stored sound as it was.
        if(isRingtoneTag(requestCode) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            final Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if(ringtone != null) {
                setRingtone(requestCode, ringtone);
            }
        }
    }

    @Override
    public void onPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The picker was held back for the storage permission; it opens once that is granted.
        if(isRingtoneTag(requestCode) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            view.openRingtonePicker(getSettingTitle(requestCode), requestCode);
        }
    }

    @Override
    public void onSignOutConfirmed() {
        view.dismissSignOutConfirmationBottomSheet(true);

        final User user = getSelectedUser();

        // With no selected user there is nothing to sign out.
        if(user == null) {
            return;
        }

        // Sync is turned off first, while the user is still signed in.
        AccountsCommon.setUserSyncable(getContext(), user, false);
        mUsersRepository.signOutSync(user);

        // With another account left the dashboard starts again as that account; otherwise the app
        // starts over at its welcome screen.
        if(getSelectedUser() != null) {
            view.restartActivity();
        } else {
            view.restartApp();
        }
    }

    @Override
    public void onRestoreDefaultsConfirmed() {
        view.dismissRestoreDefaultSettingsBottomSheet(true);
        // Defaults replace every setting, and the activity restarts so the screen is built from
        // them.
        saveSettings(AppSettings.getDefaultSettings(getContext()), true);
    }

    @Override
    public void onProUpgradeConfirmed() {
        view.dismissProUpgradeInfoDialog();
        view.launchActivity(ItemPurchaseActivity.init(getContext()));
    }

    @Override
    public void onPromoCodeEntered(final String promoCode) {
        view.dismissPromoCodeInputDialog();

        // Promo codes are redeemed by the app store, which then reports the purchase to the app.
        view.launchActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/redeem?code=" + Uri.encode(promoCode))));
    }

    @Override
    public void onPurchasesSuccessfullyRestored(final List<Purchase> purchases) {
        view.dismissPurchaseRestoringDialog();
        // An empty list still counts as success; only the message differs.
        view.showToast(getContext().getString(purchases.isEmpty() ? R.string.settings_fragment_no_purchases_to_restore_message : R.string.settings_fragment_purchases_restored_message));
        // The rows are rebuilt from the current state after the restore.
        reloadItems();
    }

    @Override
    public void onFailedToRestoreOldPurchases() {
        view.dismissPurchaseRestoringDialog();
        view.showToast(getContext().getString(R.string.something_went_wrong));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final SettingChangeEvent<?> event) {
        // The pickers opened from here hand their choice back through this sticky event.
        if(event.isConsumed() || (event.attachment == null)) {
            return;
        }

        final AppSettings settings = getSettings();
        // Every change here restarts the activity, except transition animations, which only reload
        // the rows.
        boolean restartActivity = true;

        switch(event.action) {
            case SettingChangeEvent.ACTION_NAVIGATION_CHANGED: settings.setNavigationType((NavigationType) event.attachment); break;
            case SettingChangeEvent.ACTION_THEME_CHANGED: settings.setTheme((Theme) event.attachment); break;
            case SettingChangeEvent.ACTION_HEADER_CHANGED: settings.setHeaderViewType((HeaderViewType) event.attachment); break;
            case SettingChangeEvent.ACTION_TRANSITION_ANIMATIONS_CHANGED: {
                settings.setTransitionAnimations((TransitionAnimations) event.attachment);
                restartActivity = false;
                break;
            }
            case SettingChangeEvent.ACTION_FONT_CHANGED: settings.setFont((Font) event.attachment); break;
            // Other actions return with the event left unconsumed and nothing saved.
            default: return;
        }

        // Consumed before the save starts, so a repeat delivery while the save is pending is
        // skipped.
        event.consume();
        saveSettings(settings, restartActivity);
    }

}
