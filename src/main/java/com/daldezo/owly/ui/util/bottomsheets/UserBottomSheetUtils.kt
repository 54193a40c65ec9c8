/*
 * Builds and shows action-picker bottom sheets about a user, for callers that are either an
 * Activity or a Fragment. Each Fragment variant checks that it is attached and then forwards to
 * its Activity twin. The Activity variants build the item list through UserActionsProvider, some
 * after loading the selected signed-in user and their readings synchronously. Every path ends in
 * the private showActionsBottomSheet, which styles the sheet from the app settings, shows it and
 * returns it.
 */
@file:JvmName("UserBottomSheetUtils")

package com.daldezo.owly.ui.util.bottomsheets

import android.app.Activity
import androidx.fragment.app.Fragment
import com.daldezo.adapster.model.BaseItem
import com.daldezo.bottomsheet.ktx.assertAttachedToActivity
import com.daldezo.bottomsheet.sheets.CustomActionPickerBottomSheet
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem
import com.daldezo.bottomsheet.sheets.listeners.OnItemSelectedListener
import com.daldezo.owly.OwlyApplication
import com.daldezo.owly.adapters.resources.BottomSheetResources
import com.daldezo.owly.api.model.User
import com.daldezo.owly.model.AppSettings
import com.daldezo.owly.model.Readings
import com.daldezo.owly.ui.util.UsersCommon
import com.daldezo.owly.util.extensions.resultOrDefault
import com.daldezo.owly.util.providers.UserActionsProvider
import kotlin.jvm.JvmOverloads

/**
 * Because enableMuting has a default while the listener after it does not, JvmOverloads gives Java
 * callers both (user, listener) and (user, enableMuting, listener).
 */
@JvmOverloads
fun Activity.showUserActionsBottomSheet(
    user : User,
    enableMuting : Boolean = true,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    val owly = OwlyApplication.getInstance()
    // This repository read blocks the calling thread; UsersCommon.getAppHolder() is the default
    // handed to resultOrDefault for when no signed-in user result is available.
    val signedInUser = owly.usersRepository.getSelectedSignedInUserSync().resultOrDefault(UsersCommon.getAppHolder())
    // Readings are looked up for whichever user the previous line produced, so the fallback user's
    // readings are used when there is no signed-in user.
    val readings = owly.readingsRepository.getReadingsSync(signedInUser).resultOrDefault(Readings())
    val items = UserActionsProvider.getUserActionOptions(
        this,
        UserActionsProvider.Params()
            .setUser(user)
            .setSignedInUser(signedInUser)
            .setReadings(readings)
            .setMutingEnabled(enableMuting)
    )

    // Passing false keeps this sheet open after an item is picked, so the listener decides whether
    // to close it through the returned sheet.
    return showActionsBottomSheet(
        this,
        items,
        false,
        onItemSelectedListener
    )
}

/**
 * Shows caller-built items directly and skips the repository reads; like the user-based variant,
 * it does not dismiss on selection.
 */
fun Activity.showUserActionsBottomSheet(
    items : List<BaseActionItem<*, *, *>>,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    return showActionsBottomSheet(
        this,
        items,
        false,
        onItemSelectedListener
    )
}

@JvmOverloads
fun Fragment.showUserActionsBottomSheet(
    user : User,
    enableMuting : Boolean = true,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // This check runs before activity!! below; without it, a detached fragment would reach the !!
    // and throw there.
    assertAttachedToActivity()
    // Forwarding keeps the default of enableMuting in one place, the Activity overload.
    return activity!!.showUserActionsBottomSheet(user, enableMuting, onItemSelectedListener)
}

fun Fragment.showUserActionsBottomSheet(
    items : List<BaseActionItem<*, *, *>>,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Same guard as the user-based Fragment variant, placed ahead of activity!!.
    assertAttachedToActivity()
    return activity!!.showUserActionsBottomSheet(items, onItemSelectedListener)
}

fun Activity.showUserMutingConfirmationBottomSheet(
    user : User,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Confirmation sheets pass true, so the sheet closes as soon as either choice is made.
    return showActionsBottomSheet(
        this,
        UserActionsProvider.getUserMutingConfirmationActionOptions(this, user),
        true,
        onItemSelectedListener
    )
}

fun Fragment.showUserMutingConfirmationBottomSheet(
    user : User,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    assertAttachedToActivity()
    return activity!!.showUserMutingConfirmationBottomSheet(user, onItemSelectedListener)
}

fun Activity.showUserProfileActionsBottomSheet(
    user : User,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Same synchronous lookups as the general actions sheet, but the params carry no muting flag.
    val owly = OwlyApplication.getInstance()
    val signedInUser = owly.usersRepository.getSelectedSignedInUserSync().resultOrDefault(UsersCommon.getAppHolder())
    val readings = owly.readingsRepository.getReadingsSync(signedInUser).resultOrDefault(Readings())
    val items = UserActionsProvider.getUserProfileActionOptions(
        this,
        UserActionsProvider.Params()
            .setUser(user)
            .setSignedInUser(signedInUser)
            .setReadings(readings)
    )

    // Profile actions close the sheet on selection, unlike the general actions sheet.
    return showActionsBottomSheet(
        this,
        items,
        true,
        onItemSelectedListener
    )
}

fun Fragment.showUserProfileActionsBottomSheet(
    user : User,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    assertAttachedToActivity()
    return activity!!.showUserProfileActionsBottomSheet(user, onItemSelectedListener)
}

fun Activity.showUserUnfollowingConfirmationBottomSheet(
    user : User,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *>  {
    // Items come from the unfollowing-confirmation options for this user; the sheet closes on
    // selection.
    return showActionsBottomSheet(
        this,
        UserActionsProvider.getUserUnfollowingConfirmationActionOptions(this, user),
        true,
        onItemSelectedListener
    )
}

fun Fragment.showUserUnfollowingConfirmationBottomSheet(
    user : User,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *>  {
    assertAttachedToActivity()
    return activity!!.showUserUnfollowingConfirmationBottomSheet(user, onItemSelectedListener)
}

fun Activity.showUserUnreadingConfirmationBottomSheet(
    user : User,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *>  {
    // Items come from the unreading-confirmation options for this user; the sheet closes on
    // selection.
    return showActionsBottomSheet(
        this,
        UserActionsProvider.getUserUnreadingConfirmationActionOptions(this, user),
        true,
        onItemSelectedListener
    )
}

fun Fragment.showUserUnreadingConfirmationBottomSheet(
    user : User,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *>  {
    assertAttachedToActivity()
    return activity!!.showUserUnreadingConfirmationBottomSheet(user, onItemSelectedListener)
}

/**
 * Shared builder for every sheet in this file: reads settings and the current user, configures the
 * prompt, shows it and hands it back.
 */
private fun showActionsBottomSheet(
    activity : Activity,
    items : List<BaseActionItem<*, *, *>>,
    dismissOnItemSelection : Boolean,
    onItemSelectedListener : OnItemSelectedListener<BaseActionItem<*, *, *>>
) : CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    val owly = OwlyApplication.getInstance()
    // Default settings are built from the activity and serve as the resultOrDefault fallback when
    // the settings read yields no result.
    val settings = owly.settingsRepository.getOrDefaultSync().resultOrDefault(AppSettings.getDefaultSettings(activity))
    val theme = settings.theme
    val dialogTheme = theme.dialogTheme
    // The signed-in user is read again here even on paths that already read it, because
    // BottomSheetResources needs it together with the settings.
    val currentUser = owly.usersRepository.getSelectedSignedInUserSync().resultOrDefault(UsersCommon.getAppHolder())

    // The resources object combines settings and user, so it must be built after both reads above.
    val prompt = CustomActionPickerBottomSheet.init(activity, items, BottomSheetResources(settings, currentUser))
    // A dim amount of 0.5 darkens the content behind the sheet by half.
    prompt.setDimAmount(0.5f)
    prompt.setSheetBackgroundColor(dialogTheme.getBackgroundColor())
    // Touching outside always dismisses, whatever dismissOnItemSelection says.
    prompt.setDismissOnTouchOutside(true)
    prompt.setDismissOnItemSelection(dismissOnItemSelection)
    prompt.setOnItemSelectedListener(onItemSelectedListener)
    // All setters are called before show(), so the sheet is styled and wired when it appears.
    prompt.show()

    // Returned so callers can keep a handle, for example to close a sheet that does not dismiss on
    // selection.
    return prompt
}
