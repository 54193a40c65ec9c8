/*
 * Runs the users discovery screen, where a persistent search bar sits over a users list fragment.
 * Search-bar callbacks go to the presenter, and searches that are run are passed on to the
 * fragment as its query. init() runs the base setup first, then sets the hint and attaches the
 * fragment. This means mUsersFragment is set before onStart, back presses, searches and dataset
 * queries use it; only the connectivity callbacks check it for null. Scrolling the list hides and
 * shows the search bar.
 */
package com.daldezo.owly.ui.users.discovery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.daldezo.owly.R;
import com.daldezo.owly.listeners.HeaderedRecyclerViewScrollListener;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.SearchActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.users.fragment.UsersFragment;
import com.daldezo.owly.util.Utils;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;

public final class UsersDiscoveryActivity extends SearchActivity implements UsersDiscoveryActivityContract.View {

    public static final String TAG = "UsersDiscoveryActivity";

    private UsersDiscoveryActivityContract.ActionListener mActionListener;

    private FrameLayout mFragmentHolderFl;
    private UsersFragment mUsersFragment;


    public static Intent init(Context context) {
        return init(context, "");
    }


    /**
     * Builds the launch intent, with the query stored under the "search_query" extra. The no-query
     * overload passes an empty string.
     */
    public static Intent init(Context context, String query) {
        Intent intent = new Intent(context, UsersDiscoveryActivity.class);
        intent.putExtra("search_query", query);
        return intent;
    }


    private void initUsersFragment() {
        mFragmentHolderFl = findViewById(R.id.fragmentHolder);
        ThemingUtil.Main.contentContainer(mFragmentHolderFl, getAppSettings().getTheme());

        // Looks for a fragment already registered under TAG so that it is reused rather than added
        // a second time. A reused fragment is given this activity's parentLayout, while a new one
        // receives it through init.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);

        if(fragment == null) {
            mUsersFragment = UsersFragment.init(parentLayout, getSelectedUser(), 3);
        } else {
            mUsersFragment = (UsersFragment) fragment;
            mUsersFragment.setParentLayout(parentLayout);
        }

        // The list is padded by the status bar height plus the search view's total height so that
        // its first rows start below the search bar. For example, a 24px status bar plus a 72px
        // dimension gives 96px of padding.
        mUsersFragment.setExtraPaddingTop(Utils.fetchStatusBarSize(this)
                + resources.getDimensionPixelSize(R.dimen.users_discovery_activity_search_view_total_height));

        // Both callbacks ignore the animate argument and always animate the search bar.
        mUsersFragment.setOnScrollListener(new HeaderedRecyclerViewScrollListener(this) {

            @Override
            public void hideHeader(boolean animate) {
                hideSearchView(true);
            }


            @Override
            public void showHeader(boolean animate) {
                showSearchView(true);
            }

        });

        mUsersFragment.onSelected();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentHolder, mUsersFragment, TAG)
                .commit();
    }


    @Override
    protected Presenter createPresenter() {
        // The assignment inside the return keeps the same presenter as mActionListener, which the
        // search and back callbacks below call into.
        return (mActionListener = new UsersDiscoveryActivityPresenter(
            this,
            getSettingsRepository(),
            getUsersRepository(),
            getAccountsRepository()
        ));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.users_discovery_activity_layout;
    }


    @Override
    public Context getViewContext() {
        return UsersDiscoveryActivity.this;
    }


    @Override
    protected boolean canObserveNetworkStateChanges() {
        return true;
    }


    @Override
    protected void onRecycle() {
        super.onRecycle();
    }


    @Override
    protected void init() {
        super.init();
        setQueryInputHint(R.string.users_discovery_activity_query_input_hint);
        initUsersFragment();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Three cases are handled. With no query and no data (or no fragment yet), the search view
        // opens without animation and the keyboard is shown. If the search view is collapsed, the
        // keyboard is hidden. If it is already expanded, it is expanded again and the keyboard is
        // shown. ADJUST_NOTHING in every case keeps the window from resizing when the keyboard
        // appears.
        if(TextUtils.isEmpty(searchQuery) && (mUsersFragment == null || mUsersFragment.isDatasetEmpty())) {
            expandSearchView(false);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else if(!isSearchViewExpanded()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            expandSearchView(false);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }


    @Override
    public boolean isInputReceiverFocused() {
        return super.isInputReceiverFocused();
    }


    @Override
    protected void cancelDataLoading() {
        mUsersFragment.cancelDataLoading();
    }


    @Override
    public void onBackPressed() {
        // The fragment decides first. Only when its onBackPressed returns true does the activity
        // run the default back handling, let the presenter publish the recorded user actions, and
        // override the exit transition.
        if(mUsersFragment.onBackPressed()) {
            super.onBackPressed();
            mActionListener.onBackPressed();
            Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
        }
    }


    @Override
    public void onConnected() {
        if(mUsersFragment != null) {
            mUsersFragment.onConnected();
        }
    }


    @Override
    public void onDisconnected() {
        if(mUsersFragment != null) {
            mUsersFragment.onDisconnected();
        }
    }


    @Override
    public int getDatasetSize() {
        return mUsersFragment.getItemCount();
    }


    @Override
    public void performSearch(String query) {
        // The base class handles the query first, and then the fragment receives it to reload its
        // list.
        super.performSearch(query);
        mUsersFragment.setSearchQuery(query);
    }


    @Override
    protected void onSearchQueryChanged(PersistentSearchView searchView, String oldQuery, String newQuery) {
        // Each search-view callback passes its arguments to the presenter without the search view
        // itself.
        mActionListener.onSearchQueryChanged(oldQuery, newQuery);
    }


    @Override
    protected void onSuggestionPicked(PersistentSearchView searchView, SuggestionItem suggestion) {
        mActionListener.onSuggestionPicked(suggestion);
    }


    @Override
    protected void onSuggestionRemoved(PersistentSearchView searchView, SuggestionItem suggestion) {
        mActionListener.onSuggestionRemoved(suggestion);
    }


    @Override
    protected void onSearchActionConfirmed(PersistentSearchView searchView, String query) {
        mActionListener.onSearchActionConfirmed(query);
    }

}
