/*
 * Shows account bottom sheets: an account picker built from a list of users, and a sign-out
 * confirmation for one user. Each public Activity function builds its item list and passes it to
 * the private showActionsBottomSheet. That function reads the app settings and the selected
 * signed-in user, configures the sheet and shows it. The Fragment variants check attachment and
 * forward to their host activity, and every function returns the shown sheet.
 */
@file:JvmName("AccountsBottomSheetUtils")

package com.daldezo.owly.ui.util.bottomsheets

import android.app.Activity

import androidx.fragment.app.Fragment

import com.daldezo.adapster.model.BaseItem
import com.daldezo.bottomsheet.ktx.assertAttachedToActivity
import com.daldezo.bottomsheet.sheets.CustomActionPickerBottomSheet
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem
import com.daldezo.bottomsheet.sheets.listeners.OnItemSelectedListener
import com.daldezo.dialogs.listeners.OnItemPickListener
import com.daldezo.owly.OwlyApplication
import com.daldezo.owly.adapters.model.BottomSheetUserItem
import com.daldezo.owly.adapters.resources.BottomSheetResources
import com.daldezo.owly.api.model.User
import com.daldezo.owly.model.AppSettings
import com.daldezo.owly.model.utils.UserUtils
import com.daldezo.owly.ui.util.UsersCommon
import com.daldezo.owly.util.extensions.resultOrDefault
import com.daldezo.owly.util.providers.UserActionsProvider

/**
 * JvmOverloads gives Java callers an overload without copyUsers, in which it is true; copyUsers is
 * passed on to UserUtils.toSheetAccountItems.
 */
@JvmOverloads
fun Activity.showAccountPickerBottomSheet(
    users: List<User>,
    copyUsers: Boolean = true,
    onItemPickListener: OnItemPickListener<User>
) = showActionsBottomSheet(
    items = UserUtils.toSheetAccountItems(users, copyUsers),
    dismissOnItemSelection = true,
    onItemSelectedListener = object : OnItemSelectedListener<BaseActionItem<*, *, *>> {
        override fun onItemSelected(item: BaseActionItem<*, *, *>) {
            // Rows of any other type are ignored, so onItemPickListener is called only with a
            // User.
            if (item is BottomSheetUserItem) {
                onItemPickListener.onItemPicked(item.itemModel)
            }
        }
    }
)


@JvmOverloads
fun Fragment.showAccountPickerBottomSheet(
    users: List<User>,
    copyUsers: Boolean = true,
    onItemPickListener: OnItemPickListener<User>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // The check runs before activity!! so the activity is dereferenced only after it.
    assertAttachedToActivity()
    return activity!!.showAccountPickerBottomSheet(users, copyUsers, onItemPickListener)
}


/**
 * The caller's listener gets every selected item unfiltered, and the sheet closes on selection.
 */
fun Activity.showAccountSignOutConfirmationBottomSheet(
    user: User,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
) = showActionsBottomSheet(
    items = UserActionsProvider.getAccountSignOutConfirmationActionOptions(this, user),
    dismissOnItemSelection = true,
    onItemSelectedListener = onItemSelectedListener
)


fun Fragment.showAccountSignOutConfirmationBottomSheet(
    user: User,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    assertAttachedToActivity()
    return activity!!.showAccountSignOutConfirmationBottomSheet(user, onItemSelectedListener)
}


private fun Activity.showActionsBottomSheet(
    items: List<BaseActionItem<*, *, *>>,
    dismissOnItemSelection: Boolean,
    onItemSelectedListener: OnItemSelectedListener<BaseActionItem<*, *, *>>
): CustomActionPickerBottomSheet<out BaseActionItem<*, *, *>, out BaseItem.ViewHolder<*>, *> {
    // Both values are read synchronously, each with the fallback handed to resultOrDefault:
    // default settings for this activity, or UsersCommon.getAppHolder() as the user.
    val owly = OwlyApplication.getInstance()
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
        // All options are set in apply before show() runs in also, so the sheet appears fully
        // configured and that same instance is returned.
        dimAmount = 0.5f
        sheetBackgroundColor = dialogTheme.backgroundColor
        setDismissOnTouchOutside(true)
        setDismissOnItemSelection(dismissOnItemSelection)
        setOnItemSelectedListener(onItemSelectedListener)
    }.also {
        it.show()
    }
}
