/*
 * Lets the user pick someone to start a conversation with, optionally carrying a direct message
 * into the opened conversation. The list starts from users cached per selected user, and the
 * presenter built in createPresenter then adds, updates or removes users through the contract's
 * View methods. Search changes, bottom-of-list events, scroll state changes, item clicks and long
 * clicks go to that presenter through mActionListener. Every assignment to networkViewState runs
 * the exit hook of the old state and then the enter hook of the new one. Those hooks switch
 * between the list, the two progress bars and the empty view.
 */
package com.daldezo.owly.ui.conversations.fragments.creation

import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldezo.adapster.listeners.OnItemClickListener
import com.daldezo.adapster.listeners.OnItemLongClickListener
import com.daldezo.adapster.model.BaseItem
import com.daldezo.commonwidgets.widget.TAEmptyView
import com.daldezo.owly.Constants
import com.daldezo.owly.R
import com.daldezo.owly.adapters.listeners.RecyclerViewPreloadingUtil
import com.daldezo.owly.adapters.model.NewConversationUserItem
import com.daldezo.owly.adapters.recyclerview.NewConversationUsersRecyclerViewAdapter
import com.daldezo.owly.adapters.resources.NewConversationResources
import com.daldezo.owly.api.model.DirectMessage
import com.daldezo.owly.api.model.User
import com.daldezo.owly.cache.ObjectCacheImpl
import com.daldezo.owly.model.Conversation
import com.daldezo.owly.theming.ThemingUtil
import com.daldezo.owly.ui.base.fragments.AbstractDataLoadingTABaseFragment
import com.daldezo.owly.ui.base.presenters.Presenter
import com.daldezo.owly.ui.conversations.fragments.single.ConversationFragment
import com.daldezo.owly.ui.markers.CanHandleSearchQuery
import com.daldezo.owly.ui.markers.CanObserveNetworkStateChanges
import com.daldezo.owly.ui.util.ConversationsCommon
import com.daldezo.owly.ui.util.statemachine.EmptyModel
import com.daldezo.owly.ui.util.statemachine.ErrorModel
import com.daldezo.owly.ui.util.statemachine.SuccessModel
import com.daldezo.owly.ui.util.statemachine.ViewState
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener
import com.daldezo.owly.util.KeyboardManager
import com.daldezo.owly.util.Utils
import com.daldezo.owly.util.ViewUtils
import kotlin.properties.Delegates

/**
 * attachedDirectMessage is not used here except to pass it on to the ConversationFragment opened
 * by launchConversationFragment.
 */
class NewConversationFragment(
    val attachedDirectMessage : DirectMessage? = null
) : AbstractDataLoadingTABaseFragment<NewConversationUsersRecyclerViewAdapter>(), NewConversationContract.View, CanHandleSearchQuery, CanObserveNetworkStateChanges {
    
    /**
     * Stays null until createPresenter runs, so every forwarded event before that is silently
     * dropped.
     */
    private var mActionListener : NewConversationContract.ActionListener? = null
    /**
     * Nullable, and every use goes through ?., so a layout without the empty view just skips empty
     * and error displays.
     */
    private var mEmptyView : TAEmptyView? = null
    private var mLayoutManager : LinearLayoutManager? = null
    /**
     * The same list object is handed to the adapter in initRecyclerView; the items setter swaps it
     * and pushes the new list to the adapter.
     */
    private var mItems : ArrayList<BaseItem<*, *, *>> = arrayListOf()
    
    /*
    ################################################
        VIEW STATE MANAGEMENT
    ################################################
    */
    override var networkViewState : ViewState by Delegates.observable(ViewState.Initial(),
        { _, oldState, newState ->
            // exiting the previous state
            when(oldState) {
                is ViewState.Initial -> onExitInitialState()
                is ViewState.Loading -> onExitLoadingState()
                is ViewState.Success -> onExitSuccessState()
                is ViewState.Empty -> onExitEmptyState()
                is ViewState.Error -> onExitErrorState()
            }
            
            // entering the current state
            when(newState) {
                is ViewState.Initial -> onEnterInitialState()
                is ViewState.Loading -> onEnterLoadingState()
                is ViewState.Success -> onEnterSuccessState(newState.payload as SuccessModel)
                is ViewState.Empty -> onEnterEmptyState(newState.payload as EmptyModel?)
                is ViewState.Error -> onEnterErrorState(newState.payload as ErrorModel)
            }
        })
    
    /**
     * Clears the list and both progress bars, then shows the search prompt. It calls
     * onEnterEmptyState directly without changing state, so the prompt only appears while isEmpty
     * holds.
     */
    internal fun onEnterInitialState() {
        hideRecyclerView()
        hideInitialProgressBar()
        hideRefreshProgressBar()
        
        onEnterEmptyState(
            EmptyModel(
                iconId = R.drawable.ic_search_black_144dp,
                title = mResources.getString(R.string.users_fragment_empty_view_title_search_initial),
                description = mResources.getString(R.string.users_fragment_empty_view_description_search_initial)
            )
        )
    }
    
    internal fun onExitInitialState() {
        hideEmptyView()
    }
    
    /**
     * With no items yet, the full initial progress bar is used; with items already shown, for
     * example while more users load, only the refresh bar appears over them.
     */
    internal fun onEnterLoadingState() {
        when {
            isEmpty -> {
                hideRefreshProgressBar()
                showInitialProgressBar()
            }
            else -> {
                hideInitialProgressBar()
                showRefreshProgressBar()
            }
        }
    }
    
    internal fun onExitLoadingState() {
        hideInitialProgressBar()
        hideRefreshProgressBar()
    }
    
    /**
     * An empty result reassigns networkViewState from inside the observer, so the observer runs
     * again: Success exits, hiding the list, and Empty enters. A null tag gives the initial search
     * prompt. Any other tag is put into the "no users found" text, and the cast requires it to be
     * a String.
     */
    internal fun onEnterSuccessState(successModel : SuccessModel) {
        when {
            isEmpty -> {
                val tag = successModel.tag
                
                when(tag) {
                    null -> networkViewState = ViewState.Empty(
                        EmptyModel(
                            iconId = R.drawable.ic_search_black_144dp,
                            title = mResources.getString(R.string.users_fragment_empty_view_title_search_initial),
                            description = mResources.getString(R.string.users_fragment_empty_view_description_search_initial)
                        )
                    )
                    else -> networkViewState = ViewState.Empty(
                        EmptyModel(
                            iconId = R.drawable.ic_group_black_144dp,
                            title = mResources.getString(R.string.users_fragment_empty_view_title_general),
                            description = mResources.getString(R.string.users_fragment_empty_view_description_search_no_users_found, tag as String)
                        )
                    )
                }
            }
            
            // Only when the list had no items before is it made visible. Later pages that add to
            // an already visible list change nothing here.
            successModel.previousItemCount == 0 -> showRecyclerView(successModel.animate)
        }
    }
    
    /**
     * A non-empty list stays visible through later Loading or Error states; only an empty one is
     * hidden.
     */
    internal fun onExitSuccessState() {
        if (isEmpty) {
            hideRecyclerView()
        }
    }
    
    /**
     * A null model or a non-empty list shows nothing.
     */
    internal fun onEnterEmptyState(emptyModel : EmptyModel?) {
        if (isEmpty) {
            emptyModel?.let {
                showEmptyView(emptyModel.iconId, emptyModel.title, emptyModel.description)
            }
        }
    }
    
    internal fun onExitEmptyState() {
        mEmptyView?.hide(false)
    }
    
    /**
     * Errors replace the content only when there is nothing to show; with items present the list
     * stays and the error is not displayed here.
     */
    internal fun onEnterErrorState(errorModel : ErrorModel) {
        if (isEmpty) {
            showEmptyView(errorModel.iconId, mResources.getString(R.string.users_fragment_empty_view_title_general), errorModel.errorMessage)
        }
    }
    
    internal fun onExitErrorState() {
        mEmptyView?.hide(false)
    }
    
    /*
    ################################################
        REGULAR PUBLIC API
    ################################################
    */
    override fun getLayoutId() = R.layout.new_conversation_fragment_layout
    
    /**
     * The presenter doubles as the action listener, so it receives every event this fragment
     * forwards.
     */
    override fun createPresenter() : Presenter = NewConversationPresenter(
        this,
        usersRepository,
        accountsRepository
    ).also { mActionListener = it }
    
    /**
     * The empty view and recycler must exist before networkViewState is set, because the state
     * hooks touch them. Initial is set even though it is the starting value, since only an
     * assignment runs the hooks. If cached users seeded the list, Success follows at once and the
     * list is shown without animation.
     */
    override fun initViews() {
        ThemingUtil.CardItem.card(parentView, appSettings.theme)
        
        // Pull-to-refresh is off; the refresh progress bar is only an indicator during loading.
        setSwipeToRefreshEnabled(false)
        initEmptyView()
        initRecyclerView()
        
        networkViewState = ViewState.Initial()
        
        if (!isEmpty) {
            networkViewState = ViewState.Success(SuccessModel(0, itemCount, false))
        }
    }
    
    /**
     * The presenter is told first; the base class still decides whether the press is consumed.
     */
    override fun onBackPressed() : Boolean {
        mActionListener?.onBackPressed()
        return super.onBackPressed()
    }
    
    override fun onNetworkConnected() {
        mActionListener?.onNetworkConnected()
    }
    
    override fun onNetworkDisconnected() {
    
    }
    
    override fun onSearchQueryChanged(searchQuery : String) {
        mActionListener?.onSearchQueryChanged(searchQuery)
    }
    
    override fun onSearchQueryRemoved() {
        mActionListener?.onSearchQueryRemoved()
    }
    
    /**
     * Each user is wrapped in a new item, and the as? cast skips the call if the adapter is of
     * another type.
     */
    override fun addOrUpdateUser(user : User) {
        (mAdapter as? NewConversationUsersRecyclerViewAdapter)?.addOrUpdateItem(NewConversationUserItem(user))
    }
    
    override fun addOrUpdateUsers(users : List<User>) {
        for (user in users) {
            addOrUpdateUser(user)
        }
    }
    
    override fun addUser(user : User) {
        (mAdapter as? NewConversationUsersRecyclerViewAdapter)?.addItem(NewConversationUserItem(user))
    }
    
    override fun addUsers(users : List<User>) {
        for (user in users) {
            addUser(user)
        }
    }
    
    /**
     * A freshly wrapped item is passed, so deletion depends on the adapter matching it to the
     * stored item by more than reference.
     */
    override fun removeUser(user : User) {
        (mAdapter as? NewConversationUsersRecyclerViewAdapter)?.deleteItem(NewConversationUserItem(user))
    }
    
    override var items : ArrayList<BaseItem<*, *, *>>
        get() = mItems
        set(value) {
            mItems = value
            (mAdapter as? NewConversationUsersRecyclerViewAdapter)?.setItems(value)
        }
    
    override fun hideKeyboard() {
        KeyboardManager.init(context).hideKeyboard(parentView)
    }
    
    /**
     * Based on the base class's itemCount, not on mItems.
     */
    override val isEmpty
        get() = (itemCount == 0)
    
    override fun getProgressBarId() = R.id.progressBar
    
    override fun getSwipeRefreshLayoutId() = R.id.swipeRefreshLayout
    
    /**
     * Replaces this fragment rather than stacking on it, handing over any attached direct message.
     */
    override fun launchConversationFragment(conversation : Conversation) {
        startAndFinishCurrent(ConversationFragment(conversation, attachedDirectMessage))
    }
    
    /*
    ################################################
        PRIVATE API
    ################################################
    */
    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.recyclerView) as RecyclerView
        Utils.disableAnimations(mRecyclerView)
        
        // Reaching the bottom is reported whether or not it was reached completely.
        mRecyclerView.addOnScrollListener(object : AdvancedRecyclerViewStateListener(
            AdvancedRecyclerViewStateListener.getSwipeDetectionDistance(context)
        ) {
            override fun onRVBottomReached(reachedCompletely : Boolean) {
                mActionListener?.onBottomReached()
            }
            
            override fun onRVScrollStateChanged(recyclerView : RecyclerView?, newState : Int) {
                mActionListener?.onRecyclerViewScrollStateChanged(newState)
            }
        })
        
        mLayoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = mLayoutManager
        
        // Seeds the list from the cache for the selected user, so a returning user sees earlier
        // results before any network call.
        val selectedUser = getSelectedUser()
        val items = ConversationsCommon.toNewConversationUserItems(getCachedInitialUsers(selectedUser))
        
        // Copied into a new ArrayList, so later adapter changes do not alter the cached list.
        mItems = ArrayList(items)
        
        val adapterResources = NewConversationResources.init(
            context,
            appSettings,
            selectedUser
        )
        
        mAdapter = NewConversationUsersRecyclerViewAdapter(
            context,
            mItems,
            adapterResources
        ).apply {
            setOnNewConversationUserItemClickListener(object : OnItemClickListener<NewConversationUserItem> {
                override fun onItemClicked(view : View?, item : NewConversationUserItem, position : Int) {
                    mActionListener?.onNewConversationUserItemClicked(item)
                }
            })
            
            setOnNewConversationUserItemLongClickListener(object : OnItemLongClickListener<NewConversationUserItem> {
                override fun onItemLongClicked(view : View?, item : NewConversationUserItem, position : Int) : Boolean {
                    // Without a listener the long click is not consumed.
                    return mActionListener?.onNewConversationUserItemLongClicked(item) ?: false
                }
            })
        }
        
        mRecyclerView.adapter = mAdapter
        
        // Added after the adapter is built, because it needs the adapter's resources.
        mRecyclerView.addOnScrollListener(
            RecyclerViewPreloadingUtil(
                10,
                (mAdapter.resources as NewConversationResources)
            )
        )
    }
    
    private fun initEmptyView() {
        mEmptyView = findViewById(R.id.emptyView) as TAEmptyView?
    }
    
    /**
     * hideRecyclerView leaves alpha at 0, so the animated path fades the list in over 500 ms; the
     * other path shows it instantly.
     */
    private fun showRecyclerView(animate : Boolean) {
        ViewUtils.makeVisible(mRecyclerView)
        
        if (animate) {
            mRecyclerView.animate()
                .alpha(1.0f)
                .setInterpolator(Constants.DEFAULT_RECYCLER_VIEW_ANIMATION_INTERPOLATOR)
                .setDuration(500L)
                .start()
        } else {
            mRecyclerView.alpha = 1.0f
        }
    }
    
    private fun hideRecyclerView() {
        // Alpha is reset so the next animated show starts from fully transparent.
        mRecyclerView.alpha = 0.0f
        ViewUtils.makeGone(mRecyclerView)
    }
    
    /**
     * The icon, title and description are all tinted with the theme's meta text colour, so the
     * empty view matches the card theme.
     */
    private fun showEmptyView(
        @DrawableRes iconId : Int,
        title : String?,
        description : String?
    ) {
        mEmptyView?.run {
            setImage(Utils.getColoredDrawable(this@NewConversationFragment.context, iconId, appSettings.theme.cardItemTheme.metaTextColor))
            setTitle(title)
            setDescription(description)
            
            setImageColor(appSettings.theme.cardItemTheme.metaTextColor)
            setTitleColor(appSettings.theme.cardItemTheme.metaTextColor)
            setDescriptionColor(appSettings.theme.cardItemTheme.metaTextColor)
            
            show()
        }
    }
    
    private fun hideEmptyView() {
        mEmptyView?.hide(false)
    }
    
    companion object {
        @JvmStatic
        val TAG = "NewConversationFragment"
        /**
         * Keys are scoped per selected user: a user with id 42 reads and writes
         * "NewConversationFragment_initial_users_42".
         */
        private val CACHE_KEY_INITIAL_USERS = "${TAG}_initial_users"
        
        private fun getCacheKey(selectedUser : User) : String {
            return "${CACHE_KEY_INITIAL_USERS}_${selectedUser.id}"
        }
        
        @JvmStatic
        fun hasCachedInitialUsers(selectedUser : User) : Boolean {
            // An entry holding an empty list counts as nothing cached.
            return getCachedInitialUsers(selectedUser).isNotEmpty()
        }
        
        @JvmStatic
        fun getCachedInitialUsers(selectedUser : User) : List<User> {
            // A missing entry yields a new empty list rather than null.
            return ObjectCacheImpl.getInstance()
                .getAs(
                    getCacheKey(selectedUser),
                    ArrayList<User>()
                )
        }
        
        @JvmStatic
        fun setCachedInitialUsers(initialUsers : List<User>, selectedUser : User) {
            // Overwrites any earlier list stored for the same selected user.
            ObjectCacheImpl.getInstance().put(getCacheKey(selectedUser), initialUsers)
        }
    }
}
