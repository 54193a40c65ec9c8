/*
 * Shows a deletion confirmation sheet of action options from an Activity or from an attached
 * Fragment. The Fragment extension delegates to the Activity extension, which takes the general
 * deletion options from ConfirmationActionsProvider and passes them to the private
 * showActionsBottomSheet helper. That helper reads the current settings and the selected signed-in
 * user, themes the sheet from the settings' dialog theme, shows it and returns it, so callers get
 * a sheet that is already on screen.
 */
@file:JvmName("GeneralBottomSheetUtils")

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
import com.daldezo.owly.model.AppSettings
import com.daldezo.owly.ui.util.UsersCommon
import com.daldezo.owly.util.extensions.resultOrDefault
import com.daldezo.owly.util.providers.ConfirmationActionsProvider

/**
 * Contains various utility methods/extensions that are
 * useful when working with the [CustomActionPickerBottomSheet] instances.
 *
 * The extensions provided by this class are responsible in showing
 * the corresponding bottom sheet dialogs, with all the parameters
 * such as the actions, the heading, etc., passed along to the corresponding sheets.
 */
@JvmOverloads
fun Activity.showDeletionConfirmationBottomSheet(
    title: CharSequence = "",
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // The option list is built with this Activity as its context.
    val items = ConfirmationActionsProvider.getGeneralDeletionConfirmationActionOptions(this)
    
    return showActionsBottomSheet(
        activity = this,
        title = title,
        items = items,
        dismissOnItemSelection = true,
        onItemSelectedListener = onItemSelectedListener
    )
}

/**
 * Because of JvmOverloads, Java callers also get an overload that takes only the listener and uses
 * the default title.
 */
@JvmOverloads
fun Fragment.showDeletionConfirmationBottomSheet(
    title: CharSequence = "",
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // The assertion runs before activity is read; if activity is still null at that point, the !!
    // throws a NullPointerException.
    assertAttachedToActivity()
    return activity!!.showDeletionConfirmationBottomSheet(title, onItemSelectedListener)
}

private fun showActionsBottomSheet(
    activity: Activity,
    title: CharSequence,
    items: List<BaseActionItem<*, *, *>>,
    dismissOnItemSelection: Boolean,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    val owly = OwlyApplication.getInstance()
    // The dialog theme below comes from the result of a synchronous repository read, with defaults
    // built from the activity passed as the resultOrDefault argument.
    val settings = owly.settingsRepository.getOrDefaultSync().resultOrDefault(AppSettings.getDefaultSettings(activity))
    val dialogTheme = settings.theme.dialogTheme
    // The user, with UsersCommon.getAppHolder() as the resultOrDefault argument, goes into
    // BottomSheetResources together with the settings.
    val signedInUser = owly.usersRepository.getSelectedSignedInUserSync().resultOrDefault(UsersCommon.getAppHolder())
    val bottomSheet = CustomActionPickerBottomSheet.init<BaseActionItem<*, *, *>>(
        activity,
        items,
        BottomSheetResources(
            settings = settings,
            signedInUser = signedInUser
        )
    ).apply {
        // Every setter runs inside apply before show(), so the returned sheet is already displayed
        // with its title, colours, dismissal rules and listener in place.
        setDimAmount(0.5f)
        setTitle(title)
        setTitleTextColor(dialogTheme.textColor)
        setSheetBackgroundColor(dialogTheme.backgroundColor)
        setDismissOnTouchOutside(true)
        setDismissOnItemSelection(dismissOnItemSelection)
        setOnItemSelectedListener(onItemSelectedListener)
        show()
    }
    
    return bottomSheet
}
