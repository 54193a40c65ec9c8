/*
 * Lists what SettingsPresenter may do with the settings screen and what the screen reports back.
 * The View side fills and updates the rows, opens and closes the bottom sheets and dialogs, checks
 * permissions, and starts other screens, the ringtone picker, or a restart of the activity or the
 * app. The ActionListener side carries row, switch and top-bar clicks, dialog and sheet answers,
 * activity and permission results, and the outcome of restoring purchases.
 */
package com.daldezo.owly.ui.settings.fragment;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.android.billingclient.api.Purchase;
import com.daldezo.dialogs.adapters.model.ActionItem;
import com.daldezo.dialogs.adapters.model.OptionItem;
import com.daldezo.owly.adapters.model.SectionItem;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * The contract between the {@link SettingsFragment} and the {@link SettingsPresenter}.
 */
public interface SettingsContract {

    interface View {

        void setItems(ArrayList<SectionItem> items);

        int getDatasetSize();

        /**
         * Finds a row by its tag, the Integer SETTING_TAG_* value; the presenter treats null as a
         * row that is not shown.
         */
        Setting getSettingItemForTag(Object tag);

        void updateSectionItem(SectionItem sectionItem);

        void updateSettingItem(Setting setting);

        void scrollToTop();

        void showAccountPickerBottomSheet(SectionItem sectionItem);

        void dismissAccountPickerBottomSheet(boolean animated);

        boolean isAccountPickerBottomSheetExpanded();

        void showSignOutConfirmationBottomSheet();

        void dismissSignOutConfirmationBottomSheet(boolean animated);

        void showRestoreDefaultSettingsBottomSheet();

        void dismissRestoreDefaultSettingsBottomSheet(boolean animated);

        void showSyncIntervalPickerDialog(ArrayList<OptionItem> items, OptionItem selectedItem);

        void dismissSyncIntervalPickerDialog();

        /**
         * actionID comes back in onActionItemPicked and tells the presenter which row opened the
         * dialog.
         */
        void showActionsDialog(String title, ArrayList<ActionItem> actionItems, int actionID);

        void dismissActionsDialog();

        void showInfoDialog(String title, String message);

        void dismissInfoDialog();

        void showProUpgradeInfoDialog();

        void dismissProUpgradeInfoDialog();

        void showPromoCodeInputDialog();

        void dismissPromoCodeInputDialog();

        void showPurchaseRestoringDialog();

        void dismissPurchaseRestoringDialog();

        void dismissConfirmationDialog();

        boolean checkPermission(int permissionRequestCode);

        /**
         * requestCode comes back as onActivityResult's requestCode; the presenter passes the row's
         * tag.
         */
        void openRingtonePicker(String title, int requestCode);

        void launchActivity(Intent intent);

        void launchActivityForResult(Intent intent, int requestCode);

        void restartActivity();

        void restartApp();

        void finishActivity();

        void showToast(String message);

        Context getViewContext();

    }

    interface ActionListener {

        void onTopBarClicked(SectionItem sectionItem);

        void onSettingItemClicked(android.view.View view, SectionItem sectionItem, Setting setting);

        /**
         * isChecked is the switch's new state.
         */
        void onSettingSwitchClicked(CompoundButton compoundButton, SectionItem sectionItem, Setting setting, boolean isChecked);

        void onUserSelected(SectionItem sectionItem, User user);

        void onSyncIntervalOptionPicked(OptionItem optionItem);

        void onActionItemPicked(int actionID, ActionItem actionItem);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

        void onSignOutConfirmed();

        void onRestoreDefaultsConfirmed();

        void onProUpgradeConfirmed();

        void onPromoCodeEntered(String promoCode);

        void onPurchasesSuccessfullyRestored(List<Purchase> purchases);

        void onFailedToRestoreOldPurchases();

    }

}
