/*
 * Shows a user's profile and passes its clicks, tab changes, scroll events and network changes to
 * a presenter made in createPresenter, which drives the screen back through the inner ProfileView.
 * onRestoreState picks the user first, from saved state, the intent's user, or a username-only
 * placeholder, and only then calls the base class; init builds and themes the views, and
 * onPostInit starts the presenter. The three-tab pager needs the user's id, so for a placeholder
 * it is built later, when setUser or updateUserInfo brings a user with an id. mUser and mReadings
 * are shared by bindUser, the click handlers and the ProfileView, and at most one action bottom
 * sheet is tracked at a time.
 */
package com.daldezo.owly.ui.users.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daldezo.adapster.model.BaseItem;
import com.daldezo.bottomsheet.BottomSheet;
import com.daldezo.bottomsheet.sheets.CustomActionPickerBottomSheet;
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.BottomSheetActionItem;
import com.daldezo.owly.adapters.viewpager.BaseViewPagerAdapter;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.UserMention;
import com.daldezo.owly.listeners.OnTabSelectedStateChangeListener;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.conversations.ConversationsActivity;
import com.daldezo.owly.ui.lists.fragment.ListsFragment;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;
import com.daldezo.owly.ui.util.ListsCommon;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.util.bottomsheets.UserBottomSheetUtils;
import com.daldezo.owly.ui.widget.dialogs.ListCreationDialog;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener;
import com.daldezo.owly.util.AnimationsUtils;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.providers.ConfirmationActionsProvider;
import com.daldezo.owly.util.providers.UserActionsProvider;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * A user's profile: the header of the style the settings hold, the follow, read, mute and message
 * buttons, and the tabs with the user's tweets, likes and lists. Its ProfileView is the view of the
 * {@link ProfilePreviewActivityPresenter}.
 */
public final class ProfilePreviewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "ProfilePreviewActivity";

    /**
     * The intent carries one of these two; when both are present, onRestoreState uses the full
     * user and ignores the username.
     */
    private static final String EXTRA_USER = "user";
    private static final String EXTRA_USERNAME = "username";

    /**
     * Written in onSaveState and read before the intent in onRestoreState, so a user loaded after
     * opening by username keeps its id across recreation.
     */
    private static final String SAVED_STATE_USER = "user";

    /**
     * Made with the activity, so it already exists when createPresenter passes it to the
     * presenter.
     */
    private final ProfileView mProfileView = new ProfileView();

    /**
     * The presenter itself, kept under its contract type; null until createPresenter has run, and
     * every handler below calls through it.
     */
    private ProfilePreviewActivityContract.ActionListener mActionListener;

    /**
     * Set in onRestoreState and replaced by setUser and updateUserInfo; isValidUserSet treats it
     * as loaded only when its id is above zero.
     */
    private User mUser;
    /**
     * Null until updateUserInfo sets it; bindUser then gives the header an empty Readings and
     * shows the plain read text.
     */
    private Readings mReadings;

    private RelativeLayout mMainLayout;
    private AppBarLayout mAppBarLayout;
    private TAToolbar mToolbar;
    private BaseHeaderView mHeaderView;
    private TextView mDescriptionTv;
    private TextView mWebsiteTv;
    private Button mFollowBtn;
    private Button mReadBtn;
    private Button mMuteBtn;
    private Button mMessageBtn;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FloatingActionButton mActionButtonFab;

    /**
     * Null until initViewPager runs, so a profile opened by username has no pages yet; every use
     * outside initViewPager, except getFragmentAt, checks for null, and reloadData builds the
     * pages only while it is null.
     */
    private BaseViewPagerAdapter mAdapter;
    /**
     * The last dialog shown; showListCreationDialog dismisses it before making a new one.
     */
    private ListCreationDialog mListCreationDialog;
    /**
     * The one bottom sheet the screen tracks; showSheet replaces it and dismissActionsBottomSheet
     * dismisses and clears it.
     */
    private CustomActionPickerBottomSheet<? extends BaseActionItem<?, ?, ?>, ? extends BaseItem.ViewHolder<?>, ?> mActionsBottomSheet;


    /**
     * The user is put into the extras whole, so when its id is above zero the tabs can be built
     * during init.
     */
    public static Intent init(final Context context, final User user) {
        final Intent intent = new Intent(context, ProfilePreviewActivity.class);
        intent.putExtra(EXTRA_USER, user);

        return intent;
    }

    /**
     * Only the mention's username is kept, so the screen starts with a placeholder user, as with
     * the username overload.
     */
    public static Intent init(final Context context, final UserMention mention) {
        return init(context, mention.getUsername());
    }

    /**
     * Opens the profile by username; the user is looked up when the screen starts.
     */
    public static Intent init(final Context context, final String username) {
        final Intent intent = new Intent(context, ProfilePreviewActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_preview_activity_layout;
    }

    @Override
    protected Presenter createPresenter() {
        // The presenter gets the ProfileView as its view plus the settings, users, accounts and
        // readings repositories.
        final ProfilePreviewActivityPresenter presenter = new ProfilePreviewActivityPresenter(
                mProfileView,
                getSettingsRepository(),
                getUsersRepository(),
                getAccountsRepository(),
                OwlyApplication.getInstance().getReadingsRepository()
        );
        // Kept under the contract type so calls need no cast from the base Presenter type.
        mActionListener = presenter;

        return presenter;
    }

    @Override
    protected boolean canObserveNetworkStateChanges() {
        return true;
    }

    @Override
    protected void onRestoreState(final Bundle savedState) {
        // The user must be known before the presenter restores its state, since its keys hold the
        // user's id. Opened by username only, the user is a placeholder with no id until it loads.
        if(savedState != null) {
            // Saved state comes before the intent, so a user loaded after start is not replaced by
            // the stale intent extras.
            mUser = (User) savedState.getSerializable(SAVED_STATE_USER);
        } else if(getIntent().hasExtra(EXTRA_USER)) {
            mUser = (User) getIntent().getSerializableExtra(EXTRA_USER);
        } else {
            // A placeholder that holds only the username; isValidUserSet stays false for it until
            // the presenter supplies the real user.
            mUser = new User().setUsername(getIntent().getStringExtra(EXTRA_USERNAME));
        }

        super.onRestoreState(savedState);
    }

    @Override
    protected void onSaveState(final Bundle state) {
        super.onSaveState(state);
        // Stored after the base state so onRestoreState can read it back before the base class
        // restores its own.
        state.putSerializable(SAVED_STATE_USER, mUser);
    }

    @Override
    protected void preInit() {
        super.preInit();
        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    protected void init() {
        // The theme is read once and applied to every view built below.
        final Theme theme = getAppSettings().getTheme();

        mMainLayout = findViewById(R.id.mainLayout);
        mAppBarLayout = findViewById(R.id.appBarLayout);
        ThemingUtil.Main.toolbar(mAppBarLayout, theme);

        mToolbar = findViewById(R.id.toolbar);
        // The left button goes back and the right one opens the options; both reach onClick, which
        // tells them apart by the left_button and right_button ids.
        mToolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setLeftButtonVisible(true);
        mToolbar.setOnLeftButtonClickListener(this);
        mToolbar.setRightButtonImage(R.drawable.ic_more_vert_black_24dp);
        mToolbar.setRightButtonVisible(true);
        mToolbar.setOnRightButtonClickListener(this);
        ThemingUtil.Main.toolbar(mToolbar, theme);
        Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());

        // The header style comes from the settings; its counter buttons also go to onClick, under
        // the BaseHeaderView.BUTTON_ID_* ids.
        mHeaderView = getAppSettings().getHeaderViewType().create(this, getAppSettings());
        mHeaderView.setOnButtonClickListener(this);
        // These lambdas read mUser when clicked, so they always pass the user as it is after the
        // latest setUser or updateUserInfo.
        mHeaderView.setOnProfilePictureClickListener((view) -> mActionListener.onProfilePictureClicked(mUser));
        mHeaderView.setOnBackgroundImageClickListener((view) -> mActionListener.onBackgroundImageClicked(mUser));
        ((FrameLayout) findViewById(R.id.headerHolderFl)).addView(mHeaderView);

        mDescriptionTv = findViewById(R.id.descriptionTv);
        ThemingUtil.Main.toolbarText(mDescriptionTv, theme);

        mWebsiteTv = findViewById(R.id.websiteTv);
        mWebsiteTv.setOnClickListener(this);
        ThemingUtil.Main.toolbarMeta(mWebsiteTv, theme);

        // Each button is found, wired to onClick and themed by initButton.
        mFollowBtn = initButton(R.id.followBtn, theme);
        mReadBtn = initButton(R.id.readBtn, theme);
        mMuteBtn = initButton(R.id.muteBtn, theme);
        mMessageBtn = initButton(R.id.messageBtn, theme);

        mTabLayout = findViewById(R.id.tabLayout);
        ThemingUtil.apply(mTabLayout, theme);

        mViewPager = findViewById(R.id.viewPager);
        ThemingUtil.Main.contentContainer(mViewPager, theme);

        mActionButtonFab = findViewById(R.id.actionButtonFab);
        mActionButtonFab.setImageResource(R.mipmap.ic_feather_white_24dp);
        mActionButtonFab.setOnClickListener(this);
        ThemingUtil.Main.actionButton(mActionButtonFab, theme);

        // Without an id the pages wait for reloadData; the rest of the screen is built either way.
        if(mProfileView.isValidUserSet()) {
            initViewPager();
        }

        // Runs for a placeholder too, so the toolbar shows the username at once while the action
        // buttons stay hidden.
        bindUser();
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // The presenter starts only after init, so what it asks of the ProfileView finds the views
        // in place.
        mActionListener.onInit();
    }

    private Button initButton(final int id, final Theme theme) {
        final Button button = findViewById(id);
        button.setOnClickListener(this);
        ThemingUtil.Main.button(button, theme);

        return button;
    }

    /**
     * Builds three pages, tweets, likes and lists in that order, all sharing one scroll listener
     * that tells the presenter when to hide or show the buttons.
     */
    private void initViewPager() {
        mAdapter = new BaseViewPagerAdapter(getSupportFragmentManager()) {};
        mAdapter.setViewPagerId(mViewPager.getId());

        // The listener is made for this activity, so reused fragments get it set again below.
        final AdvancedRecyclerViewStateListener scrollListener = new AdvancedRecyclerViewStateListener(AdvancedRecyclerViewStateListener.getSwipeDetectionDistance(this)) {
            @Override
            public void onHideButtons() {
                mActionListener.onHideButtons();
            }

            @Override
            public void onShowButtons() {
                mActionListener.onShowButtons();
            }
        };

        // Pages kept by the fragment manager after recreation are reused.
        BaseFragment fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(0));
        // Page 0 is the tweets tab; a kept fragment at this tag is cast to TweetsFragment, so the
        // order pages are added in must stay the same as the order they are looked up in.
        final TweetsFragment tweetsFragment = (fragment != null) ? (TweetsFragment) fragment : TweetsFragment.init(mMainLayout, 0, mUser);
        tweetsFragment.setOnScrollListener(scrollListener);
        mAdapter.addFragment(tweetsFragment);

        fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(1));
        // Page 1, the likes tab, again a TweetsFragment.
        final TweetsFragment likesFragment = (fragment != null) ? (TweetsFragment) fragment : TweetsFragment.init(mMainLayout, 2, mUser);
        likesFragment.setOnScrollListener(scrollListener);
        mAdapter.addFragment(likesFragment);

        fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(2));
        // Page 2, the lists tab, showing all of the user's lists.
        final ListsFragment listsFragment = (fragment != null) ? (ListsFragment) fragment : ListsFragment.init(mUser, ListsCommon.LISTS_TYPE_ALL);
        listsFragment.setOnScrollListener(scrollListener);
        mAdapter.addFragment(listsFragment);

        final String[] titles = new String[] {
            getString(R.string.profile_preview_activity_tweets_tab_title),
            getString(R.string.profile_preview_activity_likes_tab_title),
            getString(R.string.profile_preview_activity_lists_tab_title)
        };
        // The titles are read by position, so the array must hold one entry for each of the three
        // pages added above.
        mAdapter.setPageTitleLookup((position) -> titles[position]);

        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, 3, so no page is destroyed while the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mTabLayout.setupWithViewPager(mViewPager);
        // Only select and reselect are passed on, each with the tab position.
        mTabLayout.addOnTabSelectedListener(new OnTabSelectedStateChangeListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                mActionListener.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                mActionListener.onTabReselected(tab.getPosition());
            }
        });
    }

    /**
     * Fills the views from mUser and mReadings; for example, a placeholder with no id gets no
     * header data and hides all four buttons, and so does the signed-in user's own profile, while
     * any other loaded user shows them.
     */
    private void bindUser() {
        final boolean isValidUser = mProfileView.isValidUserSet();
        final boolean isOtherUser = isValidUser && !UsersCommon.isSignedInUser(mUser);

        mToolbar.setContentText(Utils.formatUsername(mUser.getUsername()));

        if(isValidUser) {
            // The header is left alone for a placeholder, since it has no real counts to show.
            mHeaderView.setUser(mUser, (mReadings != null) ? mReadings : new Readings());
        }

        // Empty strings stand in for a missing description or website, and the website line is
        // hidden when there is none.
        mDescriptionTv.setText(mUser.getAccountDescription(""));
        mWebsiteTv.setText(mUser.getProfileUrl(""));
        mWebsiteTv.setVisibility(mUser.hasProfileUrl() ? View.VISIBLE : View.GONE);

        mFollowBtn.setText(mUser.isFollowing() ? R.string.profile_preview_activity_following_button_text : R.string.profile_preview_activity_follow_button_text);
        // The read text needs readings, so it shows the plain read text until updateUserInfo has
        // run.
        mReadBtn.setText(((mReadings != null) && UsersCommon.isReadingUser(mReadings, mUser)) ? R.string.profile_preview_activity_reading_button_text : R.string.profile_preview_activity_read_button_text);
        mMuteBtn.setText(mUser.isMuted() ? R.string.profile_preview_activity_muted_button_text : R.string.profile_preview_activity_mute_button_text);

        // There is nothing to follow, read, mute or message on one's own profile.
        final int visibility = isOtherUser ? View.VISIBLE : View.GONE;
        mFollowBtn.setVisibility(visibility);
        mReadBtn.setVisibility(visibility);
        mMuteBtn.setVisibility(visibility);
        mMessageBtn.setVisibility(visibility);
    }

    /**
     * The caller has already built the new sheet; the old one is dismissed without animation and
     * the new one becomes the tracked sheet.
     */
    private void showSheet(final CustomActionPickerBottomSheet<? extends BaseActionItem<?, ?, ?>, ? extends BaseItem.ViewHolder<?>, ?> sheet) {
        dismissActionsBottomSheet(false);
        mActionsBottomSheet = sheet;
    }

    /**
     * Does nothing when no sheet is tracked.
     */
    private void dismissActionsBottomSheet(final boolean animate) {
        if(mActionsBottomSheet != null) {
            mActionsBottomSheet.dismiss(animate);
            mActionsBottomSheet = null;
        }
    }

    /**
     * Only a BottomSheetActionItem whose id is the confirm id counts; any other pick in a
     * confirmation sheet is ignored.
     */
    private static boolean isConfirmation(final BaseActionItem<?, ?, ?> item) {
        return (item instanceof BottomSheetActionItem) && (((BottomSheetActionItem) item).getItemModel().getId() == ConfirmationActionsProvider.ACTION_ID_CONFIRM);
    }

    /**
     * Each action pair, follow and unfollow, read and unread, mute and unmute, goes to the same
     * state-switch call on the presenter; other items and ids are ignored.
     */
    private void onProfileActionSelected(final BaseActionItem<?, ?, ?> item) {
        if(!(item instanceof BottomSheetActionItem)) {
            return;
        }

        final long id = ((BottomSheetActionItem) item).getItemModel().getId();

        if((id == UserActionsProvider.ACTION_ID_FOLLOW) || (id == UserActionsProvider.ACTION_ID_UNFOLLOW)) {
            mActionListener.onFollowingStateSwitchButtonClicked();
        } else if((id == UserActionsProvider.ACTION_ID_READ) || (id == UserActionsProvider.ACTION_ID_UNREAD)) {
            mActionListener.onReadingStateSwitchButtonClicked();
        } else if((id == UserActionsProvider.ACTION_ID_MUTE) || (id == UserActionsProvider.ACTION_ID_UNMUTE)) {
            mActionListener.onMutingStateSwitchButtonClicked();
        }
    }

    /**
     * Routes each click by view id; the follow and read buttons pass mUser, while the mute button
     * calls the same method as the mute action in the options sheet, with no user.
     */
    @Override
    public void onClick(final View view) {
        final int id = view.getId();

        if(id == R.id.left_button) {
            onBackPressed();
        } else if(id == R.id.right_button) {
            mActionListener.onOptionsButtonClicked();
        } else if(id == R.id.actionButtonFab) {
            mActionListener.onActionButtonClicked();
        } else if(id == R.id.websiteTv) {
            mActionListener.onUserWebsiteClicked(mUser);
        } else if(id == R.id.followBtn) {
            mActionListener.onFollowingSwitchButtonClicked(mUser);
        } else if(id == R.id.readBtn) {
            mActionListener.onReadingSwitchButtonClicked(mUser);
        } else if(id == R.id.muteBtn) {
            mActionListener.onMutingStateSwitchButtonClicked();
        } else if(id == R.id.messageBtn) {
            mActionListener.onDirectMessageButtonClicked(mUser);
        } else if(id == BaseHeaderView.BUTTON_ID_FOLLOWERS) {
            mActionListener.onViewFollowersButtonClicked();
        } else if(id == BaseHeaderView.BUTTON_ID_FOLLOWINGS) {
            mActionListener.onViewFollowingsButtonClicked();
        } else if(id == BaseHeaderView.BUTTON_ID_READINGS) {
            mActionListener.onViewReadingsButtonClicked();
        }
    }

    /**
     * Back is handled in order: an expanded sheet is closed first, then the pages may take it, and
     * only after that does the screen finish and tell the presenter.
     */
    @Override
    public void onBackPressed() {
        // A tracked sheet that is not expanded does not stop the screen from closing.
        if((mActionsBottomSheet != null) && BottomSheet.State.EXPANDED.equals(mActionsBottomSheet.getState())) {
            dismissActionsBottomSheet(true);
            return;
        }

        // A false answer from the adapter means a page took the press; with no pages yet, the
        // press goes straight on.
        if((mAdapter != null) && !mAdapter.onBackPressed()) {
            return;
        }

        super.onBackPressed();
        mActionListener.onBackPressed();
        // The exit animation is applied after the base class handles back, using the settings'
        // transitions.
        Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
    }

    /**
     * Ignored until the UI is built; the pages hear of it only if they exist.
     */
    @Override
    public void onConnected() {
        if(isUiInitialized()) {
            mActionListener.onNetworkConnected();

            if(mAdapter != null) {
                mAdapter.onNetworkAvailable();
            }
        }
    }

    /**
     * Mirrors onConnected for the loss of network.
     */
    @Override
    public void onDisconnected() {
        if(isUiInitialized()) {
            mActionListener.onNetworkDisconnected();

            if(mAdapter != null) {
                mAdapter.onNetworkUnavailable();
            }
        }
    }

    /**
     * The view the presenter works with. It is apart from the activity, whose getUser() the
     * framework already has with another meaning.
     */
    private final class ProfileView implements ProfilePreviewActivityContract.View {

        /**
         * Passes the activity's own getSelectedUser through unchanged.
         */
        @Override
        public User getSelectedUser() {
            return ProfilePreviewActivity.this.getSelectedUser();
        }

        @Override
        public void showToast(final String message) {
            ProfilePreviewActivity.this.showToast(message);
        }

        @Override
        public User getUser() {
            return mUser;
        }

        /**
         * Before init only mUser changes, and init then reads it; a null mToolbar marks that case.
         */
        @Override
        public void setUser(final User user) {
            mUser = user;

            // The views exist once init has run; a user set from the cache may bring the tabs too.
            if(mToolbar != null) {
                reloadData();
                bindUser();
            }
        }

        @Override
        public String getUsername() {
            return mUser.getUsername();
        }

        @Override
        public boolean isUsernameSet() {
            // False for a null or empty username.
            return !TextUtils.isEmpty(mUser.getUsername());
        }

        @Override
        public boolean isValidUserSet() {
            // For example, a user with id 0 counts as not loaded, and so keeps the tabs and header
            // data from being built.
            return (mUser.getId() > 0);
        }

        /**
         * Replaces both the user and its readings; the readings then drive the read button and the
         * header counts in bindUser.
         */
        @Override
        public void updateUserInfo(final User user, final Readings readings, final boolean forceUpdate) {
            mUser = user;
            mReadings = readings;
            // A user fetched by username comes here after the presenter's reloadData call.
            reloadData();
            bindUser();
        }

        /**
         * The pages are built at most once; later calls do nothing while mAdapter is set.
         */
        @Override
        public void reloadData() {
            // The tabs need the user's id, so a profile opened by username gets them once it loads.
            if((mAdapter == null) && isValidUserSet()) {
                initViewPager();
            }
        }

        @Override
        public int getDatasetSize() {
            // 0 before the pages exist and 3 after.
            return (mAdapter != null) ? mAdapter.getCount() : 0;
        }

        @Override
        public BaseFragment getFragmentAt(final int position) {
            // Needs the pages to exist, so position must be below getDatasetSize.
            return mAdapter.getFragment(position);
        }

        @Override
        public void showHeaderView(final boolean animate) {
            // Expands the app bar so the header comes back into view.
            mAppBarLayout.setExpanded(true, animate);
        }

        @Override
        public void showActionButton(final boolean animate) {
            AnimationsUtils.showActionButton(mActionButtonFab, animate);
        }

        @Override
        public void hideActionButton(final boolean animate) {
            AnimationsUtils.hideActionButton(mActionButtonFab, animate);
        }

        @Override
        public void showListCreationDialog(final List list) {
            // Dismissing first keeps only one dialog shown at a time.
            dismissListCreationDialog();

            mListCreationDialog = ListCreationDialog.init(ProfilePreviewActivity.this, getAppSettings().getTheme(), list);
            // The presenter gets the list passed in here together with the list the dialog
            // returns.
            mListCreationDialog.setOnActionListener((result) -> mActionListener.onListCreated(list, result));
            mListCreationDialog.show();
        }

        @Override
        public void dismissListCreationDialog() {
            if(mListCreationDialog != null) {
                mListCreationDialog.dismiss();
            }
        }

        @Override
        public void showUserProfileActionsBottomSheet() {
            // Items picked in this sheet go through onProfileActionSelected.
            showSheet(UserBottomSheetUtils.showUserProfileActionsBottomSheet(ProfilePreviewActivity.this, mUser, ProfilePreviewActivity.this::onProfileActionSelected));
        }

        /**
         * Every dismiss method here closes the one tracked sheet, whichever kind it is.
         */
        @Override
        public void dismissUserProfileActionsBottomSheet(final boolean animate) {
            dismissActionsBottomSheet(animate);
        }

        @Override
        public void showUserUnfollowingConfirmationBottomSheet(final User user) {
            // The captured user is the argument, not mUser, and the presenter hears only of a
            // confirmed pick.
            showSheet(UserBottomSheetUtils.showUserUnfollowingConfirmationBottomSheet(ProfilePreviewActivity.this, user, (item) -> {
                if(isConfirmation(item)) {
                    mActionListener.onUserUnfollowingConfirmed(user);
                }
            }));
        }

        @Override
        public void dismissUserUnfollowingConfirmationBottomSheet(final boolean animate) {
            dismissActionsBottomSheet(animate);
        }

        @Override
        public void showUserMutingConfirmationBottomSheet(final User user) {
            // The same confirm-only rule applies to muting.
            showSheet(UserBottomSheetUtils.showUserMutingConfirmationBottomSheet(ProfilePreviewActivity.this, user, (item) -> {
                if(isConfirmation(item)) {
                    mActionListener.onUserMutingConfirmed(user);
                }
            }));
        }

        @Override
        public void dismissUserMutingConfirmationBottomSheet(final boolean animate) {
            dismissActionsBottomSheet(animate);
        }

        @Override
        public void showUserUnreadingConfirmationBottomSheet(final User user) {
            // The same confirm-only rule applies to unreading.
            showSheet(UserBottomSheetUtils.showUserUnreadingConfirmationBottomSheet(ProfilePreviewActivity.this, user, (item) -> {
                if(isConfirmation(item)) {
                    mActionListener.onUserUnreadingConfirmed(user);
                }
            }));
        }

        @Override
        public void dismissUserUnreadingConfirmationBottomSheet(final boolean animate) {
            dismissActionsBottomSheet(animate);
        }

        @Override
        public void launchActivity(final Intent intent) {
            startActivity(intent);
        }

        @Override
        public void launchConversationsActivity(final User user) {
            // Opens the conversations screen for the given user.
            startActivity(ConversationsActivity.init(ProfilePreviewActivity.this, user));
        }

        @Override
        public Context getViewContext() {
            return ProfilePreviewActivity.this;
        }

    }

}
