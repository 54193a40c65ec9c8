/*
 * Shows a confirmation sheet for restoring the default settings, from an Activity or from an
 * attached Fragment. The Fragment extension delegates to the Activity extension, which takes a
 * title from string resources and the options from SettingsActionsProvider. It hands both to the
 * private showActionConfirmationBottomSheet. That helper colours the title and background from the
 * current settings' dialog theme and passes the settings and the selected signed-in user as
 * BottomSheetResources. It then shows the sheet and returns it.
 */
@file:JvmName("SettingsBottomSheetUtils")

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
import com.daldezo.owly.model.AppSettings
import com.daldezo.owly.ui.util.UsersCommon
import com.daldezo.owly.util.extensions.resultOrDefault
import com.daldezo.owly.util.providers.SettingsActionsProvider

/**
 * Contains the various utility methods/extensions that are
 * useful when working with the [CustomActionPickerBottomSheet] instances
 * regarding the Settings.
 *
 * The extensions provided by this class are responsible in showing
 * the corresponding bottom sheet dialogs, with all the parameters
 * such as the actions, the heading, etc., passed along to the corresponding sheets.
 */
fun Activity.showDefaultSettingsRestoringConfirmationBottomSheet(
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // dismissOnItemSelection is left at its default of true, so choosing an option dismisses this
    // sheet.
    return showActionConfirmationBottomSheet(
        activity = this,
        title = getString(R.string.setting_restore_defaults_dialog_title),
        items = SettingsActionsProvider.getDefaultSettingsRestoringConfirmationActionOptions(this),
        onItemSelectedListener = onItemSelectedListener
    )
}

fun Fragment.showDefaultSettingsRestoringConfirmationBottomSheet(
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // The assertion runs before activity!!, and a still-null activity would make the !! throw a
    // NullPointerException.
    assertAttachedToActivity()
    return activity!!.showDefaultSettingsRestoringConfirmationBottomSheet(onItemSelectedListener)
}

/**
 * The only caller shown omits dismissOnItemSelection, so it takes the default of true. Other
 * callers may pass false.
 */
private fun showActionConfirmationBottomSheet(
    activity: Activity,
    title: CharSequence,
    items: List<BaseActionItem<*, *, *>>,
    dismissOnItemSelection: Boolean = true,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    val owly = OwlyApplication.getInstance()
    // The settings come from a synchronous read, with activity-based defaults as the
    // resultOrDefault argument, and they supply both dialog colours.
    val settings = owly.settingsRepository.getOrDefaultSync().resultOrDefault(AppSettings.getDefaultSettings(activity))
    val dialogTheme = settings.theme.dialogTheme
    // The user falls back through the UsersCommon.getAppHolder() argument and reaches the sheet
    // only through BottomSheetResources.
    val signedInUser = owly.usersRepository.getSelectedSignedInUserSync().resultOrDefault(UsersCommon.getAppHolder())
    val bottomSheet = CustomActionPickerBottomSheet.init<BaseActionItem<*, *, *>>(
        activity,
        items,
        BottomSheetResources(
            settings = settings,
            signedInUser = signedInUser
        )
    ).apply {
        // Every setter, including the listener, is applied before show(). The sheet is returned
        // only after show() has run.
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
