/*
 * Builds and shows themed action-picker bottom sheets for a tweet's action menu, for its retweet
 * choices, and for confirming deletion, hiding, unhiding, hashtag muting and hashtag unmuting.
 * Each Activity function gets its option list from TweetActionsProvider and passes it, with an
 * optional title and a dismiss flag, to the private showActionsBottomSheet. That helper reads app
 * settings and the selected signed-in user, creates the sheet, styles it from the dialog theme,
 * attaches the listener and shows it. Each Fragment overload calls assertAttachedToActivity and
 * then forwards to the Activity version through its host activity. Every function returns a sheet
 * that is already showing.
 */
@file:JvmName("TweetBottomSheetUtils")

package com.daldezo.owly.ui.util.bottomsheets

import android.app.Activity

import androidx.fragment.app.Fragment

import com.daldezo.adapster.model.BaseItem
import com.daldezo.bottomsheet.ktx.assertAttachedToActivity
import com.daldezo.bottomsheet.sheets.CustomActionPickerBottomSheet
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem
import com.daldezo.bottomsheet.sheets.listeners.OnItemSelectedListener
import com.daldezo.owly.OwlyApplication
import com.daldezo.owly.R
import com.daldezo.owly.adapters.resources.BottomSheetResources
import com.daldezo.owly.api.model.Hashtag
import com.daldezo.owly.api.model.Tweet
import com.daldezo.owly.api.model.User
import com.daldezo.owly.model.AppSettings
import com.daldezo.owly.model.Readings
import com.daldezo.owly.theming.Theme
import com.daldezo.owly.theming.components.DialogTheme
import com.daldezo.owly.ui.util.UsersCommon
import com.daldezo.owly.util.extensions.resultOrDefault
import com.daldezo.owly.util.providers.TweetActionsProvider

/**
 * Builds the full action menu for one tweet. Which options appear depends on the signed-in user,
 * the tweet, that user's readings and enableMuting. The sheet closes after any pick.
 */
@JvmSynthetic
fun Activity.showTweetActionsBottomSheet(
    tweet : Tweet,
    enableMuting : Boolean,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    
    // The user is read first because the readings lookup is keyed by that user. If a read yields
    // no result, resultOrDefault uses the app holder user or an empty Readings(), so a menu is
    // still built.
    val owlyApp : OwlyApplication = OwlyApplication.getInstance()
    val selectedSignedInUser : User = owlyApp.usersRepository.selectedSignedInUserSync.resultOrDefault(UsersCommon.getAppHolder())
    val readings : Readings = owlyApp.readingsRepository.getReadingsSync(selectedSignedInUser).resultOrDefault(Readings())
    
    // No title is passed, so the helper's empty default applies. Dismissal is passed as true
    // explicitly, which also matches the default.
    return showActionsBottomSheet(
        items = TweetActionsProvider.getTweetActionOptions(
            this,
            TweetActionsProvider.Params()
                .setSignedInUser(selectedSignedInUser)
                .setTweet(tweet)
                .setReadings(readings)
                .setMutingEnabled(enableMuting)
        ),
        dismissOnItemSelection = true,
        onItemSelectedListener = onItemSelectedListener
    )
}

/**
 * Fragment entry point. It needs the fragment to be attached, because it goes through its
 * activity.
 */
@JvmSynthetic
fun Fragment.showTweetActionsBottomSheet(
    tweet : Tweet,
    enableMuting : Boolean,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    
    // This call must stay before the activity!! dereference on the next line, which would throw if
    // the fragment has no activity.
    assertAttachedToActivity()
    return this.activity!!.showTweetActionsBottomSheet(tweet, enableMuting, onItemSelectedListener)
}

/**
 * Confirmation sheet for deleting a tweet. It uses the default dismissOnItemSelection of true, so
 * any option closes it.
 */
@JvmSynthetic
fun Activity.showTweetDeletionConfirmationBottomSheet(
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    return showActionsBottomSheet(
        title = getString(R.string.tweet_deletion_confirmation_title),
        items = TweetActionsProvider.getTweetDeletionConfirmationActionOptions(this),
        onItemSelectedListener = onItemSelectedListener
    )
}

@JvmSynthetic
fun Fragment.showTweetDeletionConfirmationBottomSheet(
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Same attach check and forwarding as the other Fragment overloads.
    assertAttachedToActivity()
    return this.activity!!.showTweetDeletionConfirmationBottomSheet(onItemSelectedListener)
}

/**
 * Confirmation sheet for muting a hashtag. The hashtag appears only in the title, through its
 * textWithPoundSign.
 */
@JvmSynthetic
fun Activity.showTweetHashtagMutingConfirmationBottomSheet(
    hashtag : Hashtag,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // dismissOnItemSelection is false here, so picking an option leaves the sheet open and the
    // listener or caller must close the returned sheet.
    return showActionsBottomSheet(
        title = getString(R.string.muting_dialog_message_template, hashtag.textWithPoundSign),
        items = TweetActionsProvider.getTweetHashtagMutingConfirmationActionOptions(this),
        dismissOnItemSelection = false,
        onItemSelectedListener = onItemSelectedListener
    )
}

@JvmSynthetic
fun Fragment.showTweetHashtagMutingConfirmationBottomSheet(
    hashtag : Hashtag,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Checks that the fragment is attached before forwarding the hashtag through the host
    // activity.
    assertAttachedToActivity()
    return this.activity!!.showTweetHashtagMutingConfirmationBottomSheet(hashtag, onItemSelectedListener)
}

/**
 * Counterpart of the muting sheet. It uses the unmuting title template and option list, and the
 * sheet also stays open after a pick.
 */
@JvmSynthetic
fun Activity.showTweetHashtagUnmutingConfirmationBottomSheet(
    hashtag : Hashtag,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    return showActionsBottomSheet(
        title = getString(R.string.unmuting_dialog_message_template, hashtag.textWithPoundSign),
        items = TweetActionsProvider.getTweetHashtagUnmutingConfirmationActionOptions(this),
        dismissOnItemSelection = false,
        onItemSelectedListener = onItemSelectedListener
    )
}

@JvmSynthetic
fun Fragment.showTweetHashtagUnmutingConfirmationBottomSheet(
    hashtag : Hashtag,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Checks that the fragment is attached before forwarding the hashtag through the host
    // activity.
    assertAttachedToActivity()
    return this.activity!!.showTweetHashtagUnmutingConfirmationBottomSheet(hashtag, onItemSelectedListener)
}

/**
 * Confirmation sheet for hiding a tweet. It has a fixed string title and closes on any pick
 * through the default dismiss flag.
 */
@JvmSynthetic
fun Activity.showTweetHidingConfirmationBottomSheet(
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    return showActionsBottomSheet(
        title = getString(R.string.tweet_hiding_confirmation_title),
        items = TweetActionsProvider.getTweetHidingConfirmationActionOptions(this),
        onItemSelectedListener = onItemSelectedListener
    )
}

@JvmSynthetic
fun Fragment.showTweetHidingConfirmationBottomSheet(
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Checks that the fragment is attached before dereferencing activity.
    assertAttachedToActivity()
    return this.activity!!.showTweetHidingConfirmationBottomSheet(onItemSelectedListener)
}

/**
 * Retweet choices sheet. It has no title and does not dismiss on selection, so the returned sheet
 * has to be closed by its user.
 */
@JvmSynthetic
fun Activity.showTweetRetweetActionsBottomSheet(
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Unlike the tweet actions sheet, the option list here needs only the context, not the user or
    // the tweet.
    return showActionsBottomSheet(
        items = TweetActionsProvider.getTweetRetweetActionOptions(this),
        dismissOnItemSelection = false,
        onItemSelectedListener = onItemSelectedListener
    )
}

@JvmSynthetic
fun Fragment.showTweetRetweetActionsBottomSheet(
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Checks that the fragment is attached before forwarding through the host activity.
    assertAttachedToActivity()
    return this.activity!!.showTweetRetweetActionsBottomSheet(onItemSelectedListener)
}

/**
 * Confirmation sheet for unhiding a tweet. It mirrors the hiding sheet with its own title and
 * options and keeps the default dismissal.
 */
@JvmSynthetic
fun Activity.showTweetUnhidingConfirmationBottomSheet(
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    return showActionsBottomSheet(
        title = getString(R.string.tweet_unhiding_confirmation_title),
        items = TweetActionsProvider.getTweetUnhidingConfirmationActionOptions(this),
        onItemSelectedListener = onItemSelectedListener
    )
}

@JvmSynthetic
fun Fragment.showTweetUnhidingConfirmationBottomSheet(
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Checks that the fragment is attached before forwarding through the host activity.
    assertAttachedToActivity()
    return this.activity!!.showTweetUnhidingConfirmationBottomSheet(onItemSelectedListener)
}

/**
 * Shared builder behind every public function here. title defaults to an empty string, and
 * dismissOnItemSelection defaults to true unless a caller passes false.
 */
@JvmSynthetic
private fun Activity.showActionsBottomSheet(
    title : CharSequence = "",
    items : List<BaseActionItem<*, *, *>>,
    dismissOnItemSelection : Boolean = true,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    
    val owlyApp : OwlyApplication = OwlyApplication.getInstance()
    // If the stored settings can't be read, it falls back to AppSettings.getDefaultSettings(this),
    // so the sheet is always themed.
    val settings : AppSettings = owlyApp.settingsRepository.orDefaultSync.resultOrDefault(AppSettings.getDefaultSettings(this))
    val theme : Theme = settings.theme
    
    val dialogTheme : DialogTheme = theme.dialogTheme
    // The user is read again with the same app-holder fallback as the tweet actions path. It is
    // used only for the sheet's resources, not for the option list.
    val selectedSignedInUser : User = owlyApp.usersRepository.selectedSignedInUserSync.resultOrDefault(UsersCommon.getAppHolder())
    
    // Settings and user are bundled into BottomSheetResources, which is handed to the sheet
    // together with the items.
    val bottomSheet : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, *, *> = CustomActionPickerBottomSheet.init(
        this,
        items,
        BottomSheetResources(settings, selectedSignedInUser)
    )
    
    // Dims the content behind the sheet by half, a value between 0 (no dim) and 1.
    bottomSheet.setDimAmount(0.5f)
    // Callers that pass no title leave this as the empty default.
    bottomSheet.setTitle(title)
    // Text and background colours both come from the current theme's dialog theme, so the sheet
    // follows the user's theme.
    bottomSheet.setTitleTextColor(dialogTheme.getTextColor())
    bottomSheet.setSheetBackgroundColor(dialogTheme.getBackgroundColor())
    bottomSheet.setDismissOnTouchOutside(true)
    // Callers choose this value; the hashtag and retweet sheets set it to false.
    bottomSheet.setDismissOnItemSelection(dismissOnItemSelection)
    bottomSheet.setOnItemSelectedListener(onItemSelectedListener)
    // show() runs after every setter, so all settings above apply before the sheet becomes
    // visible.
    bottomSheet.show()
    
    return bottomSheet
}
