/*
 * Shows the themes of one ThemePack as swipeable pages and lets the user pick one. The pack
 * arrives as a Serializable intent extra and is kept across recreation through the saved-state
 * bundle. populateAdapter and getToolbarTitle both dereference mThemePack, which is set only in
 * onRestoreState. A theme counts as locked unless the app is upgraded to pro or the theme is free,
 * and locked pages show a pro icon. A pick is forwarded to the presenter, which posts the settings
 * change.
 */
package com.daldezo.owly.ui.selection.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemePack;
import com.daldezo.owly.ui.base.activities.BaseSelectionActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.itempurchase.ItemPurchaseActivity;
import com.daldezo.owly.ui.util.AppPurchasesCommon;
import com.daldezo.owly.ui.util.FreeAppItems;
import com.daldezo.owly.ui.widget.ThemeSelectionItemView;

public class ThemeSelectionActivity extends BaseSelectionActivity<ThemeSelectionItemView> implements ThemeSelectionActivityContract.View {
    
    public static final String TAG = "ThemeSelectionActivity";

    /**
     * Shares its string with the saved-state key below; the two live in different bundles (the
     * intent and the saved state), so they never collide.
     */
    private static final String EXTRA_THEME_PACK = "theme_pack";
    private static final String SAVED_STATE_THEME_PACK = "theme_pack";


    /**
     * Null until onRestoreState reads it from the saved state or the intent.
     */
    private ThemePack mThemePack;

    private ThemeSelectionActivityContract.ActionListener mActionListener;


    /**
     * The pack must be Serializable, because onRestoreState reads it back with
     * getSerializableExtra and casts it.
     */
    public static Intent init(final Context context, final ThemePack themePack) {
        final Intent intent = new Intent(context, ThemeSelectionActivity.class);
        intent.putExtra(EXTRA_THEME_PACK, themePack);
        return intent;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected Drawable getPageDrawable(int pageIndex) {
        final Theme theme = getPageAt(pageIndex).getTheme();

        // The exact inverse of isPageUnlocked, so only locked themes get the pro icon in place of
        // the base drawable.
        if(!AppPurchasesCommon.isUpgradedToPro(this) && !FreeAppItems.isThemeFree(theme)) {
            return ContextCompat.getDrawable(this, R.mipmap.ic_professional_hexagon_black_18dp);
        } else {
            return super.getPageDrawable(pageIndex);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onItemPicked(@NonNull final ThemeSelectionItemView item) {
        mActionListener.onItemPicked(item);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected Presenter createPresenter() {
        // The same object is returned to the base class and kept as the action listener that
        // onItemPicked uses.
        final ThemeSelectionActivityPresenter presenter = new ThemeSelectionActivityPresenter(this);

        mActionListener = presenter;

        return presenter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isPageUnlocked(int index) {
        final Theme theme = getPageAt(index).getTheme();
        // A page is selectable if the app is upgraded to pro or the theme is in the free set.
        return (AppPurchasesCommon.isUpgradedToPro(this) || FreeAppItems.isThemeFree(theme));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getSelectedPosition() {
        // Compares theme ids rather than object references, so a Theme instance from the settings
        // matches its page; when nothing matches, page 0 is used.
        final int themeId = getAppSettings().getTheme().getId();
        final int itemCount = getPageCount();

        for (int i = 0; i < itemCount; i++) {
            if (getPageAt(i).getTheme().getId() == themeId) {
                return i;
            }
        }

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getToolbarTitle() {
        // Relies on onRestoreState having set mThemePack already.
        return mThemePack.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void showProUpgradePrompt() {
        showProUpgradeInfoDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void openItemPurchase() {
        startActivity(ItemPurchaseActivity.init(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreState(@Nullable final Bundle savedState) {
        // Saved state wins over the intent, so a recreated activity keeps the pack it had; when
        // both are absent, mThemePack keeps its previous value.
        if(savedState != null) {
            mThemePack = (ThemePack) savedState.getSerializable(SAVED_STATE_THEME_PACK);
        } else if(getIntent() != null) {
            mThemePack = (ThemePack) getIntent().getSerializableExtra(EXTRA_THEME_PACK);
        }

        // Runs after mThemePack is set, so any base restore that builds pages can already read the
        // pack.
        super.onRestoreState(savedState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
        // Written after the base state, under its own key, so onRestoreState can take the pack
        // back.
        outState.putSerializable(SAVED_STATE_THEME_PACK, mThemePack);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void populateAdapter() {
        // Page i shows mThemePack.getTheme(i), so page order follows the pack's order.
        final int themesCount = mThemePack.size();

        for(int i=0; i<themesCount; i++) {
            addItemView(new ThemeSelectionItemView(this).setTheme(mThemePack.getTheme(i)));
        }
    }

}
