/*
 * Shows an action sheet for one direct message, with its options taken from
 * ConversationActionsProvider. The private showActionsBottomSheet does the same as the one in
 * AccountsBottomSheetUtils. It loads the settings and the selected signed-in user, builds
 * BottomSheetResources from them, sets dimming, background and dismiss behaviour, and then shows
 * the sheet. The Fragment variant checks attachment and forwards to its host activity.
 */
@file:JvmName("ConversationBottomSheetUtils")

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
import com.daldezo.owly.api.model.DirectMessage
import com.daldezo.owly.model.AppSettings
import com.daldezo.owly.ui.util.UsersCommon
import com.daldezo.owly.util.extensions.resultOrDefault
import com.daldezo.owly.util.providers.ConversationActionsProvider

private fun Activity.showActionsBottomSheet(
    items: List<BaseActionItem<*, *, *>>,
    dismissOnItemSelection: Boolean,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    val owly = OwlyApplication.getInstance()
    // AppSettings.getDefaultSettings(this) is the default given to resultOrDefault, and the dialog
    // theme below is read from whichever settings come back.
    val settings = owly.getSettingsRepository().getOrDefaultSync().resultOrDefault(
        AppSettings.getDefaultSettings(this)
    )

    val theme = settings.theme
    val dialogTheme = theme.dialogTheme

    val signedInUser = owly.getUsersRepository().getSelectedSignedInUserSync().resultOrDefault(
        UsersCommon.getAppHolder()
    )

    return CustomActionPickerBottomSheet.init(
        this,
        items,
        BottomSheetResources(
            settings,
            signedInUser
        )
    ).apply {
        // The background is half dimmed, and a touch outside dismisses the sheet; only selection
        // dismissal depends on the caller's flag.
        dimAmount = 0.5f
        sheetBackgroundColor = dialogTheme.backgroundColor
        setDismissOnTouchOutside(true)
        setDismissOnItemSelection(dismissOnItemSelection)
        setOnItemSelectedListener(onItemSelectedListener)
    }.also {
        it.show()
    }
}


/**
 * The sheet closes on selection, and every selected item goes to the caller's listener unfiltered.
 */
fun Activity.showDirectMessageActionsBottomSheet(
    message: DirectMessage,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
) = showActionsBottomSheet(
    items = ConversationActionsProvider.getMessageActionOptions(this, message),
    dismissOnItemSelection = true,
    onItemSelectedListener = onItemSelectedListener
)


fun Fragment.showDirectMessageActionsBottomSheet(
    message: DirectMessage,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // The check runs before activity!! is dereferenced.
    assertAttachedToActivity()
    return activity!!.showDirectMessageActionsBottomSheet(message, onItemSelectedListener)
}
