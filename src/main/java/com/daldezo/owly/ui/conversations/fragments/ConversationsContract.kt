/*
 * Declares what the conversations list screen offers its presenter: the network state it displays,
 * edits of single conversations or batches, counts, its raw item list, launching the new or single
 * conversation screens, and its context. The listener side carries back navigation, refresh and
 * paging edges, button and item clicks, and notices of changes to the item dataset. A file-level
 * extension writes the network state through a function call.
 */
package com.daldezo.owly.ui.conversations.fragments

import android.content.Context
import com.daldezo.adapster.model.BaseItem
import com.daldezo.owly.adapters.model.ConversationItem
import com.daldezo.owly.model.Conversation
import com.daldezo.owly.ui.util.statemachine.ViewState

/**
 * The contract between the [ConversationsFragment] and the [ConversationsPresenter].
 */
interface ConversationsContract {

    interface View {

        /**
         * Loading, success or error state of the network work the screen displays; the presenter
         * writes it, directly or through setNetworkViewState.
         */
        var networkViewState: ViewState

        fun addConversation(conversation: Conversation)

        fun addConversations(conversations: List<Conversation>)

        fun addOrReplaceConversation(conversation: Conversation)

        fun addOrReplaceConversations(conversations: List<Conversation>)

        fun addOrUpdateConversation(conversation: Conversation)

        fun addOrUpdateConversations(conversations: List<Conversation>)

        fun removeConversation(conversation: Conversation)

        /**
         * Takes the count as a plain number; the screen decides how to display it.
         */
        fun updateConversationCount(conversationCount: Int)

        fun getConversationItemCount(): Int

        /**
         * The whole item list, which setItems takes back, so the presenter can read it and replace
         * it in one step.
         */
        fun getItems(): ArrayList<BaseItem<*, *, *>>

        fun setItems(items: ArrayList<BaseItem<*, *, *>>)

        fun isEmpty(): Boolean

        fun launchNewConversationFragment()

        fun launchConversationFragment(conversation: Conversation)

        fun getViewContext(): Context

    }

    interface ActionListener {

        fun onBackPressed()

        fun onNetworkConnected()

        fun onRefresh(): Boolean

        fun onTopReached()

        fun onBottomReached()

        fun onActionButtonClicked()

        fun onConversationItemClicked(conversationItem: ConversationItem)

        fun onConversationItemLongClicked(conversationItem: ConversationItem): Boolean

        /**
         * Each dataset notice hands over the dataset along with the item or the new list involved.
         */
        fun onDatasetItemAdded(dataset: List<BaseItem<*, *, *>>, item: BaseItem<*, *, *>)

        fun onDatasetItemRemoved(dataset: List<BaseItem<*, *, *>>, item: BaseItem<*, *, *>)

        fun onDatasetReplaced(newDataset: List<BaseItem<*, *, *>>)

        fun onDatasetCleared(dataset: List<BaseItem<*, *, *>>)

    }

}

/**
 * The presenter sets the view's state in the accessor's form.
 */
fun ConversationsContract.View.setNetworkViewState(state: ViewState) {
    // Assigns the property, so calling this function and setting networkViewState have the same
    // effect.
    networkViewState = state
}
