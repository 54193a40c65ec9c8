/*
 * Builds the screen for one trends type taken from the launching intent. preInit reads the type,
 * and init themes the toolbar and action button and attaches the list fragment. Clicks, back
 * presses and network changes are then passed on to that fragment through mTrendsFragment. For
 * muted words, the floating button opens a creation dialog, and the entries it creates are turned
 * into blocked words and handed to the fragment.
 */
package com.daldezo.owly.ui.trends.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.stub.StubPresenter;
import com.daldezo.owly.ui.trends.fragment.TrendsFragment;
import com.daldezo.owly.ui.util.TrendsCommon;
import com.daldezo.owly.ui.widget.dialogs.TrendCreationDialog;
import com.daldezo.owly.util.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Hosts one {@link TrendsFragment}: the global trends (type 0) or the muted words (type 1). With
 * the muted words the action button opens a dialog that adds new ones.
 */
public final class TrendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also used as the fragment manager tag, so init can find the same fragment again after the
     * activity is recreated.
     */
    public static final String TAG = "TrendsActivity";

    private static final String EXTRA_TRENDS_TYPE = "trends_type";

    private TrendsFragment mTrendsFragment;
    private TrendCreationDialog mTrendCreationDialog;

    /**
     * Set in preInit and used by init for the toolbar title, the visibility of the add button and
     * the construction of a new fragment.
     */
    private int mTrendsType;


    /**
     * Packs the type into the intent extra that preInit reads back.
     */
    public static Intent init(final Context context, final int trendsType) {
        final Intent intent = new Intent(context, TrendsActivity.class);
        intent.putExtra(EXTRA_TRENDS_TYPE, trendsType);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trends_activity_layout;
    }

    @Override
    protected Presenter createPresenter() {
        return new StubPresenter();
    }

    @Override
    protected boolean canObserveNetworkStateChanges() {
        return true;
    }

    @Override
    protected void preInit() {
        super.preInit();

        // Without the extra, as when the activity is started by a plain intent, the global trends
        // are shown.
        mTrendsType = getIntent().getIntExtra(EXTRA_TRENDS_TYPE, TrendsCommon.TRENDS_TYPE_GLOBAL_TRENDS);
        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    protected void init() {
        final Theme theme = getAppSettings().getTheme();

        final TAToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentText(TrendsCommon.getTitleForTrendsType(this, mTrendsType));
        toolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setLeftButtonVisible(true);
        toolbar.setRightButtonVisible(false);
        toolbar.setOnLeftButtonClickListener(this);
        ThemingUtil.Main.toolbar(toolbar, theme);
        Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());

        final FrameLayout fragmentHolderFl = findViewById(R.id.fragmentHolder);
        ThemingUtil.Main.contentContainer(fragmentHolderFl, theme);

        final FloatingActionButton actionButtonFab = findViewById(R.id.actionButtonFab);
        actionButtonFab.setImageResource(R.mipmap.ic_plus_white_24dp);
        // Only the muted-words type shows the add button; every other type hides it with GONE, so
        // it takes no space in the layout.
        actionButtonFab.setVisibility((mTrendsType == TrendsCommon.TRENDS_TYPE_MUTED_WORDS) ? View.VISIBLE : View.GONE);
        actionButtonFab.setOnClickListener(this);
        ThemingUtil.Main.actionButton(actionButtonFab, theme);

        // A fragment kept by the fragment manager after recreation is reused.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        mTrendsFragment = (fragment != null) ? (TrendsFragment) fragment : TrendsFragment.init(mTrendsType, getSelectedUser());
        // onSelected is called on the reused fragment and on a new one alike, before the
        // transaction attaches it.
        mTrendsFragment.onSelected();

        // Replacing rather than adding leaves a single fragment in fragmentHolder, and the tag
        // lets the lookup above find it on the next recreation.
        getSupportFragmentManager().beginTransaction()
                                   .replace(R.id.fragmentHolder, mTrendsFragment, TAG)
                                   .commit();
    }

    private void openTrendCreationDialog() {
        // Closes any earlier dialog before its reference is overwritten, so an old dialog is not
        // left on screen without a handle.
        dismissTrendCreationDialog();

        mTrendCreationDialog = TrendCreationDialog.init(this, getAppSettings().getTheme());
        mTrendCreationDialog.setTrendCreationListener(new TrendCreationDialog.TrendCreationListener() {

            @Override
            public void onTrendsCreated(final ArrayList<Trend> trends) {
                final ArrayList<BlockedWord> words = new ArrayList<>();

                // Each created trend becomes a blocked word with the same creation time and text;
                // an empty result still passes an empty list to the fragment.
                for(final Trend trend : trends) {
                    words.add(new BlockedWord(trend.getCreationTime(), trend.getTrendText()));
                }

                mTrendsFragment.addMutedWords(words);
            }

        });
        mTrendCreationDialog.show();
    }

    private void dismissTrendCreationDialog() {
        if(mTrendCreationDialog != null) {
            mTrendCreationDialog.dismiss();
        }
    }

    @Override
    public void onClick(final View view) {
        // Besides the floating button, only the toolbar's left button has this listener, so every
        // other click means going back.
        if(view.getId() == R.id.actionButtonFab) {
            openTrendCreationDialog();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment decides first: the activity closes only when it returns true, and the exit
        // transition is applied right after.
        if(mTrendsFragment.onBackPressed()) {
            super.onBackPressed();
            Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
        }
    }

    @Override
    public void onConnected() {
        // Guarded because mTrendsFragment is only set in init; until then, network changes are
        // dropped.
        if(mTrendsFragment != null) {
            mTrendsFragment.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        if(mTrendsFragment != null) {
            mTrendsFragment.onDisconnected();
        }
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        // Along with the base cleanup, an open creation dialog is dismissed so it does not outlive
        // this activity.
        dismissTrendCreationDialog();
    }

}
