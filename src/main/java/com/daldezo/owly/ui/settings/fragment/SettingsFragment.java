/*
 * Runs the settings screen as the view half of a presenter pair: createPresenter builds a
 * SettingsPresenter and keeps it in mActionListener, and every click, switch toggle, dialog
 * callback, permission result and activity result is forwarded there. The presenter in turn drives
 * the screen through the view methods here: it fills the adapter, updates single sections, and
 * opens dialogs or bottom sheets. Section items live in mItems, which restoreState fills from the
 * bundle or as an empty list before initRecyclerView hands it to the adapter. Two slots hold what
 * is on screen: the inherited confirmationDialog holds one dialog at a time, and
 * mActionsBottomSheet holds one bottom sheet at a time. Each show method first dismisses its slot,
 * and listener objects and the static bridge methods carry picks back in.
 */
package com.daldezo.owly.ui.settings.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.billingclient.api.Purchase;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.bottomsheet.BottomSheet;
import com.daldezo.bottomsheet.sheets.CustomActionPickerBottomSheet;
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.dialogs.ActionPickerDialog;
import com.daldezo.dialogs.ConfirmationDialog;
import com.daldezo.dialogs.OptionsDialog;
import com.daldezo.dialogs.adapters.model.ActionItem;
import com.daldezo.dialogs.adapters.model.OptionItem;
import com.daldezo.dialogs.listeners.OnActionListener;
import com.daldezo.dialogs.listeners.OnItemPickListener;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.BottomSheetActionItem;
import com.daldezo.owly.adapters.model.SectionItem;
import com.daldezo.owly.adapters.recyclerview.SettingsRecyclerViewAdapter;
import com.daldezo.owly.adapters.resources.SettingsResources;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.listeners.OnCompoundButtonClickListener;
import com.daldezo.owly.listeners.OnSettingItemClickListener;
import com.daldezo.owly.model.Setting;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.extensions.NavigationUtils;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.splash.SplashActivity;
import com.daldezo.owly.ui.util.bottomsheets.AccountsBottomSheetUtils;
import com.daldezo.owly.ui.util.bottomsheets.SettingsBottomSheetUtils;
import com.daldezo.owly.ui.widget.dialogs.InputDialog;
import com.daldezo.owly.ui.widget.dialogs.PurchaseRestoringDialog;
import com.daldezo.owly.ui.widget.inappupdates.AppUpdateView;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.owly.util.providers.ConfirmationActionsProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SettingsFragment extends BaseFragment implements SettingsContract.View
{
    
    public static final String TAG = "SettingsFragment";
    /**
     * Bundle key under which saveState writes mItems as a Serializable and restoreState reads it
     * back.
     */
    private static final String SAVED_STATE_ITEMS = "items";
    
    /**
     * Assigned only in createPresenter; every listener below dereferences it, so no click or
     * callback may arrive before the presenter exists.
     */
    private SettingsContract.ActionListener mActionListener;
    
    private RecyclerView mRecyclerView;
    private SettingsRecyclerViewAdapter mAdapter;
    /**
     * Passed as is to the adapter in initRecyclerView, so restoreState must have set it before
     * initUi runs; setItems does not reassign it.
     */
    private ArrayList<SectionItem> mItems;
    private StaggeredGridLayoutManager mLayoutManager;
    
    private FrameLayout mMainLayout;
    
    /**
     * One picker at a time: showActionsDialog dismisses the previous instance before replacing
     * this reference.
     */
    private ActionPickerDialog mActionPickerDialog;
    private OptionsDialog mOptionsDialog;
    
    /**
     * Shared by the account picker, restore-defaults and sign-out sheets, so opening any of them
     * closes whichever sheet was showing, and the three dismiss methods all close the same sheet.
     */
    private CustomActionPickerBottomSheet<? extends BaseActionItem<?, ?, ?>, ? extends BaseItem.ViewHolder<?>, ?> mActionsBottomSheet;
    
    /**
     * Adapter callbacks drop the view and position and pass only the section item to the
     * presenter.
     */
    private final OnItemClickListener<SectionItem> mOnTopBarClickListener = new OnItemClickListener<SectionItem>()
    {
        @Override
        public void onItemClicked(@NonNull final View view, final SectionItem item, final int position)
        {
            mActionListener.onTopBarClicked(item);
        }
    };
    
    /**
     * The position is dropped; the presenter gets the view, the owning section and the clicked
     * setting.
     */
    private OnSettingItemClickListener<SectionItem, Setting> mOnItemClickListener = new OnSettingItemClickListener<SectionItem, Setting>()
    {
        @Override
        public void onSettingItemClicked(@NonNull final View view, final SectionItem sectionItem, final Setting setting, final int position)
        {
            mActionListener.onSettingItemClicked(view, sectionItem, setting);
        }
    };
    
    /**
     * The presenter receives the new checked state with the setting, so it does not need to read
     * it back from the button.
     */
    private OnCompoundButtonClickListener<SectionItem, Setting> mOnCompoundButtonClickListener = new OnCompoundButtonClickListener<SectionItem, Setting>()
    {
        @Override
        public void onCompoundButtonClicked(@NonNull final CompoundButton compoundButton, final SectionItem sectionItem, final Setting setting, final int position, final boolean isChecked)
        {
            mActionListener.onSettingSwitchClicked(compoundButton, sectionItem, setting, isChecked);
        }
    };
    
    
    @Override
    protected int getLayoutResId()
    {
        return (R.layout.settings_fragment_layout);
    }
    
    @Override
    protected void restoreState(final Bundle savedState)
    {
        // A non-null bundle is expected to carry the list saved under SAVED_STATE_ITEMS; only a
        // null bundle starts an empty list, which is the first-launch case.
        if(savedState != null) {
            mItems = (ArrayList<SectionItem>)savedState.getSerializable(SAVED_STATE_ITEMS);
        } else {
            mItems = new ArrayList<>();
        }
        
        super.restoreState(savedState);
    }
    
    
    /**
     * Public entry for the chosen account; the section item identifies which setting the pick
     * belongs to.
     */
    public void notifyUserSelected(final SectionItem sectionItem, final User user)
    {
        mActionListener.onUserSelected(sectionItem, user);
    }
    
    public void notifySyncIntervalPicked(final List<OptionItem> selectedOptionItems)
    {
        // Only the first selected option is forwarded, which fits the single-choice dialog; an
        // empty selection is ignored and the presenter is not called.
        if(!selectedOptionItems.isEmpty()) {
            mActionListener.onSyncIntervalOptionPicked(selectedOptionItems.get(0));
        }
    }
    
    @Override
    protected Presenter createPresenter()
    {
        // The presenter is given this fragment as its view plus the settings, users and accounts
        // repositories.
        final SettingsPresenter presenter = new SettingsPresenter(
                this,
                getSettingsRepository(),
                getUsersRepository(),
                getAccountsRepository()
        );
        
        mActionListener = presenter;
        
        return (presenter);
    }
    
    @Override
    protected void saveState(final Bundle outState)
    {
        super.saveState(outState);
        // Saves whatever the mItems list holds at this moment; items given later through setItems
        // go only to the adapter.
        outState.putSerializable(SAVED_STATE_ITEMS, mItems);
    }
    
    @Override
    public boolean checkPermission(final int peremissionRequestCode)
    {
        // The request code is passed along, so a permission answer returns through
        // onRequestPermissionsResult with the same code and reaches the presenter.
        return (Utils.checkPermissions(this, peremissionRequestCode, Manifest.permission.READ_EXTERNAL_STORAGE));
    }
    
    @Override
    public void dismissAccountPickerBottomSheet(final boolean animated)
    {
        dismissActionsBottomSheet(animated);
    }
    
    @Override
    public void dismissActionsDialog()
    {
        if(mActionPickerDialog != null) {
            mActionPickerDialog.dismiss();
        }
    }
    
    @Override
    public void dismissConfirmationDialog()
    {
        super.dismissConfirmationDialog();
    }
    
    /**
     * The info, pro-upgrade, promo-code and purchase-restoring dismissers all close the same
     * confirmationDialog field, so each closes whichever dialog currently fills it.
     */
    @Override
    public void dismissInfoDialog()
    {
        if(confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
    }
    
    @Override
    public void dismissProUpgradeInfoDialog()
    {
        if(confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
    }
    
    @Override
    public void dismissPromoCodeInputDialog()
    {
        if(confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
    }
    
    @Override
    public void dismissPurchaseRestoringDialog()
    {
        if(confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
    }
    
    @Override
    public void dismissRestoreDefaultSettingsBottomSheet(final boolean animated)
    {
        dismissActionsBottomSheet(animated);
    }
    
    @Override
    public void dismissSignOutConfirmationBottomSheet(final boolean animated)
    {
        dismissActionsBottomSheet(animated);
    }
    
    @Override
    public void dismissSyncIntervalPickerDialog()
    {
        // A null check covers calls made before the sync interval dialog was ever shown.
        if(mOptionsDialog != null) {
            mOptionsDialog.dismiss();
        }
    }
    
    /**
     * Returns Unit so that SettingsStateProvider can hand it, as a Kotlin Function0, to
     * registerUpdateAvailabilityListener in initUpdateView.
     */
    public Unit showPageIndicator()
    {
        NavigationUtils.attemptShowPageIndicator(getActivity(), 4);
        return Unit.INSTANCE;
    }
    
    @Override
    public void finishActivity()
    {
        getActivity().finish();
    }
    
    @Override
    public int getDatasetSize()
    {
        // The count is taken from the adapter, not from mItems, so it reflects the latest setItems
        // call.
        return (mAdapter.getItemCount());
    }
    
    @Override
    public Setting getSettingItemForTag(final Object tag)
    {
        return (mAdapter.getSettingItemForTag(tag));
    }
    
    @Override
    public Context getViewContext()
    {
        return (getContext());
    }
    
    @Override
    protected void initUi()
    {
        initMainLayout();
        initRecyclerView();
        initUpdateView();
    }
    
    @Override
    public boolean isAccountPickerBottomSheetExpanded()
    {
        // Because the sheet field is shared, this is true for any of the three sheets when it is
        // expanded, not only for the account picker.
        return (mActionsBottomSheet != null && BottomSheet.State.EXPANDED.equals(mActionsBottomSheet.getState()));
    }
    
    @Override
    public void launchActivity(final Intent intent)
    {
        startActivity(intent);
    }
    
    @Override
    public void launchActivityForResult(final Intent intent, final int requestCode)
    {
        startActivityForResult(intent, requestCode);
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mActionListener.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public boolean onBackPressed()
    {
        // An expanded sheet absorbs the back press: it is closed with animation and false is
        // returned without consulting the base class.
        if(isAccountPickerBottomSheetExpanded()) {
            dismissActionsBottomSheet(true);
            return (false);
        }
        
        return (super.onBackPressed());
    }
    
    @Override
    protected void onRecycle()
    {
        super.onRecycle();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mActionListener.onPermissionResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public void openRingtonePicker(final String title, final int requestCode)
    {
        // The picker is launched only when checkPermission returns true; otherwise this call
        // starts nothing.
        if(checkPermission(requestCode)) {
            final Intent intent = new Intent();
            intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
            // The list offers a default entry, hides the silent entry and shows notification
            // sounds only.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            
            // The chosen ringtone comes back through onActivityResult, which forwards the request
            // code to the presenter.
            startActivityForResult(intent, requestCode);
        }
    }
    
    @Override
    public void restartActivity()
    {
        // The current activity is finished first and then used to start a fresh dashboard, so the
        // screen is rebuilt with new settings.
        getActivity().finish();
        getActivity().startActivity(DashboardActivity.init(getContext()));
    }
    
    @Override
    public void restartApp()
    {
        // finishAffinity closes every activity in this task before the splash screen starts the
        // app anew.
        getActivity().finishAffinity();
        startActivity(SplashActivity.init(getContext()));
    }
    
    @Override
    public void scrollToTop()
    {
        if(mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }
    
    @Override
    public void setItems(final ArrayList<SectionItem> items)
    {
        // Only the adapter receives the new list; mItems and the saved state keep the earlier
        // reference.
        mAdapter.setItems(items);
    }
    
    @Override
    public void showAccountPickerBottomSheet(final SectionItem sectionItem)
    {
        // Any open sheet, not only an account picker, is closed before the new one replaces the
        // field.
        dismissAccountPickerBottomSheet(true);
        
        mActionsBottomSheet = AccountsBottomSheetUtils.showAccountPickerBottomSheet(
                this,
                ResponseExtensions.resultOrDefault(getUsersRepository().getLocalSignedInUsersSync(), new ArrayList<User>()),
                new AccountPickListener(this, sectionItem)
        );
    }
    
    @Override
    public void showActionsDialog(final String title, final ArrayList<ActionItem> actionItems, final int actionID)
    {
        dismissActionsDialog();
        
        mActionPickerDialog = ActionPickerDialog.init(getContext());
        mActionPickerDialog.setTitle(title);
        // Cancel only closes the dialog; the presenter is not told.
        mActionPickerDialog.setNegativeButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                dialog.dismiss();
            }
        });
        mActionPickerDialog.setItems(actionItems);
        ThemingUtil.Dialog.actionPickerDialog(mActionPickerDialog, getAppSettings().getTheme());
        mActionPickerDialog.setOnItemPickListener(new OnItemPickListener<ActionItem>()
        {
            @Override
            public void onItemPicked(final ActionItem actionItem)
            {
                // The actionID captured from the call tells the presenter which list the picked
                // item came from.
                mActionListener.onActionItemPicked(actionID, actionItem);
            }
        });
        mActionPickerDialog.show();
    }
    
    @Override
    public void showInfoDialog(final String title, final String message)
    {
        dismissInfoDialog();
        
        confirmationDialog = new ConfirmationDialog(getContext());
        confirmationDialog.setTitle(title);
        confirmationDialog.setMessage(message);
        // No listener is needed: setDismissableOnButtonClick lets the OK button just close the
        // dialog.
        confirmationDialog.setPositiveButton(getString(R.string.ok), null);
        confirmationDialog.setDismissableOnButtonClick(true);
        ThemingUtil.Dialog.dialog(confirmationDialog, getAppSettings().getTheme());
        confirmationDialog.show();
    }
    
    @Override
    public void showProUpgradeInfoDialog()
    {
        dismissProUpgradeInfoDialog();
        
        confirmationDialog = new ConfirmationDialog(getContext());
        confirmationDialog.setTitle(getString(R.string.purchase_confirmation_dialog_title));
        confirmationDialog.setMessage(getString(R.string.purchase_confirmation_dialog_message));
        confirmationDialog.setPositiveButton(getString(R.string.purchase_confirmation_dialog_button_title),
                                             new DialogInterface.OnClickListener()
                                             {
                                                 @Override
                                                 public void onClick(final DialogInterface dialog, final int which)
                                                 {
                                                     // Only the positive button confirms; closing the
                                                     // dialog any other way does not call the presenter.
                                                     mActionListener.onProUpgradeConfirmed();
                                                 }
                                             });
        confirmationDialog.setDismissableOnButtonClick(true);
        ThemingUtil.Dialog.dialog(confirmationDialog, getAppSettings().getTheme());
        confirmationDialog.show();
    }
    
    @Override
    public void showPromoCodeInputDialog()
    {
        dismissPromoCodeInputDialog();
        
        final InputDialog inputDialog = new InputDialog(getContext(), getAppSettings().getTheme());
        
        inputDialog.setTitle(getString(R.string.purchase_redeem_code_dialog_title));
        inputDialog.setInputHintText(getString(R.string.purchase_redeem_code_dialog_input_hint));
        inputDialog.setPositiveButtonTitle(getString(R.string.purchase_redeem_code_dialog_positive_button_title));
        // Input must be one or more ASCII letters or digits; spaces, symbols and empty text do not
        // match.
        inputDialog.setInputTextRegex("[a-zA-Z0-9]+");
        inputDialog.setOnActionListener(new OnActionListener<String>()
        {
            
            @Override
            public void onActionComplete(final String promoCode)
            {
                mActionListener.onPromoCodeEntered(promoCode);
            }
            
        });
        
        // Stored in the shared dialog slot so that dismissPromoCodeInputDialog, and any later show
        // method, can close it.
        confirmationDialog = inputDialog;
        
        inputDialog.show();
    }
    
    @Override
    public void showPurchaseRestoringDialog()
    {
        dismissPurchaseRestoringDialog();
        
        // Both restore outcomes go to the presenter; the purchases found are passed through
        // unchanged on success.
        confirmationDialog = PurchaseRestoringDialog.init(getContext(), new PurchaseRestoringDialog.Callback()
        {
            
            @Override
            public void onFailedToRestorePurchases()
            {
                mActionListener.onFailedToRestoreOldPurchases();
            }
            
            @Override
            public void onPurchasesSuccessfullyRestored(final List<Purchase> purchases)
            {
                mActionListener.onPurchasesSuccessfullyRestored(purchases);
            }
            
        });
        
        confirmationDialog.show();
    }
    
    @Override
    public void showRestoreDefaultSettingsBottomSheet()
    {
        dismissRestoreDefaultSettingsBottomSheet(true);
        
        // The listener holds the fragment, and a confirm pick reaches
        // onDefaultSettingsRestoringActionSelected.
        mActionsBottomSheet = SettingsBottomSheetUtils.showDefaultSettingsRestoringConfirmationBottomSheet(
                this,
                new OptionItemSelectListener(this)
        );
    }
    
    @Override
    public void showSignOutConfirmationBottomSheet()
    {
        dismissSignOutConfirmationBottomSheet(true);
        
        // The selected user is passed to the sheet builder together with the listener.
        mActionsBottomSheet = AccountsBottomSheetUtils.showAccountSignOutConfirmationBottomSheet(this, getSelectedUser(), new ActionItemSelectListener(this));
    }
    
    @Override
    public void showSyncIntervalPickerDialog(final ArrayList<OptionItem> items, final OptionItem selectedItem)
    {
        dismissSyncIntervalPickerDialog();
        
        // Single-choice mode, so a pick carries at most one item, which notifySyncIntervalPicked
        // relies on.
        mOptionsDialog = OptionsDialog.initSingleChoice(getContext(), items);
        mOptionsDialog.setTitle(getString(R.string.setting_background_sync_interval));
        mOptionsDialog.setPositiveButtonText(getString(R.string.ok));
        mOptionsDialog.setNegativeButtonText(getString(R.string.cancel));
        // The current interval is preselected so OK without a change keeps the same value.
        mOptionsDialog.setSelectedItem(selectedItem);
        mOptionsDialog.setDimBehind(true);
        ThemingUtil.Dialog.optionsDialog(mOptionsDialog, getAppSettings().getTheme());
        mOptionsDialog.setOnItemPickListener(new ListPickListener(this));
        mOptionsDialog.show();
    }
    
    @Override
    public void showToast(final String message)
    {
        super.showToast(message);
    }
    
    @Override
    public void updateSectionItem(final SectionItem sectionItem)
    {
        mAdapter.updateItemWith(sectionItem);
    }
    
    @Override
    public void updateSettingItem(final Setting setting)
    {
        // The setting is mapped to its owning section and that whole section is redrawn.
        mAdapter.updateItemWith(mAdapter.getSectionItemForSetting(setting));
    }
    
    private void dismissActionsBottomSheet(final boolean animated)
    {
        if(mActionsBottomSheet != null) {
            mActionsBottomSheet.dismiss(animated);
            // Clearing the field makes a second dismiss a no-op and lets
            // isAccountPickerBottomSheetExpanded report false.
            mActionsBottomSheet = null;
        }
    }
    
    private void initMainLayout()
    {
        mMainLayout = findView(R.id.mainLayout);
    
        // Extra side padding is added only in landscape without the side panel; top and bottom
        // padding stay as laid out.
        if(Utils.isInLandscape(getContext()) && !getAppSettings().isSidePanelReallyEnabled()) {
            mMainLayout.setPadding(resources.getDimensionPixelSize(R.dimen.dashboard_extra_padding_left),
                                   mMainLayout.getPaddingTop(),
                                   resources.getDimensionPixelSize(R.dimen.dashboard_extra_padding_right),
                                   mMainLayout.getPaddingBottom());
        }
    }
    
    private void initRecyclerView()
    {
        mRecyclerView = findView(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        mRecyclerView.setHorizontalFadingEdgeEnabled(false);
        Utils.disableAnimations(mRecyclerView);
        Utils.adjustRecyclerViewSpacing(mRecyclerView, getAppSettings());
        
        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        mLayoutManager = new StaggeredGridLayoutManager(getResources().getInteger(R.integer.settings_fragment_recycler_view_column_count), StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        
        // The adapter is built over mItems and resources drawn from the app settings and the
        // selected user.
        mAdapter = new SettingsRecyclerViewAdapter(
                getContext(),
                mItems,
                SettingsResources.init(
                        getContext(),
                        getAppSettings(),
                        getSelectedUser()
                )
        );
        // Listeners are attached before the adapter is set on the list, so the first bound rows
        // already forward their clicks.
        mAdapter.setOnTopBarClickListener(mOnTopBarClickListener);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mAdapter.setOnSwitchClickListener(mOnCompoundButtonClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }
    
    private void initUpdateView()
    {
        final AppUpdateView updateView = findView(R.id.appUpdateView);
        updateView.setTheme(getAppSettings().getTheme());
        // The view is registered with this fragment first, then given a SettingsStateProvider for
        // its update-availability callback.
        updateView.registerWith(this);
        updateView.registerUpdateAvailabilityListener(new SettingsStateProvider(this));
    }
    
    /**
     * Static package-private entry point that lets other classes in this package reach the private
     * sign-out handler.
     */
    static void bridgeAccountSignOutAction(final SettingsFragment fragment, final BaseActionItem<?, ?, ?> actionItem)
    {
        fragment.onAccountSignOutActionSelected(actionItem);
    }
    
    /**
     * Same role for the private restore-defaults handler.
     */
    static void bridgeDefaultSettingsRestoringAction(final SettingsFragment fragment, final BaseActionItem<?, ?, ?> actionItem)
    {
        fragment.onDefaultSettingsRestoringActionSelected(actionItem);
    }
    
    private void onAccountSignOutActionSelected(final BaseActionItem<?, ?, ?> actionItem)
    {
        // Items of any other type are ignored. Any id other than the confirming one, such as the
        // cancel action, also does nothing.
        if(!(actionItem instanceof BottomSheetActionItem)) {
            return;
        }
        
        final BottomSheetActionItem bottomSheetActionItem = (BottomSheetActionItem)actionItem;
        
        // Only the confirming id calls the presenter; any other id, such as cancel, falls through.
        if(bottomSheetActionItem.getItemModel().getId() == ConfirmationActionsProvider.ACTION_ID_CONFIRM) {
            mActionListener.onSignOutConfirmed();
        }
    }
    
    
    private void onDefaultSettingsRestoringActionSelected(final BaseActionItem<?, ?, ?> actionItem)
    {
        // The same rule applies as for sign-out: only a BottomSheetActionItem with the confirming id
        // confirms the restore.
        if(!(actionItem instanceof BottomSheetActionItem)) {
            return;
        }
        
        final BottomSheetActionItem bottomSheetActionItem = (BottomSheetActionItem)actionItem;
        
        // Matches the sign-out check, so adding a new action id here has no effect unless it is
        // handled explicitly.
        if(bottomSheetActionItem.getItemModel().getId() == ConfirmationActionsProvider.ACTION_ID_CONFIRM) {
            mActionListener.onRestoreDefaultsConfirmed();
        }
    }
    
    
}
