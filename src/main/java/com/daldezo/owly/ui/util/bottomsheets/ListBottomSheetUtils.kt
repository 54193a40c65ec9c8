/*
 * Shows a sheet of actions for a single list from an Activity or from an attached Fragment, with
 * the options chosen for the selected signed-in user. The Activity extension reads that user and
 * builds the options through ListActionsProvider.Params. It then passes them to this file's
 * private showActionsBottomSheet. That helper reads the settings and the user again for
 * BottomSheetResources, configures the sheet and shows it. It returns the sheet only after it is
 * displayed.
 */
@file:JvmName("ListBottomSheetUtils")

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
import com.daldezo.owly.util.providers.ListActionsProvider

/**
 * Contains the various utility methods/extensions that are
 * useful when working with the [CustomActionPickerBottomSheet] instances
 * regarding the [com.daldezo.owly.api.model.List]s.
 * The list actions options are built based on the signed in user
 * for which the options are displayed.
 *
 * The extensions provided by this class are responsible in showing
 * the corresponding bottom sheet dialogs, with all the parameters
 * such as the actions, etc., passed along to the corresponding sheets.
 */
fun Activity.showListActionsBottomSheet(
    list: com.daldezo.owly.api.model.List,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    val owly = OwlyApplication.getInstance()
    // This user only shapes which options are produced. The helper below makes its own separate
    // read for the sheet's resources.
    val signedInUser = owly.usersRepository.getSelectedSignedInUserSync().resultOrDefault(UsersCommon.getAppHolder())
    // Params is filled through chained setters with both the user and the list before the provider
    // builds the options.
    val items = ListActionsProvider.getListActionOptions(
        this,
        ListActionsProvider.Params()
            .setSignedInUser(signedInUser)
            .setList(list)
    )
    
    // This call resolves to the private helper in this file, which takes no title. The same-named
    // helper in GeneralBottomSheetUtils is private to that file and is not visible here.
    return showActionsBottomSheet(
        activity = this,
        items = items,
        dismissOnItemSelection = true,
        onItemSelectedListener = onItemSelectedListener
    )
}

fun Fragment.showListActionsBottomSheet(
    list: com.daldezo.owly.api.model.List,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // The assertion precedes activity!!, and a null activity at that point would make the !! throw
    // a NullPointerException.
    assertAttachedToActivity()
    return activity!!.showListActionsBottomSheet(list, onItemSelectedListener)
}

/**
 * Unlike the title-taking helpers in the other files, this one never calls setTitle or
 * setTitleTextColor. The dialog theme therefore supplies only the background colour.
 */
private fun showActionsBottomSheet(
    activity: Activity,
    items: List<BaseActionItem<*, *, *>>,
    dismissOnItemSelection: Boolean,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    val owly = OwlyApplication.getInstance()
    // The settings come from a synchronous read, with defaults built from the activity passed to
    // resultOrDefault.
    val settings = owly.settingsRepository.getOrDefaultSync().resultOrDefault(AppSettings.getDefaultSettings(activity))
    val dialogTheme = settings.theme.dialogTheme
    val signedInUser = owly.usersRepository.getSelectedSignedInUserSync().resultOrDefault(UsersCommon.getAppHolder())
    val bottomSheet = CustomActionPickerBottomSheet.init<BaseActionItem<*, *, *>>(
        activity,
        items,
        BottomSheetResources(
            settings = settings,
            signedInUser = signedInUser
        )
    ).apply {
        // All setters run before show(), so the caller receives a sheet that is already displayed
        // with this configuration.
        setDimAmount(0.5f)
        setSheetBackgroundColor(dialogTheme.backgroundColor)
        setDismissOnTouchOutside(true)
        setDismissOnItemSelection(dismissOnItemSelection)
        setOnItemSelectedListener(onItemSelectedListener)
        show()
    }
    
    return bottomSheet
}
