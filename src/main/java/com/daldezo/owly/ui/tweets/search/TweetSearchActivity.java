/*
 * Runs a tweet search screen: a persistent search view from SearchActivity sits above a
 * TweetsFragment that lists the results. Search view callbacks (suggestion picked or removed,
 * query edited or confirmed, filters button) are passed to the presenter made in createPresenter,
 * which answers through contract View methods such as performSearch and setResultFilters. init
 * sets the hint and builds the search view before attaching the fragment, and it reuses a fragment
 * restored under TAG. Touch, back, connectivity and loading calls are all handed on to that
 * fragment.
 */
package com.daldezo.owly.ui.tweets.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.filtering.tweets.utils.FilterContainer;
import com.daldezo.owly.listeners.HeaderedRecyclerViewScrollListener;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.SearchActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;
import com.daldezo.owly.ui.util.TipsCommon;
import com.daldezo.owly.util.Utils;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;

public final class TweetSearchActivity extends SearchActivity implements TweetSearchActivityContract.View {


	/**
	 * Also used as the fragment transaction tag, so initTweetsFragment can find the fragment that
	 * the fragment manager restored after the activity is recreated.
	 */
	public static final String TAG = "TweetSearchActivity";


	/**
	 * Assigned only in createPresenter, and every search view callback dereferences it, so those
	 * callbacks rely on createPresenter having run first.
	 */
	private TweetSearchActivityContract.ActionListener mActionListener;

	private FrameLayout mFragmentHolderFl;

	private TweetsFragment mTweetsFragment;


	public static Intent init(final Context context) {
		return init(context, "");
	}

	/**
	 * The query is carried in the "search_query" extra; the one-argument overload passes an empty
	 * string.
	 */
	public static Intent init(final Context context, final String searchQuery) {
		final Intent activity = new Intent(context, TweetSearchActivity.class);

		activity.putExtra("search_query", searchQuery);

		return activity;
	}


	private void initTweetsFragment() {
		// Horizontal padding comes from the dimension resources only when the side panel is
		// enabled and is zero otherwise; top and bottom padding are left as they were.
		final boolean isSidePanelEnabled = getAppSettings().isSidePanelReallyEnabled();

		mFragmentHolderFl = findViewById(R.id.fragmentHolder);
		mFragmentHolderFl.setPadding(
				isSidePanelEnabled ? resources.getDimensionPixelSize(R.dimen.tweet_search_activity_content_holder_margin_left) : 0,
				mFragmentHolderFl.getPaddingTop(),
				isSidePanelEnabled ? resources.getDimensionPixelSize(R.dimen.tweet_search_activity_content_holder_margin_right) : 0,
				mFragmentHolderFl.getPaddingBottom()
		);

		ThemingUtil.Main.contentContainer(mFragmentHolderFl, getAppSettings().getTheme());

		// A fragment restored under TAG keeps its loaded state, but it is handed this activity's
		// parentLayout again; only when none exists is a new one created.
		final Fragment storedFragment = getSupportFragmentManager().findFragmentByTag(TAG);

		if(storedFragment == null) {
			mTweetsFragment = TweetsFragment.init(parentLayout, 4);
		} else {
			mTweetsFragment = (TweetsFragment)storedFragment;
			mTweetsFragment.setParentLayout(parentLayout);
		}

		// Saved filters are applied with false, so this step does not start a load.
		setResultFilters(getAppSettings().getTweetSearchFilters(), false);

		// Top padding equals the status bar height plus the search view's total height, so the
		// first items start below the search view that overlays the list.
		mTweetsFragment.setExtraPaddingTop(Utils.fetchStatusBarSize(this) + resources.getDimensionPixelSize(R.dimen.tweet_search_activity_search_view_total_height));

		// The header callbacks move the search view instead; the animated flag they receive is
		// ignored and true is always passed.
		mTweetsFragment.setOnScrollListener(new HeaderedRecyclerViewScrollListener(this) {

			@Override
			public void hideHeader(final boolean animated) {
				hideSearchView(true);
			}

			@Override
			public void showHeader(final boolean animated) {
				showSearchView(true);
			}

		});

		mTweetsFragment.setHashtagClickListenerInterceptor(mOnHashtagClickListener);

		mTweetsFragment.onSelected();

		// The transaction runs even for a reused fragment, putting it back into fragmentHolder
		// under TAG.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragmentHolder, mTweetsFragment, TAG)
				.commit();
	}

	@Override
	protected void onSuggestionItemClicked(final PersistentSearchView view, final SuggestionItem item) {
		mActionListener.onSuggestionPicked(item);
	}

	@Override
	protected void onSearchActionConfirmed(final PersistentSearchView view, final String query) {
		mActionListener.onSearchActionConfirmed(query);
	}

	@Override
	protected void onSearchQueryChanged(final PersistentSearchView view, final String oldQuery, final String newQuery) {
		mActionListener.onSearchQueryChanged(oldQuery, newQuery);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.tweet_search_activity;
	}

	@Override
	protected void onSuggestionRemoved(final PersistentSearchView view, final SuggestionItem item) {
		mActionListener.onSuggestionRemoved(item);
	}

	@Override
	protected Presenter createPresenter() {
		final TweetSearchActivityPresenter presenter = new TweetSearchActivityPresenter(
																this,
																getSettingsRepository(),
																getUsersRepository(),
																getAccountsRepository()
															);

		this.mActionListener = presenter;

		return presenter;
	}

	@Override
	protected boolean canObserveNetworkStateChanges() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// The fragment gets the first chance to consume each touch; the null check covers touches
		// that arrive before initTweetsFragment has run.
		if((mTweetsFragment != null) && mTweetsFragment.interceptTouchEventDispatching(event)) {
			return true;
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void cancelDataLoading() {
		mTweetsFragment.cancelDataLoading();
	}

	@Override
	public int getDatasetSize() {
		return mTweetsFragment.getItemCount();
	}

	@Override
	public Fragment getFragment() {
		return mTweetsFragment;
	}

	@Override
	public Context getViewContext() {
		return this;
	}

	@Override
	protected void init() {
		// The base setup runs first, and the search view is built before the fragment is attached.
		super.init();

		setSearchViewHint(R.string.tweet_search_activity_query_input_hint);

		initSearchView();
		initTweetsFragment();
	}

	@Override
	public boolean isInputReceiverFocused() {
		return super.isInputReceiverFocused();
	}

	@Override
	protected void onFiltersClicked() {
		super.onFiltersClicked();

		mActionListener.onFiltersButtonClicked();
	}

	@Override
	public void onBackPressed() {
		// When the fragment's onBackPressed returns false, back handling stops here: the activity
		// stays open and the presenter is not told.
		if(!mTweetsFragment.onBackPressed()) {
			return;
		}

		super.onBackPressed();

		// The presenter posts the actions it recorded only after the base back handling has run.
		mActionListener.onBackPressed();

		Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
	}

	@Override
	public void onConnected() {
		if(mTweetsFragment != null) {
			mTweetsFragment.onConnected();
		}
	}

	@Override
	public void onDisconnected() {
		if(mTweetsFragment != null) {
			mTweetsFragment.onDisconnected();
		}
	}

	@Override
	protected void onRecycle() {
		super.onRecycle();
	}

	@Override
	protected void onStart() {
		super.onStart();

		/* Expanding the search view when there's neither a search query nor any loaded results */
		if(!TextUtils.isEmpty(searchQuery) || ((mTweetsFragment != null) && !mTweetsFragment.isDatasetEmpty())) {
			// When there is a query or loaded results, a collapsed search view stays collapsed and
			// the keyboard is hidden.
			if(!isSearchViewExpanded()) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				return;
			}

			// An already expanded search view is expanded again without animation and the keyboard
			// is shown.
			expandSearchView(false);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		} else {
			expandSearchView(false);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
	}


	@Override
	public void performSearch(final String query) {
		super.performSearch(query);

		// After the base class has handled the query, the fragment gets it as its search query.
		mTweetsFragment.setSearchQuery(query);
	}

	@Override
	public void setResultFilters(final FilterContainer<Tweet> filters, final boolean withLoadingResults) {
		// withLoadingResults true makes the fragment reload; initTweetsFragment passes false and
		// the presenter's filter change passes true.
		mTweetsFragment.setResultFilters(filters, withLoadingResults);
	}

	@Override
	public void showFiltersTip() {
		// The tip is anchored to R.id.rightBtnIv; tapping its target opens the filters screen
		// through the presenter directly, without running onFiltersClicked.
		TipsCommon.showFeatureTip(
						this,
						rootView.findViewById(R.id.rightBtnIv),
						getAppSettings().getTheme(),
						resources.getString(R.string.feature_tip_title_tweet_filters),
						resources.getString(R.string.feature_tip_description_tweet_filters),
						new TapTargetView.Listener() {

							@Override
							public void onTargetClick(final TapTargetView view) {
								super.onTargetClick(view);

								mActionListener.onFiltersButtonClicked();
							}

						}
		);
	}


	/**
	 * Given to the fragment as its hashtag click interceptor, so a tapped hashtag becomes a new
	 * search query through the presenter.
	 */
	private final OnItemClickListener<Hashtag> mOnHashtagClickListener = new OnItemClickListener<Hashtag>() {

		@Override
		public void onItemClicked(final View view, final Hashtag hashtag, final int itemType) {
			mActionListener.onHashtagClicked(hashtag);
		}

	};


}
