package com.daldezo.owly.ui.base.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.StringRes;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.util.Utils;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;

import java.util.List;

/**
 * A search screen: a search view laid over the results, with suggestions while the query is
 * typed. The layout holds the parent layout (R.id.mainLayout) and the search view
 * (R.id.searchView); the query to start with may come in the "search_query" extra.
 */
public abstract class SearchActivity extends BaseActivity {

    private static final String EXTRA_SEARCH_QUERY = "search_query";
    private static final String SAVED_STATE_SEARCH_QUERY = "search_query";


    protected View rootView;
    protected RelativeLayout parentLayout;
    /**
     * The query the results are for.
     */
    protected String searchQuery;

    private PersistentSearchView mSearchView;
    private boolean mIsInitialSearchPending;


    /**
     * Stops the loading of the results.
     */
    protected abstract void cancelDataLoading();

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    /**
     * The layout under the name some search screens give it; a screen overriding getLayoutId()
     * leaves this alone.
     */
    protected int getLayoutResId() {
        return 0;
    }

    @CallSuper
    @Override
    protected void onRestoreState(final Bundle savedState) {
        super.onRestoreState(savedState);

        if(savedState != null) {
            searchQuery = savedState.getString(SAVED_STATE_SEARCH_QUERY, "");
        } else {
            searchQuery = ((getIntent() != null) && getIntent().hasExtra(EXTRA_SEARCH_QUERY)) ? getIntent().getStringExtra(EXTRA_SEARCH_QUERY) : "";
            mIsInitialSearchPending = !TextUtils.isEmpty(searchQuery);
        }
    }

    /**
     * A query handed in by the intent is searched for once the screen is built.
     */
    @CallSuper
    @Override
    protected void onPostInit() {
        super.onPostInit();

        if(mIsInitialSearchPending) {
            mIsInitialSearchPending = false;
            performSearch(searchQuery);
        }
    }

    @CallSuper
    @Override
    protected void onSaveState(final Bundle bundle) {
        super.onSaveState(bundle);
        bundle.putString(SAVED_STATE_SEARCH_QUERY, searchQuery);
    }

    @CallSuper
    @Override
    protected void init() {
        final Theme theme = getAppSettings().getTheme();

        rootView = findViewById(android.R.id.content);
        parentLayout = findViewById(R.id.mainLayout);
        ThemingUtil.Main.contentContainer(parentLayout, theme);

        mSearchView = findViewById(R.id.searchView);
        mSearchView.setInputQuery(searchQuery);
        mSearchView.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onBackPressed();
            }
        });
        mSearchView.setOnSearchQueryChangeListener(new PersistentSearchView.OnSearchQueryChangeListener() {
            @Override
            public void onSearchQueryChanged(final PersistentSearchView searchView, final String oldQuery, final String newQuery) {
                SearchActivity.this.onSearchQueryChanged(searchView, oldQuery, newQuery);
            }
        });
        mSearchView.setOnSearchConfirmedListener(new PersistentSearchView.OnSearchConfirmedListener() {
            @Override
            public void onSearchConfirmed(final PersistentSearchView searchView, final String query) {
                onSearchActionConfirmed(searchView, query);
            }
        });
        mSearchView.setOnSuggestionChangeListener(new PersistentSearchView.OnSuggestionChangeListener() {
            @Override
            public void onSuggestionPicked(final SuggestionItem suggestion) {
                onSuggestionItemClicked(mSearchView, suggestion);
            }

            @Override
            public void onSuggestionRemoved(final SuggestionItem suggestion) {
                SearchActivity.this.onSuggestionRemoved(mSearchView, suggestion);
            }
        });
        mSearchView.setCardBackgroundColor(theme.getCardItemTheme().getReleasedStateColor());
        mSearchView.setQueryTextColor(theme.getCardItemTheme().getPrimaryTextColor());
        mSearchView.setIconColor(theme.getCardItemTheme().getMetaTextColor());
        Utils.setPaddingTop(mSearchView, (mSearchView.getPaddingTop() + Utils.fetchStatusBarSize(this)));
    }

    /**
     * Adds the filters button to the search view, for the screens whose results can be filtered.
     */
    protected void initSearchView() {
        mSearchView.setRightButtonDrawable(Utils.getColoredDrawable(this, R.drawable.ic_filter_list_black_24dp, getAppSettings().getTheme().getCardItemTheme().getMetaTextColor()));
        mSearchView.setOnRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onFiltersClicked();
            }
        });
    }

    /**
     * The filters button of the search view was clicked.
     */
    protected void onFiltersClicked() {
    }

    public void setQueryInputHint(@StringRes final int hintId) {
        mSearchView.setQueryInputHint(getString(hintId));
    }

    public void setSearchViewHint(@StringRes final int hintId) {
        setQueryInputHint(hintId);
    }

    /**
     * @return the query as typed in the search view.
     */
    public String getSearchQuery() {
        return mSearchView.getInputQuery();
    }

    /**
     * Puts the query into the search view and searches for it.
     */
    public void setSearchQuery(final String query) {
        mSearchView.setInputQuery(query);
        performSearch(query);
    }

    /**
     * Shows the results for the query; subclasses pass it on to their results.
     */
    @CallSuper
    public void performSearch(final String query) {
        searchQuery = query;
        mSearchView.setInputQuery(query);
    }

    public void setSuggestions(final List<SuggestionItem> suggestions) {
        setSuggestions(suggestions, true);
    }

    public void setSuggestions(final List<SuggestionItem> suggestions, final boolean animate) {
        mSearchView.setSuggestions(suggestions, animate);
    }

    public boolean isSearchViewExpanded() {
        return mSearchView.isExpanded();
    }

    public void expandSearchView(final boolean animate) {
        mSearchView.expand(animate);
    }

    public void collapseSearchView(final boolean animate) {
        mSearchView.collapse(animate);
    }

    /**
     * @return true while the query input has the focus.
     */
    public boolean isInputReceiverFocused() {
        return mSearchView.isInputFocused();
    }

    /**
     * Slides the search view up out of sight, as a header does while the results scroll down.
     */
    public void hideSearchView(final boolean animate) {
        final float translation = -mSearchView.getHeight();

        if(animate) {
            mSearchView.animate().translationY(translation).setDuration(resources.getInteger(R.integer.default_animation_duration)).start();
        } else {
            mSearchView.setTranslationY(translation);
        }
    }

    public void showSearchView(final boolean animate) {
        if(animate) {
            mSearchView.animate().translationY(0f).setDuration(resources.getInteger(R.integer.default_animation_duration)).start();
        } else {
            mSearchView.setTranslationY(0f);
        }
    }

    protected void onSearchQueryChanged(final PersistentSearchView searchView, final String oldQuery, final String newQuery) {
    }

    protected void onSearchActionConfirmed(final PersistentSearchView searchView, final String query) {
    }

    /**
     * A suggestion was picked; screens override this or onSuggestionPicked(view, suggestion).
     */
    protected void onSuggestionItemClicked(final PersistentSearchView searchView, final SuggestionItem suggestion) {
        onSuggestionPicked(searchView, suggestion);
    }

    protected void onSuggestionPicked(final PersistentSearchView searchView, final SuggestionItem suggestion) {
    }

    protected void onSuggestionRemoved(final PersistentSearchView searchView, final SuggestionItem suggestion) {
    }

}
