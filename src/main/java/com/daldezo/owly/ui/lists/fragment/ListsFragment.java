/*
 * Shows a user's lists in a vertical RecyclerView and implements ListsContract.View for the
 * ListsPresenter it creates with the accounts and users repositories. Taps, long presses, adapter
 * size changes, network changes, selection, scrolling to the bottom and pull-to-refresh go to the
 * presenter. The presenter in turn changes the rows through the adapter and switches the views.
 * The user and the lists type come from init and are saved to and restored from the bundle. A
 * single TAEmptyView serves as both the empty view and the error view.
 */
package com.daldezo.owly.ui.lists.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.daldezo.adapster.listeners.DatasetChangeListenerAdapter;
import com.daldezo.commonwidgets.widget.TAEmptyView;
import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.ListItem;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.fragments.BaseDataLoadingFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.util.ListsCommon;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;

/**
 * Shows one page of a user's lists, chosen by its lists type: 1 all, 2 owned, 3 member of,
 * 4 subscribed to. A tap opens the list, a long press on an own list edits it.
 */
public final class ListsFragment extends BaseDataLoadingFragment<ListsRecyclerViewAdapter> implements ListsContract.View {

    public static final String TAG = ListsFragment.class.getSimpleName();

    private static final String SAVED_STATE_LISTS_TYPE = "lists_type";
    private static final String SAVED_STATE_USER = "user";

    private ListsContract.ActionListener mActionListener;

    private TAEmptyView mEmptyView;

    private final ArrayList<ListItem> mItems = new ArrayList<>();

    /**
     * Stays invalid until init, setListsType or a saved bundle sets it.
     */
    private int mListsType = ListsCommon.LISTS_TYPE_INVALID;
    private User mUser;


    /**
     * Fields are set directly rather than through arguments; saveState and initFromBundle carry
     * them across recreation.
     */
    public static ListsFragment init(final User user, final int listsType) {
        final ListsFragment fragment = new ListsFragment();
        fragment.mUser = user;
        fragment.mListsType = listsType;

        return fragment;
    }

    @Override
    protected void initFromBundle(final Bundle bundle) {
        if(bundle != null) {
            // A bundle without the key keeps the current type.
            mListsType = bundle.getInt(SAVED_STATE_LISTS_TYPE, mListsType);
            mUser = (User) bundle.getSerializable(SAVED_STATE_USER);
        }

        super.initFromBundle(bundle);
    }

    @Override
    protected void saveState(final Bundle bundle) {
        super.saveState(bundle);

        bundle.putInt(SAVED_STATE_LISTS_TYPE, mListsType);
        bundle.putSerializable(SAVED_STATE_USER, mUser);
    }

    @Override
    protected Presenter createPresenter() {
        final ListsPresenter presenter = new ListsPresenter(this, getAccountsRepository(), getUsersRepository());
        // Until this runs, mActionListener is null, which is why onSelected checks it.
        mActionListener = presenter;

        return presenter;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.lists_fragment_layout;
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

        mAdapter = new ListsRecyclerViewAdapter(getContext(), mItems, CommonResources.init(getContext(), getAppSettings(), getSelectedUser()));
        // Only the item's model reaches the presenter, not the view or position.
        mAdapter.setOnItemClickListener((view, item, position) -> mActionListener.onListClicked(item.getItemModel()));
        mAdapter.setOnItemLongClickListener((view, item, position) -> mActionListener.onListLongClicked(item.getItemModel()));
        // Each add or delete reports the new size, so deleting one of 3 lists reports 2.
        mAdapter.addOnDatasetChangeListener(new DatasetChangeListenerAdapter<java.util.List<ListItem>, ListItem>() {
            @Override
            public void onItemAdded(final java.util.List<ListItem> items, final ListItem item) {
                mActionListener.onDatasetSizeChanged(items.size());
            }

            @Override
            public void onItemDeleted(final java.util.List<ListItem> items, final ListItem item) {
                mActionListener.onDatasetSizeChanged(items.size());
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = findView(R.id.emptyView);
        ThemingUtil.Main.emptyView(mEmptyView, getAppSettings().getTheme());
    }

    @Override
    public void addList(final List list) {
        // A single new list goes to the top, position 0.
        mAdapter.addItem(0, ListsCommon.toItem(list));
    }

    @Override
    public void addLists(final java.util.List<List> lists) {
        // Each list is converted with ListsCommon.toItem and given to addOrUpdateItem, the same
        // call updateList uses, in the order given.
        for(final List list : lists) {
            mAdapter.addOrUpdateItem(ListsCommon.toItem(list));
        }
    }

    @Override
    public void updateList(final List list) {
        mAdapter.addOrUpdateItem(ListsCommon.toItem(list));
    }

    @Override
    public void removeList(final List list) {
        // Removing and checking use a fresh item built from the list, not the instance the adapter
        // shows.
        mAdapter.deleteItem(ListsCommon.toItem(list));
    }

    @Override
    public boolean containsList(final List list) {
        return mAdapter.contains(ListsCommon.toItem(list));
    }

    @Override
    public void clearDataset() {
        mAdapter.clear();
    }

    @Override
    public int getDatasetSize() {
        // Reads mItems, the list passed to the adapter.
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
    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void showRecyclerView() {
        // Fades the list in from transparent to opaque over 500 ms.
        mRecyclerView.setAlpha(0.f);
        mRecyclerView.animate().alpha(1.f).setInterpolator(Constants.DEFAULT_RECYCLER_VIEW_ANIMATION_INTERPOLATOR).setDuration(500L).start();
    }

    @Override
    public void showEmptyView() {
        // The initial progress bar is hidden first. Empty and error states share mEmptyView and
        // differ only in image and description, so hideEmptyView and hideErrorView do the same
        // thing.
        hideInitialProgressBar();

        mEmptyView.setImage(Utils.getColoredDrawable(getContext(), R.mipmap.ic_format_list_bulleted_black_24dp, getAppSettings().getTheme().getGeneralTheme().getPrimaryContentContainerTextColor()));
        mEmptyView.setTitle(getString(R.string.lists_fragment_empty_view_title_general));
        // The description depends on both the user and the lists type.
        mEmptyView.setDescription(ListsCommon.getEmptyViewStringForListsType(getContext(), mUser, mListsType));
        mEmptyView.show();
    }

    @Override
    public void hideEmptyView() {
        mEmptyView.hide(false);
    }

    @Override
    public void showErrorView() {
        hideInitialProgressBar();

        mEmptyView.setImage(Utils.getColoredDrawable(getContext(), R.drawable.ic_alert_box_144dp, getAppSettings().getTheme().getGeneralTheme().getPrimaryContentContainerTextColor()));
        mEmptyView.setTitle(getString(R.string.lists_fragment_empty_view_title_general));
        mEmptyView.setDescription(getString(R.string.lists_fragment_error_view_description));
        mEmptyView.show();
    }

    @Override
    public void hideErrorView() {
        mEmptyView.hide(false);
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
    public int getListsType() {
        return mListsType;
    }

    /**
     * Only sets the field; nothing reloads here, and the presenter reads it through getListsType.
     */
    public void setListsType(final int listsType) {
        mListsType = listsType;
    }

    @Override
    public User getUser() {
        return mUser;
    }

    @Override
    public void onConnected() {
        super.onConnected();

        // Network changes before the fragment is initialized are not passed on.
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

        // Selection can arrive before createPresenter has run.
        if(mActionListener != null) {
            mActionListener.onViewSelected();
        }
    }

    @Override
    public void onRVBottomReached(final boolean isReached) {
        // isReached is ignored; every call is passed on.
        mActionListener.onBottomReached();
    }

    @Override
    public void onRefresh() {
        // Called for a pull on the swipe refresh layout.
        mActionListener.onRefreshData();
    }

}
