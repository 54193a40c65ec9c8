/*
 * Subclasses supply the pages through populateAdapter and react through the hooks, and this class
 * does the rest. init themes the toolbar and pick button, fills the adapter, binds it to the pager
 * at the subclass's selected position, then ties the tabs to the pager and gives each tab its page
 * drawable. onPostInit sends the first selection, and the pager listener sends later ones, both
 * through selectPage, which pairs each selection with an unselect of the previous page. Clicks on
 * both the pick button and the toolbar's back button reach onClick.
 */
package com.daldezo.owly.ui.base.activities;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.viewpager.SelectionViewPagerAdapter;
import com.daldezo.owly.listeners.OnPageChangeListenerAdapter;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.itempurchase.ItemPurchaseActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * A screen that offers items to pick from, one page each: tabs name the pages (a page's drawable,
 * such as a lock badge, shows beside its name), and the pick button takes the shown item, or
 * offers the pro upgrade when the page is locked.
 */
public abstract class BaseSelectionActivity<T extends View> extends BaseActivity implements View.OnClickListener {

    private final SelectionViewPagerAdapter<T> mAdapter = new SelectionViewPagerAdapter<>();

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Set to -1 until the first selectPage, so that call sends no unselect.
     */
    private int mCurrentPosition = -1;


    protected abstract String getToolbarTitle();

    /**
     * Adds the pages, in order, with {@link #addItemView(View)}.
     */
    protected abstract void populateAdapter();

    /**
     * Applied before the page listener is attached, so it triggers no onPageSelected by itself;
     * onPostInit sends that callback instead.
     */
    protected abstract int getSelectedPosition();

    protected abstract void onItemPicked(@NonNull T item);

    @Nullable
    protected Drawable getPageDrawable(final int pageIndex) {
        return null;
    }

    /**
     * By default every page is unlocked; returning false makes the pick button call
     * showProUpgradePrompt instead of onItemPicked.
     */
    protected boolean isPageUnlocked(final int index) {
        return true;
    }

    protected void showProUpgradePrompt() {
        showProUpgradeInfoDialog();
    }

    protected void openItemPurchase() {
        startActivity(ItemPurchaseActivity.init(this));
    }

    public void onPageScrollStateChanged(final int state, @NonNull final T item) {
    }

    public void onPageSelected(@Nullable final T item) {
    }

    public void onPageUnselected(@Nullable final T item) {
    }

    /**
     * The unchecked cast holds because addItemView, the only way this class adds pages, accepts
     * only T.
     */
    @SuppressWarnings("unchecked")
    protected final T getPageAt(final int index) {
        return (T) mAdapter.getItem(index);
    }

    protected final int getPageCount() {
        return mAdapter.getCount();
    }

    protected final void addItemView(final T itemView) {
        mAdapter.addItem(itemView);
    }

    /**
     * Tells what the pro upgrade unlocks and offers to buy it.
     */
    protected final void showProUpgradeInfoDialog() {
        showDialog(
            resources.getString(R.string.base_selection_activity_pro_dialog_title),
            resources.getString(R.string.base_selection_activity_pro_dialog_message),
            resources.getString(R.string.base_selection_activity_pro_dialog_positive_button),
            resources.getString(R.string.base_selection_activity_pro_dialog_negative_button),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    // Only the positive button leads to the purchase screen; any other button does
                    // nothing here.
                    if(which == DialogInterface.BUTTON_POSITIVE) {
                        openItemPurchase();
                    }
                }
            }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_selection_activity_layout;
    }

    @Override
    protected void init() {
        final Theme theme = getAppSettings().getTheme();

        final TAToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentText(getToolbarTitle());
        toolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setLeftButtonVisible(true);
        toolbar.setRightButtonVisible(false);
        toolbar.setOnLeftButtonClickListener(this);
        ThemingUtil.Main.toolbar(toolbar, theme);

        final Button pickButton = findViewById(R.id.pickBtn);
        pickButton.setOnClickListener(this);
        ThemingUtil.Main.button(pickButton, theme);

        // The pages must exist before setAdapter and setCurrentItem so the selected position has a
        // page to land on, and so the tab loop below sees the real count.
        populateAdapter();

        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(getSelectedPosition(), false);
        mViewPager.addOnPageChangeListener(new OnPageChangeListenerAdapter() {
            @Override
            public void onPageSelected(final int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                BaseSelectionActivity.this.onPageScrollStateChanged(state, getPageAt(mViewPager.getCurrentItem()));
            }
        });
        ThemingUtil.Main.contentContainer(mViewPager, theme);

        mTabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager creates one tab per adapter page, which is why getTabAt(i) below is
        // used for each index up to getPageCount.
        mTabLayout.setupWithViewPager(mViewPager);
        ThemingUtil.apply(mTabLayout, theme);

        for(int i = 0; i < getPageCount(); i++) {
            // With the default null drawable, the tab has no icon.
            mTabLayout.getTabAt(i).setIcon(getPageDrawable(i));
        }
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();

        // Skipped when there are no pages, because selectPage would ask for page 0 of an empty
        // adapter.
        if(getPageCount() > 0) {
            selectPage(mViewPager.getCurrentItem());
        }
    }

    private void selectPage(final int position) {
        // The range check skips the unselect while the position is still -1. Example: moving from
        // page 0 to page 2 sends onPageUnselected for page 0, then onPageSelected for page 2.
        if((mCurrentPosition >= 0) && (mCurrentPosition < getPageCount())) {
            onPageUnselected(getPageAt(mCurrentPosition));
        }

        mCurrentPosition = position;
        onPageSelected(getPageAt(position));
    }

    @Override
    public void onClick(final View view) {
        if(view.getId() == R.id.pickBtn) {
            final int position = mViewPager.getCurrentItem();

            // Returns without action when there is no page to pick, for example an empty adapter
            // where the current item and the count are both 0.
            if(position >= getPageCount()) {
                return;
            }

            if(isPageUnlocked(position)) {
                onItemPicked(getPageAt(position));
            } else {
                showProUpgradePrompt();
            }
        } else {
            // Any other click comes from the toolbar's left button, the only other view init gives
            // this listener, so it acts as back.
            onBackPressed();
        }
    }


}
