/*
 * Hosts a four-page pager of list fragments for one user, with a tab bar, a toolbar whose left
 * button acts as back, and a floating button that opens the list creation dialog. The user comes
 * from saved state or from the intent built by init, and it must be set before init builds the
 * pages. View events go to the presenter made in createPresenter: tab picks, scroll-driven button
 * hiding, button clicks, dialog results and back presses. The presenter calls back through the
 * contract methods to show or hide the button, the progress bar and the dialog.
 */
package com.daldezo.owly.ui.lists.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.dialogs.listeners.OnActionListener;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.viewpager.BaseViewPagerAdapter;
import com.daldezo.owly.adapters.viewpager.ListsViewPagerAdapter;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.listeners.OnTabSelectedStateChangeListener;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.lists.fragment.ListsFragment;
import com.daldezo.owly.ui.util.AnimationsCommon;
import com.daldezo.owly.ui.util.ListsCommon;
import com.daldezo.owly.ui.widget.ScrimInsetsRelativeLayout;
import com.daldezo.owly.ui.widget.dialogs.ListCreationDialog;
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener;
import com.daldezo.owly.util.AnimationsUtils;
import com.daldezo.owly.util.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class ListsActivity extends BaseActivity implements ListsActivityContract.View,
                                                                 View.OnClickListener
{

    public static final String TAG = "ListsActivity";

    /**
     * Intent extra key under which init stores the User; onRestoreState reads it back only when
     * there is no saved state.
     */
    public static final String EXTRA_USER = "user";

    /* =======================
        Pages [START]
       ======================= */
    public static final int PAGE_ALL_LISTS = 0;
    /**
     * Page positions start at PAGE_ALL_LISTS = 0 and follow the order in which populateAdapter
     * adds fragments. Each one is also passed to getTagForFragment to look up a fragment the
     * fragment manager already holds.
     */
    public static final int PAGE_LIST_OWNERSHIPS = 1;
    public static final int PAGE_LIST_MEMBERSHIPS = 2;
    public static final int PAGE_LIST_SUBSCRIPTIONS = 3;
    /* =======================
        Pages [END]
       ======================= */

    private static final String SAVED_STATE_USER = "user";

    /* =======================
        Entities/Model [START]
       ======================= */
    private ListsActivityContract.ActionListener mActionListener;

    /**
     * User whose lists every page shows; set in onRestoreState and written back in onSaveState
     * under SAVED_STATE_USER.
     */
    private User mUser;
    /* =======================
        Entities/Model [END]
       ======================= */


    /* =======================
        Views [START]
       ======================= */
    private ScrimInsetsRelativeLayout mMainLayout;
    private TAToolbar mToolbar;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Holds the four ListsFragments; its position order backs the tab titles, the presenter's
     * getFragmentAt lookups and the network callbacks.
     */
    private ListsViewPagerAdapter mAdapter;
    private FloatingActionButton mActionButtonFab;
    /**
     * At most one dialog is kept here; showListCreationDialog dismisses the previous one before
     * replacing it, and onRecycle drops it.
     */
    private ListCreationDialog mListCreationDialog;
    /* =======================
        Views [END]
       ======================= */


    /* =======================
        Miscellaneous [START]
       ======================= */
    private ViewAnimator mAnimator;
    /* =======================
        Miscellaneous [END]
       ======================= */


    //////////////////////////////////////////////////////////////////////////////
    ///////////////////////// INTENT INITIALIZATION [START] //////////////////////
    ////////////////////////////////////////////////////////////////////////////

    public static Intent init(final Context context, final User user)
    {
        // Builds the intent that starts this screen, with the user stored under EXTRA_USER for
        // onRestoreState to read on a first start.
        final Intent listsScreen = new Intent(context, ListsActivity.class);
        listsScreen.putExtra(EXTRA_USER, user);

        return listsScreen;
    }

    /////////////////////////////////////////////////////////////////////////
    ///////////////////////// INTENT INITIALIZATION [END] //////////////////
    ///////////////////////////////////////////////////////////////////////


    private void initFab()
    {
        mActionButtonFab = findViewById(R.id.actionButtonFab);
        mActionButtonFab.setImageResource(R.mipmap.ic_plus_white_24dp);
        mActionButtonFab.setVisibility(View.VISIBLE);

        AnimationsCommon.setViewVisible(mActionButtonFab, (mActionButtonFab.getVisibility() == View.VISIBLE));
        // Clicks arrive in onClick, which forwards them to the presenter.
        mActionButtonFab.setOnClickListener(this);

        ThemingUtil.Main.actionButton(mActionButtonFab, getAppSettings().getTheme());
    }

    private void initTabLayout()
    {
        mTabLayout = findViewById(R.id.tabLayout);
        // Must run after initViewPager, since the tabs are built from mViewPager and take their
        // titles from its adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new OnTabSelectedStateChangeListener()
        {

            @Override
            public void onTabSelected(final TabLayout.Tab tab)
            {
                // Tab positions equal pager positions, so the presenter can find the page with
                // getFragmentAt.
                mActionListener.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab)
            {
                mActionListener.onTabReselected(tab.getPosition());
            }

        });

        ThemingUtil.apply(mTabLayout, getAppSettings().getTheme());
    }

    private void initToolbar()
    {
        final Theme theme = getAppSettings().getTheme();

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setContentText(R.string.lists_activity_title);
        mToolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setLeftButtonVisible(true);
        mToolbar.setRightButtonVisible(false);
        mToolbar.setOnLeftButtonClickListener(this);

        ThemingUtil.Main.toolbar(mToolbar, theme);

        // From KitKat on, the top padding is replaced by the status bar height so the toolbar
        // content starts below the status bar; the other three paddings are kept.
        if(Utils.IS_AT_LEAST_KITKAT)
        {
            final int statusBarHeight = Utils.fetchStatusBarSize(this);

            mToolbar.setPadding(
                mToolbar.getPaddingLeft(),
                statusBarHeight,
                mToolbar.getPaddingRight(),
                mToolbar.getPaddingBottom()
            );
        }

        Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());
        Utils.setRecentsToolbarColor(this, theme.getGeneralTheme().getPrimaryColor());
    }

    private void initViewPager()
    {
        mViewPager = findViewById(R.id.viewPager);
        // A gap of one divider width between pages only in performance mode, none otherwise.
        mViewPager.setPageMargin(getAppSettings().isPerformanceModeEnabled() ? resources.getDimensionPixelSize(R.dimen.recycler_view_divider_size) : 0);
        ThemingUtil.Main.contentContainer(mViewPager, getAppSettings().getTheme());

        mAdapter = new ListsViewPagerAdapter(getSupportFragmentManager());
        // Set before populateAdapter asks the adapter for fragment tags.
        mAdapter.setViewPagerId(mViewPager.getId());
        mAdapter.setPageTitleLookup(new BaseViewPagerAdapter.PageTitleLookup()
        {

            @Override
            public String getPageTitle(final int position)
            {
                // Titles follow each fragment's lists type rather than its position, so a reused
                // fragment whose type was set again in populateAdapter still gets the right title.
                // An unknown type gives an empty title.
                final int listsType = ((ListsFragment) mAdapter.getFragment(position)).getListsType();

                switch(listsType)
                {
                    case ListsCommon.LISTS_TYPE_ALL :
                        return getString(R.string.lists_fragment_all_lists_tab_title);

                    case ListsCommon.LISTS_TYPE_OWNERSHIPS :
                        return getString(R.string.lists_fragment_list_ownerships_tab_title);

                    case ListsCommon.LISTS_TYPE_MEMBERSHIPS :
                        return getString(R.string.lists_fragment_list_memberships_tab_title);

                    case ListsCommon.LISTS_TYPE_SUBSCRIPTIONS :
                        return getString(R.string.lists_fragment_list_subscriptions_tab_title);

                    default :
                        return "";
                }

            }

        });

        // Filled before setAdapter, so the pager sees all four pages from the start.
        populateAdapter();

        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count (4), so all four pages stay alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
    }

    private void populateAdapter()
    {
        // After recreation the fragment manager may already hold a fragment under this page's tag;
        // it is reused with its type set again, otherwise a new one is made for mUser. The same
        // step repeats for each page, and the order of the addFragment calls fixes the page
        // positions.
        BaseFragment fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(PAGE_ALL_LISTS));

        if(fragment == null)
        {
            fragment = ListsFragment.init(mUser, ListsCommon.LISTS_TYPE_ALL);
        }
        else
        {
            ((ListsFragment) fragment).setListsType(ListsCommon.LISTS_TYPE_ALL);
        }

        mAdapter.addFragment(fragment);

        fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(PAGE_LIST_OWNERSHIPS));

        if(fragment == null)
        {
            fragment = ListsFragment.init(mUser, ListsCommon.LISTS_TYPE_OWNERSHIPS);
        }
        else
        {
            ((ListsFragment) fragment).setListsType(ListsCommon.LISTS_TYPE_OWNERSHIPS);
        }

        mAdapter.addFragment(fragment);

        fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(PAGE_LIST_MEMBERSHIPS));

        if(fragment == null)
        {
            fragment = ListsFragment.init(mUser, ListsCommon.LISTS_TYPE_MEMBERSHIPS);
        }
        else
        {
            ((ListsFragment) fragment).setListsType(ListsCommon.LISTS_TYPE_MEMBERSHIPS);
        }

        mAdapter.addFragment(fragment);

        fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(PAGE_LIST_SUBSCRIPTIONS));

        if(fragment == null)
        {
            fragment = ListsFragment.init(mUser, ListsCommon.LISTS_TYPE_SUBSCRIPTIONS);
        }
        else
        {
            ((ListsFragment) fragment).setListsType(ListsCommon.LISTS_TYPE_SUBSCRIPTIONS);
        }

        mAdapter.addFragment(fragment);

        // One listener is shared by every page, with its threshold taken from
        // getSwipeDetectionDistance; its callbacks ask the presenter to hide or show the floating
        // button.
        final AdvancedRecyclerViewStateListener scrollListener = new AdvancedRecyclerViewStateListener(AdvancedRecyclerViewStateListener.getSwipeDetectionDistance(this))
        {

            @Override
            public void onHideButtons()
            {
                mActionListener.onHideButtons();
            }

            @Override
            public void onShowButtons()
            {
                mActionListener.onShowButtons();
            }

        };

        // Only ListsFragment pages get the listener; a fragment of any other type is skipped.
        for(int i = 0; i < mAdapter.getCount(); i++)
        {
            final BaseFragment listsFragment = mAdapter.getFragment(i);

            if(listsFragment instanceof ListsFragment)
            {
                ((ListsFragment) listsFragment).setOnScrollListener(scrollListener);
            }
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.lists_activity_layout;
    }

    @Override
    protected Presenter createPresenter()
    {
        // Kept as the contract listener for view events and also returned as the Presenter for the
        // base activity.
        mActionListener = new ListsActivityPresenter(
            this, getAccountsRepository(), getUsersRepository()
        );

        return (Presenter) mActionListener;
    }

    @Override
    protected boolean canObserveNetworkStateChanges()
    {
        return true;
    }

    @Override
    public void dismissListCreationDialog()
    {
        if(mListCreationDialog != null)
        {
            mListCreationDialog.dismiss();
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // The exit transition is overridden after super.finish(), using the transition animation
        // setting.
        Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    public int getAdapterItemCount()
    {
        // Used by the presenter to check that a reselected tab's position has a page.
        return mAdapter.getCount();
    }

    @Override
    public BaseFragment getFragmentAt(final int position)
    {
        return mAdapter.getFragment(position);
    }

    @Override
    public Context getViewContext()
    {
        return this;
    }

    @Override
    public void hideActionButton(final boolean animate)
    {
        AnimationsUtils.hideActionButton(mActionButtonFab, animate);
    }

    @Override
    public void hideProgressBar()
    {
        mToolbar.setProgressBarVisible(false, true);
    }

    @Override
    protected void init()
    {
        // Order matters: the tab layout needs the pager, and the pages need mUser already
        // restored.
        mMainLayout = findViewById(R.id.mainLayout);
        initToolbar();
        initViewPager();
        initTabLayout();
        initFab();
    }

    @Override
    public void onBackPressed()
    {
        // When the adapter returns false the press stops here: the activity does not go back and
        // the presenter is not told.
        if(!mAdapter.onBackPressed())
        {
            return;
        }

        super.onBackPressed();
        // After super.onBackPressed(), the presenter posts any performed list actions as a sticky
        // event.
        mActionListener.onBackPressed();
        Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    public void onClick(final View view)
    {
        switch(view.getId())
        {
            case R.id.actionButtonFab :
                mActionListener.onActionButtonClicked();
                break;

            // The toolbar's left button, set up in initToolbar, behaves like a back press.
            case R.id.left_button :
                onBackPressed();
                break;

            default : break;
        }
    }

    @Override
    public void onConnected()
    {
        // Network changes can arrive before init builds the adapter, so they are passed on only
        // once the UI is initialized.
        if(isUiInitialized())
        {
            mAdapter.onNetworkAvailable();
        }
    }

    @Override
    public void onDisconnected()
    {
        if(isUiInitialized())
        {
            mAdapter.onNetworkUnavailable();
        }
    }

    @Override
    protected void onRecycle()
    {
        super.onRecycle();

        // Dismissed before the reference is dropped, so no dialog stays shown after the activity
        // is recycled.
        dismissListCreationDialog();
        mListCreationDialog = null;

        if(mAnimator != null)
        {
            mAnimator.recycle();
            mAnimator = null;
        }
    }

    @Override
    protected void onRestoreState(final Bundle state)
    {
        if(state != null)
        {
            // Saved state is preferred; the intent extra is read only when there is no saved
            // state. mUser is set before super.onRestoreState runs.
            mUser = (User) state.getSerializable(SAVED_STATE_USER);
        }
        else
        {
            final Intent intent = getIntent();

            if(intent != null)
            {
                mUser = (User) intent.getSerializableExtra(EXTRA_USER);
            }
        }

        super.onRestoreState(state);
    }

    @Override
    protected void onSaveState(final Bundle state)
    {
        super.onSaveState(state);
        // Stored so onRestoreState can rebuild the pages for the same user after recreation.
        state.putSerializable(SAVED_STATE_USER, mUser);
    }

    @Override
    protected void preInit()
    {
        super.preInit();

        // Created here and released in onRecycle.
        mAnimator = ViewAnimator.init();

        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    public void showActionButton(final boolean animate)
    {
        AnimationsUtils.showActionButton(mActionButtonFab, animate);
    }

    @Override
    public void showListCreationDialog(final List list)
    {
        // Any open dialog is closed first, so only one exists at a time. The presenter passes null
        // from the action button and the attached list for an edit request.
        dismissListCreationDialog();

        mListCreationDialog = ListCreationDialog.init(this, getAppSettings().getTheme(), list);
        mListCreationDialog.setOnActionListener(new OnActionListener<List>()
        {

            @Override
            public void onActionComplete(final List result)
            {
                // Passes both the list the dialog was opened with, which is null for a new list,
                // and the result; the presenter picks create or edit from the result's id.
                mActionListener.onListCreated(list, result);
            }

        });
        mListCreationDialog.show();
    }

    @Override
    public void showProgressBar()
    {
        mToolbar.setProgressBarVisible(true, true);
    }


}
