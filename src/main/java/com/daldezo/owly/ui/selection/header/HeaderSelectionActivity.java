/*
 * Shows every HeaderViewType as a swipeable preview page and lets the user pick one as the app's
 * header. Each preview is built from the app settings, the selected user and that user's readings,
 * which are fetched synchronously. Pages count as unlocked when the app is upgraded to pro or the
 * header is free, and locked pages show a pro icon. A pick goes to the presenter built in
 * createPresenter, which posts the settings change. readingsRepository is filled by
 * injectDependencies, so injection has to happen before populateAdapter builds the pages.
 */
package com.daldezo.owly.ui.selection.header;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.ui.base.activities.BaseSelectionActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.itempurchase.ItemPurchaseActivity;
import com.daldezo.owly.ui.util.AppPurchasesCommon;
import com.daldezo.owly.ui.util.FreeAppItems;
import com.daldezo.owly.ui.widget.HeaderSelectionItemView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;

import javax.inject.Inject;
import javax.inject.Named;

public class HeaderSelectionActivity extends BaseSelectionActivity<HeaderSelectionItemView> implements HeaderSelectionActivityContract.View {
    
    public static final String TAG = "ThemeSelectionActivity";

    /**
     * Stays null until injectDependencies runs inject(this); initItemView dereferences it for
     * every page.
     */
    @Inject
    @Named("repository")
    ReadingsRepository readingsRepository;


    /**
     * Assigned only in createPresenter, and onItemPicked dereferences it, so picks must not arrive
     * before the presenter is created.
     */
    private HeaderSelectionActivityContract.ActionListener mActionListener;


    /**
     * Carries no extras, because the page list comes entirely from HeaderViewType and the current
     * settings.
     */
    public static Intent init(final Context context) {
        return new Intent(context, HeaderSelectionActivity.class);
    }

    /**
     * Builds one preview page. The readings call blocks the calling thread until getResult
     * returns, and it runs once per page, so populateAdapter makes one fetch per HeaderViewType
     * value.
     */
    private HeaderSelectionItemView initItemView(HeaderViewType headerViewType) {
        final AppSettings appSettings = getAppSettings();
        final User currentUser = getSelectedUser();
        final Readings currentUserReadings = readingsRepository.getReadingsSync(currentUser).getResult();

        HeaderSelectionItemView headerSelectionItemView = new HeaderSelectionItemView(this, appSettings, currentUser, currentUserReadings);
        headerSelectionItemView.setHeaderViewType(headerViewType);
        headerSelectionItemView.applyTheme(getAppSettings().getTheme());

        return headerSelectionItemView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Drawable getPageDrawable(int pageIndex) {
        final HeaderViewType headerViewType = getPageAt(pageIndex).getHeaderViewType();

        // Negates the test in isPageUnlocked, so the pro icon marks exactly the locked pages; for
        // example, a free header without pro gets the base drawable, and a paid header without pro
        // gets the icon.
        if(!AppPurchasesCommon.isUpgradedToPro(this) && !FreeAppItems.isHeaderFree(headerViewType)) {
            return ContextCompat.getDrawable(this, R.mipmap.ic_professional_hexagon_black_18dp);
        } else {
            return super.getPageDrawable(pageIndex);
        }
    }

    @Override
    protected void injectDependencies(@NonNull final AppDependenciesComponent appDependenciesComponent) {
        // The base class's dependencies are injected first, then this class's own fields such as
        // readingsRepository.
        super.injectDependencies(appDependenciesComponent);
        appDependenciesComponent.inject(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onItemPicked(@NonNull final HeaderSelectionItemView item) {
        mActionListener.onItemPicked(item);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected Presenter createPresenter() {
        // One object acts both as the base class's Presenter and as this view's action listener.
        final HeaderSelectionActivityPresenter presenter = new HeaderSelectionActivityPresenter(this);

        mActionListener = presenter;

        return presenter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isPageUnlocked(int index) {
        final HeaderViewType headerViewType = getPageAt(index).getHeaderViewType();
        return (AppPurchasesCommon.isUpgradedToPro(this) || FreeAppItems.isHeaderFree(headerViewType));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getSelectedPosition() {
        // Matches with equals against the header stored in the settings, and falls back to page 0
        // when no page matches or the pager is empty.
        final HeaderViewType headerViewType = getAppSettings().getHeaderViewType();

        final int itemCount = getPageCount();

        for (int i = 0; i < itemCount; i++) {
            if (getPageAt(i).getHeaderViewType().equals(headerViewType)) {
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
        return getString(R.string.header_selection_activity_title);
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
    protected void populateAdapter() {
        // Pages are added in enum declaration order, so page i holds HeaderViewType.values()[i].
        for(HeaderViewType headerViewType : HeaderViewType.values()) {
            addItemView(initItemView(headerViewType));
        }
    }

}
