/*
 * Provides a screen model that loads user lists for starting a conversation: the users a holder
 * user follows, read from the local database store, and user search results from the remote
 * Twitter API. It also fetches the relationship between two users from the server store. The work
 * runs on the RxJava io scheduler and its results come back on the Android main thread. Followings
 * and search results go to the ActionListener set with setActionListener. Until a listener is set,
 * or after onRecycle clears it, those events are dropped because every call goes through a
 * null-safe call.
 */
package com.daldezo.owly.ui.conversations.fragments.creation

import android.content.Context

import androidx.annotation.NonNull

import com.daldezo.owly.OwlyApplication
import com.daldezo.owly.api.TwitterAPI
import com.daldezo.owly.api.model.OAuthCredentials
import com.daldezo.owly.api.model.Relationship
import com.daldezo.owly.api.model.User
import com.daldezo.owly.data.StoreType
import com.daldezo.owly.data.users.UsersDataStoreFactory
import com.daldezo.owly.data.util.Params
import com.daldezo.owly.db.util.CommonParameters
import com.daldezo.owly.model.AppAccount
import com.daldezo.owly.model.Response
import com.daldezo.owly.receivers.NetworkStateReceiver
import com.daldezo.owly.ui.base.model.BaseDataLoadingModel
import com.daldezo.owly.util.extensions.resultOrError

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

class NewConversationModel : BaseDataLoadingModel() {
    
    /**
     * Stays null until setActionListener is called, so start and result events raised before then
     * are lost.
     */
    private var mActionListener : ActionListener? = null
    
    
    
    override fun onStart() {
    
    }
    
    
    override fun onStop() {
    
    }
    
    
    override fun onResume() {
    
    }
    
    
    override fun onRecycle() {
        super.onRecycle()
        
        // Clearing the listener means loads that finish after recycling still update the base
        // loading state but notify no one.
        mActionListener = null
    }
    
    
    /**
     * Always returns false, whatever the state.
     */
    override fun confirmTheServerDataLoading() : Boolean {
        return false
    }
    
    
    override fun getData(context: Context, dataType : Int, holderUser : User?, params : CommonParameters, wasInitiatedByTheUser : Boolean) {
        // The generic base entry point is not supported here, so callers must use
        // getFollowingUsers or searchUsers.
        throw UnsupportedOperationException()
    }
    
    
    
    
    /*
     *  Loads the users the holder user follows from the local database.
     */
    fun getFollowingUsers(context : Context, holderUser : User, offset : Int = 0, limit : Int = -1, forceDataLoading : Boolean = false) {
        // A call made while a load is running is ignored unless forced; the defaults offset 0 and
        // limit -1 are passed unchanged into the store Params.
        if(isDataLoading() && !forceDataLoading) return
        
        getFollowingsAsync(context, holderUser, offset, limit)
    }
    
    
    fun searchUsers(authorizationCredentials : OAuthCredentials, query : String, page : Int = 1, limit : Int = -1, forceDataLoading : Boolean = false) {
        // && binds tighter than ||, so this returns when a load is running and not forced, or when
        // the query is blank; a query of "   " trims to empty and is skipped.
        if(isDataLoading() && !forceDataLoading || query.trim().isEmpty()) return
        
        // Without a network connection the search is skipped silently: no listener call and no
        // change to the loading state.
        if(NetworkStateReceiver.isNetworkAvailable(OwlyApplication.getInstance().applicationContext)) {
            searchUsersAsync(authorizationCredentials, query, page, limit)
        }
    }
    
    
    /**
     * Reports through the two lambdas rather than the ActionListener and never touches the loading
     * state, so it can run alongside a followings load or a search.
     */
    fun getFrienshipInfo(context: Context, appAccount: AppAccount, sourceUser: User, targetUser: User, successListener: (Relationship) -> Unit, errorListener: (Throwable) -> Unit) {
        if(NetworkStateReceiver.isNetworkAvailable(OwlyApplication.getInstance().applicationContext)) {
            addDisposable(Observable.fromCallable {
                UsersDataStoreFactory
                    .get(context, StoreType.SERVER)
                    .getFriendshipInfo(sourceUser.id, targetUser.id, Params.Builder()
                                                                               .appAccount(appAccount)
                                                                               .build())
            }
                .resultOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        if(result != null) {
                            successListener.invoke(result)
                        } else {
                            // A null result is turned into an error, so successListener only ever
                            // receives a non-null Relationship.
                            errorListener.invoke(NullPointerException("The Result is Null."))
                        }
                    },
                    { error ->
                        errorListener.invoke(error)
                    }
                ))
        } else {
            // When offline, the error is reported synchronously on the caller's thread instead of
            // through the main-thread observer.
            errorListener.invoke(IllegalStateException("Unable to get the Friendship Info. No Internet Connection."))
        }
    }
    
    
    
    private fun searchUsersAsync(authorizationCredentials : OAuthCredentials, query : String, page : Int, limit : Int) {
        // The loading state is set before subscribing, so a second call arriving in the meantime
        // is rejected by the isDataLoading check.
        onDataLoadingStarted()
        mActionListener?.onDataLoadingStarted(UserType.SEARCH)
        
        // Any exception thrown by the blocking search reaches the error consumer below and ends in
        // onDataLoadingFailure.
        val callable = Callable<List<User>> {searchUsersSynchronously(authorizationCredentials, query, page, limit) }
        
        addDisposable(Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            onDataLoadingEnded(true)
                            
                            // The query is passed back so the listener can tell which search these
                            // results belong to.
                            mActionListener?.onSearchLoadingSuccess(query, result)
                        },
                        { error ->
                            onDataLoadingEnded(false)
                            
                            mActionListener?.onDataLoadingFailure(UserType.SEARCH, query, error)
                        }))
    }
    
    
    /**
     * Blocks the calling thread and uses the API's own Params builder with page and limit, not the
     * data-layer Params.
     */
    private fun searchUsersSynchronously(authorizationCredentials : OAuthCredentials, query : String, page : Int, limit : Int) : List<User> {
        val response = TwitterAPI.getInstance()
                .usersRepository
                .searchUsers(authorizationCredentials, query, com.daldezo.owly.api.util.Params.Builder()
                        .page(page)
                        .limit(limit)
                        .build())
        
        return response.users
    }
    
    
    private fun getFollowingsAsync(context: Context, holderUser : User, offset : Int, limit : Int) {
        // The same tag is used for both the start event and the failure event.
        val dataType = UserType.FOLLOWINGS
        
        onDataLoadingStarted()
        mActionListener?.onDataLoadingStarted(dataType)
        
        addDisposable(Observable.fromCallable {getFollowingsSynchronously(context, holderUser, offset, limit) }
                .resultOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            onDataLoadingEnded(true)
                            
                            mActionListener?.onFollowingsLoadingSuccess(result)
                        },
                        { error ->
                            onDataLoadingEnded(false)
                            
                            mActionListener?.onDataLoadingFailure(dataType, "", error)
                        }))
    }
    
    
    private fun getFollowingsSynchronously(context : Context, holderUser : User, offset : Int, limit : Int) : Response<List<User>, Throwable> {
        return UsersDataStoreFactory
                .get(context.applicationContext, StoreType.DATABASE)
                .getFollowings(holderUser, Params.Builder()
                        .offset(offset)
                        .limit(limit)
                        .build())
    }
    
    
    /**
     * Replaces any earlier listener; there is only ever one receiver.
     */
    fun setActionListener(@NonNull actionListener: ActionListener) {
        mActionListener = actionListener
    }
    
    
    
    
    /**
     * Tags each listener event with the load it came from.
     */
    enum class UserType {
        FOLLOWINGS,
        SEARCH
    }
    
    
    /**
     * Callbacks from the async loads arrive on the main thread, with onDataLoadingStarted first
     * and then either a success callback or onDataLoadingFailure.
     */
    interface ActionListener {
        fun onDataLoadingStarted(userType : UserType)
        
        fun onSearchLoadingSuccess(query : String, users : List<User>)
        
        fun onFollowingsLoadingSuccess(users : List<User>)
        
        fun onDataLoadingFailure(userType : UserType, query : String, throwable : Throwable)
    }
    
}
