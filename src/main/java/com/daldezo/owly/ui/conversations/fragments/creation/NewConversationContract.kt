/*
 * Declares the recipient-picking screen's two sides. The view holds user items that the presenter
 * replaces as a whole or extends, a network state, the keyboard and the launch of a conversation.
 * The listener carries back navigation, connectivity, the host's search text, paging, scrolling
 * and item clicks.
 */
package com.daldezo.owly.ui.conversations.fragments.creation

import com.daldezo.adapster.model.BaseItem
import com.daldezo.owly.adapters.model.NewConversationUserItem
import com.daldezo.owly.api.model.User
import com.daldezo.owly.model.Conversation
import com.daldezo.owly.ui.util.statemachine.ViewState

/**
 * The contract between the [NewConversationFragment] and the [NewConversationPresenter].
 */
interface NewConversationContract {

    interface View {

        /**
         * NewConversationPresenter sets this to Loading, Success or Error as its loads start, end
         * and fail.
         */
        var networkViewState: ViewState

        /**
         * Replaced as a whole for the followings and for a first search page; later pages are
         * added through addOrUpdateUsers.
         */
        var items: ArrayList<BaseItem<*, *, *>>

        val isEmpty: Boolean

        fun addUser(user: User)

        fun addUsers(users: List<User>)

        fun addOrUpdateUser(user: User)

        fun addOrUpdateUsers(users: List<User>)

        fun removeUser(user: User)

        fun hideKeyboard()

        fun launchConversationFragment(conversation: Conversation)

    }

    interface ActionListener {

        fun onBackPressed()

        fun onNetworkConnected()

        fun onSearchQueryChanged(searchQuery: String)

        fun onSearchQueryRemoved()

        fun onBottomReached()

        /**
         * Receives a RecyclerView scroll state constant; dragging hides the keyboard.
         */
        fun onRecyclerViewScrollStateChanged(state: Int)

        fun onNewConversationUserItemClicked(item: NewConversationUserItem)

        fun onNewConversationUserItemLongClicked(item: NewConversationUserItem): Boolean

    }

}
