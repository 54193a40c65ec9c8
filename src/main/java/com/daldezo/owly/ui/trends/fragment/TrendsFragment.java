/*
 * Binds one trends grid to its presenter, which createPresenter also stores as mActionListener.
 * User and lifecycle events go to the presenter: refresh, bottom reached, network changes, taps,
 * swipes and dataset size changes. The presenter answers through the TrendsContract.View methods
 * such as addTrends, setItems, clearDataset and showEmptyView. The adapter works over mItems, so
 * the list the presenter fills through the adapter is the same object that saveState and
 * onBackPressed cache. A single TAEmptyView serves as both the empty panel and the error panel,
 * each with its own pre-tinted drawable. The user and trends type go into the Bundle.
 */
package com.daldezo.owly.ui.trends.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.listeners.DatasetChangeListenerAdapter;
import com.daldezo.adapster.listeners.OnDatasetChangeListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.commonwidgets.widget.TAEmptyView;
import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.TrendItem;
import com.daldezo.owly.adapters.recyclerview.TrendsRecyclerViewAdapter;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.api.model.Trend;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.base.fragments.BaseDataLoadingFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.util.TrendsCommon;
import com.daldezo.owly.ui.widget.recyclerview.util.SwipeToRemoveTouchCallback;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Shows one list of trends chosen by mTrendsType: the global trends or the muted words, which
 * can be unmuted by swiping. The items live in mItems, which the adapter
 * shares, and they survive state saving through ObjectCacheImpl rather than the Bundle.
 */
public final class TrendsFragment extends BaseDataLoadingFragment<TrendsRecyclerViewAdapter> implements TrendsContract.View
{
    
    private static final String SAVED_STATE_TRENDS_TYPE = "trends_type";
    private static final String SAVED_STATE_USER = "user";

    /**
     * Indexes into mInfoViewDrawables; INFO_DRAWABLE_COUNT is the array length, so a new state
     * needs a new index below it and a larger count.
     */
    private static final int INFO_DRAWABLE_NO_ITEMS = 0;
    private static final int INFO_DRAWABLE_ERROR = 1;
    private static final int INFO_DRAWABLE_COUNT = 2;

    public static final String TAG = TrendsFragment.class.getSimpleName();
    
    @Inject
    @Named("repository")
    BlockedWordsRepository blockedWordsRepository;

    private GridLayoutManager mLayoutManager;
    private SwipeToRemoveTouchCallback mSwipeToRemoveCallback; // is only used when viewing the blocked words
    
    private TrendsContract.ActionListener mActionListener;

    private TAEmptyView mEmptyView;
    private Drawable[] mInfoViewDrawables;
    
    private ArrayList<TrendItem> mItems;
    
    private ViewAnimator mAnimator;
    
    private int mTrendsType = TrendsCommon.TRENDS_TYPE_INVALID; // assume that the trends type has not been specified initially
    private User mUser;

    /**
     * Sets the type and user through setters rather than a fragment arguments Bundle, so after
     * recreation they come back only through saveState and initFromBundle.
     */
    public static TrendsFragment init(final int trendsType, @NonNull final User user)
    {
        final TrendsFragment fragment = new TrendsFragment();
        fragment.setTrendsType(trendsType);
        fragment.setUser(user);
        
        return fragment;
    }
    
    @Override
    protected void initFromBundle(final Bundle bundle)
    {
        if(bundle != null) {
            mUser = (User)bundle.getSerializable(SAVED_STATE_USER);
            mTrendsType = bundle.getInt(SAVED_STATE_TRENDS_TYPE);
        }
        
        // Calls toString() on mActionListener without a null check, so createPresenter must have
        // run before this method. The key must match the one used in saveState and onBackPressed.
        // A new empty list is passed as the default.
        mItems = ObjectCacheImpl.getInstance().removeAs(mActionListener.toString(), new ArrayList<TrendItem>());
        
        super.initFromBundle(bundle);
    }

    @Override
    protected void injectDependencies(final AppDependenciesComponent appComponent)
    {
        super.injectDependencies(appComponent);
        appComponent.inject(this);
    }
    
    public void addMutedWords(final ArrayList<BlockedWord> words)
    {
        if(mActionListener != null) {
            mActionListener.onMutedWordsAdded(words);
        }
    }

    @Override
    public void addTrends(final List<Trend> trends)
    {
        // Wraps each Trend in its own TrendItem and passes them to the adapter one at a time, in
        // the order of the given list.
        for(final Trend trend : trends) {
            mAdapter.addOrUpdateItem(new TrendItem(trend));
        }
    }

    @Override
    protected Presenter createPresenter()
    {
        final TrendsPresenter presenter = new TrendsPresenter(this, getUsersRepository(), blockedWordsRepository);
        // Every forwarding call in this class, and the cache key, depend on this assignment.
        mActionListener = presenter;
        
        return presenter;
    }
    
    @Override
    protected int getLayoutResId()
    {
        return R.layout.trends_fragment_layout;
    }
    
    @Override
    protected void saveState(final Bundle bundle)
    {
        super.saveState(bundle);
        
        bundle.putSerializable(SAVED_STATE_USER, mUser);
        bundle.putInt(SAVED_STATE_TRENDS_TYPE, mTrendsType);
        
        // The items are cached under the presenter key rather than put in the Bundle;
        // initFromBundle reads them back with removeAs.
        ObjectCacheImpl.getInstance().put(mActionListener.toString(), mItems);
    }
    
    @Override
    public void clearDataset()
    {
        mAdapter.clear();
    }
    
    @Override
    protected void initInfoViewDrawables()
    {
        super.initInfoViewDrawables();
        
        // The no-items icon depends on mTrendsType, so the type must already be set or restored
        // when this runs.
        mInfoViewDrawables = new Drawable[INFO_DRAWABLE_COUNT];
        mInfoViewDrawables[INFO_DRAWABLE_NO_ITEMS] = Utils.getColoredDrawable(getContext(), TrendsCommon.getNoItemsIconDrawableIdForTrendsType(mTrendsType), getAppSettings().getTheme().getGeneralTheme().getPrimaryContentContainerTextColor());
        mInfoViewDrawables[INFO_DRAWABLE_ERROR] = Utils.getColoredDrawable(getContext(), R.drawable.ic_alert_box_144dp, getAppSettings().getTheme().getGeneralTheme().getPrimaryContentContainerTextColor());
    }
    
    @Override
    public void deleteAllTrendsWithName(final String name)
    {
        mAdapter.deleteAllTrendsWithName(name);
    }
    
    @Override
    protected void initAnimator()
    {
        super.initAnimator();
        mAnimator = ViewAnimator.init();
    }
    
    @Override
    protected int getProgressBarId()
    {
        return R.id.progressBar;
    }

    @Override
    protected int getSwipeRefreshLayoutId()
    {
        return R.id.swipeRefreshLayout;
    }
    
    @Override
    public int getDatasetSize()
    {
        // Reports the base fragment's item count; isDatasetEmpty builds on this.
        return getItemCount();
    }
    
    @Override
    public Trend getTrendAt(final int position)
    {
        final TrendItem item = mAdapter.getItem(position);
        // A position with no adapter item gives null instead of an exception, so callers must
        // handle a null Trend.
        return (item != null) ? item.getItemModel() : null;
    }
    
    @Override
    public int getTrendsType()
    {
        return mTrendsType;
    }
    
    @Override
    public Context getViewContext()
    {
        return getContext();
    }
    
    @Override
    public void hideEmptyView()
    {
        mEmptyView.hide(false);
    }
    
    @Override
    public void hideErrorView()
    {
        mEmptyView.hide(false);
    }
    
    @Override
    protected void initUi()
    {
        initRecyclerView();
        initInfoView();
    }
    
    private void initRecyclerView()
    {
        // The assignment inside the call sets mRecyclerView before the following lines use it.
        Utils.disableAnimations(mRecyclerView = findViewById(R.id.recyclerView));
        Utils.adjustRecyclerViewSpacing(mRecyclerView, getAppSettings());
        
        mRecyclerView.setVerticalScrollBarEnabled(false);
        mRecyclerView.setHorizontalScrollBarEnabled(false);
        
        // The column count comes from an integer resource, so it can differ between resource
        // configurations.
        mRecyclerView.setLayoutManager(mLayoutManager = new GridLayoutManager(getContext(), mResources.getInteger(R.integer.trends_fragment_recycler_view_column_count)));
        
        // Passes mItems itself, so initFromBundle must have filled mItems before initUi runs, or
        // the adapter gets null.
        mAdapter = new TrendsRecyclerViewAdapter(getContext(),
                                                 mItems,
                                                 CommonResources.init(getContext(),
                                                                      getAppSettings(),
                                                                      getSelectedUser()));
        mAdapter.setOnTrendClickListener(mTrendItemOnItemClickListener);
        mAdapter.addOnDatasetChangeListener(mOnDatasetChangeListener);
        
        mRecyclerView.setAdapter(mAdapter);
        
        // the muted words can be unmuted by swiping
        if(mTrendsType == TrendsCommon.TRENDS_TYPE_MUTED_WORDS) {
            // Only this type gets an ItemTouchHelper. For the other types, mSwipeToRemoveCallback
            // stays null and swiping does nothing.
            mSwipeToRemoveCallback = new SwipeToRemoveTouchCallback(getContext(), mOnRemoveActionListener);
            mSwipeToRemoveCallback.setPadding(mResources.getDimensionPixelSize(R.dimen.swipe_to_remove_action_padding));
            mSwipeToRemoveCallback.setActionIcon(R.mipmap.ic_arrow_back_black_24dp);
            mSwipeToRemoveCallback.setActionText(mResources.getString(R.string.action_unmute));
            mSwipeToRemoveCallback.setActionTextColor(getAppSettings().getTheme().getGeneralTheme().getPrimaryContentContainerTextColor());
            mSwipeToRemoveCallback.setActionTextSize(mResources.getDimensionPixelSize(R.dimen.swipe_to_remove_action_text_size));
    
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mSwipeToRemoveCallback);
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
        }
    }
    
    private void initInfoView()
    {
        mEmptyView = findViewById(R.id.emptyView);
        ThemingUtil.Main.emptyView(mEmptyView, getAppSettings().getTheme());
    }
    
    @Override
    public boolean isDatasetEmpty()
    {
        return getDatasetSize() == 0;
    }
    
    @Override
    public void launchActivity(Intent intent)
    {
        startActivity(intent);
    }
    
    @Override
    public boolean onBackPressed()
    {
        // Only global trends are cached when going back; muted words are not stored here.
        if(mTrendsType == TrendsCommon.TRENDS_TYPE_GLOBAL_TRENDS) {
            ObjectCacheImpl.getInstance().put(mActionListener.toString(), mItems);
        }
            
        // Returns true for every trends type.
        return true;
    }
    
    @Override
    public void onConnected()
    {
        super.onConnected();

        // Before the fragment is initialized, network changes still reach the super call but are
        // not passed on to the presenter.
        if(isInitialized()) {
            mActionListener.onNetworkConnected();
        }
    }
    
    @Override
    public void onDisconnected()
    {
        super.onDisconnected();
        
        if(isInitialized()) {
            mActionListener.onNetworkDisconnected();
        }
    }
    
    @Override
    public void onRVBottomReached(final boolean isReached)
    {
        // The isReached flag is ignored; every call is forwarded as reaching the bottom.
        mActionListener.onBottomReached();
    }
    
    @Override
    public void onRecycle()
    {
        super.onRecycle();
        
        if(mAdapter != null) {
            mAdapter.removeAllOnDatasetChangeListeners();
        }
    
        if(mAnimator != null) {
            mAnimator.recycle();
            mAnimator = null;
        }
    }
    
    @Override
    public void onRefresh()
    {
        mActionListener.onRefreshData();
    }
    
    @Override
    public void onSelected()
    {
        super.onSelected();
        
        // The null check covers a call that arrives before createPresenter has set the listener.
        if(mActionListener != null) {
            mActionListener.onViewSelected();
        }
    }
    
    @Override
    public void setItems(final List<TrendItem> items)
    {
        mAdapter.setItems(items);
    }
    
    public void setTrendsType(final int trendsType)
    {
        this.mTrendsType = trendsType;
    }
    
    public void setUser(final User user)
    {
        this.mUser = user;
    }
    
    @Override
    public void showEmptyView()
    {
        // The empty and error panels share the same title; they differ only in the description
        // text and the drawable index.
        hideInitialProgressBar();

        mEmptyView.setTitle(TrendsCommon.getEmptyViewTitleForTrendsType(getContext(), mTrendsType));
        mEmptyView.setDescription(TrendsCommon.getEmptyViewDescriptionForTrendsType(getContext(), mTrendsType));
        mEmptyView.setImage(mInfoViewDrawables[INFO_DRAWABLE_NO_ITEMS]);
        mEmptyView.show();
    }
    
    @Override
    public void showErrorView()
    {
        hideInitialProgressBar();

        mEmptyView.setTitle(TrendsCommon.getEmptyViewTitleForTrendsType(getContext(), mTrendsType));
        mEmptyView.setDescription(TrendsCommon.getErrorViewDescriptionForTrendsType(getContext(), mTrendsType));
        mEmptyView.setImage(mInfoViewDrawables[INFO_DRAWABLE_ERROR]);
        mEmptyView.show();
    }
    
    @Override
    public void showRecyclerView()
    {
        // Starts the grid fully transparent and fades it to opaque over 500 ms.
        mRecyclerView.setAlpha(0.f);
        mRecyclerView.animate().alpha(1.f).setInterpolator(Constants.DEFAULT_RECYCLER_VIEW_ANIMATION_INTERPOLATOR).setDuration(500L).start();
    }
    
    /**
     * Tells the presenter the new size after each event that can change it. Replacing or updating
     * one item leaves the count unchanged, so those two callbacks do nothing.
     */
    private OnDatasetChangeListener<List<TrendItem>, TrendItem> mOnDatasetChangeListener = new DatasetChangeListenerAdapter<List<TrendItem>, TrendItem>() {
        @Override
        public void onDatasetCleared(final List<TrendItem> items)
        {
            mActionListener.onDatasetSizeChanged(items.size());
        }
    
        @Override
        public void onDatasetReplaced(final List<TrendItem> items)
        {
            mActionListener.onDatasetSizeChanged(items.size());
        }
    
        @Override
        public void onItemAdded(final List<TrendItem> items, final TrendItem item)
        {
            mActionListener.onDatasetSizeChanged(items.size());
        }
    
        @Override
        public void onItemDeleted(final List<TrendItem> items, final TrendItem item)
        {
            mActionListener.onDatasetSizeChanged(items.size());
        }
    
        @Override
        public void onItemReplaced(final List<TrendItem> items, final TrendItem oldItem, final TrendItem newItem)
        {
            // no ops
        }
    
        @Override
        public void onItemUpdated(final List<TrendItem> items, final TrendItem item)
        {
            // no ops
        }
    };
    
    private final OnItemClickListener<TrendItem> mTrendItemOnItemClickListener = new OnItemClickListener<TrendItem>() {
        @Override
        public void onItemClicked(final View view, final TrendItem item, final int position)
        {
            // The tap is forwarded with the item only; the position is not used.
            mActionListener.onTrendItemClicked(item);
        }
    };
    
    private SwipeToRemoveTouchCallback.OnActionListener mOnRemoveActionListener = new SwipeToRemoveTouchCallback.OnActionListener() {
        @Override
        public void onActionPerformed(final int position)
        {
            // Passes the adapter position of the swiped row; the presenter decides which word to
            // unmute from it.
            mActionListener.onItemRemovalConfirmed(position);
        }
    };

}
