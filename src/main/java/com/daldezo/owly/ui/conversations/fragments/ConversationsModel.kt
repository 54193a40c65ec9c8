/*
 * Loads a user's direct-message conversations for a screen and reports progress to one listener.
 * getConversations works through the requested sources in order on an IO thread and delivers each
 * result on the main thread. A server pass first fetches messages, stores them and their users in
 * the local database, and then reads conversations back from that database. Loading state from the
 * base model keeps a second load from starting while one runs. getConversationMessages separately
 * reads stored messages for each conversation it is given.
 */
package com.daldezo.owly.ui.conversations.fragments

import android.content.Context
import com.daldezo.owly.OwlyApplication
import com.daldezo.owly.api.model.DirectMessage
import com.daldezo.owly.api.model.User
import com.daldezo.owly.data.StoreType
import com.daldezo.owly.data.directmessages.DirectMessagesDataStoreFactory
import com.daldezo.owly.data.util.Params
import com.daldezo.owly.db.tables.old.UsersTableOld
import com.daldezo.owly.db.util.CommonParameters
import com.daldezo.owly.model.AppAccount
import com.daldezo.owly.model.Conversation
import com.daldezo.owly.receivers.NetworkStateReceiver
import com.daldezo.owly.repositories.accounts.AccountsRepository
import com.daldezo.owly.ui.base.model.BaseDataLoadingModel
import com.daldezo.owly.ui.util.ConversationsCommon
import com.daldezo.owly.util.extensions.ResponseExtensions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ConversationsModel(private val accountsRepository : AccountsRepository) : BaseDataLoadingModel() {
    
    /**
     * The single callback target, nullable so every notification is skipped when none is set or
     * after onRecycle clears it.
     */
    private var mActionListener : ActionListener? = null
    
    /**
     * The order of these values in the list given to getConversations decides which one finishes
     * the load.
     */
    enum class Source {
        DATABASE,
        SERVER
    }
    
    /**
     * Emits one (conversation, messages) pair per conversation on the main thread. Each pair holds
     * up to limit messages from the database, filtered by the recipient's id and held by
     * selectedUser. An error ends the stream, so later conversations are not delivered.
     */
    fun getConversationMessages(context : Context, selectedUser : User, conversations : List<Conversation>, limit : Int = 100, resultConsumer : (Pair<Conversation, List<DirectMessage>>)->Unit, errorConsumer : (Throwable)->Unit) {
        // An empty list returns at once and calls neither consumer.
        if(conversations.isEmpty()) {
            return
        }
    
        addDisposable(Observable.fromIterable(conversations)
                              .subscribeOn(Schedulers.io())
                              .map { conversation ->
                                  val messages = DirectMessagesDataStoreFactory.get(context, StoreType.DATABASE).getUserDirectMessages(conversation.getRecipient().id,
                                                                                                                                      Params.Builder()
                                                                                                                                          .holderId(selectedUser.id)
                                                                                                                                          .limit(limit).build()).result
                                  
                                  // A null database result becomes an empty list, so consumers
                                  // never receive null messages.
                                  return@map Pair(conversation, messages ?: mutableListOf())
                              }
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(
                                  { result->
                                      resultConsumer(result)
                                  },
                                  { error->
                                      errorConsumer(error)
                                  }
                              ))
    }
    
    /**
     * This model loads through getConversations, so the generic base entry point is not supported.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun getData(context : Context, dataType : Int, holderUser : User?, params : CommonParameters, wasInitiatedByTheUser : Boolean) : Nothing {
        throw UnsupportedOperationException()
    }
    
    override fun confirmTheServerDataLoading() : Boolean {
        return false
    }
    
    /**
     * Returns the conversations for the specified user.
     *
     * @param selectedUser
     * @param appAccount
     *
     * @param sources : a list of sources from which the data should be loaded
     */
    fun getConversations(selectedUser : User, appAccount : AppAccount, sources : List<Source> = listOf(Source.DATABASE, Source.SERVER)) {
        // A running load or an empty source list is ignored silently, with no listener callback.
        if(isDataLoading() || sources.isEmpty()) {
            return
        }
    
        // Marks loading in the base model before the async work, so a repeated call during this
        // load hits the guard above.
        onDataLoadingStarted()
        
        mActionListener?.onDataLoadingStarted()
        
        val context = OwlyApplication.getInstance().applicationContext
        
        getConversationsAsync(context, selectedUser, appAccount, sources)
    }
    
    /**
     * Sources run one at a time in list order because map is sequential, and each is delivered to
     * the listener as soon as it finishes.
     */
    private fun getConversationsAsync(context : Context, selectedUser : User, appAccount : AppAccount, sources : List<Source>) {
        addDisposable(Observable.fromIterable(sources)
                              .subscribeOn(Schedulers.io())
                              .map { source ->
                                  val conversationsList = getConversationsSynchronously(context, selectedUser, appAccount, source)
                    
                                  return@map Pair(source, conversationsList)
                              }
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(
                                  { result ->
                                      if(sources.indexOf(result.first) == sources.lastIndex) { onDataLoadingEnded(true) }
                              
                                      mActionListener?.onDataLoadingSuccess(sources, result.first, result.second)
                                  },
                                  { error ->
                                      onDataLoadingEnded(false)
                              
                                      // An error terminates the stream, so onAllDataFetchingEnded
                                      // is not called after a failure.
                                      mActionListener?.onDataLoadingFailure(error)
                                  },
                                  {
                                      // Runs only after every source has emitted without error.
                                      mActionListener?.onAllDataFetchingEnded(sources)
                                  }
                              ))
    }
    
    /**
     * Blocking; call it off the main thread. Both sources return conversations read from the
     * database; SERVER only refreshes the database first.
     */
    private fun getConversationsSynchronously(context : Context, selectedUser : User, appAccount : AppAccount, source : Source) : List<Conversation> {
        if(source == Source.SERVER) {
            // Without a network the method returns empty and skips the database read as well.
            if(!NetworkStateReceiver.isNetworkAvailable(context)) {
                return mutableListOf()
            }
    
            val allDirectMessages = DirectMessagesDataStoreFactory.get(context, StoreType.SERVER).getAllDirectMessages(Params.Builder()
                                                                                                                           .appAccount(appAccount)
                                                                                                                           .limit(50)
                                                                                                                           .build())
    
            // A failed or null server response also yields an empty list rather than the stored
            // conversations.
            if(ResponseExtensions.isErroneousOrNullResponse(allDirectMessages)) {
                return mutableListOf()
            }
    
            val messages = allDirectMessages.result ?: mutableListOf()
            val users = ConversationsCommon.extractUniqueUsers(messages)

            // Read state is applied to the copies before they are written, so stored messages
            // carry the account's read state.
            val newMessages = ConversationsCommon.copyDirectMessages(messages, false)
            ConversationsCommon.updateDirectMessagesReadState(selectedUser, newMessages, accountsRepository)
    
            // Users are saved before messages are inserted, and their existing states are kept.
            UsersTableOld.saveOrUpdateUsersDontOverwriteStates(context, users, selectedUser)
    
            DirectMessagesDataStoreFactory.get(context, StoreType.DATABASE).createDirectMessages(newMessages, Params.Builder().holderId(selectedUser.id).build())
        }
    
        // Reads conversations held by selectedUser, including any just inserted by the server
        // pass.
        val conversations = DirectMessagesDataStoreFactory.get(context, StoreType.DATABASE).getConversations(Params.Builder().holderId(selectedUser.id).build()).result
        
        return conversations ?: mutableListOf()
    }
    
    override fun cancelDataLoading() {
        // Captured before super clears the loading state, so listeners are notified only if a load
        // was actually running.
        val wasDataLoading = isDataLoading()
        
        super.cancelDataLoading()
    
        if(wasDataLoading) {
            mActionListener?.onDataLoadingFailure(InterruptedException("The Data Loading has been interrupted."))
            // The empty list signals a cancelled run, unlike the source list passed after a normal
            // completion.
            mActionListener?.onAllDataFetchingEnded(emptyList())
        }
    }
    
    override fun onRecycle() {
        super.onRecycle()
        
        // Dropping the listener stops callbacks from any stream that is still in flight.
        mActionListener = null
    }
    
    override fun onStart() {
    
    }
    
    override fun onResume() {
    
    }
    
    override fun onStop() {
    
    }
    
    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setActionListener(actionListener : ActionListener) {
        mActionListener = actionListener
    }
    
    /**
     * In a successful run the calls arrive as started, one success per source, then all ended; a
     * failed run gets started, then failure.
     */
    interface ActionListener {
        fun onDataLoadingStarted()
        fun onDataLoadingSuccess(allSources : List<Source>, source : Source, conversations : List<Conversation>)
        fun onDataLoadingFailure(throwable : Throwable)
        fun onAllDataFetchingEnded(sources : List<Source>)
    }
    
}
