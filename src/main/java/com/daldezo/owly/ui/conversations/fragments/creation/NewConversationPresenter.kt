/*
 * Keeps two pieces of state: the trimmed search query and the last page requested. A new query
 * always restarts at page 1, and reaching the bottom asks for the next page only while a query is
 * set and no load is running. The model reports back through its ActionListener callbacks, where a
 * search reply is shown only if its query still matches, and page 1 replaces the list while later
 * pages are appended. With an empty query the screen shows the followings, loaded once on a fresh
 * start and cached by the fragment for the selected user.
 */
package com.daldezo.owly.ui.conversations.fragments.creation

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.daldezo.adapster.model.BaseItem
import com.daldezo.owly.OwlyApplication
import com.daldezo.owly.R
import com.daldezo.owly.adapters.model.NewConversationUserItem
import com.daldezo.owly.api.model.OAuthCredentials
import com.daldezo.owly.api.model.User
import com.daldezo.owly.model.AppAccount
import com.daldezo.owly.repositories.accounts.AccountsRepository
import com.daldezo.owly.repositories.users.UsersRepository
import com.daldezo.owly.ui.base.presenters.BasePresenter
import com.daldezo.owly.ui.util.ConversationsCommon
import com.daldezo.owly.ui.util.UsersCommon
import com.daldezo.owly.ui.util.statemachine.ErrorModel
import com.daldezo.owly.ui.util.statemachine.SuccessModel
import com.daldezo.owly.ui.util.statemachine.ViewState
import com.daldezo.owly.util.Utils
import com.daldezo.owly.util.extensions.resultOrDefault

/**
 * Shows the users the selected account follows as the first recipients, searches users by the
 * query typed in the host's search box, and opens the conversation with the picked user once the
 * network confirms that the user can be messaged.
 */
class NewConversationPresenter(
    view: NewConversationContract.View,
    private val usersRepository: UsersRepository,
    private val accountsRepository: AccountsRepository
) : BasePresenter<NewConversationModel, NewConversationContract.View>(NewConversationModel(), view),
    NewConversationContract.ActionListener,
    NewConversationModel.ActionListener {

    /**
     * Trimmed text of the search box; empty means the followings are shown instead of search
     * results.
     */
    private var mSearchQuery = ""
    /**
     * Page most recently requested; 1 makes the reply replace the list, and any higher page is
     * appended.
     */
    private var mSearchPage = 1

    init {
        // The model's load results come back to this presenter through the callbacks further down.
        model.setActionListener(this)
    }

    private val context: Context
        get() = OwlyApplication.getInstance().applicationContext

    private val selectedUser: User
        get() = (usersRepository.getSelectedSignedInUserSync().result as User?) ?: UsersCommon.getAppHolder()

    private val selectedUserAccount: AppAccount
        get() = accountsRepository.getAccountSync(selectedUser).resultOrDefault(AppAccount())

    private val credentials: OAuthCredentials
        get() = accountsRepository.getCredentialsSync(selectedUser).resultOrDefault(OAuthCredentials.emptyCredentials())

    private fun showUsers(users: List<User>, tag: String?) {
        // The count before the swap and the count after it both go into SuccessModel; e.g. 20
        // items replaced by 100 gives 20 and 100. The tag is the query, or null for the
        // followings.
        val previousItemCount = view.items.size

        view.items = ArrayList<BaseItem<*, *, *>>(ConversationsCommon.toNewConversationUserItems(users))
        view.networkViewState = ViewState.Success(SuccessModel(previousItemCount, view.items.size, true, tag))
    }

    private fun searchUsers(page: Int) {
        // Stored before the request, so onSearchLoadingSuccess knows on reply whether to replace
        // or append.
        mSearchPage = page
        model.searchUsers(credentials, mSearchQuery, page, SEARCH_PAGE_SIZE, true)
    }

    override fun onStart() {
        super.onStart()

        // Loads the followings only on a fresh screen with no query; when items are still there on
        // a restart, nothing is loaded.
        if (view.isEmpty && mSearchQuery.isEmpty()) {
            // The first INITIAL_USERS_LIMIT followings, from offset 0.
            model.getFollowingUsers(context, selectedUser, 0, INITIAL_USERS_LIMIT)
        }
    }

    override fun onBackPressed() {
        view.hideKeyboard()
    }

    override fun onNetworkConnected() {
        // After reconnecting, the search restarts from page 1 only when it left nothing on screen;
        // the followings are not reloaded here.
        if (view.isEmpty && mSearchQuery.isNotEmpty()) {
            searchUsers(1)
        }
    }

    override fun onSearchQueryChanged(searchQuery: String) {
        // Trimmed, so " bob " searches the same as "bob", and text that is only spaces counts as a
        // removed query.
        mSearchQuery = searchQuery.trim()

        if (mSearchQuery.isEmpty()) {
            onSearchQueryRemoved()
        } else {
            searchUsers(1)
        }
    }

    override fun onSearchQueryRemoved() {
        mSearchQuery = ""
        // Shows the followings cached for the selected user, with no network call, and uses a null
        // tag.
        showUsers(NewConversationFragment.getCachedInitialUsers(selectedUser), null)
    }

    override fun onBottomReached() {
        // Example: while page 2 is still loading, a second bottom hit does nothing, so page 3 is
        // asked for only after page 2 has arrived.
        if (mSearchQuery.isNotEmpty() && !model.isDataLoading) {
            searchUsers(mSearchPage + 1)
        }
    }

    override fun onRecyclerViewScrollStateChanged(state: Int) {
        // The keyboard is hidden as soon as the user drags the list, so the results are not
        // covered.
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            view.hideKeyboard()
        }
    }

    override fun onNewConversationUserItemClicked(item: NewConversationUserItem) {
        val user = item.itemModel
        // The sender is taken at click time and reused in the callback, so the conversation is
        // built for the user who was selected when the item was clicked.
        val sender = selectedUser

        view.hideKeyboard()

        // The conversation opens only once the network confirms that the user takes messages.
        model.getFrienshipInfo(context, selectedUserAccount, sender, user, { relationship ->
            if (relationship.canSourceUserDm()) {
                view.launchConversationFragment(ConversationsCommon.toConversation(sender, user))
            } else {
                // The refusal names the user with a formatted username; the screen stays open.
                Utils.showToast(context, context.getString(R.string.new_conversation_fragment_cannot_start_conversation, Utils.formatUsername(user.username)))
            }
        }, {
            // A failed lookup gets the generic error toast, and no conversation opens.
            Utils.showToast(context, context.getString(R.string.something_went_wrong))
        })
    }

    /**
     * Long clicks are not handled; returning false leaves them unconsumed.
     */
    override fun onNewConversationUserItemLongClicked(item: NewConversationUserItem): Boolean = false

    override fun onDataLoadingStarted(userType: NewConversationModel.UserType) {
        // Both kinds of load, followings and search, show the same loading state.
        view.networkViewState = ViewState.Loading()
    }

    override fun onFollowingsLoadingSuccess(users: List<User>) {
        // The cache is refreshed even while a query is set, so clearing the query later shows the
        // new followings.
        NewConversationFragment.setCachedInitialUsers(users, selectedUser)

        // A followings reply that arrives during a search leaves the search results in place.
        if (mSearchQuery.isEmpty()) {
            showUsers(users, null)
        }
    }

    override fun onSearchLoadingSuccess(query: String, users: List<User>) {
        // A reply to an older query is dropped.
        if (query != mSearchQuery) {
            return
        }

        // Example: page 1 for "bob" replaces the list; page 3 is merged through addOrUpdateUsers,
        // and the success state reports the counts before and after.
        if (mSearchPage == 1) {
            showUsers(users, query)
        } else {
            val previousItemCount = view.items.size

            view.addOrUpdateUsers(users)
            view.networkViewState = ViewState.Success(SuccessModel(previousItemCount, view.items.size, true, query))
        }
    }

    override fun onDataLoadingFailure(userType: NewConversationModel.UserType, query: String, throwable: Throwable) {
        // Every failed load, whatever the user type or query, shows the same error image and text.
        view.networkViewState = ViewState.Error(ErrorModel(R.drawable.ic_alert_box_144dp, context.getString(R.string.something_went_wrong)))
    }

    companion object {
        /**
         * Number of followings asked for on start, and number of users asked for on each search
         * page.
         */
        private const val INITIAL_USERS_LIMIT = 100
        private const val SEARCH_PAGE_SIZE = 20
    }

}
