/*
 * Shows the user's DM conversations in a RecyclerView and passes clicks, scroll edges, refreshes
 * and adapter dataset events to a ConversationsPresenter through its action listener. The
 * presenter calls the add, replace and remove methods. Each of these changes the adapter and then
 * recomputes a synthetic count item, which sits in the same list as the conversations. Screen
 * state runs through networkViewState: every assignment runs the exit handler of the old state,
 * then the enter handler of the new one. Those handlers toggle the list, the empty view and the
 * two progress bars.
 */
package com.daldezo.owly.ui.conversations.fragments

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daldezo.adapster.listeners.DatasetChangeListenerAdapter
import com.daldezo.adapster.listeners.OnItemClickListener
import com.daldezo.adapster.listeners.OnItemLongClickListener
import com.daldezo.adapster.model.BaseItem
import com.daldezo.commonwidgets.widget.TAEmptyView
import com.daldezo.owly.Constants
import com.daldezo.owly.R
import com.daldezo.owly.adapters.listeners.RecyclerViewPreloadingUtil
import com.daldezo.owly.adapters.model.ConversationCountItem
import com.daldezo.owly.adapters.model.ConversationItem
import com.daldezo.owly.adapters.recyclerview.ConversationsRecyclerViewAdapter
import com.daldezo.owly.adapters.resources.ConversationsResources
import com.daldezo.owly.model.Conversation
import com.daldezo.owly.model.Count
import com.daldezo.owly.theming.ThemingUtil
import com.daldezo.owly.ui.animations.ViewAnimator
import com.daldezo.owly.ui.base.fragments.AbstractDataLoadingTABaseFragment
import com.daldezo.owly.ui.base.presenters.Presenter
import com.daldezo.owly.ui.conversations.fragments.creation.NewConversationFragment
import com.daldezo.owly.ui.conversations.fragments.single.ConversationFragment
import com.daldezo.owly.ui.markers.CanObserveNetworkStateChanges
import com.daldezo.owly.ui.util.AnimationsCommon
import com.daldezo.owly.ui.util.statemachine.ErrorModel
import com.daldezo.owly.ui.util.statemachine.SuccessModel
import com.daldezo.owly.ui.util.statemachine.ViewState
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener
import com.daldezo.owly.util.AnimationsUtils
import com.daldezo.owly.util.Utils
import com.daldezo.owly.util.ViewUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.properties.Delegates

/**
 * An implementation of the [AbstractDataLoadingTABaseFragment] which
 * handles the showing of the user's DM conversations.
 */
class ConversationsFragment : AbstractDataLoadingTABaseFragment<ConversationsRecyclerViewAdapter>(), ConversationsContract.View, CanObserveNetworkStateChanges {


    // Private Properties
    // ==================================================

    private val mConversationCountItem: ConversationCountItem = ConversationCountItem(Count(CONVERSATION_COUNT_ITEM_ID, 0))
    /**
     * Found in initActionButton through a nullable cast, so every use goes through a null check.
     */
    private var mActionButtonFab: FloatingActionButton? = null
    private var mEmptyView: TAEmptyView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mActionListener: ConversationsContract.ActionListener? = null
    private var mAnimator: ViewAnimator? = ViewAnimator.init()
    /**
     * Backing list that initRecyclerView hands to the adapter's constructor. setItems swaps in a
     * new list and passes it to the adapter as well.
     */
    private var mItems: ArrayList<BaseItem<*, *, *>> = arrayListOf()
    /**
     * Every assignment fires this observer, even one to the same kind of state. For example,
     * Loading to Success first runs onExitLoadingState, which hides both progress bars, and then
     * onEnterSuccessState. The starting Initial value fires nothing until initViews assigns it
     * again.
     */
    override var networkViewState by Delegates.observable<ViewState>(ViewState.Initial()) { _, oldState, newState ->
        if(oldState is ViewState.Initial) {
            onExitInitialState()
        } else if(oldState is ViewState.Loading) {
            onExitLoadingState()
        } else if(oldState is ViewState.Success) {
            onExitSuccessState()
        } else if(oldState is ViewState.Empty) {
            onExitEmptyState()
        } else if(oldState is ViewState.Error) {
            onExitErrorState()
        }

        // Enter runs after exit, so when both touch the same view the new state's settings win.
        if(newState is ViewState.Initial) {
            onEnterInitialState()
        } else if(newState is ViewState.Loading) {
            onEnterLoadingState()
        } else if(newState is ViewState.Success) {
            // The payload is cast without a check, so whoever sets Success or Error must supply a
            // SuccessModel or an ErrorModel.
            onEnterSuccessState(newState.payload as SuccessModel)
        } else if(newState is ViewState.Empty) {
            onEnterEmptyState()
        } else if(newState is ViewState.Error) {
            onEnterErrorState(newState.payload as ErrorModel)
        }
    }


    // Public Members
    // ==================================================

    companion object {
        /**
         * Id of the count item. updateConversationCount builds each replacement from the same
         * model, so the replacements keep this id.
         */
        @JvmStatic val CONVERSATION_COUNT_ITEM_ID = -1000L
        @JvmStatic val TAG = "ConversationsFragment"
    }


    // Lifecycle Methods
    // ==================================================

    override fun getLayoutId(): Int = R.layout.conversations_fragment_layout


    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown and detaches the listener that initRecyclerView added, so
        // the adapter stops forwarding dataset events to the presenter.
        mAdapter?.removeAllOnDatasetChangeListeners()
    }


    // Overridden Methods
    // ==================================================

    override fun createPresenter(): Presenter {
        // The same presenter object is returned to the base class and kept as mActionListener,
        // which every UI callback goes through.
        return ConversationsPresenter(this, accountsRepository, usersRepository)
            .also {
                mActionListener = it
            }
    }

    /**
     * Order matters: the empty view and list must exist before the Initial assignment, whose enter
     * handler hides the list and may show the empty view.
     */
    override fun initViews() {
        mView.run {
            ThemingUtil.CardItem.card(this, appSettings.theme)
        }

        setSwipeToRefreshEnabled(true)
        initEmptyView()
        initRecyclerView()
        initActionButton()

        // Runs onExitInitialState (hides the empty view), then onEnterInitialState, which shows it
        // again only when there are no conversations.
        networkViewState = ViewState.Initial()
    }

    /**
     * Appends at the adapter's default position with no chronological placement, then refreshes
     * the count item.
     */
    override fun addConversation(conversation: Conversation) {
        mAdapter?.let {
            val conversationItem = ConversationItem(conversation)
            it.addItem(conversationItem)

            updateConversationCount(getConversationItemCount())
        }
    }

    override fun addConversations(conversations: List<Conversation>) {
        mAdapter?.let {
            for(conversation in conversations) {
                val conversationItem = ConversationItem(conversation)
                it.addItem(conversationItem)
            }

            updateConversationCount(getConversationItemCount())
        }
    }

    /**
     * Any equal item is deleted and then reinserted at its chronological position, so a changed
     * conversation moves rather than being updated in place.
     */
    override fun addOrReplaceConversation(conversation: Conversation) {
        mAdapter?.let {
            val conversationItem = ConversationItem(conversation)
            if(it.contains(conversationItem)) {
                it.deleteItem(conversationItem)
            }

            it.addItem(it.findChronologicalPositionForConversationItem(conversationItem), conversationItem)

            updateConversationCount(getConversationItemCount())
        }
    }

    /**
     * The count is updated once, after the whole batch, not per conversation.
     */
    override fun addOrReplaceConversations(conversations: List<Conversation>) {
        mAdapter?.let {
            for(conversation in conversations) {
                val conversationItem = ConversationItem(conversation)
                if(it.contains(conversationItem)) {
                    it.deleteItem(conversationItem)
                }

                it.addItem(it.findChronologicalPositionForConversationItem(conversationItem), conversationItem)
            }

            updateConversationCount(getConversationItemCount())
        }
    }


    override fun addOrUpdateConversation(conversation: Conversation) {
        mAdapter?.let {
            val conversationItem = ConversationItem(conversation)
            it.addOrUpdateItem(conversationItem)

            updateConversationCount(getConversationItemCount())
        }
    }

    override fun addOrUpdateConversations(conversations: List<Conversation>) {
        mAdapter?.let {
            for(conversation in conversations) {
                val conversationItem = ConversationItem(conversation)
                it.addOrUpdateItem(conversationItem)
            }

            updateConversationCount(getConversationItemCount())
        }
    }

    /**
     * super.getItemCount includes the count item. With the count item plus 3 conversations it
     * returns 4, and this method returns 3. Without an adapter the raw count is returned.
     */
    override fun getConversationItemCount(): Int {
        val regularItemCount = super.getItemCount()
        return mAdapter?.let {
            if(it.contains(mConversationCountItem)) regularItemCount - 1
            else regularItemCount
        } ?: regularItemCount
    }

    override fun getItems(): ArrayList<BaseItem<*, *, *>> = mItems

    override fun getViewContext(): Context = context

    override fun releaseResources() {
        super.releaseResources()
        mAnimator?.recycle()
    }

    /**
     * Position 0 can be the count item, so the top counts as reached when that item is visible.
     */
    override fun isDataSetTopReached(): Boolean = Utils.getFirstVisiblePosition(mRecyclerView) == 0

    /**
     * Ignores the count item, so a list holding only the count item is empty.
     */
    override fun isEmpty(): Boolean = getConversationItemCount() == 0

    override fun getProgressBarId(): Int = R.id.progressBar

    override fun getSwipeRefreshLayoutId(): Int = R.id.swipeRefreshLayout

    override fun onBackPressed(): Boolean {
        mActionListener?.onBackPressed()
        // The presenter is notified first. The base class alone decides whether the press is
        // consumed.
        return super.onBackPressed()
    }

    override fun onNetworkConnected() {
        mActionListener?.onNetworkConnected()
    }

    /**
     * Only reconnection is passed on to the presenter.
     */
    override fun onNetworkDisconnected() {
        // Do nothing...
    }

    override fun onRefresh() {
        mActionListener?.let {
            // A false result means the presenter started no refresh, so the pull-to-refresh
            // spinner is dismissed at once. On true it stays visible.
            if(!it.onRefresh()) {
                hideRefreshProgressBar(true)
            }
        }
    }

    override fun removeConversation(conversation: Conversation) {
        mAdapter?.let {
            val conversationItem = ConversationItem(conversation)
            it.deleteItem(conversationItem)

            val conversationCount = getConversationItemCount()
            // The count item is removed once the last conversation goes, so an empty list holds no
            // count item.
            if(conversationCount == 0) {
                it.deleteItem(mConversationCountItem)
            } else {
                updateConversationCount(conversationCount)
            }
        }
    }

    override fun setItems(items: ArrayList<BaseItem<*, *, *>>) {
        mItems = items

        mAdapter?.setItems(items)
        // The count is recomputed from the new list, which may or may not already contain a count
        // item.
        updateConversationCount(getConversationItemCount())
    }

    override fun updateConversationCount(conversationCount: Int) {
        mAdapter?.let {
            // A count of zero or less deletes the count item. A positive count adds a new item
            // built from the shared model or updates the existing one.
            if(conversationCount > 0) {
                val newModel = mConversationCountItem.getItemModel()
                    .setCount(conversationCount)

                val newItem = ConversationCountItem(newModel)

                it.addOrUpdateItem(newItem)
            } else {
                it.deleteItem(mConversationCountItem)
            }
        }
    }

    override fun launchNewConversationFragment() {
        start(NewConversationFragment())
    }

    override fun launchConversationFragment(conversation: Conversation) {
        start(ConversationFragment(conversation))
    }


    // Event Handlers
    // ==================================================

    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.recyclerView) as RecyclerView
        // Item animations are turned off on the list.
        Utils.disableAnimations(mRecyclerView)

        // The threshold comes from getSwipeDetectionDistance. Scrolling hides or shows the action
        // button, and reaching either edge of the list notifies the presenter.
        mRecyclerView.addOnScrollListener(object : AdvancedRecyclerViewStateListener(AdvancedRecyclerViewStateListener.getSwipeDetectionDistance(context)) {
            override fun onHideButtons() = hideActionButton()

            override fun onRVBottomReached(isCompletely: Boolean) {
                mActionListener?.onBottomReached()
            }

            override fun onRVTopReached(isCompletely: Boolean) {
                // The base top-reached handling runs before the presenter is told.
                super.onRVTopReached(isCompletely)
                mActionListener?.onTopReached()
            }

            override fun onShowButtons() = showActionButton()
        })

        mLayoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = mLayoutManager

        // The adapter receives mItems directly, and the ConversationsResources made here are read
        // back through mAdapter.resources when the preloading listener is built.
        mAdapter = ConversationsRecyclerViewAdapter(
            context,
            mItems,
            ConversationsResources.init(context, selectedUser, appSettings)
        )

        mAdapter.addOnDatasetChangeListener(object : DatasetChangeListenerAdapter<List<BaseItem<*, *, *>>, BaseItem<*, *, *>>() {
            override fun onItemAdded(dataset: List<BaseItem<*, *, *>>, item: BaseItem<*, *, *>?) {
                // Null items are not forwarded, so the presenter only sees real additions and
                // deletions.
                item?.let {
                    mActionListener?.onDatasetItemAdded(dataset, item)
                }
            }

            override fun onItemDeleted(dataset: List<BaseItem<*, *, *>>, item: BaseItem<*, *, *>?) {
                item?.let {
                    mActionListener?.onDatasetItemRemoved(dataset, item)
                }
            }

            override fun onDatasetReplaced(newDataset: List<BaseItem<*, *, *>>) {
                mActionListener?.onDatasetReplaced(newDataset)
            }

            override fun onDatasetCleared(dataset: List<BaseItem<*, *, *>>) {
                mActionListener?.onDatasetCleared(dataset)
            }
        })

        mAdapter.setOnConversationItemClickListener(object : OnItemClickListener<ConversationItem> {
            override fun onItemClicked(view: View, item: ConversationItem, position: Int) {
                mActionListener?.onConversationItemClicked(item)
            }
        })

        mAdapter.setOnConversationItemLongClickListener(object : OnItemLongClickListener<ConversationItem> {
            override fun onItemLongClicked(view: View, item: ConversationItem, position: Int): Boolean {
                // With no listener the long click reports false, so it is not consumed.
                return mActionListener?.onConversationItemLongClicked(item) ?: false
            }
        })

        mRecyclerView.adapter = mAdapter
        // Added after the adapter is attached, because it reads the adapter's resources. The cast
        // matches the type given to the constructor above.
        mRecyclerView.addOnScrollListener(
            RecyclerViewPreloadingUtil(
                10,
                mAdapter.resources as ConversationsResources
            )
        )
    }

    private fun initActionButton() {
        mActionButtonFab = findViewById(R.id.actionButtonFab) as FloatingActionButton?
        mActionButtonFab?.let {
            // The button is made visible first, and AnimationsCommon is then told that same
            // visibility so the two stay in step.
            ViewUtils.makeVisible(it)
            AnimationsCommon.setViewVisible(mActionButtonFab, ViewUtils.isVisible(it))
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mActionListener?.onActionButtonClicked()
                }
            })
        }

        // Called even when the button was not found.
        ThemingUtil.Main.actionButton(mActionButtonFab, appSettings.theme)
    }

    private fun initEmptyView() {
        mEmptyView = findViewById(R.id.emptyView) as TAEmptyView?
    }

    private fun showActionButton(animate: Boolean = true) {
        mActionButtonFab?.let {
            AnimationsUtils.showActionButton(it, animate)
        }
    }

    private fun hideActionButton(animate: Boolean = true) {
        mActionButtonFab?.let {
            AnimationsUtils.hideActionButton(it, animate)
        }
    }

    private fun showRecyclerView(animate: Boolean) {
        ViewUtils.makeVisible(mRecyclerView)

        if(animate) {
            // Fades to full opacity over 500 ms. Without animation it is shown at once.
            mRecyclerView.animate()
                .alpha(1f)
                .setInterpolator(Constants.DEFAULT_RECYCLER_VIEW_ANIMATION_INTERPOLATOR)
                .setDuration(500)
                .start()
        } else {
            mRecyclerView.alpha = 1f
        }
    }

    private fun hideRecyclerView() {
        // Alpha is reset to 0 so that a later animated showRecyclerView fades in from transparent.
        mRecyclerView.alpha = 0f
        ViewUtils.makeGone(mRecyclerView)
    }

    private fun showEmptyView(@DrawableRes iconResId: Int, title: String, description: String) {
        mEmptyView?.let {
            // The icon is tinted with the theme's meta text color, and setImageColor applies the
            // same color again.
            it.setImage(
                Utils.getColoredDrawable(
                    context,
                    iconResId,
                    appSettings.theme.cardItemTheme.metaTextColor
                )
            )
            it.setTitle(title)
            it.setDescription(description)

            it.setImageColor(appSettings.theme.cardItemTheme.metaTextColor)
            it.setTitleColor(appSettings.theme.cardItemTheme.metaTextColor)
            it.setDescriptionColor(appSettings.theme.cardItemTheme.metaTextColor)

            it.show()
        }
    }

    private fun hideEmptyView() {
        mEmptyView?.hide(false)
    }


    internal fun onEnterInitialState() {
        hideRecyclerView()
        hideInitialProgressBar()
        hideRefreshProgressBar()
        // The empty view appears only when there are no conversations. Otherwise it stays hidden
        // from onExitInitialState.
        onEnterEmptyState()
    }

    internal fun onExitInitialState() {
        hideEmptyView()
    }


    internal fun onEnterEmptyState() {
        if(isEmpty()) {
            // Removes the count item before the empty view is shown.
            updateConversationCount(0)
            showEmptyView(
                R.drawable.ic_forum_144dp,
                mResources.getString(R.string.conversations_fragment_empty_view_title_general),
                mResources.getString(R.string.conversations_fragment_empty_view_description_no_conversations)
            )
        }
    }

    internal fun onExitEmptyState() {
        mEmptyView?.hide(false)
    }


    internal fun onEnterLoadingState() {
        // With nothing listed, the full-screen initial progress bar is used. With conversations
        // present, only the refresh spinner over the list is shown.
        if(isEmpty()) {
            hideRefreshProgressBar()
            showInitialProgressBar()
        } else {
            hideInitialProgressBar()
            showRefreshProgressBar()
        }
    }

    internal fun onExitLoadingState() {
        hideInitialProgressBar()
        hideRefreshProgressBar()
    }


    internal fun onEnterSuccessState(successModel: SuccessModel) {
        if(isEmpty()) {
            // Sets the state from inside the observer. This nested change runs onExitSuccessState,
            // which hides the list, and then onEnterEmptyState.
            networkViewState = ViewState.Empty()
        } else {
            // The list is shown only when it was empty before this load; otherwise it is already
            // visible and is left as it is.
            if(successModel.previousItemCount == 0) {
                showRecyclerView(successModel.animate)
            }
        }
    }

    internal fun onExitSuccessState() {
        // The list stays visible when leaving Success with conversations present, for example when
        // a refresh goes to Loading.
        if(isEmpty()) {
            hideRecyclerView()
        }
    }


    internal fun onExitErrorState() {
        mEmptyView?.hide(false)
    }

    internal fun onEnterErrorState(errorModel: ErrorModel) {
        // The error's icon and message are shown only when no conversations are listed. With a
        // list present, nothing is shown for the error.
        if(isEmpty()) {
            updateConversationCount(0)
            showEmptyView(
                errorModel.iconId,
                mResources.getString(R.string.conversations_fragment_empty_view_title_general),
                errorModel.errorMessage
            )
        }
    }
}
