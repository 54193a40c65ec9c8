/*
 * Displays one kind of users list as the passive view of a presenter. The presenter built in
 * createPresenter decides what to load and calls back into addUsers, updateUser, removeUser and
 * the empty, error, progress and sheet methods. Row clicks, refreshes, bottom-reached, network and
 * selection events are forwarded to it through mActionListener. The rows are kept in mItems, the
 * list handed to the adapter, and the size and selection getters read that list. The type, owner
 * user, list id, search query and multi-choice flag are set before the fragment is shown and go
 * through the saved-state bundle on recreation.
 */
package com.daldezo.owly.ui.users.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.daldezo.adapster.listeners.DatasetChangeListenerAdapter;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.bottomsheet.BottomSheet;
import com.daldezo.bottomsheet.sheets.CustomActionPickerBottomSheet;
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.commonwidgets.widget.TAEmptyView;
import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.BottomSheetActionItem;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.fragments.BaseDataLoadingFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.util.bottomsheets.UserBottomSheetUtils;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.providers.ConfirmationActionsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one list of users chosen by its users type: 0 readings, 1 followings, 2 followers,
 * 3 search results, 4 list subscribers, 5 list members, 6 muted users. In the multi-choice mode a
 * tap picks a user instead of opening the profile.
 */
public final class UsersFragment extends BaseDataLoadingFragment<UsersRecyclerViewAdapter> implements UsersContract.View {

    /**
     * UsersActivity uses this as the fragment manager tag to find a kept instance again.
     */
    public static final String TAG = UsersFragment.class.getSimpleName();

    /**
     * Bundle keys written by saveState and read back by initFromBundle.
     */
    private static final String SAVED_STATE_USERS_TYPE = "users_type";
    private static final String SAVED_STATE_USER = "user";
    private static final String SAVED_STATE_LIST_ID = "list_id";
    private static final String SAVED_STATE_SEARCH_QUERY = "search_query";
    private static final String SAVED_STATE_IS_MULTI_CHOICE_MODE_ENABLED = "is_multi_choice_mode_enabled";

    /**
     * Set in createPresenter. setSearchQuery, cancelDataLoading and onSelected may run before
     * that, so they check it for null.
     */
    private UsersContract.ActionListener mActionListener;

    private TAEmptyView mEmptyView;
    /**
     * The sheet currently tracked, or null. showSheet replaces it, dismissBottomSheet clears it,
     * and onBackPressed reads its state.
     */
    private CustomActionPickerBottomSheet<? extends BaseActionItem<?, ?, ?>, ? extends BaseItem.ViewHolder<?>, ?> mActionsBottomSheet;

    /**
     * Handed to the adapter in initUi. indexOf, the dataset getters and getSelectedUsers read this
     * list rather than asking the adapter.
     */
    private final ArrayList<UserItem> mItems = new ArrayList<>();

    /**
     * -1 means no type was given, the same default UsersActivity uses for a missing extra.
     */
    private int mUsersType = -1;
    private User mUser;
    /**
     * -1 when the list is not tied to a list id.
     */
    private long mListId = -1L;
    /**
     * Empty means no search yet. With type 3, showEmptyView then shows the initial search prompt
     * instead of a no-results text.
     */
    private String mSearchQuery = "";
    /**
     * When true, a tap toggles the row's check mark and a long press opens no sheet. Both
     * decisions are made in the presenter.
     */
    private boolean mIsMultiChoiceModeEnabled;


    /**
     * Only the owner user and type are set here, and they are not put into fragment arguments.
     * After recreation, they come back only through saveState and initFromBundle.
     */
    public static UsersFragment init(final RelativeLayout parentLayout, final User user, final int usersType) {
        final UsersFragment fragment = new UsersFragment();
        fragment.setParentLayout(parentLayout);
        fragment.mUser = user;
        fragment.mUsersType = usersType;

        return fragment;
    }

    @Override
    protected void initFromBundle(final Bundle bundle) {
        // A null bundle keeps the values from init and the setters. Each read falls back to the
        // current field, except the user, which becomes null when the key is absent.
        if(bundle != null) {
            mUsersType = bundle.getInt(SAVED_STATE_USERS_TYPE, mUsersType);
            mUser = (User) bundle.getSerializable(SAVED_STATE_USER);
            mListId = bundle.getLong(SAVED_STATE_LIST_ID, mListId);
            mSearchQuery = bundle.getString(SAVED_STATE_SEARCH_QUERY, mSearchQuery);
            mIsMultiChoiceModeEnabled = bundle.getBoolean(SAVED_STATE_IS_MULTI_CHOICE_MODE_ENABLED, mIsMultiChoiceModeEnabled);
        }

        super.initFromBundle(bundle);
    }

    @Override
    protected void saveState(final Bundle bundle) {
        super.saveState(bundle);

        bundle.putInt(SAVED_STATE_USERS_TYPE, mUsersType);
        bundle.putSerializable(SAVED_STATE_USER, mUser);
        bundle.putLong(SAVED_STATE_LIST_ID, mListId);
        bundle.putString(SAVED_STATE_SEARCH_QUERY, mSearchQuery);
        bundle.putBoolean(SAVED_STATE_IS_MULTI_CHOICE_MODE_ENABLED, mIsMultiChoiceModeEnabled);
    }

    @Override
    protected Presenter createPresenter() {
        // The presenter's constructor reads getUsersType to build its model, so mUsersType must
        // already be set when this runs.
        final UsersPresenter presenter = new UsersPresenter(this, getAccountsRepository(), getUsersRepository());
        mActionListener = presenter;

        return presenter;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.users_fragment_layout;
    }

    @Override
    protected int getProgressBarId() {
        return R.id.progressBar;
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return R.id.swipeRefreshLayout;
    }

    @Override
    protected void initUi() {
        mRecyclerView = findView(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Utils.disableAnimations(mRecyclerView);

        mAdapter = new UsersRecyclerViewAdapter(getContext(), mItems, CommonResources.init(getContext(), getAppSettings(), getSelectedUser()));
        // item.getItemModel() is the row's User. The presenter decides between opening the profile
        // and toggling the selection.
        mAdapter.setOnItemClickListener((view, item, position) -> mActionListener.onUserClicked(item.getItemModel()));
        mAdapter.setOnItemLongClickListener((view, item, position) -> {
            mActionListener.onUserLongClicked(item.getItemModel());
            return true;
        });
        // Only deletions are reported here, so emptying the list through removeUser can show the
        // empty view. Added pages reach the presenter through onUsersResult instead.
        mAdapter.addOnDatasetChangeListener(new DatasetChangeListenerAdapter<List<UserItem>, UserItem>() {
            @Override
            public void onItemDeleted(final List<UserItem> items, final UserItem item) {
                mActionListener.onDatasetSizeChanged(items.size());
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = findView(R.id.emptyView);
        ThemingUtil.Main.emptyView(mEmptyView, getAppSettings().getTheme());
    }

    /**
     * Linear search by user id that returns -1 when the user is not shown. updateUser, removeUser
     * and toggleUserSelection treat -1 as nothing to do. Example: with rows for ids 5, 9 and 12,
     * indexOf of user 9 gives 1.
     */
    private int indexOf(final User user) {
        for(int i = 0; i < mItems.size(); i++) {
            if(mItems.get(i).getItemModel().getId() == user.getId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Closes the previously tracked sheet without animation, then tracks the one just built by
     * UserBottomSheetUtils, so that back press and dismissBottomSheet can reach it.
     */
    private void showSheet(final CustomActionPickerBottomSheet<? extends BaseActionItem<?, ?, ?>, ? extends BaseItem.ViewHolder<?>, ?> sheet) {
        dismissBottomSheet(false);
        mActionsBottomSheet = sheet;
    }

    /**
     * True only for a BottomSheetActionItem whose model id is the confirm action. Any other picked
     * item leaves the confirmation callbacks uncalled.
     */
    private static boolean isConfirmation(final BaseActionItem<?, ?, ?> item) {
        return (item instanceof BottomSheetActionItem) && (((BottomSheetActionItem) item).getItemModel().getId() == ConfirmationActionsProvider.ACTION_ID_CONFIRM);
    }

    @Override
    public void addUsers(final List<User> users) {
        for(final User user : users) {
            mAdapter.addOrUpdateItem(new UserItem(user));
        }
    }

    @Override
    public void updateUser(final User user) {
        final int index = indexOf(user);

        if(index != -1) {
            // A fresh item replaces the old one, so its checked state is copied over. Without
            // this, a follow or mute result would drop a picked user from getSelectedUsers.
            final UserItem item = new UserItem(user);
            item.setChecked(mItems.get(index).isChecked());
            mAdapter.updateItem(index, item);
        }
    }

    @Override
    public void removeUser(final User user) {
        final int index = indexOf(user);

        if(index != -1) {
            // Deleting through the adapter is what lets the listener registered in initUi report
            // the new size to the presenter.
            mAdapter.deleteItem(index);
        }
    }

    @Override
    public void toggleUserSelection(final User user) {
        final int index = indexOf(user);

        if(index != -1) {
            // The check state lives on the item itself, and only this row is rebound.
            final UserItem item = mItems.get(index);
            item.setChecked(!item.isChecked());
            mAdapter.notifyItemChanged(index);
        }
    }

    /**
     * The users picked in the multi-choice mode.
     */
    public ArrayList<User> getSelectedUsers() {
        // Collected in list order from the checked rows; the result is empty when none are
        // checked.
        final ArrayList<User> users = new ArrayList<>();

        for(final UserItem item : mItems) {
            if(item.isChecked()) {
                users.add(item.getItemModel());
            }
        }

        return users;
    }

    @Override
    public void clearDataset() {
        mAdapter.clear();
    }

    @Override
    public int getDatasetSize() {
        return mItems.size();
    }

    @Override
    public boolean isDatasetEmpty() {
        return mItems.isEmpty();
    }

    @Override
    public boolean isViewSelected() {
        return isSelected();
    }

    @Override
    public void showRecyclerView() {
        // Starts fully transparent and fades in over 500 ms. The presenter calls this only when a
        // load that began on an empty list ends with rows.
        mRecyclerView.setAlpha(0.f);
        mRecyclerView.animate().alpha(1.f).setInterpolator(Constants.DEFAULT_RECYCLER_VIEW_ANIMATION_INTERPOLATOR).setDuration(500L).start();
    }

    @Override
    public void showEmptyView() {
        // The initial spinner is hidden so it does not stay over the empty view.
        hideInitialProgressBar();

        // Example: type 3 with query "" gives the search icon and the initial texts. Type 3 with
        // "bob" gives the group icon and a no-users-found text carrying "bob". Any other type
        // gives the general texts.
        final boolean isInitialSearch = (mUsersType == 3) && mSearchQuery.isEmpty();

        mEmptyView.setImage(Utils.getColoredDrawable(getContext(), isInitialSearch ? R.drawable.ic_search_black_144dp : R.drawable.ic_group_black_144dp, getAppSettings().getTheme().getGeneralTheme().getPrimaryContentContainerTextColor()));
        mEmptyView.setTitle(getString(isInitialSearch ? R.string.users_fragment_empty_view_title_search_initial : R.string.users_fragment_empty_view_title_general));

        if(isInitialSearch) {
            mEmptyView.setDescription(getString(R.string.users_fragment_empty_view_description_search_initial));
        } else if(mUsersType == 3) {
            mEmptyView.setDescription(getString(R.string.users_fragment_empty_view_description_search_no_users_found, mSearchQuery));
        } else {
            mEmptyView.setDescription(getString(R.string.users_fragment_empty_view_description_general));
        }

        mEmptyView.show();
    }

    @Override
    public void hideEmptyView() {
        mEmptyView.hide(false);
    }

    @Override
    public void showErrorView() {
        hideInitialProgressBar();

        // The error reuses the empty view widget with an alert icon, which is why hideErrorView
        // and hideEmptyView both just hide that same widget.
        mEmptyView.setImage(Utils.getColoredDrawable(getContext(), R.drawable.ic_alert_box_144dp, getAppSettings().getTheme().getGeneralTheme().getPrimaryContentContainerTextColor()));
        mEmptyView.setTitle(getString(R.string.users_fragment_empty_view_title_general));
        mEmptyView.setDescription(getString(R.string.users_fragment_error_view_description));
        mEmptyView.show();
    }

    @Override
    public void hideErrorView() {
        mEmptyView.hide(false);
    }

    @Override
    public void showUserActionsBottomSheet(final User user) {
        showSheet(UserBottomSheetUtils.showUserActionsBottomSheet(this, user, true, (item) -> {
            // Only BottomSheetActionItem choices carry an action id. The presenter maps that id to
            // follow, mute, read, view and similar actions.
            if(item instanceof BottomSheetActionItem) {
                mActionListener.onUserActionSelected(user, ((BottomSheetActionItem) item).getItemModel().getId());
            }
        }));
    }

    @Override
    public void showUserUnfollowingConfirmationBottomSheet(final User user) {
        // Each confirmation sheet calls its presenter callback only when the confirm item is
        // picked. The presenter then closes the sheet and performs the action.
        showSheet(UserBottomSheetUtils.showUserUnfollowingConfirmationBottomSheet(this, user, (item) -> {
            if(isConfirmation(item)) {
                mActionListener.onUserUnfollowingConfirmed(user);
            }
        }));
    }

    @Override
    public void showUserMutingConfirmationBottomSheet(final User user) {
        showSheet(UserBottomSheetUtils.showUserMutingConfirmationBottomSheet(this, user, (item) -> {
            if(isConfirmation(item)) {
                mActionListener.onUserMutingConfirmed(user);
            }
        }));
    }

    @Override
    public void showUserUnreadingConfirmationBottomSheet(final User user) {
        showSheet(UserBottomSheetUtils.showUserUnreadingConfirmationBottomSheet(this, user, (item) -> {
            if(isConfirmation(item)) {
                mActionListener.onUserUnreadingConfirmed(user);
            }
        }));
    }

    @Override
    public void dismissBottomSheet(final boolean animate) {
        // Does nothing when no sheet is tracked. Clearing the field afterwards keeps onBackPressed
        // from seeing a sheet that is already closed.
        if(mActionsBottomSheet != null) {
            mActionsBottomSheet.dismiss(animate);
            mActionsBottomSheet = null;
        }
    }

    @Override
    public void launchActivity(final Intent intent) {
        startActivity(intent);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public int getUsersType() {
        return mUsersType;
    }

    @Override
    public User getUser() {
        return mUser;
    }

    public void setListId(final long listId) {
        mListId = listId;
    }

    @Override
    public long getListId() {
        return mListId;
    }

    @Override
    public String getSearchQuery() {
        return mSearchQuery;
    }

    public void setSearchQuery(final String query) {
        // A null query is stored as "", so showEmptyView and the presenter never see null. Every
        // call, even with an unchanged query, makes the presenter clear and reload the list.
        mSearchQuery = (query != null) ? query : "";

        if(mActionListener != null) {
            mActionListener.onSearchQueryChanged(mSearchQuery);
        }
    }

    public void setMultiChoiceModeEnabled(final boolean enabled) {
        mIsMultiChoiceModeEnabled = enabled;
    }

    @Override
    public boolean isMultiChoiceModeEnabled() {
        return mIsMultiChoiceModeEnabled;
    }

    public void cancelDataLoading() {
        if(mActionListener != null) {
            mActionListener.onCancelDataLoading();
        }
    }

    /**
     * Returning false tells UsersActivity the press was used here; true lets the activity go back.
     */
    @Override
    public boolean onBackPressed() {
        // An open sheet takes the back press.
        if((mActionsBottomSheet != null) && BottomSheet.State.EXPANDED.equals(mActionsBottomSheet.getState())) {
            dismissBottomSheet(true);
            return false;
        }

        return true;
    }

    @Override
    public void onConnected() {
        super.onConnected();

        if(isInitialized()) {
            mActionListener.onNetworkConnected();
        }
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();

        if(isInitialized()) {
            mActionListener.onNetworkDisconnected();
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();

        // UsersActivity calls this right after creating the fragment, when no presenter may exist
        // yet, so the presenter call is skipped in that case.
        if(mActionListener != null) {
            mActionListener.onViewSelected();
        }
    }

    @Override
    public void onRVBottomReached(final boolean isReached) {
        // Each report asks for a page. The presenter ignores it while a load runs or the list is
        // empty.
        mActionListener.onBottomReached();
    }

    @Override
    public void onRefresh() {
        // A swipe refresh clears the rows and loads from the first page.
        mActionListener.onRefreshData();
    }

}
