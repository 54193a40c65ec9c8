/*
 * Presenter for the conversations list, which fills the view from a per-user object cache first
 * and then asks the model for conversations from the database and/or server. Each source is only
 * queried once its throttle interval has passed since its last successful load. Model callbacks
 * merge the results into the view, update the view state and re-snapshot the items into the cache.
 * Streaming direct-message events and removal events patch the list directly, and each loaded
 * conversation's messages are prefetched into a shared CachedMessages entry.
 */
package com.daldezo.owly.ui.conversations.fragments

import android.content.Context

import com.daldezo.adapster.model.BaseItem
import com.daldezo.owly.OwlyApplication
import com.daldezo.owly.R
import com.daldezo.owly.adapters.model.ConversationItem
import com.daldezo.owly.analytics.FirebaseEventLoggerImpl
import com.daldezo.owly.api.model.DirectMessage
import com.daldezo.owly.api.model.User
import com.daldezo.owly.cache.ObjectCacheImpl
import com.daldezo.owly.events.ConversationEvent
import com.daldezo.owly.events.streams.DirectMessageStreamingEvent
import com.daldezo.owly.model.AppAccount
import com.daldezo.owly.model.CachedMessages
import com.daldezo.owly.model.Conversation
import com.daldezo.owly.repositories.accounts.AccountsRepository
import com.daldezo.owly.repositories.users.UsersRepository
import com.daldezo.owly.ui.base.presenters.BaseDataPresenter
import com.daldezo.owly.ui.util.ConversationsCommon
import com.daldezo.owly.ui.util.UsersCommon
import com.daldezo.owly.ui.util.statemachine.ErrorModel
import com.daldezo.owly.ui.util.statemachine.SuccessModel
import com.daldezo.owly.ui.util.statemachine.ViewState
import com.daldezo.owly.util.notifications.Notifications

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConversationsPresenter(
    val view: ConversationsContract.View,
    val accountsRepository: AccountsRepository,
    val usersRepository: UsersRepository
) : BaseDataPresenter<ConversationsModel, ConversationsContract.View>(ConversationsModel(accountsRepository), view),
    ConversationsContract.ActionListener,
    ConversationsModel.ActionListener {

    private val TAG = ConversationsPresenter::class.java.simpleName

    /**
     * These keys embed `this`, whose toString override appends the selected user's id. They are
     * fixed when the presenter is built, so switching users afterwards keeps using the original
     * user's entries.
     */
    private val lastDatabaseDataFetchingTimeCacheKey = "${this}_last_database_data_fetching_time"
    private val lastServerDataFetchingTimeCacheKey = "${this}_last_server_data_fetching_time"
    private val itemsCacheKey = "${this}_items"

    /**
     * This is the maximum number of messages prefetched per conversation in onDataLoadingSuccess.
     */
    private val CONVERSATION_MESSAGES_LOADING_LIMIT: Int = 100

    init {
        // Model callbacks such as onDataLoadingSuccess only reach this presenter after this
        // registration, so it must run before any loadData call.
        mModel.setActionListener(this)
    }

    /*
     * Lifecycle
     * */

    override fun onStart() {
        super.onStart()

        // Opening the list clears pending new-message notifications before data is loaded.
        Notifications.dismissNewDirectMessages(getContext())

        loadData()
    }

    override fun onBackPressed() {
        if (!mView.isEmpty()) {
            // Saving the visible items here lets the next loadData show them immediately from the
            // cache instead of an empty list.
            setCachedItems(mView.getItems())
        }
    }

    /*
     * Event Receivers
     * */

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: ConversationEvent) {
        if (!handleBaseEvent(event) && !event.isConsumed) {
            when (event.action) {
                // the conversation has been removed
                ConversationEvent.ACTION_REMOVED -> {
                    // Removal events are expected to carry the Conversation itself as the
                    // attachment; the cast throws otherwise.
                    val attachment = (event.attachment as Conversation)

                    mView.removeConversation(attachment)
                }
            }

            // The event is sticky, so it can be delivered again, for example on re-registration.
            // Marking it consumed makes the isConsumed check above skip it next time.
            event.consume()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: DirectMessageStreamingEvent) {
        if (!handleBaseEvent(event) && !event.isConsumed) {
            if (event.hasCreatedDirectMessages()) {
                // Each author's messages become one conversation, which replaces any existing
                // entry for that author or is added as a new one.
                val groupedDirectMessages = ConversationsCommon.groupDirectMessagesByAuthor(event.createdDirectMessages)

                val selectedUser = getSelectedUser()

                for (directMessages in groupedDirectMessages) {
                    if (selectedUser != null) {
                        val conversation = ConversationsCommon.toConversation(
                            directMessages,
                            selectedUser
                        )

                        mView.addOrReplaceConversation(conversation)
                    }
                }
            }

            event.consume()
        }
    }

    /*
     * Action Listeners
     * */

    override fun onActionButtonClicked() {
        val context = mView.getViewContext()

        FirebaseEventLoggerImpl.getInstance(context)
                .directMessagesStartNewConversationButtonClicked()

        view.launchNewConversationFragment()
    }

    override fun onConversationItemClicked(conversationItem: ConversationItem) {
        view.launchConversationFragment(conversationItem.itemModel)
    }

    override fun onConversationItemLongClicked(conversationItem: ConversationItem): Boolean {
        return false
    }

    override fun onBottomReached() {
    }

    override fun onTopReached() {
    }

    override fun onRefresh(): Boolean {
        return loadData(forceRefresh = true)
    }

    private fun loadData(forceRefresh: Boolean = false): Boolean {
        // Without forceRefresh, a list that is already filled is left as is. With forceRefresh,
        // only an ongoing load or a missing user blocks it.
        if (!mView.isEmpty() && !forceRefresh) return false
        if (mModel.isDataLoading()) return false

        if (getSelectedUser() == null) return false

        // Sources are chosen now, so the returned flag reflects them, while the posted block runs
        // later on the main thread.
        val dataSources = getDataSources()

        postToMainThread {
            val cachedItems = getCachedItems()

            // Cached items are shown on a normal load, or on a forced refresh only when the view
            // is still empty, so a refresh never replaces live items with the snapshot.
            if (cachedItems.isNotEmpty() && (!forceRefresh || mView.isEmpty())) {
                val initialItemCount = mView.getConversationItemCount()

                mView.setItems(cachedItems)

                mView.setNetworkViewState(ViewState.Success(
                        SuccessModel(initialItemCount, mView.getConversationItemCount(), false)))
            }

            mModel.getConversations(getSelectedUser(), getSelectedUserAccount(), dataSources)
        }

        // onRefresh returns this, so a refresh reports false when both sources are still inside
        // their throttle intervals.
        return dataSources.isNotEmpty()
    }

    override fun onNetworkConnected() {
        loadData()
    }

    /*
     * Model Action Listeners
     * */

    override fun onDataLoadingStarted() {
        mView.setNetworkViewState(ViewState.Loading())
    }

    override fun onDataLoadingSuccess(allSources: List<ConversationsModel.Source>, source: ConversationsModel.Source, conversations: List<Conversation>) {
        val selectedUser = getSelectedUser()

        // An empty result is ignored unless it comes from the last source. With sources [DATABASE,
        // SERVER], an empty DATABASE result (index 0, lastIndex 1) is skipped. An empty SERVER
        // result (index 1) still sets the Success state and records the fetch time.
        if (!(conversations.isEmpty() && allSources.indexOf(source) != allSources.lastIndex) && selectedUser != null) {
            mModel.getConversationMessages(
                    getContext(),
                    selectedUser,
                    conversations,
                    CONVERSATION_MESSAGES_LOADING_LIMIT,
                    { messages: Pair<Conversation, List<DirectMessage>> ->
                        val cachedMessages = ObjectCacheImpl.getInstance().getAs("ConversationFragment", CachedMessages())

                        cachedMessages.put(messages.first, messages.second)

                        ObjectCacheImpl.getInstance().put("ConversationFragment", cachedMessages)
                    },
                    { error ->
                        val errorMessage = "Failed to load the Conversation Messages. Error: ${error.localizedMessage}"
                    })

            val initialItemCount = mView.getConversationItemCount()

            mView.addOrReplaceConversations(conversations)

            mView.setNetworkViewState(ViewState.Success(
                    SuccessModel(initialItemCount, this.mView.getConversationItemCount())))

            // This runs only for accepted results, so a skipped empty source does not reset its
            // throttle timer.
            cacheData(source)
        }
    }

    override fun onDataLoadingFailure(throwable: Throwable) {
        // The failure's throwable is not shown; every failure displays the same fixed message and
        // icon.
        val message = getContext().getString(R.string.conversations_fragment_error_view_description)

        mView.setNetworkViewState(ViewState.Error(ErrorModel(
                R.drawable.ic_alert_box_144dp, message)))
    }

    override fun onAllDataFetchingEnded(sources: List<ConversationsModel.Source>) {
    }

    override fun onDatasetCleared(dataset: List<BaseItem<*, *, *>>) {
        if (mView.isEmpty()) {
            mView.setNetworkViewState(ViewState.Empty())
        }
    }

    override fun onDatasetItemAdded(dataset: List<BaseItem<*, *, *>>, item: BaseItem<*, *, *>) {
        // The range assumes exactly one item was appended, covering the positions from count - 1
        // to count.
        this.mView.setNetworkViewState(ViewState.Success(
                SuccessModel(mView.getConversationItemCount() - 1, mView.getConversationItemCount())))
    }

    override fun onDatasetItemRemoved(dataset: List<BaseItem<*, *, *>>, item: BaseItem<*, *, *>) {
        if (mView.isEmpty()) {
            mView.setNetworkViewState(ViewState.Empty())
        }
    }

    override fun onDatasetReplaced(newDataset: List<BaseItem<*, *, *>>) {
        if (mView.isEmpty()) {
            mView.setNetworkViewState(ViewState.Empty())
        }
    }

    /*
     * Misc.
     * */

    private fun getSelectedUser(): User {
        // When no signed-in user is found, the app holder user is used, so callers always get a
        // user.
        return usersRepository.getSelectedSignedInUserSync().result ?: UsersCommon.getAppHolder()
    }

    private fun getSelectedUserAccount(): AppAccount {
        // An empty AppAccount stands in when the repository has none for the user.
        return accountsRepository.getAccountSync(getSelectedUser()).result ?: AppAccount()
    }

    private fun getDataSources(): List<ConversationsModel.Source> {
        val dataSources = mutableListOf<ConversationsModel.Source>()

        // On the first load both stored times default to 0, so both sources are included. DATABASE
        // is added first, which makes SERVER the last source in onDataLoadingSuccess.
        if (canFetchDatabaseData()) {
            dataSources.add(ConversationsModel.Source.DATABASE)
        }

        if (canFetchServerData()) {
            dataSources.add(ConversationsModel.Source.SERVER)
        }

        return dataSources
    }

    /**
     * The timestamp is recorded only for the source that just succeeded, and the view's whole
     * current list is then snapshotted.
     */
    private fun cacheData(source: ConversationsModel.Source) {
        if (ConversationsModel.Source.DATABASE == source) {
            setLastDatabaseDataFetchingTime(System.currentTimeMillis())
        }

        if (ConversationsModel.Source.SERVER == source) {
            setLastServerDataFetchingTime(System.currentTimeMillis())
        }

        setCachedItems(mView.getItems())
    }

    private fun getCachedItems(): ArrayList<BaseItem<*,*,*>> {
        return ObjectCacheImpl.getInstance().getAs(itemsCacheKey, arrayListOf())
    }

    private fun setCachedItems(items: ArrayList<BaseItem<*,*,*>>) {
        ObjectCacheImpl.getInstance().put(itemsCacheKey, items)
    }

    private fun getLastDatabaseDataFetchingTime(): Long {
        return ObjectCacheImpl.getInstance().getAs(lastDatabaseDataFetchingTimeCacheKey, 0L)
    }

    private fun setLastDatabaseDataFetchingTime(lastDatabaseDataFetchingTime: Long) {
        ObjectCacheImpl.getInstance().put(lastDatabaseDataFetchingTimeCacheKey, lastDatabaseDataFetchingTime)
    }

    private fun getLastServerDataFetchingTime(): Long {
        return ObjectCacheImpl.getInstance().getAs(lastServerDataFetchingTimeCacheKey, 0L)
    }

    private fun setLastServerDataFetchingTime(lastServerDataFetchingTime: Long) {
        ObjectCacheImpl.getInstance().put(lastServerDataFetchingTimeCacheKey, lastServerDataFetchingTime)
    }

    private fun canFetchDatabaseData(): Boolean {
        // For example, a database load 30 s ago gives 30000 < 60000, so DATABASE is left out until
        // a full minute has passed.
        return (System.currentTimeMillis() - getLastDatabaseDataFetchingTime()) >= Interval.DATABASE.intervalInMillis
    }

    private fun canFetchServerData(): Boolean {
        return (System.currentTimeMillis() - getLastServerDataFetchingTime()) >= Interval.SERVER.intervalInMillis
    }

    /**
     * The throttle intervals are 60000 ms for DATABASE and 300000 ms for SERVER, measured from
     * each source's last accepted result.
     */
    private enum class Interval(val intervalInMillis: Long) {

        DATABASE(1 * 60 * 1000L),
        SERVER(5 * 60 * 1000L)

    }

    /**
     * This string prefixes every cache key above, tying the cached items and fetch times to the
     * selected user's id.
     */
    override fun toString(): String = "${super.toString()}_${getSelectedUser()!!.id}"

    override fun canReceiveEvents(): Boolean = true

    private fun getContext(): Context {
        // The application context is used so that string lookups and notification dismissal do not
        // depend on the view's context.
        return OwlyApplication.getInstance().applicationContext
    }

}
