/*
 * Drives the screen that previews a single list: it turns user taps, menu choices and activity
 * results into calls on ListPreviewActivityModel, and turns the model's start, success and failure
 * callbacks back into view updates and toasts. List, tweet and user changes from elsewhere arrive
 * as EventBus events and are recorded into three PerformedXActions collections. Those collections
 * are kept in ObjectCacheImpl across state saves. When the screen is finally left, they are
 * reposted as sticky events for whichever screen is resumed next. onRestoreState must run before
 * any event handler or back press, because it is the only place the collections are created.
 */
package com.daldezo.owly.ui.lists.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.analytics.FirebaseEventLoggerImpl;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.events.ListEvent;
import com.daldezo.owly.events.PerformedListActionsEvent;
import com.daldezo.owly.events.PerformedTweetActionsEvent;
import com.daldezo.owly.events.PerformedUserActionsEvent;
import com.daldezo.owly.events.TweetEvent;
import com.daldezo.owly.events.UserChangeEvent;
import com.daldezo.owly.events.UserEvent;
import com.daldezo.owly.events.UserInfoChangeEvent;
import com.daldezo.owly.events.util.ListEventCommon;
import com.daldezo.owly.events.util.TweetEventCommon;
import com.daldezo.owly.events.util.UserEventCommon;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.PerformedListActions;
import com.daldezo.owly.model.PerformedTweetActions;
import com.daldezo.owly.model.PerformedUserActions;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.tweets.creation.TweetCreationActivity;
import com.daldezo.owly.ui.users.management.main.UserManagementActivity;
import com.daldezo.owly.ui.users.removal.UserRemovalActivity;
import com.daldezo.owly.ui.util.ListsCommon;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.powerfulfab.Option;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the view's action listener and as the model's callback listener, so each model
 * operation ends in one of the onXxx/onXxxed/onXxxFailed methods below.
 */
public class ListPreviewActivityPresenter extends BasePresenter<ListPreviewActivityModel, ListPreviewActivityContract.View>
                                          implements ListPreviewActivityContract.ActionListener,
                                                     ListPreviewActivityModel.ActionListener
{

    public static final String TAG = "ListPreviewActivityPresenter";

    /**
     * Used only to look up the selected user's credentials and account, which are attached to
     * member addition and removal requests.
     */
    private final AccountsRepository mAccountsRepository;
    private final UsersRepository mUsersRepository;

    /**
     * Accumulates user changes seen while this screen is open; it is null until onRestoreState
     * assigns it.
     */
    private PerformedUserActions mPerformedUserActions;
    private PerformedTweetActions mPerformedTweetActions;
    private PerformedListActions mPerformedListActions;

    /**
     * Builds its own model from the same two repositories, so the model and the presenter share
     * them.
     */
    public ListPreviewActivityPresenter(ListPreviewActivityContract.View view, @NonNull final AccountsRepository accountsRepository, @NonNull final UsersRepository usersRepository) {
        this(new ListPreviewActivityModel(accountsRepository, usersRepository), view, accountsRepository, usersRepository);
    }

    /**
     * Registering as the model's listener is what routes every model result back into this
     * presenter; without it, no success or failure callback would reach the view.
     */
    public ListPreviewActivityPresenter(ListPreviewActivityModel model, ListPreviewActivityContract.View view, @NonNull final AccountsRepository accountsRepository, @NonNull final UsersRepository usersRepository) {
        super(model, view);

        mAccountsRepository = Preconditions.checkNonNull(accountsRepository);
        mUsersRepository = Preconditions.checkNonNull(usersRepository);

        model.setActionListener(this);
    }

    private OAuthCredentials getCredentials() {
        return ResponseExtensions.resultOrDefault(mAccountsRepository.getCredentialsSync(getSelectedUser()), OAuthCredentials.emptyCredentials());
    }

    /**
     * Falls back to UsersCommon.getAppHolder() when the repository has no selected signed-in user,
     * so callers never receive null from this helper.
     */
    private User getSelectedUser() {
        return ResponseExtensions.resultOrDefault(mUsersRepository.getSelectedSignedInUserSync(), UsersCommon.getAppHolder());
    }

    /**
     * Returns an empty AppAccount when no account is found for the selected user, so Params
     * building below does not fail on a missing result.
     */
    private AppAccount getSelectedUserAccount() {
        return ResponseExtensions.resultOrDefault(mAccountsRepository.getAccountSync(getSelectedUser()), new AppAccount());
    }

    /**
     * Reads the users picked in the multi-choice user management screen and asks the model to add
     * them to the shown list; a result without the "users" extra is ignored.
     */
    private void handleUserManagementAdditionActivityResult(Intent data) {
        if(!data.hasExtra("users")) return;

        final List<User> users = (List<User>)data.getSerializableExtra("users");

        model.addListMembers(
            view.getViewContext(),
            view.getSelectedUser(),
            view.getList(),
            new Params.Builder()
                  .appAccount(getSelectedUserAccount())
                  .users(users)
                  .build()
        );
    }

    /**
     * Mirrors the addition path, but reads "removed_users" and asks the model to remove those
     * members from the list.
     */
    private void handleUserRemovalActivityResult(Intent data) {
        if(!data.hasExtra("removed_users")) return;

        final List<User> removedUsers = (List<User>)data.getSerializableExtra("removed_users");

        model.removeListMembers(
            view.getViewContext(),
            view.getSelectedUser(),
            view.getList(),
            new Params.Builder()
                  .appAccount(getSelectedUserAccount())
                  .users(removedUsers)
                  .build()
        );
    }

    @Override
    protected boolean canReceiveEvents() {
        return true;
    }

    @Override
    public void onActionButtonClicked() {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).listPreviewTweetButtonClicked();
        view.launchActivity(TweetCreationActivity.initTweetCreation(view.getViewContext()));
    }

    /**
     * The menu is hidden before dispatching so it is already closed when the next activity opens.
     */
    @Override
    public void onActionMenuOptionSelected(final Option option) {
        view.hideActionMenu(false);

        // Any other id only hides the menu.
        switch(option.getId()) {
            case ListsCommon.OPTION_ID_MEMBERS_ADDITION : {
                FirebaseEventLoggerImpl.getInstance(view.getViewContext()).listPreviewAddMembersButtonClicked();
                // Request code 1005 ties this launch to the matching branch in onActivityResult.
                view.launchActivityForResult(UserManagementActivity.initMultiChoiceMode(view.getViewContext()), 1005);
                break;
            }

            case ListsCommon.OPTION_ID_MEMBERS_REMOVAL : {
                FirebaseEventLoggerImpl.getInstance(view.getViewContext()).listPreviewRemoveMembersButtonClicked();
                // The removal screen receives the current list so it can offer that list's
                // members; 1006 ties it to the removal branch in onActivityResult.
                view.launchActivityForResult(UserRemovalActivity.initMultiChoiceMode(view.getViewContext(), view.getList()), 1006);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled or failed results are dropped before the request code is examined, so neither
        // handler runs unless the result is RESULT_OK.
        if(resultCode != Activity.RESULT_OK) return;

        switch(requestCode) {
            case 1005 : {
                handleUserManagementAdditionActivityResult(data);
                break;
            }

            case 1006 : {
                handleUserRemovalActivityResult(data);
                break;
            }
        }
    }

    /**
     * Called when an addition starts; the toolbar button is hidden while the progress bar shows,
     * which keeps a second request from being started mid-flight.
     */
    @Override
    public void onAddListMembers(List<User> users, com.daldezo.owly.api.model.List updatedList) {
        view.hideToolbarRightButton();
        view.showProgressBar();
    }

    @Override
    public void onAddedListMembers(List<User> users, com.daldezo.owly.api.model.List updatedList) {
        // The count is adjusted locally from the number of users sent, e.g. a list with 10 members
        // and 3 added users shows 13.
        updatedList.setMemberCount(updatedList.getMemberCount() + users.size());
        view.updateList(updatedList);
        view.hideProgressBar();
        view.showToolbarRightButton();

        view.showToast(view.getViewContext().getString(R.string.list_action_message_members_added));

        // Both events are tagged with this presenter as their source, so other screens learn of
        // the membership change and of a change to the selected user.
        EventBus.getDefault().post(ListEvent.addMembers(users, this));
        EventBus.getDefault().post(UserChangeEvent.init(view.getSelectedUser(), 1, this));
    }

    @Override
    public void onAddingListMembersFailed(List<User> users, com.daldezo.owly.api.model.List updatedList, Throwable t) {
        view.hideProgressBar();
        view.showToolbarRightButton();
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    /**
     * Returns true when the press only closes the bottom sheet or the action menu, checked in that
     * order. Otherwise it posts the accumulated actions as sticky events, so a screen that
     * subscribes later still receives them, and returns false so the activity can close.
     */
    @Override
    public boolean onBackButtonPressed() {
        if(view.isActionsSheetExpanded()) {
            view.dismissListActionsBottomSheet(true);
            return true;
        } else if(view.isActionMenuShowing()) {
            view.hideActionMenu(true);
            return true;
        } else {
            if(!mPerformedTweetActions.isEmpty()) {
                EventBus.getDefault().postSticky(PerformedTweetActionsEvent.init(mPerformedTweetActions, this, 4));
            }

            if(!mPerformedUserActions.isEmpty()) {
                // A UserInfoChangeEvent goes out in addition to the user actions whenever any user
                // action was recorded.
                EventBus.getDefault().postSticky(new UserInfoChangeEvent());
                EventBus.getDefault().postSticky(PerformedUserActionsEvent.init(mPerformedUserActions, this, 4));
            }

            if(!mPerformedListActions.isEmpty()) {
                EventBus.getDefault().postSticky(PerformedListActionsEvent.init(mPerformedListActions, this));
            }
        }

        return false;
    }

    @Override
    public void onDeleteButtonClicked() {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).listPreviewDeleteListButtonClicked(view.getList());

        // Without a connection the request is never sent and only a toast is shown; the same guard
        // appears in the subscribe and unsubscribe handlers.
        if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            view.showToast(view.getViewContext().getString(R.string.check_connection_message));
            return;
        }

        model.deleteList(view.getViewContext(), view.getSelectedUser(), view.getList());
    }

    @Override
    public void onDeleteList(com.daldezo.owly.api.model.List list) {

    }

    @Override
    public void onEditButtonClicked() {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).listPreviewEditListButtonClicked(view.getList());
        view.showListCreationDialog(view.getList());
    }

    @Override
    public void onEditList(com.daldezo.owly.api.model.List list) {

    }

    /**
     * Runs on the main thread; events this presenter posted itself are skipped, and the rest are
     * folded into mPerformedListActions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListEvent<?> event) {
        if(isOriginatedFromThis(event)) return;

        ListEventCommon.handleEvent(event, mPerformedListActions);
    }

    /**
     * Sticky events are consumed after handling, so the same sticky instance is not applied a
     * second time on a later delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PerformedListActionsEvent event) {
        if(isOriginatedFromThis(event) || event.isConsumed()) return;

        ListEventCommon.handleEventAndPostDerivedEvents(this, event, mPerformedListActions);
        event.consume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PerformedTweetActionsEvent event) {
        // Skips events that this presenter posted, matching both the isOriginatedFromThis and the
        // isOriginatedFrom(this) checks, and skips events already consumed by another subscriber.
        if(isOriginatedFromThis(event) || event.isOriginatedFrom(this) || event.isConsumed()) return;

        // Merging, rather than replacing, keeps actions recorded on this screen together with
        // those reported by the screen that posted the event.
        mPerformedTweetActions.merge(event.attachment);
        event.consume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PerformedUserActionsEvent event) {
        if(isOriginatedFromThis(event) || event.isOriginatedFrom(this) || event.isConsumed()) return;

        mPerformedUserActions.merge(event.attachment);
        event.consume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TweetEvent event) {
        if(isOriginatedFromThis(event)) return;

        TweetEventCommon.handleEvent(event, mPerformedTweetActions);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent<?> event) {
        if(isOriginatedFromThis(event)) return;

        UserEventCommon.handleEvent(event, mPerformedUserActions);
    }

    @Override
    public void onHideButtons() {
        view.hideActionButton();
    }

    /**
     * Only a list that already carries an id is sent to editList; a result without an id does
     * nothing here.
     */
    @Override
    public void onListCreated(com.daldezo.owly.api.model.List factor, com.daldezo.owly.api.model.List created) {
        if(created.isIdSet()) {
            model.editList(view.getViewContext(), view.getSelectedUser(), created);
        }
    }

    @Override
    public void onListDeleted(com.daldezo.owly.api.model.List list) {
        // The deletion is fed straight into the local ListEvent handler instead of the bus, so it
        // is recorded in mPerformedListActions and reposted by onBackButtonPressed.
        onEvent(ListEvent.delete(list, list));
        // The screen is then closed through the normal back handling, which is where the recorded
        // actions get posted.
        view.confirmBackPressed();
    }

    @Override
    public void onListDeletionFailed(com.daldezo.owly.api.model.List list, Throwable t) {
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    @Override
    public void onListEdited(com.daldezo.owly.api.model.List list) {
        // The title is refreshed separately because an edit may have changed the list's name.
        view.updateList(list);
        view.updateTitle(list.getName());

        onEvent(ListEvent.edit(list, list));
    }

    @Override
    public void onListEditingFailed(com.daldezo.owly.api.model.List list, Throwable t) {
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    /**
     * Undoes the optimistic following flag that onSubscribeToList set before the request, so the
     * view shows the real state again.
     */
    @Override
    public void onListSubscribingFailed(com.daldezo.owly.api.model.List list, Throwable t) {
        list.setFollowing(false);
        view.updateList(list);
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    /**
     * The inverse of the subscribe failure: unsubscribing cleared the flag up front, so it is set
     * back to true.
     */
    @Override
    public void onListUnsubscribingFailed(com.daldezo.owly.api.model.List list, Throwable t) {
        list.setFollowing(true);
        view.updateList(list);
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    @Override
    public void onMoreOptionsButtonClicked() {
        view.showListActionsBottomSheet();
    }

    /**
     * Dismisses the bottom sheet and the creation dialog without animation so neither outlives the
     * recycled presenter.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();

        view.dismissListActionsBottomSheet(false);
        view.dismissListCreationDialog();
    }

    @Override
    public void onRemoveListMembers(List<User> users, com.daldezo.owly.api.model.List updatedList) {
        view.hideToolbarRightButton();
        view.showProgressBar();
    }

    @Override
    public void onRemovedListMembers(List<User> users, com.daldezo.owly.api.model.List updatedList) {
        // Mirrors the addition count: 10 members minus 3 removed users shows 7.
        updatedList.setMemberCount(updatedList.getMemberCount() - users.size());
        view.updateList(updatedList);
        view.hideProgressBar();
        view.showToolbarRightButton();

        view.showToast(view.getViewContext().getString(R.string.list_action_message_members_removed));

        EventBus.getDefault().post(ListEvent.removeMembers(users, this));
        EventBus.getDefault().post(UserChangeEvent.init(view.getSelectedUser(), 1, this));
    }

    @Override
    public void onRemovingListMembersFailed(List<User> users, com.daldezo.owly.api.model.List updatedList, Throwable t) {
        view.hideProgressBar();
        view.showToolbarRightButton();
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    /**
     * A non-null state means the presenter is being recreated, so the collections are taken out of
     * the cache, with fresh empty ones used if an entry is absent. A null state starts with empty
     * collections. Both branches assign all three fields.
     */
    @Override
    public void onRestoreState(Bundle state) {
        super.onRestoreState(state);

        if(state != null) {
            // removeAs takes the entry out of the cache, so a second restore under the same key
            // gets the default instead of the same instance.
            mPerformedUserActions = ObjectCacheImpl.getInstance().removeAs((toString() + PerformedUserActions.class.getName()), new PerformedUserActions());
            mPerformedTweetActions = ObjectCacheImpl.getInstance().removeAs((toString() + PerformedTweetActions.class.getName()), new PerformedTweetActions());
            mPerformedListActions = ObjectCacheImpl.getInstance().removeAs((toString() + PerformedListActions.class.getName()), new PerformedListActions());
        } else {
            mPerformedUserActions = new PerformedUserActions();
            mPerformedTweetActions = new PerformedTweetActions();
            mPerformedListActions = new PerformedListActions();
        }
    }

    /**
     * The key is toString() plus the collection's class name, e.g. super.toString() + "_42" +
     * "com.daldezo.owly.model.PerformedUserActions" for list id 42, matching what onRestoreState
     * looks up.
     */
    @Override
    public void onSaveState(Bundle state) {
        super.onSaveState(state);

        ObjectCacheImpl.getInstance().put((toString() + PerformedUserActions.class.getName()), mPerformedUserActions);
        ObjectCacheImpl.getInstance().put((toString() + PerformedTweetActions.class.getName()), mPerformedTweetActions);
        ObjectCacheImpl.getInstance().put((toString() + PerformedListActions.class.getName()), mPerformedListActions);
    }

    /**
     * The action button is shown only where ListsCommon allows it for the current page, list and
     * user; otherwise this call leaves it as it is.
     */
    @Override
    public void onShowButtons() {
        if(ListsCommon.canActionButtonBeShownForPage(view.getSelectedPage(), view.getList(), view.getSelectedUser())) {
            view.showActionButton(true);
        }
    }

    @Override
    public void onSubscribeButtonClicked() {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).listPreviewSubscribeButtonClicked(view.getList());

        if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            view.showToast(view.getViewContext().getString(R.string.check_connection_message));
            return;
        }

        model.subscribeToList(view.getViewContext(), view.getSelectedUser(), view.getList());
    }

    /**
     * Sets the following flag before the request completes, so the view updates at once;
     * onListSubscribingFailed reverts it.
     */
    @Override
    public void onSubscribeToList(com.daldezo.owly.api.model.List list) {
        list.setFollowing(true);
        view.updateList(list);
    }

    @Override
    public void onSubscribedToList(com.daldezo.owly.api.model.List list) {
        list.setFollowing(true);
        view.updateList(list);
        view.showToast(view.getViewContext().getString(R.string.list_action_message_subscribed));

        // Records the subscription locally through the ListEvent handler, as deletion and editing
        // do.
        onEvent(ListEvent.subscribe(list, list));
    }

    @Override
    public void onTabReselected(int tabPosition) {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).listPreviewTabReselected(view.getFragmentNameAt(tabPosition));

        // Scrolling is attempted only when the dataset is non-empty; the action button is shown
        // again whether or not it scrolls.
        if(view.getDatasetSize() > 0) view.getFragmentAt(tabPosition).scrollToTop();

        view.showActionButton(true);
    }

    @Override
    public void onTabSelected(int tabPosition) {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).listPreviewTabSelected(view.getFragmentNameAt(tabPosition));

        // The page index is read from the view rather than taken from tabPosition.
        final int currentPosition = view.getSelectedPage();

        if(ListsCommon.canActionButtonBeShownForPage(currentPosition, view.getList(), view.getSelectedUser())) {
            view.setActionButtonImageResource(ListsCommon.getActionButtonDrawableIdForPage(currentPosition));

            // Only page index 2 gets the action menu, which holds the member addition and removal
            // options; on other allowed pages the button has no menu.
            if(currentPosition == 2) {
                view.enableActionMenu();
            } else {
                view.disableActionMenu();
            }

            view.showActionButton(true);
        } else {
            view.hideActionButton();
        }
    }

    @Override
    public void onUnsubscribeButtonClicked() {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).listPreviewUnsubscribeButtonClicked(view.getList());

        if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            view.showToast(view.getViewContext().getString(R.string.check_connection_message));
            return;
        }

        model.unsubscribeFromList(view.getViewContext(), view.getSelectedUser(), view.getList());
    }

    /**
     * Clears the following flag immediately; onListUnsubscribingFailed restores it if the request
     * fails.
     */
    @Override
    public void onUnsubscribeFromList(com.daldezo.owly.api.model.List list) {
        list.setFollowing(false);
        view.updateList(list);
    }

    @Override
    public void onUnsubscribedFromList(com.daldezo.owly.api.model.List list) {
        list.setFollowing(false);
        view.updateList(list);
        view.showToast(view.getViewContext().getString(R.string.list_action_message_unsubscribed));

        onEvent(ListEvent.unsubscribe(list, list));
    }

    /**
     * Combines the base identity with the shown list's id, which makes the cache keys in
     * onSaveState and onRestoreState specific to both this presenter and its list.
     */
    @Override
    public String toString() {
        return (super.toString() + "_" + view.getList().getId());
    }

}
