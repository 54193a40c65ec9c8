/*
 * Runs the Android screen where the user picks trends of interest for the selected user, switches
 * into a trend-deletion mode, and opens filtering and location settings. The activity mostly
 * applies UI changes: the presenter built in createPresenter gets every click, long click, back
 * press and permission result through mActionListener, then calls back into the contract methods
 * here. The trend sets are loaded in onRestoreState before initUi builds the toolbar, list and
 * sections, and populateAdapter reads them. Across recreation, the mode and toggle history go into
 * the Bundle, while the adapter's item list goes into ObjectCacheImpl under a key shared by
 * onSaveState and onRestoreState.
 */
package com.daldezo.owly.ui.trends.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Footer;
import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.TrendsActionItem;
import com.daldezo.owly.adapters.recyclerview.TrendsConfigurationRecyclerViewAdapter;
import com.daldezo.owly.adapters.resources.TrendsConfigurationResources;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendSet;
import com.daldezo.owly.model.TrendsAction;
import com.daldezo.owly.model.TrendsRow;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.animations.components.Animation;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.widget.CustomToolbarContentView;
import com.daldezo.owly.ui.widget.dialogs.TrendCreationDialog;
import com.daldezo.owly.util.ActivityUtils;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Passive view for the trends configuration presenter, and the shared click listener for the
 * toolbar, filtering and location buttons.
 */
public final class TrendsConfigurationActivity extends BaseActivity implements TrendsConfigurationActivityContract.View, View.OnClickListener {
    
    public static final String TAG = "TrendsConfigurationActivity";
    
    /**
     * The two mode values also serve as indices into mTrendsSectionTitles, so they must stay 0 and
     * 1.
     */
    public static final int MODE_REGULAR = 0;
    public static final int MODE_TREND_DELETION = 1;
    
    /**
     * Bundle keys that onSaveState writes and onRestoreState reads back.
     */
    private static final String SAVED_STATE_MODE = "mode";
    private static final String SAVED_STATE_SELECTED_TRENDS_HISTORY = "selected_trends_history";
    
    /**
     * Filled by dependenciesComponent.inject(this) and read in onRestoreState, so it has to be set
     * before state restoration runs.
     */
    @Inject @Named("repository") TrendsRepository trendsRepository;
    
    /**
     * Backing list handed to the adapter constructor, so rows the adapter adds land here; the same
     * instance is what onSaveState caches.
     */
    private ArrayList<BaseItem> mItems;
    /**
     * Since toggles go through addToOrRemoveFromHistory, a trend toggled twice drops out again,
     * and isTrendHistoryEmpty then reports no net change.
     */
    private HashSet<String> mSelectedTrendsHistory; // this history allows to track the items whose selection has been toggled throughout the lifespan of the activity
    private RelativeLayout mMainLayoutRl;
    private LinearLayout mSectionContainerLl;
    private TAToolbar mToolbar;
    private CustomToolbarContentView mToolbarContentView;
    private RecyclerView mRecyclerView;
    private TextView mFilteringSectionTitleTv;
    private Button mFilteringBtn;
    private TextView mTrendsSectionTitleTv;
    private TextView mLocationSectionTitleTv;
    private Button mLocationBtn;
    private LinearLayoutManager mLayoutManager;
    private TrendsConfigurationRecyclerViewAdapter mAdapter;
    /**
     * Action row appended after the trends; it holds a reference to mAnimator that onRecycle
     * clears.
     */
    private TrendsActionItem mTrendsActionItem;
    private TrendCreationDialog mTrendCreationDialog;
    private TrendsConfigurationActivityContract.ActionListener mActionListener;
    private ViewAnimator mAnimator;
    
    /**
     * Fetched synchronously for the selected user in onRestoreState, then changed only through the
     * add/remove contract methods.
     */
    private TrendSet mAvailableTrends;
    private TrendSet mTrendsOfInterest;
    
    /**
     * One of MODE_REGULAR or MODE_TREND_DELETION; the presenter sets it, and it survives
     * recreation through the Bundle.
     */
    private int mMode;
    private String[] mTrendsSectionTitles;
    
    
    public static Intent init(final Context context) {
        return new Intent(context, TrendsConfigurationActivity.class);
    }
    
    @Override
    public void preInit() {
        super.preInit();
        
        ActivityUtils.requestScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // Size 2 covers both mode constants, which index this array.
        mTrendsSectionTitles = new String[2];
        mTrendsSectionTitles[MODE_REGULAR] = resources.getString(R.string.trends_configuration_activity_trends_section_title);
        mTrendsSectionTitles[MODE_TREND_DELETION] = resources.getString(R.string.trends_configuration_activity_trends_section_title_trends_deletion_mode);
        
        mAnimator = ViewAnimator.init();
        
        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }
    
    @Override
    protected boolean canObserveNetworkStateChanges() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trends_configuration_activity_layout;
    }
    
    @Override
    protected Presenter createPresenter() {
        // The presenter also receives this activity as its view; keeping it as mActionListener
        // lets every UI event be forwarded without casting.
        final TrendsConfigurationActivityPresenter presenter = new TrendsConfigurationActivityPresenter(this, getSettingsRepository(), getUsersRepository(), trendsRepository);
        mActionListener = presenter;
        
        return presenter;
    }
    
    @Override
    protected void injectDependencies(final AppDependenciesComponent dependenciesComponent) {
        super.injectDependencies(dependenciesComponent);
        
        dependenciesComponent.inject(this);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreState(final Bundle savedState) {
        // On recreation, the mode defaults to regular if missing, and the history and item list
        // come back from where onSaveState put them; on a fresh start, both collections start
        // empty, so populateAdapter builds the rows.
        if(savedState != null) {
            mMode = savedState.getInt(SAVED_STATE_MODE, MODE_REGULAR);
            mSelectedTrendsHistory = (HashSet<String>) savedState.getSerializable(SAVED_STATE_SELECTED_TRENDS_HISTORY);
            // Key must match the one in onSaveState exactly, or the cached rows are not found.
            mItems = ObjectCacheImpl.getInstance().removeAs(TAG + TrendsRow.class.getName(), new ArrayList<BaseItem>());
        } else {
            mMode = MODE_REGULAR;
            mSelectedTrendsHistory = new HashSet<>();
            mItems = new ArrayList<>();
        }
        
        // Both sets are assigned before super.onRestoreState runs, so they are available when the
        // list is first populated.
        mAvailableTrends = trendsRepository.getAllTrendsSync(getSelectedUser()).getResult();
        mTrendsOfInterest = trendsRepository.getSelectedTrendsSync(getSelectedUser()).getResult();
        
        super.onRestoreState(savedState);
    }

    @Override
    protected void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
    
        // The item list is not put in the Bundle; it goes to the object cache, and only the mode
        // and the serializable history are stored in outState.
        outState.putInt(SAVED_STATE_MODE, mMode);
        outState.putSerializable(SAVED_STATE_SELECTED_TRENDS_HISTORY, mSelectedTrendsHistory);
        ObjectCacheImpl.getInstance().put(TAG + TrendsRow.class.getName(), mItems);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();

        // Releases the animator, then unhooks it from the action item's model so that model no
        // longer points at the recycled animator.
        if(mAnimator != null) {
            mAnimator.recycle();
            mAnimator = null;
        }
        
        if(mTrendsActionItem != null) {
            mTrendsActionItem.getItemModel().setAnimator(null);
            mTrendsActionItem = null;
        }
    }
    
    @Override
    public void init() {
        initUi();
    }
    
    @Override
    public void setMode(final int value) {
        mMode = value;
    }
    
    @Override
    public int getMode() {
        return mMode;
    }
    
    @Override
    public void onBackPressed() {
        // The presenter decides whether the back press proceeds; only on true does the activity
        // run the default back handling, confirm to the presenter and apply the exit transition.
        if(mActionListener.onBackPressed()) {
            super.onBackPressed();
            mActionListener.onBackPressConfirmed();
            Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
        }
    }
    
    @Override
    public boolean isTrendHistoryEmpty() {
        return mSelectedTrendsHistory.isEmpty();
    }
    
    /**
     * Adds only and never removes, unlike addToOrRemoveFromHistory.
     */
    @Override
    public void addToHistoryIfNecessary(final String str) {
        if(!mSelectedTrendsHistory.contains(str)) {
            mSelectedTrendsHistory.add(str);
        }
    }
    
    /**
     * Toggle semantics: for example, toggling trend "A" adds it, and a second toggle removes it,
     * leaving the history as it was.
     */
    @Override
    public void addToOrRemoveFromHistory(final String str) {
        if(mSelectedTrendsHistory.contains(str)) {
            mSelectedTrendsHistory.remove(str);
        } else {
            mSelectedTrendsHistory.add(str);
        }
    }
    
    @Override
    public boolean containsTrendOfInterest(final Trend trend) {
        return mTrendsOfInterest.contains(trend);
    }
    
    @Override
    public void addToTrendsOfInterest(final Trend trend) {
        mTrendsOfInterest.add(trend);
    }
    
    @Override
    public void removeFromTrendsOfInterest(final Trend trend) {
        mTrendsOfInterest.remove(trend);
    }
    
    @Override
    public void addToAvailableTrends(final Trend trend) {
        mAvailableTrends.add(trend);
    }
    
    @Override
    public void removeFromAvailableTrends(final Trend trend) {
        mAvailableTrends.remove(trend);
    }
    
    @Override
    public void hideSections(final boolean animate) {
        if(animate) {
            // GONE is set only when the fade finishes uncancelled, so an interrupted fade-out
            // leaves the container visible.
            mAnimator.fadeOut(mSectionContainerLl, 300, new Animation.Listener() {

                @Override
                public void onAnimationEnded(boolean cancelled) {
                    if(!cancelled) {
                        mSectionContainerLl.setVisibility(View.GONE);
                    }
                }

            });
        } else {
            mSectionContainerLl.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void showSections(final boolean animate) {
        if(animate) {
            // The container is made visible before fading in, because a fade on a GONE view would
            // not be seen.
            mSectionContainerLl.setVisibility(View.VISIBLE);
            mAnimator.fadeIn(mSectionContainerLl, 300);
        } else {
            // Resets alpha in case an earlier fade-out left the container partly transparent.
            mSectionContainerLl.setAlpha(1.0f);
            mSectionContainerLl.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void addTrend(final Trend trend, final boolean animate) {
        mAdapter.addTrend(trend, animate);
    }
    
    @Override
    public void deleteTrend(final Trend trend, final boolean animate) {
        mAdapter.deleteTrend(trend, animate);
    }
    
    @Override
    public void updateTrendView(final Trend trend) {
        // Rebinds one row in place instead of notifying the adapter; an index of -1 means the
        // trend is not in the list and nothing happens.
        final int trendIndex = mAdapter.getItemIndexForTrend(trend);
    
        if(trendIndex != -1) {
            // The holder passed is whatever RecyclerView has for that adapter position, which is
            // null when the row is not laid out.
            mAdapter.getItem(trendIndex).bind(mAdapter, (BaseItem.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(trendIndex), mAdapter.getResources());
        }
    }
    
    @Override
    public void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public BaseItem getItemAt(final int index) {
        return mAdapter.getItem(index);
    }
    
    @Override
    public int getDatasetSize() {
        return mAdapter.getItemCount();
    }
    
    @Override
    public void updateTitleTextViewText(final int mode, final boolean animate) {
        // Deletion mode shows the toolbar's FINAL state and any other mode shows INITIAL, matching
        // the two titles given in initToolbar.
        mToolbar.setState((mode == MODE_TREND_DELETION) ? TAToolbar.State.FINAL : TAToolbar.State.INITIAL, animate);
    }
    
    @Override
    public void updateTrendsSectionTitleTextViewText(final int i, final boolean animate) {
        if(animate) {
            // Fades out, swaps the text only after the fade ends (cancelled or not), then fades
            // back in; i must be a valid mode index, 0 or 1.
            mAnimator.fadeOut(mTrendsSectionTitleTv, 300, new Animation.Listener() {

                @Override
                public void onAnimationEnded(boolean cancelled) {
                    mTrendsSectionTitleTv.setText(Utils.fromHtmlToSpanned(mTrendsSectionTitles[i]));
                    mAnimator.fadeIn(mTrendsSectionTitleTv, 300);
                }

            });
        } else {
            // Alpha is reset for the same reason as in showSections.
            mTrendsSectionTitleTv.setAlpha(1.0f);
            mTrendsSectionTitleTv.setText(Utils.fromHtmlToSpanned(mTrendsSectionTitles[i]));
        }
    }
    
    @Override
    public void updateLocationSectionTitleTextView(final String text, final boolean animate) {
        if(animate) {
            // Same fade-out, swap, fade-in sequence as the trends title, with caller-supplied HTML
            // text.
            mAnimator.fadeOut(mLocationSectionTitleTv, 300, new Animation.Listener() {

                @Override
                public void onAnimationEnded(boolean cancelled) {
                    mLocationSectionTitleTv.setText(Utils.fromHtmlToSpanned(text));
                    mAnimator.fadeIn(mLocationSectionTitleTv, 300);
                }

            });
        } else {
            mLocationSectionTitleTv.setAlpha(1.0f);
            mLocationSectionTitleTv.setText(Utils.fromHtmlToSpanned(text));
        }
    }
    
    @Override
    public void updateActionButtonState(final int state, final boolean animate) {
        // Maps mode to the action model's state: MODE_TREND_DELETION gives 2, and any other value,
        // e.g. MODE_REGULAR 0, gives 1.
        mTrendsActionItem.getItemModel().setState((state == MODE_TREND_DELETION) ? 2 : 1);
        mTrendsActionItem.getItemModel().setAnimate(animate);
    }
    
    @Override
    public void updateLocationButtonText(final String text) {
        mLocationBtn.setText(text);
    }
    
    @Override
    public void openTrendCreationDialog() {
        // A new dialog is built on each call; created trends go straight to the presenter, which
        // may then call dismissTrendCreationDialog.
        mTrendCreationDialog = TrendCreationDialog.init(this, getAppSettings().getTheme());
        mTrendCreationDialog.setTrendCreationListener(new TrendCreationDialog.TrendCreationListener() {
            
            @Override
            public void onTrendsCreated(ArrayList<Trend> trends) {
                mActionListener.onTrendsCreated(trends);
            }
            
        });
        mTrendCreationDialog.show();
    }
    
    @Override
    public void dismissTrendCreationDialog() {
        // The null check makes dismissal a no-op if no dialog was ever opened.
        if(mTrendCreationDialog != null) {
            mTrendCreationDialog.dismiss();
        }
    }
    
    @Override
    public void onClick(final View v) {
        // Both toolbar buttons, back arrow and check mark, go through onBackPressed, so both are
        // subject to the presenter's back decision.
        switch(v.getId()) {
            case R.id.left_button:
            case R.id.right_button: {
                onBackPressed();
                
                break;
            }
            
            case R.id.filteringBtn: {
                mActionListener.onFilteringButtonClicked();
                
                break;
            }
            
            case R.id.locationBtn: {
                mActionListener.onLocationButtonClicked();
                
                break;
            }
            
            default: {
                break;
            }
        }
    }
    
    @Override
    public boolean checkPermission() {
        // Asks for coarse and fine location with request code 1000; the answer arrives in
        // onRequestPermissionsResult and is forwarded to the presenter.
        return Utils.checkPermissions(this, 1000, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }
    
    @Override
    public Context getViewContext() {
        return this;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        mActionListener.onPermissionResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Sections are built last; they read mMode and app settings, and the list must exist before
     * its rows are shown.
     */
    private void initUi() {
        mMainLayoutRl = findViewById(R.id.mainLayout);
        ThemingUtil.Main.toolbar(mMainLayoutRl, getAppSettings().getTheme());
        
        initToolbar();
        initRecyclerView();
        initSections();
    }
    
    private void initToolbar() {
        final Theme theme = getAppSettings().getTheme();
        
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setLeftButtonVisible(true);
        mToolbar.setOnLeftButtonClickListener(this);
        mToolbar.setRightButtonImage(R.drawable.ic_check_black_24dp);
        mToolbar.setRightButtonVisible(true);
        mToolbar.setOnRightButtonClickListener(this);
        mToolbar.setShadowEnabled(false);
        mToolbar.setAdjustContentViewPadding(false);
    
        mToolbarContentView = mToolbar.findViewById(R.id.content_view);
    
        // The first title goes with the toolbar's INITIAL state and the second with FINAL, as
        // chosen in updateTitleTextViewText.
        mToolbarContentView.setText(resources.getString(R.string.trends_configuration_activity_title),
                                    resources.getString(R.string.trends_configuration_activity_title_trend_deletion_mode));
        
        ThemingUtil.Main.toolbar(mToolbar, theme);
        
        Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());
        Utils.setRecentsToolbarColor(this, theme.getGeneralTheme().getPrimaryColor());
    }
    
    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setVerticalScrollBarEnabled(true);
        
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    
        // Upper limit on characters per trend row, passed to the adapter.
        final int maxTrendNameCharacterCount = resources.getInteger(R.integer.trends_configuration_activity_max_row_character_count);
        
        mAdapter = new TrendsConfigurationRecyclerViewAdapter(this,
                                                              mItems,
                                                              maxTrendNameCharacterCount,
                                                              TrendsConfigurationResources.init(this, getAppSettings(), getSelectedUser()));
        mAdapter.setOnTrendClickListener(mOnTrendClickListener);
        mAdapter.setOnTrendLongClickListener(mOnTrendLongClickListener);
        mAdapter.setOnFooterClickListener(mOnFooterClickListener);
        
        populateAdapter();
        
        mRecyclerView.setAdapter(mAdapter);
    }
    
    private void populateAdapter() {
        // Rows are built only when the list is empty, meaning a fresh start or nothing cached; a
        // restored list already holds every row because it is the adapter's backing list. A null
        // list skips both branches.
        if((mItems != null) && (mItems.size() <= 0)) {
            // trends from this set are shown but cannot be selected
            TrendSet irrelevantTrends = new TrendSet("Sports,News,Lifestyle,Entertainment,Music,Technology,Arts,Government,Gaming,Science,Politics");
            
            // Each available trend is marked selected if it is in the interest set, and made
            // unselectable if it is in irrelevantTrends; such trends are still listed.
            for(Trend trend : mAvailableTrends.getItems()) {
                trend.setSelected(mTrendsOfInterest.contains(trend));
                trend.setSelectable(!irrelevantTrends.contains(trend));
                
                mAdapter.addTrend(trend, false);
            }
            
            // The action row is added after all trends, so it is the last item, and it gets the
            // current animator.
            mTrendsActionItem = new TrendsActionItem(new TrendsAction());
            mTrendsActionItem.getItemModel().setAnimator(mAnimator);
            
            mAdapter.addItem(mTrendsActionItem);
        } else if(mItems != null) {
            // Restored rows hold an action item from the previous instance, so it is found again
            // and given this instance's new animator.
            for(BaseItem item : mItems) {
                if(item instanceof TrendsActionItem) {
                    mTrendsActionItem = (TrendsActionItem) item;
                    mTrendsActionItem.getItemModel().setAnimator(mAnimator);
                }
            }
        }
    }
    
    private void initSections() {
        final Theme theme = getAppSettings().getTheme();
        
        mSectionContainerLl = findViewById(R.id.sectionContainerLl);
        
        mFilteringSectionTitleTv = findViewById(R.id.filteringTitleTv);
        mFilteringSectionTitleTv.setText(Utils.fromHtmlToSpanned(resources.getString(R.string.trends_configuration_activity_filtering_section_title)));
        ThemingUtil.Main.toolbarText(mFilteringSectionTitleTv, theme);
        
        mFilteringBtn = findViewById(R.id.filteringBtn);
        mFilteringBtn.setOnClickListener(this);
        ThemingUtil.Main.button(mFilteringBtn, theme);
        
        mTrendsSectionTitleTv = findViewById(R.id.trendsTitleTv);
        ThemingUtil.Main.toolbarText(mTrendsSectionTitleTv, theme);
        // Initial trends title comes from the restored mode, without animation.
        updateTrendsSectionTitleTextViewText(mMode, false);
        
        mLocationSectionTitleTv = findViewById(R.id.locationTitleTv);
        ThemingUtil.Main.toolbarText(mLocationSectionTitleTv, theme);
        updateLocationSectionTitleTextView(resources.getString(R.string.trends_configuration_activity_location_section_title), false);
        
        mLocationBtn = findViewById(R.id.locationBtn);
        // Shows the stored trends geocode as a readable location name.
        mLocationBtn.setText(getAppSettings().getTrendsGeocode().toHumanReadableLocationName());
        mLocationBtn.setOnClickListener(this);
        ThemingUtil.Main.button(mLocationBtn, theme);
    }
    
    /**
     * These listeners are field initialisers, so they exist before initRecyclerView hands them to
     * the adapter; each one only forwards to the presenter.
     */
    private final OnItemClickListener<Trend> mOnTrendClickListener = new OnItemClickListener<Trend>() {
        @Override
        public void onItemClicked(final View view, final Trend item, final int position) {
            mActionListener.onTrendClicked(view, item, position);
        }
    };
    
    private final OnItemLongClickListener<Trend> mOnTrendLongClickListener = new OnItemLongClickListener<Trend>() {
        @Override
        public boolean onItemLongClicked(final View view, final Trend item, final int position) {
            return mActionListener.onTrendLongClicked(view, item, position);
        }
    };
    
    /**
     * Clicks on the adapter's footer are reported to the presenter as action-button clicks.
     */
    private final OnItemClickListener<Footer<BaseItem.ViewHolder<?>>> mOnFooterClickListener = new OnItemClickListener<Footer<BaseItem.ViewHolder<?>>>() {
        @Override
        public void onItemClicked(final View view, final Footer<BaseItem.ViewHolder<?>> item, final int position) {
            mActionListener.onActionButtonClicked();
        }
    };
    
}
