/*
 * Runs the first-run configuration as three pages in a view pager: font, tweet digest and a
 * closing page. A single button moves forward one page per click; its label is refreshed on every
 * page selection. On the last page a click follows the accounts whose check boxes are ticked,
 * opens the dashboard and finishes this screen. Pages that the fragment manager restored after
 * recreation are reused instead of being replaced.
 */
package com.daldezo.owly.ui.configuration;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.viewpager.BaseViewPagerAdapter;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.SettingChangeEvent;
import com.daldezo.owly.listeners.PageChangeListener;
import com.daldezo.owly.model.AccountReference;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.configuration.digest.ConfigurationTweetDigestFragment;
import com.daldezo.owly.ui.configuration.done.ConfigurationDoneFragment;
import com.daldezo.owly.ui.configuration.font.ConfigurationFontFragment;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.stub.StubPresenter;

import io.reactivex.schedulers.Schedulers;
import me.relex.circleindicator.CircleIndicator;
import org.greenrobot.eventbus.EventBus;

/**
 * The first-run pages: the font, the tweet digest and the last page, whose check boxes ask to
 * follow the app's creators and its page. Finishing opens the dashboard.
 */
public final class ConfigurationActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private BaseViewPagerAdapter mAdapter;
    private Button mNextBtn;


    public static Intent init(final Context context) {
        return new Intent(context, ConfigurationActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.configuration_activity_layout;
    }

    @Override
    protected Presenter createPresenter() {
        return new StubPresenter();
    }

    @Override
    protected void init() {
        final Theme theme = getAppSettings().getTheme();

        ThemingUtil.Main.contentContainer(findViewById(R.id.mainLayout), theme);

        mViewPager = findViewById(R.id.viewPager);
        mAdapter = new BaseViewPagerAdapter(getSupportFragmentManager()) {};
        // The id is set before any page is added, because addPage looks each page up by the tag
        // the adapter gives its position.
        mAdapter.setViewPagerId(mViewPager.getId());
        addPage(0, ConfigurationFontFragment.init());
        addPage(1, ConfigurationTweetDigestFragment.init());
        addPage(2, ConfigurationDoneFragment.init());
        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, which is 3 here, so every page stays alive. This keeps
        // each page's state and lets onClick read the last page's check boxes.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                updateNextButton();
            }
        });

        final CircleIndicator circleIndicator = findViewById(R.id.circleIndicator);
        circleIndicator.setViewPager(mViewPager);
        ThemingUtil.Main.circleIndicator(circleIndicator, theme);

        mNextBtn = findViewById(R.id.nextBtn);
        mNextBtn.setOnClickListener(this);
        ThemingUtil.Main.button(mNextBtn, theme);
        // Selecting a page fires the listener, but the first page shown does not, so the label is
        // set once here.
        updateNextButton();
    }

    /**
     * A page kept by the fragment manager after recreation is reused.
     */
    private void addPage(final int position, final BaseFragment page) {
        final BaseFragment fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(position));
        // A fresh page is used only when no fragment is stored under the position's tag.
        mAdapter.addFragment((fragment != null) ? fragment : page);
    }

    private boolean isLastPage() {
        // With three pages the last index is 2, so the button reads done only there.
        return (mViewPager.getCurrentItem() == (mAdapter.getCount() - 1));
    }

    private void updateNextButton() {
        mNextBtn.setText(isLastPage() ? R.string.configuration_activity_done_button_text : R.string.configuration_activity_next_button_text);
    }

    private void follow(final AccountReference reference) {
        // The follow request runs on the io scheduler. Its result and any error are not observed,
        // so finishing the screen does not wait for it.
        getUsersRepository().followUser(new User().setUsername(reference.username), getSelectedUser()).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void onClick(final View view) {
        // Before the last page, a click only moves one page forward.
        if(!isLastPage()) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            return;
        }

        // The page at the last index is the ConfigurationDoneFragment added at position 2, so the
        // cast holds.
        final ConfigurationDoneFragment donePage = (ConfigurationDoneFragment) mAdapter.getFragment(mAdapter.getCount() - 1);

        if(donePage.isCreatorsCheckBoxChecked()) {
            for(final AccountReference creator : Constants.CREATORS) {
                follow(creator);
            }
        }

        if(donePage.isAppPageCheckBoxChecked()) {
            follow(Constants.APP_ACCOUNT_REFERENCE);
        }

        // The font page has saved the font picked here; the dashboard's settings would apply it again.
        EventBus.getDefault().removeStickyEvent(SettingChangeEvent.class);
        startActivity(DashboardActivity.init(this));
        // Finishing after starting the dashboard means back does not return to the configuration.
        finish();
    }

}
