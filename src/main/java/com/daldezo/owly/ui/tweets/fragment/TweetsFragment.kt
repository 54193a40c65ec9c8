/*
 * Hosts a list of tweets as the passive side of TweetsContract. It builds the adapter and
 * RecyclerView over mItems, keeps the loading parameters and result filters, and forwards scroll,
 * lifecycle, network and row events to mActionListener, the TweetsPresenter it creates. The
 * presenter calls back through the View methods, which change mItems through the adapter and look
 * rows up by tweet id each time, because positions shift. Bottom sheets live in one map keyed by
 * the SHEET_ constants, which allows one open sheet per kind, and each pick becomes a listener
 * call. Across a recreation, scalars and parameters go in the bundle and the items go in the
 * object cache, keyed by mActionListener.toString().
 */
package com.daldezo.owly.ui.tweets.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldezo.adapster.listeners.OnItemClickListener
import com.daldezo.adapster.model.BaseItem
import com.daldezo.bottomsheet.sheets.CustomActionPickerBottomSheet
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem
import com.daldezo.bottomsheet.sheets.listeners.OnItemSelectedListener
import com.daldezo.bottomsheet.sheets.model.Option
import com.daldezo.commonwidgets.widget.TAEmptyView
import com.daldezo.owly.R
import com.daldezo.owly.adapters.model.TweetInfoItem
import com.daldezo.owly.adapters.model.TweetItem
import com.daldezo.owly.adapters.model.util.TweetItemCommon
import com.daldezo.owly.adapters.recyclerview.TweetsRecyclerViewAdapter
import com.daldezo.owly.adapters.resources.TweetResources
import com.daldezo.owly.api.model.Hashtag
import com.daldezo.owly.api.model.OAuthCredentials
import com.daldezo.owly.api.model.Tweet
import com.daldezo.owly.api.model.Url
import com.daldezo.owly.api.model.User
import com.daldezo.owly.api.model.UserMention
import com.daldezo.owly.cache.ObjectCacheImpl
import com.daldezo.owly.db.util.CommonParameters
import com.daldezo.owly.di.components.AppDependenciesComponent
import com.daldezo.owly.filtering.tweets.utils.FilterContainer
import com.daldezo.owly.model.TrendSet
import com.daldezo.owly.player.widget.PlayableItemsRecyclerView
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository
import com.daldezo.owly.repositories.hiddentweets.HiddenTweetsRepository
import com.daldezo.owly.repositories.readings.ReadingsRepository
import com.daldezo.owly.repositories.trends.TrendsRepository
import com.daldezo.owly.repositories.tweets.TweetsRepository
import com.daldezo.owly.theming.ThemingUtil
import com.daldezo.owly.ui.base.fragments.BaseDataLoadingFragment
import com.daldezo.owly.ui.base.presenters.Presenter
import com.daldezo.owly.ui.markers.HasPlayableData
import com.daldezo.owly.ui.util.bottomsheets.showTweetActionsBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showTweetDeletionConfirmationBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showTweetHashtagMutingConfirmationBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showTweetHashtagUnmutingConfirmationBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showTweetHidingConfirmationBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showTweetRetweetActionsBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showTweetUnhidingConfirmationBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showUserActionsBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showUserMutingConfirmationBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showUserUnfollowingConfirmationBottomSheet
import com.daldezo.owly.ui.util.bottomsheets.showUserUnreadingConfirmationBottomSheet
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener
import com.daldezo.owly.ui.widget.listeners.RecyclerViewStateListener
import com.daldezo.owly.ui.widget.popupwindow.MediaPreviewPopupWindow
import com.daldezo.owly.util.Utils
import com.daldezo.owly.util.providers.ConfirmationActionsProvider
import com.daldezo.owly.util.providers.TweetActionsProvider
import com.daldezo.owly.util.providers.UserActionsProvider
import com.daldezo.owly.util.extensions.resultOrDefault

/**
 * A list of tweets of one type (see TweetsModel): a timeline, likes, trending tweets, search
 * results, mentions, a list's tweets or a single previewed tweet. Every action on a tweet goes to
 * the presenter; the bottom sheets are the Kotlin-only ones of TweetBottomSheetUtils.
 */
class TweetsFragment : BaseDataLoadingFragment<TweetsRecyclerViewAdapter>(), TweetsContract.View, HasPlayableData {


    companion object {

        const val TAG = "TweetsFragment"

        /**
         * The only request code in use; onRequestPermissionsResult answers this code alone.
         */
        private const val REQUEST_CODE_STORAGE_PERMISSION = 1

        /**
         * Written in saveState and read back in initFromBundle; if a key differs between the two,
         * that value is lost across a recreation.
         */
        private const val SAVED_STATE_TWEETS_TYPE = "tweets_type"
        private const val SAVED_STATE_USER = "user"
        private const val SAVED_STATE_MAIN_TWEET = "main_tweet"
        private const val SAVED_STATE_FOLLOWS_SELECTED_USER = "follows_selected_user"
        private const val SAVED_STATE_PARAMETERS = "parameters"

        /**
         * Keys into mBottomSheets, one per sheet kind, so opening a sheet of one kind first closes
         * any open sheet of the same kind.
         */
        private const val SHEET_TWEET_ACTIONS = 0
        private const val SHEET_RETWEET_ACTIONS = 1
        private const val SHEET_HIDING = 2
        private const val SHEET_UNHIDING = 3
        private const val SHEET_DELETION = 4
        private const val SHEET_HASHTAG_MUTING = 5
        private const val SHEET_HASHTAG_UNMUTING = 6
        private const val SHEET_USER_ACTIONS = 7
        private const val SHEET_USER_UNFOLLOWING = 8
        private const val SHEET_USER_UNREADING = 9
        private const val SHEET_USER_MUTING = 10

        @JvmStatic
        fun init(parentLayout: RelativeLayout?, tweetsType: Int): TweetsFragment = init(parentLayout, tweetsType, null)

        /**
         * With a user, the tweets are that user's (a timeline or likes); the dashboard passes the
         * signed-in user.
         */
        @JvmStatic
        fun init(parentLayout: RelativeLayout?, tweetsType: Int, user: User?): TweetsFragment = TweetsFragment().apply {
            // These fields are set before any lifecycle call; on a first start, initFromBundle
            // builds the loading parameters from mTweetsType and mUser.
            setParentLayout(parentLayout)
            mTweetsType = tweetsType
            mUser = user
        }

        /**
         * A single tweet (type 7, which never loads) shown with all of its actions.
         */
        @JvmStatic
        fun initTweetPreview(parentLayout: RelativeLayout?, tweet: Tweet): TweetsFragment = init(parentLayout, 7).apply {
            // initFromBundle makes this tweet the only row whenever no items came back from the
            // cache.
            mMainTweet = tweet
        }

    }


    // Taken from the component's provisions in injectDependencies; this Kotlin class is no
    // members-injection target of its own.
    private lateinit var tweetsRepository: TweetsRepository
    private lateinit var trendsRepository: TrendsRepository
    private lateinit var readingsRepository: ReadingsRepository
    private lateinit var blockedWordsRepository: BlockedWordsRepository
    private lateinit var hiddenTweetsRepository: HiddenTweetsRepository

    /**
     * Stays -1 until init sets it. This class checks three values: 3 adds trend parameters to a
     * load, 5 turns on setShowHiddenTweets, and 7 turns swipe refresh off.
     */
    private var mTweetsType = -1
    private var mUser: User? = null
    private var mMainTweet: Tweet? = null
    /**
     * Decides in updateUserInfo whether an account switch moves this list to the new user; it is
     * worked out once on a first start and kept in the bundle.
     */
    private var mFollowsSelectedUser = true
    /**
     * One shared object: getDataLoadingParameters edits it and hands back the same instance, and
     * setListId, setSearchQuery, updateIdConstraints and updateUserInfo also change it in place.
     */
    private var mParameters = CommonParameters()
    private var mResultFilters: FilterContainer<Tweet>? = null
    /**
     * The adapter's list, holding both tweet and info rows. The index lookups below read it right
     * after adapter edits, so they rely on the adapter holding this same list; it is only swapped
     * for the cached one before initUi builds the adapter.
     */
    private var mItems = ArrayList<BaseItem<*, *, *>>()

    private var mEmptyView: TAEmptyView? = null
    private var mScrollToTopBtn: View? = null
    private var mPopupWindow: MediaPreviewPopupWindow? = null
    /**
     * Each entry is removed before its sheet is dismissed, so a key maps to one open sheet at
     * most.
     */
    private val mBottomSheets = HashMap<Int, CustomActionPickerBottomSheet<*, *, *>>()

    /**
     * When set, a hashtag tap goes to this listener instead of the presenter.
     */
    private var mHashtagClickListenerInterceptor: OnItemClickListener<Hashtag>? = null
    /**
     * Set in createPresenter and cleared in onRecycle; it also supplies the cache key for the
     * items.
     */
    private var mActionListener: TweetsContract.ActionListener? = null


    /**
     * createPresenter passes all five repositories on to TweetsPresenter, and reading a lateinit
     * property before it is assigned throws.
     */
    override fun injectDependencies(appDependenciesComponent: AppDependenciesComponent) {
        super.injectDependencies(appDependenciesComponent)
        tweetsRepository = appDependenciesComponent.tweetsRepository()
        trendsRepository = appDependenciesComponent.trendsRepository()
        readingsRepository = appDependenciesComponent.readingsRepository()
        blockedWordsRepository = appDependenciesComponent.blockedWordsRepository()
        hiddenTweetsRepository = appDependenciesComponent.hiddenTweetsRepository()
    }

    /**
     * The presenter is also the ActionListener, so keeping it in mActionListener is what routes
     * every event below to it.
     */
    override fun createPresenter(): Presenter = TweetsPresenter(
        this,
        settingsRepository,
        usersRepository,
        tweetsRepository,
        accountsRepository,
        trendsRepository,
        readingsRepository,
        blockedWordsRepository,
        hiddenTweetsRepository
    ).also { mActionListener = it }

    override fun getLayoutResId(): Int = R.layout.tweets_fragment_layout

    override fun getProgressBarId(): Int = R.id.progressBar

    override fun getSwipeRefreshLayoutId(): Int = R.id.swipeRefreshLayout

    /**
     * The items survive a recreation in the object cache (under the presenter's key, as
     * TrendsFragment does), the rest in the bundle.
     */
    override fun initFromBundle(bundle: Bundle?) {
        // A restore reads back what saveState wrote. A missing key keeps the value init set for
        // the tweets type, falls back to true for the follow flag, and keeps the current
        // parameters object.
        if(bundle != null) {
            mTweetsType = bundle.getInt(SAVED_STATE_TWEETS_TYPE, mTweetsType)
            mUser = bundle.getSerializable(SAVED_STATE_USER) as User?
            mMainTweet = bundle.getSerializable(SAVED_STATE_MAIN_TWEET) as Tweet?
            mFollowsSelectedUser = bundle.getBoolean(SAVED_STATE_FOLLOWS_SELECTED_USER, true)
            mParameters = (bundle.getSerializable(SAVED_STATE_PARAMETERS) as CommonParameters?) ?: mParameters
        } else {
            // Example: a list for user id 5 while id 5 is signed in gives true, so it follows
            // account switches; with id 9 signed in it gives false. A list without a user also
            // gives true.
            mFollowsSelectedUser = (mUser == null) || (mUser?.id == selectedUser?.id)
            // First-page bounds of since 1 and max -1, the same pair updateIdConstraints sets for
            // an empty list.
            mParameters.setTweetsType(mTweetsType).setSinceId(1L).setMaxId(-1L)
            // Ties every load to this user's tweets; a list without a user has no author id set.
            mUser?.let { mParameters.setAuthorId(it.id) }
        }

        // A fresh page drops what an earlier one of the same key left behind.
        if(bundle != null) {
            // The entry is taken out of the cache, not just read, so the same items cannot be
            // restored twice.
            mItems = ObjectCacheImpl.getInstance().removeAs(mActionListener.toString(), mItems)
        } else {
            ObjectCacheImpl.getInstance().remove(mActionListener.toString())
        }

        // When the cache brought rows back, the previewed tweet is not added a second time.
        mMainTweet?.let {
            if(mItems.isEmpty()) {
                mItems.add(TweetItem(it))
            }
        }

        super.initFromBundle(bundle)
    }

    override fun saveState(bundle: Bundle) {
        super.saveState(bundle)

        bundle.putInt(SAVED_STATE_TWEETS_TYPE, mTweetsType)
        bundle.putSerializable(SAVED_STATE_USER, mUser)
        bundle.putSerializable(SAVED_STATE_MAIN_TWEET, mMainTweet)
        bundle.putBoolean(SAVED_STATE_FOLLOWS_SELECTED_USER, mFollowsSelectedUser)
        bundle.putSerializable(SAVED_STATE_PARAMETERS, mParameters)

        // Rows go to the object cache rather than the bundle; initFromBundle takes them back under
        // the same key.
        ObjectCacheImpl.getInstance().put(mActionListener.toString(), mItems)
    }

    override fun initUi() {
        val theme = appSettings.theme

        mEmptyView = findView(R.id.emptyView)
        ThemingUtil.Main.emptyView(mEmptyView, theme)

        mScrollToTopBtn = findView<View>(R.id.scrollToTopBtn).apply {
            setOnClickListener {
                scrollToTop()
                mActionListener?.onScrollToTopButtonClicked()
            }
        }

        // The resources carry the signed-in user, and only type 5 shows hidden tweets;
        // updateUserInfo later replaces these resources and updateHiddenTweets edits them.
        mAdapter = TweetsRecyclerViewAdapter(context, mItems, TweetResources.init(context, appSettings, selectedUser).apply { setShowHiddenTweets(mTweetsType == 5) }).apply {
            setOnTweetActionListener(mOnTweetActionListener)
            // Taps on info rows reach the presenter through a separate listener from tweet rows.
            setOnTweetInfoItemClickListener(OnItemClickListener { _, item, _ -> mActionListener?.onTweetInfoItemClicked(item) })
        }

        mRecyclerView = findView<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            // mStateListener passes top reached, upward scrolls and confirmed scroll direction on
            // to the presenter.
            addOnScrollListener(mStateListener)
        }

        // The videos of the list play by themselves, with or without sound, as the settings say.
        getPlayableRecyclerView()?.run {
            setAudioMuted(appSettings.isAudioMuted)
            setAutoplayEnabled(appSettings.isVideoAutoplayEnabled)
        }

        // A single tweet is previewed as it is; there is nothing to refresh.
        setSwipeToRefreshEnabled(mTweetsType != 7)
    }

    override fun onResume() {
        super.onResume()
        // Playback pauses and resumes along with the fragment.
        getPlayableRecyclerView()?.onResume()
    }

    override fun onPause() {
        super.onPause()
        getPlayableRecyclerView()?.onPause()
    }

    /**
     * Playback and any open popup are released before the base class recycles. The listener is
     * cleared after that, so every later forward does nothing.
     */
    override fun onRecycle() {
        getPlayableRecyclerView()?.onDestroy()
        mPopupWindow?.dismissImmediately()
        super.onRecycle()
        mActionListener = null
    }

    override fun onSelected() {
        super.onSelected()
        mActionListener?.onViewSelected()
    }

    override fun onRefresh() {
        mActionListener?.onRefreshData()
    }

    override fun onRVBottomReached(isReached: Boolean) {
        // Forwarded whether isReached is true or false.
        mActionListener?.onBottomReached()
    }

    override fun onConnected() {
        super.onConnected()

        // Network changes that arrive before initialisation are not forwarded.
        if(isInitialized) {
            mActionListener?.onNetworkConnected()
        }
    }

    override fun onDisconnected() {
        super.onDisconnected()

        if(isInitialized) {
            mActionListener?.onNetworkDisconnected()
        }
    }

    fun cancelDataLoading() {
        mActionListener?.onCancelDataLoading()
    }

    /**
     * The peek popup gets the touches while it shows, so the finger can slide onto its buttons.
     */
    override fun interceptTouchEventDispatching(ev: MotionEvent): Boolean {
        // Returning false lets the touch take its normal path when there is no popup or it is
        // hidden.
        val popupWindow = mPopupWindow ?: return false

        if(!popupWindow.isShowing) {
            return false
        }

        popupWindow.dispatchHostTouchEvent(ev)
        return true
    }

    /**
     * An open peek popup closes first; true lets the host go back.
     */
    override fun onBackPressed(): Boolean {
        if(mPopupWindow?.isShowing == true) {
            dismissPopupWindow(true)
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only a grant gets a message; a denial shows nothing, and nothing here retries the
        // download that asked.
        if(requestCode == REQUEST_CODE_STORAGE_PERMISSION && Utils.isPermissionSetGranted(grantResults)) {
            showToast(getString(R.string.tweets_fragment_download_permission_granted_message))
        }
    }

    fun setListId(listId: Long?) {
        // Only the parameters change; the list reloads on the next load, not here.
        mParameters.setListId(listId)
    }

    fun setSearchQuery(query: String) {
        // The query is stored before the presenter hears of it, so any load the presenter starts
        // already uses it.
        mParameters.setSearchQuery(query)
        mActionListener?.onSearchQueryChanged(query)
    }

    fun setResultFilters(filters: FilterContainer<Tweet>?, withLoadingResults: Boolean) {
        // Filters are stored either way; with withLoadingResults false, the rows listed now stay
        // as they are until the next load.
        mResultFilters = filters

        if(withLoadingResults) {
            mActionListener?.onReloadData()
        }
    }

    fun setHashtagClickListenerInterceptor(listener: OnItemClickListener<Hashtag>?) {
        mHashtagClickListenerInterceptor = listener
    }

    /**
     * Null when the list is a plain RecyclerView, and every playback call then does nothing.
     */
    private fun getPlayableRecyclerView(): PlayableItemsRecyclerView? = mRecyclerView as? PlayableItemsRecyclerView

    private fun getLayoutManager(): LinearLayoutManager? = mRecyclerView?.layoutManager as? LinearLayoutManager

    /**
     * Leaves out info rows, so an index into this result is not an adapter position.
     */
    private fun getTweetItems(): List<TweetItem> = mItems.filterIsInstance<TweetItem>()

    /**
     * Returns -1 when absent. It compares only a row's own tweet id, not the ids of the tweets it
     * retweets or quotes.
     */
    private fun indexOfTweet(tweetId: Long): Int = mItems.indexOfFirst { it is TweetItem && it.itemModel.id == tweetId }


    // TweetsContract.View
    // ==================================================

    override fun getTweetsType(): Int = mTweetsType

    override fun getViewContext(): Context = requireContext()

    override fun getUser(): User? = mUser

    override fun hasHostUser(): Boolean = (mUser != null)

    /**
     * False when either user is missing. Example: a host id of 5 with selected id 5 gives false;
     * host 9 with selected 5 gives true.
     */
    override fun isHostUserNotSelectedUser(): Boolean = (mUser != null) && (selectedUser != null) && (mUser?.id != selectedUser?.id)

    override fun hasMainTweet(): Boolean = (mMainTweet != null)

    override fun getMainTweet(): Tweet? = mMainTweet

    /**
     * The first tweet row, passing over any info rows above it.
     */
    override fun getFirstTweet(): Tweet? = getTweetItems().firstOrNull()?.itemModel

    override fun getDatasetSize(): Int = mItems.size

    override fun isDatasetEmpty(): Boolean = mItems.isEmpty()

    override fun isViewSelected(): Boolean = isSelected

    /**
     * The stored home timeline is read whole, or only the readings' tweets, as the settings say;
     * the trending tweets are those of the trends of interest picked now, in the trends area.
     */
    override fun getDataLoadingParameters(): CommonParameters = mParameters.apply {
        // This edits mParameters and returns it, so the presenter gets the live object, not a
        // snapshot.
        setFetchAllHomeTimelineTweets(appSettings.shouldShowAllHomeTimelineTweets())

        if(mTweetsType == 3) {
            // A failed read of the selected trends falls back to an empty TrendSet, so the load
            // still gets parameters.
            setTrendSet(trendsRepository.getSelectedTrendsSync(selectedUser).resultOrDefault(TrendSet()))
            setTrendsGeocode(appSettings.trendsGeocode)
        }
    }

    /**
     * A failed lookup yields the empty credentials rather than null.
     */
    override fun getCredentials(): OAuthCredentials = accountsRepository.getCredentialsSync(selectedUser).resultOrDefault(OAuthCredentials.emptyCredentials())

    override fun hasResultFilters(): Boolean = (mResultFilters != null)

    override fun getResultFilters(): FilterContainer<Tweet>? = mResultFilters

    /**
     * New tweets (isMaxBound) go on top in their order, older ones at the end. A tweet already
     * listed is updated instead. Returns how many were added.
     */
    override fun addTweets(tweets: List<Tweet>, isMaxBound: Boolean): Int {
        // position counts only inserted tweets. Example: list [X] and a max-bound page [C, D] give
        // C at 0 and D at 1, so the result is [C, D, X] in page order; an update in place does not
        // move the insert point.
        var position = 0
        var addedCount = 0

        for(tweet in tweets) {
            val index = indexOfTweet(tweet.id)

            if(index != -1) {
                mAdapter.updateItem(index, TweetItem(tweet))
            } else {
                mAdapter.addItem(if(isMaxBound) position++ else mItems.size, TweetItem(tweet))
                addedCount++
            }
        }

        return addedCount
    }

    override fun addTweet(position: Int, tweet: Tweet) {
        mAdapter.addItem(position, TweetItem(tweet))
    }

    override fun addTweetChronologically(tweet: Tweet) {
        // A known id means an update in place, so this path adds no second row for the same tweet.
        val index = indexOfTweet(tweet.id)

        if(index != -1) {
            mAdapter.updateItem(index, TweetItem(tweet))
        } else {
            addTweet(getChronologicalPositionForTweet(TweetItem(tweet)), tweet)
        }
    }

    /**
     * Tweet ids grow with time, so the place is before the first older tweet.
     */
    override fun getChronologicalPositionForTweet(item: TweetItem): Int {
        // Info rows are passed over. Example: ids [30, 20, 10] with a new 25 stop at 20, index 1;
        // a tweet older than all of them goes to the end.
        val index = mItems.indexOfFirst { it is TweetItem && it.itemModel.id < item.itemModel.id }
        return if(index != -1) index else mItems.size
    }

    override fun deleteTweet(tweet: Tweet) {
        // A tweet can be listed more than once, so this loops until none is left, looking again
        // after each delete because the indices shift.
        var index = indexOfTweet(tweet.id)

        while(index != -1) {
            mAdapter.deleteItem(index)
            index = indexOfTweet(tweet.id)
        }
    }

    override fun deleteOrUpdateAllTweetsAuthoredByUser(user: User) {
        // getTweetItems returns a new filtered list, so the deletes inside the loop do not disturb
        // the iteration.
        for(item in getTweetItems()) {
            if(item.itemModel.hasAuthor() && item.itemModel.author.id == user.id) {
                deleteTweet(item.itemModel)
            }
        }

        // Rows that only retweet or quote the user are kept, but their author is refreshed.
        updateAllMatchingAuthors(user)
    }

    override fun updateAllMatchingAuthors(user: User) {
        for(i in mItems.indices) {
            val item = mItems[i] as? TweetItem ?: continue
            // The row gets a new TweetItem built from Tweet(item.itemModel) rather than having its
            // item edited in place.
            val tweet = Tweet(item.itemModel)
            var isUpdated = false

            // Checks the row's tweet, its retweeted tweet and its quoted tweet; listOfNotNull
            // drops whichever is missing.
            for(t in listOfNotNull(tweet, tweet.retweetedTweet, tweet.quotedTweet)) {
                if(t.hasAuthor() && t.author.id == user.id) {
                    t.setAuthor(user)
                    isUpdated = true
                }
            }

            if(isUpdated) {
                mAdapter.updateItem(i, TweetItem(tweet))
            }
        }
    }

    override fun updateTweetWith(tweet: Tweet) {
        for(i in mItems.indices) {
            // Every row with the id is replaced, so duplicate rows stay in step.
            if((mItems[i] as? TweetItem)?.itemModel?.id == tweet.id) {
                mAdapter.updateItem(i, TweetItem(tweet))
            }
        }
    }

    override fun updateItemView(item: TweetItem, newItem: TweetItem) {
        // The row is found by its tweet id, and nothing happens when it is not listed.
        notifyItemChanged(item)
    }

    override fun updateItemViewBottomBar(host: TweetItem, item: TweetItem) {
        notifyItemChanged(host)
    }

    override fun updateAllTweetInstances(item: TweetItem) {
        // Rebinds the tweet's own rows, the rows that retweet it and the rows that quote it.
        for(tweetItem in getAllTweetsForInnerTweet(item, true)) {
            notifyItemChanged(tweetItem)
        }
    }

    override fun updateAllVisibleItems() {
        mAdapter.notifyDataSetChanged()
    }

    override fun updateHiddenTweets(hiddenTweets: Set<Long>) {
        (mAdapter.resources as TweetResources).hiddenTweets = hiddenTweets
        // The whole list is rebound because any row's hidden state may have changed.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The next page is older than the oldest listed tweet, the refresh newer than the newest.
     */
    override fun updateIdConstraints() {
        // Example: listed ids [30, 20, 10] give since 31 and max 9; an empty list goes back to
        // since 1 and max -1.
        val ids = getTweetItems().map { it.itemModel.id }

        if(ids.isEmpty()) {
            mParameters.setSinceId(1L).setMaxId(-1L)
        } else {
            // ids is non-empty in this branch, so both maxOrNull and minOrNull return a value.
            mParameters.setSinceId(ids.maxOrNull()!! + 1).setMaxId(ids.minOrNull()!! - 1)
        }
    }

    override fun updateRecyclerView() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * After an account switch the pages of the signed-in user's own tweets follow the new user.
     */
    override fun updateUserInfo(user: User) {
        // A list for another user keeps its author, but the resources are rebuilt with the new
        // user in both cases.
        if(mFollowsSelectedUser && mUser != null) {
            mUser = user
            mParameters.setAuthorId(user.id)
        }

        mAdapter.resources = TweetResources.init(context, appSettings, user)
    }

    /**
     * The rows that show the tweet: itself, its retweets and (with includeQuotes) the tweets that
     * quote it.
     */
    override fun getAllTweetsForInnerTweet(item: TweetItem, includeQuotes: Boolean): List<TweetItem> {
        // Example: an item with id 100 whose adjusted tweet has id 50 matches rows with id 100 or
        // 50 and rows that retweet, or with includeQuotes quote, either id.
        val ids = setOf(item.itemModel.id, TweetItemCommon.getAdjustedTweet(item.itemModel).id)

        return getTweetItems().filter {
            val tweet = it.itemModel
            tweet.id in ids || (tweet.hasRetweetedTweet() && tweet.retweetedTweet.id in ids) || (includeQuotes && tweet.hasQuotedTweet() && tweet.quotedTweet.id in ids)
        }
    }

    override fun getAllRetweetedTweetsForTweet(item: TweetItem, adjusted: Boolean): List<TweetItem> {
        val tweet = if(adjusted) TweetItemCommon.getAdjustedTweet(item.itemModel) else item.itemModel
        return getTweetItems().filter { it.itemModel.hasRetweetedTweet() && it.itemModel.retweetedTweet.id == tweet.id }
    }

    /**
     * The signed-in user's retweet of the tweet, if listed.
     */
    override fun getTweetForRetweetedTweet(item: TweetItem): TweetItem? = getAllRetweetedTweetsForTweet(item, false).firstOrNull {
        it.itemModel.hasAuthor() && it.itemModel.author.id == selectedUser?.id
    }

    /**
     * Null for info rows and for positions out of range.
     */
    override fun getTweetItemAt(position: Int): TweetItem? = getItemAt(position) as? TweetItem

    override fun getItemAt(position: Int): Any? = mItems.getOrNull(position)

    override fun getIndexForItem(item: TweetItem): Int = indexOfTweet(item.itemModel.id)

    /**
     * The place right below the last unread mention; 0 when none is unread.
     */
    override fun getLastUnreadTweetItemPosition(): Int = mItems.indexOfLast { it is TweetItem && (it.itemModel.flags and Tweet.FLAG_UNREAD_MENTION) != 0 } + 1

    /**
     * Both of these return -1 without a LinearLayoutManager. The first counts a row that is partly
     * shown, the second only a row that is fully shown.
     */
    override fun getListFirstVisiblePosition(): Int = getLayoutManager()?.findFirstVisibleItemPosition() ?: -1

    override fun getRecyclerViewFirstVisiblePosition(): Int = getLayoutManager()?.findFirstCompletelyVisibleItemPosition() ?: -1

    override fun scrollToPosition(position: Int) {
        // An offset of 0 puts the row at the top edge rather than just into view.
        getLayoutManager()?.scrollToPositionWithOffset(position, 0)
    }

    override fun scrollToTop() {
        mRecyclerView?.scrollToPosition(0)
    }

    override fun clearDataset() {
        mAdapter.clear()
    }

    override fun showEmptyView(variant: Int) {
        // The initial progress bar is hidden before the message shows, so the two never show
        // together.
        hideInitialProgressBar()

        mEmptyView?.run {
            when(variant) {
                1 -> {
                    setTitle(getString(R.string.tweets_fragment_empty_view_title_no_readings))
                    setDescription(getString(R.string.tweets_fragment_empty_view_description_no_readings))
                }
                2 -> {
                    setTitle(getString(R.string.tweets_fragment_empty_view_title_no_trends))
                    setDescription(getString(R.string.tweets_fragment_empty_view_description_no_trends))
                }
                else -> {
                    setTitle(getString(R.string.tweets_fragment_empty_view_title))
                    setDescription(getString(R.string.tweets_fragment_empty_view_description))
                }
            }

            show()
        }
    }

    override fun hideEmptyView() {
        mEmptyView?.hide(false)
    }

    override fun showErrorView() {
        hideInitialProgressBar()

        mEmptyView?.run {
            setTitle(getString(R.string.tweets_fragment_error_view_title))
            setDescription(getString(R.string.tweets_fragment_error_view_description))
            show()
        }
    }

    override fun hideErrorView() {
        mEmptyView?.hide(false)
    }

    override fun showRecyclerView() {
        // Fades the list in from fully transparent over half a second.
        mRecyclerView?.run {
            alpha = 0f
            animate().alpha(1f).setDuration(500L).start()
        }
    }

    override fun showScrollToTopButton(animate: Boolean) {
        mScrollToTopBtn?.visibility = View.VISIBLE
    }

    override fun hideScrollToTopButton(animate: Boolean) {
        mScrollToTopBtn?.visibility = View.GONE
    }

    override fun showInfoItem(position: Int, iconId: Int, text: String) {
        // Info rows share mItems with tweets, which is why the lookups in this class filter for
        // TweetItem.
        mAdapter.addItem(position, TweetInfoItem(iconId, text))
    }

    override fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    override fun startPlayback() {
        getPlayableRecyclerView()?.startPlayback()
    }

    /**
     * Uses the request code that onRequestPermissionsResult recognises.
     */
    override fun checkPermission(): Boolean = Utils.checkPermissions(this, REQUEST_CODE_STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun dismissPopupWindow(animate: Boolean) {
        mPopupWindow?.dismiss(animate)
        // Cleared so that interceptTouchEventDispatching and onBackPressed stop acting on the old
        // popup.
        mPopupWindow = null
    }

    private fun notifyItemChanged(item: TweetItem) {
        // Matching by tweet id rather than by object lets a rebuilt item still find its row.
        val index = indexOfTweet(item.itemModel.id)

        if(index != -1) {
            mAdapter.notifyItemChanged(index)
        }
    }


    // Bottom sheets
    // ==================================================

    private fun showSheet(key: Int, show: (OnItemSelectedListener<BaseActionItem<*, *, *>>) -> CustomActionPickerBottomSheet<*, *, *>, onOptionPicked: (Long) -> Unit) {
        // An open sheet with the same key closes first, without animation, so the map keeps only
        // the new one.
        dismissSheet(key, false)
        // Picks that are not Option items are ignored; an Option's id goes on to onOptionPicked.
        mBottomSheets[key] = show(OnItemSelectedListener<BaseActionItem<*, *, *>> { item -> (item.itemModel as? Option)?.let { onOptionPicked(it.id) } })
    }

    private fun dismissSheet(key: Int, animate: Boolean) {
        // Removing the entry first makes a second dismiss of the same key do nothing.
        mBottomSheets.remove(key)?.dismiss(animate)
    }

    /**
     * A sheet that stays open after a pick is closed on cancel.
     */
    private fun showConfirmationSheet(key: Int, show: (OnItemSelectedListener<BaseActionItem<*, *, *>>) -> CustomActionPickerBottomSheet<*, *, *>, onConfirmed: () -> Unit) {
        // Any pick other than confirm closes the sheet. A confirm leaves closing to the matching
        // dismiss method of View.
        showSheet(key, show) { id -> if(id == ConfirmationActionsProvider.ACTION_ID_CONFIRM) onConfirmed() else dismissSheet(key, true) }
    }

    override fun showTweetActionsBottomSheet(host: TweetItem, clicked: TweetItem) {
        // Actions that take a Tweet get the adjusted tweet of the clicked item, while the sheet
        // itself is built from the clicked item's own tweet.
        val tweet = TweetItemCommon.getAdjustedTweet(clicked.itemModel)

        showSheet(SHEET_TWEET_ACTIONS, { showTweetActionsBottomSheet(clicked.itemModel, true, it) }) { id ->
            mActionListener?.run {
                when(id) {
                    TweetActionsProvider.ACTION_ID_SHARE -> onShareButtonClicked(host, clicked)
                    TweetActionsProvider.ACTION_ID_COPY_TWEET_LINK -> onCopyTweetLinkButtonClicked(tweet)
                    TweetActionsProvider.ACTION_ID_COPY_USER_LINK -> onCopyUserLinkButtonClicked(tweet)
                    TweetActionsProvider.ACTION_ID_COPY_TWEET_TEXT -> onCopyTweetTextButtonClicked(tweet)
                    TweetActionsProvider.ACTION_ID_TRANSLATE -> onTranlsateTweetButtonClicked(tweet)
                    // Sharing from the sheet uses the first media item, while downloading goes
                    // through each media item.
                    TweetActionsProvider.ACTION_ID_SHARE_MEDIA -> onShareMediaButtonClicked(host, clicked, tweet.extendedEntities.media[0])
                    TweetActionsProvider.ACTION_ID_DOWNLOAD_MEDIA -> tweet.extendedEntities.media.forEach { onDownloadFile(tweet, it) }
                    TweetActionsProvider.ACTION_ID_HIDE -> onHideButtonClicked(host, clicked)
                    TweetActionsProvider.ACTION_ID_UNHIDE -> onUnhideButtonClicked(host, clicked)
                    TweetActionsProvider.ACTION_ID_DELETE -> onDeleteButtonClicked(host, clicked)
                    TweetActionsProvider.ACTION_ID_READ_AUTHOR, TweetActionsProvider.ACTION_ID_UNREAD_AUTHOR -> onReadingStateSwitchButtonClicked(tweet.author)
                    TweetActionsProvider.ACTION_ID_MUTE_AUTHOR, TweetActionsProvider.ACTION_ID_UNMUTE_AUTHOR -> onMutingStateSwitchButtonClicked(tweet.author)
                }
            }
        }
    }

    override fun showTweetRetweetActionsBottomSheet(host: TweetItem, clicked: TweetItem) {
        showSheet(SHEET_RETWEET_ACTIONS, { showTweetRetweetActionsBottomSheet(it) }) { id ->
            when(id) {
                TweetActionsProvider.ACTION_ID_RETWEET -> mActionListener?.onTweetRetweetingConfirmed(host, clicked)
                TweetActionsProvider.ACTION_ID_QUOTE -> mActionListener?.onQuoteButtonClicked(host, clicked)
                else -> dismissSheet(SHEET_RETWEET_ACTIONS, true)
            }
        }
    }

    override fun showTweetHidingConfirmationBottomSheet(host: TweetItem, clicked: TweetItem) {
        showConfirmationSheet(SHEET_HIDING, { showTweetHidingConfirmationBottomSheet(it) }) { mActionListener?.onTweetHidingConfirmed(host, clicked) }
    }

    override fun showTweetUnhidingConfirmationBottomSheet(host: TweetItem, hidden: TweetItem) {
        showConfirmationSheet(SHEET_UNHIDING, { showTweetUnhidingConfirmationBottomSheet(it) }) { mActionListener?.onTweetUnhidingConfirmed(host, hidden) }
    }

    override fun showTweetDeletionConfirmationBottomSheet(host: TweetItem, deleted: TweetItem) {
        showConfirmationSheet(SHEET_DELETION, { showTweetDeletionConfirmationBottomSheet(it) }) { mActionListener?.onTweetDeletionConfirmed(host, deleted) }
    }

    override fun showTweetHashtagMutingConfirmationBottomSheet(hashtag: Hashtag) {
        showSheet(SHEET_HASHTAG_MUTING, { showTweetHashtagMutingConfirmationBottomSheet(hashtag, it) }) { id ->
            // This sheet stays open after a pick; each pick closes it.
            dismissSheet(SHEET_HASHTAG_MUTING, true)

            when(id) {
                ConfirmationActionsProvider.ACTION_ID_CONFIRM -> mActionListener?.onHashtagMutingConfirmed(hashtag)
                TweetActionsProvider.ACTION_ID_MANAGE_MUTED_WORDS -> mActionListener?.onHashtagManagementConfirmed()
            }
        }
    }

    override fun showTweetHashtagUnmutingConfirmationBottomSheet(hashtag: Hashtag) {
        showSheet(SHEET_HASHTAG_UNMUTING, { showTweetHashtagUnmutingConfirmationBottomSheet(hashtag, it) }) { id ->
            // This sheet stays open after a pick; each pick closes it.
            dismissSheet(SHEET_HASHTAG_UNMUTING, true)

            when(id) {
                ConfirmationActionsProvider.ACTION_ID_CONFIRM -> mActionListener?.onHashtagUnmutingConfirmed(hashtag)
                TweetActionsProvider.ACTION_ID_MANAGE_MUTED_WORDS -> mActionListener?.onHashtagManagementConfirmed()
            }
        }
    }

    override fun showUserActionsBottomSheet(user: User) {
        showSheet(SHEET_USER_ACTIONS, { showUserActionsBottomSheet(user, true, it) }) { id ->
            mActionListener?.run {
                when(id) {
                    // Each pair of options (follow and unfollow, read and unread, mute and unmute)
                    // goes to the same switch call with the user.
                    UserActionsProvider.ACTION_ID_FOLLOW, UserActionsProvider.ACTION_ID_UNFOLLOW -> onFollowingStateSwitchButtonClicked(user)
                    UserActionsProvider.ACTION_ID_READ, UserActionsProvider.ACTION_ID_UNREAD -> onReadingStateSwitchButtonClicked(user)
                    UserActionsProvider.ACTION_ID_MUTE, UserActionsProvider.ACTION_ID_UNMUTE -> onMutingStateSwitchButtonClicked(user)
                    UserActionsProvider.ACTION_ID_VIEW_FOLLOWERS -> onViewFollowersButtonClicked(user)
                    UserActionsProvider.ACTION_ID_VIEW_FOLLOWINGS -> onViewFollowingsButtonClicked(user)
                    UserActionsProvider.ACTION_ID_VIEW_PROFILE -> onViewProfileButtonClicked(user)
                }
            }
        }
    }

    override fun showUserUnfollowingConfirmationBottomSheet(user: User) {
        showConfirmationSheet(SHEET_USER_UNFOLLOWING, { showUserUnfollowingConfirmationBottomSheet(user, it) }) { mActionListener?.onUserUnfollowingConfirmed(user) }
    }

    override fun showUserUnreadingConfirmationBottomSheet(user: User) {
        showConfirmationSheet(SHEET_USER_UNREADING, { showUserUnreadingConfirmationBottomSheet(user, it) }) { mActionListener?.onUserUnreadingConfirmed(user) }
    }

    override fun showUserMutingConfirmationBottomSheet(user: User) {
        showConfirmationSheet(SHEET_USER_MUTING, { showUserMutingConfirmationBottomSheet(user, it) }) { mActionListener?.onUserMutingConfirmed(user) }
    }

    override fun dismissUserActionsBottomSheet(animate: Boolean) = dismissSheet(SHEET_USER_ACTIONS, animate)

    override fun dismissTweetActionsBottomSheet(animate: Boolean) = dismissSheet(SHEET_TWEET_ACTIONS, animate)

    override fun dismissTweetRetweetActionsBottomSheet(animate: Boolean) = dismissSheet(SHEET_RETWEET_ACTIONS, animate)

    override fun dismissTweetHidingConfirmationBottomSheet(animate: Boolean) = dismissSheet(SHEET_HIDING, animate)

    override fun dismissTweetUnhidingConfirmationBottomSheet(animate: Boolean) = dismissSheet(SHEET_UNHIDING, animate)

    override fun dismissTweetDeletionConfirmationBottomSheet(animate: Boolean) = dismissSheet(SHEET_DELETION, animate)

    override fun dismissTweetHashtagMutingConfirmationBottomSheet(animate: Boolean) = dismissSheet(SHEET_HASHTAG_MUTING, animate)

    override fun dismissTweetHashtagUnmutingConfirmationBottomSheet(animate: Boolean) = dismissSheet(SHEET_HASHTAG_UNMUTING, animate)

    override fun dismissUserUnfollowingConfirmationBottomSheet(animate: Boolean) = dismissSheet(SHEET_USER_UNFOLLOWING, animate)

    override fun dismissUserUnreadingConfirmationBottomSheet(animate: Boolean) = dismissSheet(SHEET_USER_UNREADING, animate)

    override fun dismissUserMutingConfirmationBottomSheet(animate: Boolean) = dismissSheet(SHEET_USER_MUTING, animate)


    // The list's scrolling and the rows' actions
    // ==================================================

    private val mStateListener = object : AdvancedRecyclerViewStateListener() {

        override fun onRVTopReached(isReached: Boolean) {
            // The base handler runs first, and only reaching the top is forwarded, not leaving it.
            super.onRVTopReached(isReached)

            if(isReached) {
                mActionListener?.onTopReached()
            }
        }

        override fun onRVScrolledUpwards(recyclerView: RecyclerView, distance: Int) {
            mActionListener?.onScrolledUpwards()
        }

        override fun onRVScrollDirectionConfirmed(recyclerView: RecyclerView, direction: RecyclerViewStateListener.Direction) {
            super.onRVScrollDirectionConfirmed(recyclerView, direction)
            mActionListener?.onScrollDirectionConfirmed(direction)
        }

    }

    /**
     * Like mStateListener, this is created along with the fragment, so both exist before initUi
     * hands them to the adapter and the RecyclerView.
     */
    private val mOnTweetActionListener = object : TweetItem.OnActionListener {

        override fun onTweetClicked(host: TweetItem, clicked: TweetItem) {
            mActionListener?.onTweetClicked(host, clicked)
        }

        // False when no listener is attached, so the row treats the long click as not handled.
        override fun onTweetLongClicked(host: TweetItem, clicked: TweetItem): Boolean = mActionListener?.onTweetLongClicked(host, clicked) ?: false

        override fun onTweetAuthorClicked(host: TweetItem, author: TweetItem) {
            mActionListener?.onTweetAuthorClicked(host, author)
        }

        override fun onHiddenTweetClicked(host: TweetItem, hidden: TweetItem) {
            mActionListener?.onHiddenTweetClicked(host, hidden)
        }

        override fun onAttachmentClicked(host: TweetItem, parent: TweetItem, attachmentPosition: Int) {
            mActionListener?.onAttachmentClicked(host, parent, attachmentPosition)
        }

        /**
         * A long press peeks at the media; sliding onto one of the popup's buttons and letting go
         * acts on the media's tweet.
         */
        override fun onAttachmentLongClicked(host: TweetItem, parent: TweetItem, attachmentPosition: Int): Boolean {
            // attachmentPosition indexes the extended media of the adjusted tweet, so the popup
            // shows and acts on that tweet's media.
            val tweet = TweetItemCommon.getAdjustedTweet(parent.itemModel)
            val media = tweet.extendedEntities.media[attachmentPosition]

            // Any earlier popup closes at once, before the new one takes its place in
            // mPopupWindow.
            dismissPopupWindow(false)
            mPopupWindow = MediaPreviewPopupWindow.previewMedia(requireContext(), parentLayout, appSettings.theme, parent.itemModel, tweet, media).apply {
                setButtonSelectionListener { buttonId, _ -> onPopupButtonSelected(host, parent, tweet, buttonId, media) }
                show()
            }

            // Returns true so the row treats the long press as handled while the popup takes over
            // the touches.
            return true
        }

        override fun onHashtagClicked(host: TweetItem, hashtag: Hashtag) {
            val interceptor = mHashtagClickListenerInterceptor

            if(interceptor != null) {
                // The interceptor gets the RecyclerView and position 0; the host row is not passed
                // on.
                interceptor.onItemClicked(mRecyclerView, hashtag, 0)
            } else {
                mActionListener?.onHashtagClicked(host, hashtag)
            }
        }

        override fun onHashtagLongClicked(host: TweetItem, hashtag: Hashtag): Boolean = mActionListener?.onHashtagLongClicked(host, hashtag) ?: false

        override fun onUserMentionClicked(host: TweetItem, mention: UserMention) {
            mActionListener?.onUserMentionClicked(host, mention)
        }

        override fun onUrlClicked(host: TweetItem, url: Url) {
            mActionListener?.onUrlClicked(host, url)
        }

        override fun onUrlLongClicked(host: TweetItem, url: Url): Boolean = mActionListener?.onUrlLongClicked(host, url) ?: false

        override fun onReplyButtonClicked(host: TweetItem, clicked: TweetItem) {
            mActionListener?.onReplyButtonClicked(host, clicked)
        }

        override fun onRetweetButtonClicked(host: TweetItem, clicked: TweetItem) {
            mActionListener?.onRetweetButtonClicked(host, clicked)
        }

        override fun onLikeButtonClicked(host: TweetItem, clicked: TweetItem) {
            mActionListener?.onLikeButtonClicked(host, clicked)
        }

        override fun onMoreOptionsButtonClicked(host: TweetItem, clicked: TweetItem) {
            mActionListener?.onMoreOptionsButtonClicked(host, clicked)
        }

    }

    private fun onPopupButtonSelected(host: TweetItem, parent: TweetItem, tweet: Tweet, buttonId: Int, media: com.daldezo.owly.api.model.Media) {
        mActionListener?.run {
            when(buttonId) {
                // Like and retweet act on parent, the row that owns the media, while download gets
                // the adjusted tweet that holds it.
                MediaPreviewPopupWindow.BUTTON_ID_LIKE_BUTTON -> onLikeButtonClicked(host, parent)
                MediaPreviewPopupWindow.BUTTON_ID_RETWEET_BUTTON -> onRetweetButtonClicked(host, parent)
                MediaPreviewPopupWindow.BUTTON_ID_SHARE_BUTTON -> onShareMediaButtonClicked(host, parent, media)
                MediaPreviewPopupWindow.BUTTON_ID_DOWNLOAD_BUTTON -> onDownloadFile(tweet, media)
            }
        }
    }

}
