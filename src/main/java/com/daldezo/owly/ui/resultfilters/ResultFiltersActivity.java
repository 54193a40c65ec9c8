/*
 * Lets the user turn each tweet result filter on or off. The caller starts it with init and a
 * FilterContainer. The screen edits a copy of that container, which is kept in the saved state
 * across recreation, and adds one switch per filter whose listener writes straight into the copy.
 * The check button posts the copy and finishes; the back arrow and the back key only finish.
 */
package com.daldezo.owly.ui.resultfilters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.events.ResultFiltersChangeEvent;
import com.daldezo.owly.filtering.tweets.utils.Filter;
import com.daldezo.owly.filtering.tweets.utils.FilterContainer;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.stub.StubPresenter;
import com.daldezo.owly.util.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows each result filter as a switch, on while the results of its kind are shown. The check
 * button hands the edited filters back through a sticky {@link ResultFiltersChangeEvent}; leaving
 * otherwise drops the changes.
 */
public final class ResultFiltersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both keys are the same string, but they live in different bundles (the intent extras and the
     * saved state), so they do not clash.
     */
    private static final String EXTRA_FILTERS = "filters";
    private static final String SAVED_STATE_FILTERS = "filters";

    private FilterContainer<Tweet> mFilters;


    /**
     * The filters travel as a Serializable extra, which onRestoreState reads back on first start.
     */
    public static Intent init(final Context context, final FilterContainer<Tweet> filters) {
        final Intent intent = new Intent(context, ResultFiltersActivity.class);
        intent.putExtra(EXTRA_FILTERS, filters);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.result_filters_activity_layout;
    }

    @Override
    protected Presenter createPresenter() {
        return new StubPresenter();
    }

    @Override
    protected void preInit() {
        super.preInit();
        // The transition style comes from the app settings; the exit transition is set the same
        // way in onClick and onBackPressed.
        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRestoreState(final Bundle savedState) {
        // The screen edits a copy, so the caller's filters change only through the event.
        if(savedState != null) {
            // After recreation the saved copy already holds the user's edits, so it wins over the
            // intent's filters.
            mFilters = (FilterContainer<Tweet>) savedState.getSerializable(SAVED_STATE_FILTERS);
        } else {
            mFilters = new FilterContainer<>((FilterContainer<Tweet>) getIntent().getSerializableExtra(EXTRA_FILTERS));
        }

        super.onRestoreState(savedState);
    }

    @Override
    protected void onSaveState(final Bundle state) {
        super.onSaveState(state);
        // Saving the edited copy keeps unsaved toggles across rotation or process recreation.
        state.putSerializable(SAVED_STATE_FILTERS, mFilters);
    }

    @Override
    protected void init() {
        final Theme theme = getAppSettings().getTheme();

        final TAToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentText(R.string.result_filters_activity_title);
        toolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setLeftButtonVisible(true);
        toolbar.setOnLeftButtonClickListener(this);
        toolbar.setRightButtonImage(R.drawable.ic_check_black_24dp);
        toolbar.setRightButtonVisible(true);
        toolbar.setOnRightButtonClickListener(this);
        ThemingUtil.Main.toolbar(toolbar, theme);
        Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());

        final LinearLayout filtersContainerLl = findViewById(R.id.filtersContainerLl);
        ThemingUtil.Main.contentContainer(filtersContainerLl, theme);

        // Switches follow the container's order. Each listener writes into the Filter held by
        // mFilters, so both the saved state and the posted event see every toggle.
        for(int i = 0; i < mFilters.size(); i++) {
            final Filter<Tweet> filter = mFilters.get(i);
            final SwitchCompat filterSwitch = new SwitchCompat(this);

            filterSwitch.setText(filter.getName());
            filterSwitch.setChecked(filter.isEnabled());
            filterSwitch.setOnCheckedChangeListener((button, isChecked) -> filter.setEnabled(isChecked));
            ThemingUtil.Main.contentContainerText(filterSwitch, theme);

            filtersContainerLl.addView(filterSwitch);
        }
    }

    @Override
    public void onClick(final View view) {
        // The toolbar's right button is the check; any other clicked view, which is the back
        // arrow, acts as back.
        if(view.getId() == R.id.right_button) {
            // As a sticky event, it still reaches a screen that registers on the bus only after
            // this activity has finished.
            EventBus.getDefault().postSticky(ResultFiltersChangeEvent.change(mFilters, this));
            finish();
            // Runs after finish so that the chosen exit animation replaces the default one.
            Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
    }

}
