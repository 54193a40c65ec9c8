/*
 * Shows one users list full screen. init builds the start intent. The toolbar title comes from a
 * title extra or from the users type. The fragment is built from the extras, or after recreation
 * taken back from the fragment manager by tag. With a result key extra, the check button is shown
 * and the fragment runs in multi-choice mode; the button returns the picked users under that key.
 * Back presses go to the fragment first, and network changes are forwarded to it.
 */
package com.daldezo.owly.ui.users.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.stub.StubPresenter;
import com.daldezo.owly.ui.users.fragment.UsersFragment;
import com.daldezo.owly.util.Utils;

/**
 * Hosts one {@link UsersFragment}: a user's readings, followings or followers, or the muted
 * users. Started with a result key, it is a multi-choice picker whose check button hands the
 * picked users back under that key.
 */
public class UsersActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "UsersActivity";

    /**
     * init sets only the user and the type. The list id, title and result key extras are optional
     * and read with fallbacks.
     */
    protected static final String EXTRA_USER = "user";
    protected static final String EXTRA_USERS_TYPE = "users_type";
    protected static final String EXTRA_LIST_ID = "list_id";
    protected static final String EXTRA_TITLE = "title";
    protected static final String EXTRA_RESULT_KEY = "result_key";

    private UsersFragment mUsersFragment;


    public static Intent init(final Context context, final User user, final int usersType) {
        final Intent intent = new Intent(context, UsersActivity.class);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_USERS_TYPE, usersType);

        return intent;
    }

    /**
     * An explicit title wins. Otherwise only types 0, 1, 2 and 6 have a title, and any other type,
     * including the missing-type default -1, gets an empty title.
     */
    private String getToolbarTitle() {
        if(getIntent().hasExtra(EXTRA_TITLE)) {
            return getIntent().getStringExtra(EXTRA_TITLE);
        }

        switch(getIntent().getIntExtra(EXTRA_USERS_TYPE, -1)) {
            case 0: return getString(R.string.users_activity_title_readings);
            case 1: return getString(R.string.users_activity_title_followings);
            case 2: return getString(R.string.users_activity_title_followers);
            case 6: return getString(R.string.users_activity_title_muted_users);
            default: return "";
        }
    }

    /**
     * The presence of the extra, not its value, makes this a picker.
     */
    private boolean isPicker() {
        return getIntent().hasExtra(EXTRA_RESULT_KEY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.users_activity_layout;
    }

    @Override
    protected Presenter createPresenter() {
        // The activity has no presenter logic of its own; the fragment's presenter does the work.
        return new StubPresenter();
    }

    @Override
    protected boolean canObserveNetworkStateChanges() {
        return true;
    }

    @Override
    protected void preInit() {
        super.preInit();
        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    protected void init() {
        final Theme theme = getAppSettings().getTheme();
        final TAToolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setContentText(getToolbarTitle());
        toolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setLeftButtonVisible(true);
        toolbar.setOnLeftButtonClickListener(this);
        toolbar.setRightButtonImage(R.drawable.ic_check_black_24dp);
        // The check button is visible only in picker mode.
        toolbar.setRightButtonVisible(isPicker());
        toolbar.setOnRightButtonClickListener(this);
        ThemingUtil.Main.toolbar(toolbar, theme);
        Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());

        ThemingUtil.Main.contentContainer(findViewById(R.id.fragmentHolder), theme);

        // A fragment kept by the fragment manager after recreation is reused.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);

        if(fragment != null) {
            mUsersFragment = (UsersFragment) fragment;
            // The parent layout is not in the fragment's saved bundle, so it is set again on the
            // reused fragment.
            mUsersFragment.setParentLayout((RelativeLayout) findViewById(R.id.mainLayout));
        } else {
            final User user = (User) getIntent().getSerializableExtra(EXTRA_USER);

            // A missing user extra falls back to getSelectedUser(), and a missing type to -1.
            mUsersFragment = UsersFragment.init((RelativeLayout) findViewById(R.id.mainLayout), (user != null) ? user : getSelectedUser(), getIntent().getIntExtra(EXTRA_USERS_TYPE, -1));
            mUsersFragment.setListId(getIntent().getLongExtra(EXTRA_LIST_ID, -1L));
            mUsersFragment.setMultiChoiceModeEnabled(isPicker());
        }

        mUsersFragment.onSelected();

        // replace with the same tag puts back the reused fragment or adds the new one.
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.fragmentHolder, mUsersFragment, TAG)
                                   .commit();
    }

    @Override
    public void onClick(final View view) {
        // The right button is the check. Any other click, which here is the back arrow, acts like
        // a back press.
        if(view.getId() == R.id.right_button) {
            final Intent data = new Intent();
            // getSelectedUsers gives an ArrayList of serializable users, so the whole list goes in
            // as one extra under the caller's key.
            data.putExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), mUsersFragment.getSelectedUsers());

            setResult(Activity.RESULT_OK, data);
            finish();
            Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment returns false when it used the press to close a sheet, so the activity
        // stays open.
        if(mUsersFragment.onBackPressed()) {
            super.onBackPressed();
            Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
        }
    }

    @Override
    public void onConnected() {
        // mUsersFragment is null until init runs, so earlier network callbacks are dropped.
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

}
