/*
 * Presents one list in a preview screen and reports what happens to it through its own
 * ActionListener interface. Edit, delete and subscription events raised by the inherited
 * ListsModel reach an internal ListsModel listener, which passes them on one for one. Adding and
 * removing members are handled here: the listener is told first, then the server data store is
 * called through performAsync, and then a success or failure callback follows. The preview
 * listener must be set before any event or member call arrives.
 */
package com.daldezo.owly.ui.lists.preview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.lists.ListsDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.lists.fragment.ListsModel;
import com.daldezo.owly.ui.util.ListsCommon;
import com.crashlytics.android.Crashlytics;

import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

public class ListPreviewActivityModel extends ListsModel {
	
	/**
	 * Receives every event this model reports. The internal listener reads it at the moment each
	 * event fires, so it must not be null then.
	 */
	private ActionListener mActionListener;
	
	
	public interface ActionListener {
		void onEditList(final List list);
		void onDeleteList(final List list);
		void onSubscribeToList(final List list);
		void onListSubscribingFailed(final List list, Throwable t);
		void onUnsubscribeFromList(final List list);
		void onListUnsubscribingFailed(final List list, Throwable t);
		void onListEdited(final List list);
		void onListEditingFailed(final List list, Throwable t);
		void onListDeleted(final List list);
		void onListDeletionFailed(final List list, Throwable t);
		void onSubscribedToList(final List list);
		void onUnsubscribedFromList(final List list);
		
		/**
		 * Member callbacks come in three stages per operation: a start event with the queried
		 * list, then either a finished event with the list returned by the server or a failed
		 * event with the queried list and its error.
		 */
		void onAddListMembers(final java.util.List<User> users, final List queriedList);
		void onRemoveListMembers(final java.util.List<User> users, final List queriedList);
		void onAddedListMembers(final java.util.List<User> users, final List result);
		void onRemovedListMembers(final java.util.List<User> users, final List result);
		void onAddingListMembersFailed(final java.util.List<User> users, final List queriedList, final Throwable t);
		void onRemovingListMembersFailed(final java.util.List<User> users, final List queriedList, final Throwable t);
	}
	
	// Forwards the list events relevant to the preview to the external action listener
	private ListsModel.ActionListener mInternalActionListener = new ListsModel.ActionListener() {
		// Ignored, because the preview shows a single list rather than a loaded collection.
		@Override
		public void onListsResult(final java.util.List<List> result, final Metadata metadata) {
		
		}
		
		@Override
		public void onCreateList(final List queriedList) {
		
		}
		
		@Override
		public void onEditList(final List queriedList) {
			mActionListener.onEditList(queriedList);
		}
		
		@Override
		public void onDeleteList(final List queriedList) {
			mActionListener.onDeleteList(queriedList);
		}
		
		@Override
		public void onSubscribeToList(final List queriedList) {
			mActionListener.onSubscribeToList(queriedList);
		}
		
		@Override
		public void onListSubscribingFailed(final List queriedList, final Throwable t) {
			mActionListener.onListSubscribingFailed(queriedList, t);
		}
		
		@Override
		public void onUnsubscribeFromList(final List queriedList) {
			mActionListener.onUnsubscribeFromList(queriedList);
		}
		
		@Override
		public void onListUnsubscribingFailed(final List queriedList, final Throwable t) {
			mActionListener.onListUnsubscribingFailed(queriedList, t);
		}
		
		@Override
		public void onListEdited(final List result) {
			mActionListener.onListEdited(result);
		}
		
		@Override
		public void onListEditingFailed(final List queriedList, final Throwable t) {
			mActionListener.onListEditingFailed(queriedList, t);
		}
		
		@Override
		public void onListDeleted(final List result) {
			mActionListener.onListDeleted(result);
		}
		
		@Override
		public void onListDeletionFailed(final List queriedList, final Throwable t) {
			mActionListener.onListDeletionFailed(queriedList, t);
		}
		
		@Override
		public void onSubscribedToList(final List result) {
			mActionListener.onSubscribedToList(result);
		}
		
		@Override
		public void onUnsubscribedFromList(final List result) {
			mActionListener.onUnsubscribedFromList(result);
		}
		
		// List creation, refresh and loading events have no preview counterpart, so they are
		// dropped.
		@Override
		public void onListCreated(final List result) {
		
		}
		
		@Override
		public void onListCreationFailed(final List queriedList, final Throwable t) {
		
		}
		
		@Override
		public void onHideRefreshProgressBar() {
		
		}
		
		@Override
		public void onDataLoadingStarted() {
		
		}
		
		@Override
		public void onDataLoadingStateChanged(final int state) {
		
		}
		
		@Override
		public void onDataLoadingEnded(final boolean success) {
		
		}
		
		@Override
		public void onListLoadingFailed(final Throwable t) {
		
		}
	};
	
	
	/**
	 * Passes the invalid lists type to the base class; loading results are ignored anyway by the
	 * internal listener.
	 */
	public ListPreviewActivityModel(@NonNull final AccountsRepository accountsRepository, @NonNull final UsersRepository usersRepository) {
		super(ListsCommon.LISTS_TYPE_INVALID, accountsRepository, usersRepository);
		
		// The argument has type ListsModel.ActionListener, which cannot be assigned to this
		// class's ActionListener. This call therefore resolves to the inherited setter, and the
		// base events are routed through the forwarder.
		setActionListener(mInternalActionListener);
	}
	
	/**
	 * Every callback reports the users from params.getUsers(), not the single user argument, which
	 * is passed only to the data store.
	 */
	public void addListMembers(@NonNull final Context context, final User user, final List list, final Params params) {
		mActionListener.onAddListMembers(params.getUsers(), list);
		
		performAsync(
				new Callable<List>() {
					@Override
					public List call() throws Exception {
						// Always targets the server store and unwraps the response with
						// getResult(); any exception thrown here goes to the error consumer.
						return ListsDataStoreFactory.getDataStore(context, StoreType.SERVER)
													.addListMembers(user, list, params)
													.getResult();
					}
				},
				
				new Consumer<List>() {
					// This list parameter shadows the outer one and holds the list the server
					// returned, which may differ from the queried list.
					@Override
					public void accept(@NonNull final List list) throws Exception {
						mActionListener.onAddedListMembers(params.getUsers(), list);
					}
				},
				
				new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull final Throwable t) throws Exception {
						// The error is logged to Crashlytics before the listener is told, and the
						// failure carries the original queried list.
						Crashlytics.logException(t);
						mActionListener.onAddingListMembersFailed(params.getUsers(), list, t);
					}
				}
		);
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		// After recycling, a new listener must be set before events or member calls resume.
		mActionListener = null;
	}
	
	/**
	 * Mirrors addListMembers step for step, calling removeListMembers and the matching removal
	 * callbacks.
	 */
	public void removeListMembers(@NonNull final Context context, final User user, final List list, final Params params) {
		mActionListener.onRemoveListMembers(params.getUsers(), list);
		
		performAsync(
				new Callable<List>() {
					@Override
					public List call() throws Exception {
						return ListsDataStoreFactory.getDataStore(context, StoreType.SERVER)
													.removeListMembers(user, list, params)
													.getResult();
					}
				},
				
				new Consumer<List>() {
					@Override
					public void accept(@NonNull final List list) throws Exception {
						mActionListener.onRemovedListMembers(params.getUsers(), list);
					}
				},
				
				new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull final Throwable t) throws Exception {
						Crashlytics.logException(t);
						mActionListener.onRemovingListMembersFailed(params.getUsers(), list, t);
					}
				}
		);
	}
	
	/**
	 * Overloads the inherited setter by parameter type. Only preview ActionListener arguments bind
	 * here, so the base class keeps the internal forwarder.
	 */
	public void setActionListener(@NonNull final ActionListener listener) {
		this.mActionListener = listener;
	}
}
