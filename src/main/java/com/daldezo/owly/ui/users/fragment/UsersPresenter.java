/*
 * Drives a users list view. It fills CommonParameters from the view's owner user, list id, query
 * and current row count, asks the UsersModel for a page, and receives results, loading states and
 * follow, unfollow, mute and unmute outcomes back through UsersModel.ActionListener. Reading and
 * unreading skip the model and call the readings repository directly. A successful change redraws
 * the row, or removes it from the list the user no longer belongs to, records the change through
 * UserManagingService and posts a UserEvent. Loads start on start, selection, reconnection, bottom
 * reached, refresh and search change; the first three only when shouldLoadData allows.
 */
package com.daldezo.owly.ui.users.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.events.ListEvent;
import com.daldezo.owly.events.UserEvent;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.services.UserManagingService;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.extensions.RxExtensions;
import com.daldezo.owly.util.providers.UserActionsProvider;
import com.daldezo.owly.widget.BaseAppWidget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the users of the fragment's type page by page through the {@link UsersModel}, and follows,
 * mutes and reads the users picked from the list. Every such action is posted as a
 * {@link UserEvent}, so the hosting screens can hand it on.
 */
public final class UsersPresenter extends BasePresenter<UsersModel, UsersContract.View>
                                  implements UsersContract.ActionListener, UsersModel.ActionListener {

    /**
     * Reused for every request. loadUsers overwrites every field except the cursor, which only
     * reloadUsers resets and onUsersResult advances.
     */
    private final CommonParameters mParameters;

    /**
     * Row count when the latest load began. A load that began on an empty list fades the list in
     * when it ends.
     */
    private int mDatasetSizeBeforeLoad;


    public UsersPresenter(@NonNull final UsersContract.View view,
                          @NonNull final AccountsRepository accountsRepository,
                          @NonNull final UsersRepository usersRepository) {
        // view.getUsersType() is read here, so the view must have its type before the presenter is
        // created.
        super(new UsersModel(view.getUsersType(), accountsRepository, usersRepository), view);

        mParameters = new CommonParameters();
        model.setActionListener(this);
    }

    private Context getContext() {
        return view.getViewContext();
    }

    private ReadingsRepository getReadingsRepository() {
        return OwlyApplication.getInstance().getReadingsRepository();
    }

    private void loadUsers(final boolean userInitiated) {
        final User user = view.getUser();

        // CommonParameters.INVALID stands for no owner user.
        mParameters.setAuthorId((user != null) ? user.getId() : CommonParameters.INVALID);
        mParameters.setListId(view.getListId());
        mParameters.setSearchQuery(view.getSearchQuery());
        // The database pages by offset, the search by page number, the server by the cursor of the last reply.
        mParameters.setOffset(view.getDatasetSize());
        // Example: with a limit of 20 for the type and 45 rows shown, the offset is 45 and the
        // page is 45 / 20 + 1 = 3 by integer division.
        mParameters.setPage((view.getDatasetSize() / UsersCommon.getDataFetchingLimitForUsersType(view.getUsersType())) + 1);

        // Snapshot taken before the model runs, read later by onDataLoadingStateChanged.
        mDatasetSizeBeforeLoad = view.getDatasetSize();
        model.getData(getContext(), 1, view.getSelectedUser(), mParameters, userInitiated);
    }

    /**
     * The running load is cancelled and the paging state and cursor reset before the rows are
     * cleared. The rows are cleared before loadUsers runs, so that it computes offset 0 and page
     * 1.
     */
    private void reloadUsers(final boolean userInitiated) {
        model.cancelDataLoading();
        model.resetDataLoadingParams();
        mParameters.setCursor(CommonParameters.INVALID);

        view.clearDataset();
        view.hideEmptyView();
        view.hideErrorView();
        loadUsers(userInitiated);
    }

    /**
     * Loads when nothing is shown or the last fetch failed, and the model does not report its
     * loading interval as applied. Example: a filled list whose last fetch succeeded gives false,
     * so selecting it again does not reload.
     */
    private boolean shouldLoadData() {
        return (view.isDatasetEmpty() || !model.wasLastDataFetchingSuccessful()) && !model.isDataLoadingIntervalApplied(1);
    }

    /**
     * The message resource gets the check-connection text as its format argument.
     */
    private void showActionError(final int messageId) {
        view.showToast(getContext().getString(messageId, getContext().getString(R.string.check_connection_message)));
    }

    /**
     * When offline, shows the action's error toast and returns false, so the caller skips the
     * action.
     */
    private boolean checkNetwork(final int messageId) {
        if(NetworkStateReceiver.isNetworkAvailable(getContext())) {
            return true;
        }

        showActionError(messageId);
        return false;
    }

    /**
     * The flag is set and UserManagingService told before the repository call. The row, the
     * UserEvent and the widgets are refreshed only when the call succeeds; a failure shows a
     * generic toast.
     */
    private void startReadingUser(final User user) {
        user.setFlags(user.getFlags() | User.FLAG_READING);
        UserManagingService.saveOrUpdateReading(getContext(), user);

        model.addDisposable(RxExtensions.resultOrError(getReadingsRepository().addReading(user, view.getSelectedUser()))
                                        .subscribe((result) -> {
                                            view.updateUser(user);
                                            EventBus.getDefault().post(UserEvent.startReading(user, this));
                                            BaseAppWidget.updateAppWidgets(getContext());
                                        }, (error) -> showActionError(R.string.something_went_wrong)));
    }

    private void stopReadingUser(final User user) {
        // Clears only the reading bit and leaves the other flags as they were.
        user.setFlags(user.getFlags() & ~User.FLAG_READING);
        UserManagingService.deleteReading(getContext(), user);

        model.addDisposable(RxExtensions.resultOrError(getReadingsRepository().removeReading(user, view.getSelectedUser()))
                                        .subscribe((result) -> {
                                            // The readings list drops the user it no longer reads.
                                            if(view.getUsersType() == 0) {
                                                view.removeUser(user);
                                            } else {
                                                view.updateUser(user);
                                            }

                                            EventBus.getDefault().post(UserEvent.stopReading(user, this));
                                            BaseAppWidget.updateAppWidgets(getContext());
                                        }, (error) -> showActionError(R.string.something_went_wrong)));
    }

    @Override
    protected boolean canReceiveEvents() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // On start, only the selected view loads, and it reloads from scratch rather than
        // appending.
        if(view.isViewSelected() && shouldLoadData()) {
            reloadUsers(false);
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Closes any open sheet without animation when the presenter is recycled.
        view.dismissBottomSheet(false);
    }

    @Override
    public void onViewSelected() {
        // Appends through loadUsers rather than reloading. Example: a filled list whose last fetch
        // failed asks for the next page at its current offset.
        if(shouldLoadData()) {
            loadUsers(false);
        }
    }

    @Override
    public void onNetworkConnected() {
        if(view.isViewSelected() && shouldLoadData()) {
            loadUsers(false);
        }
    }

    @Override
    public void onNetworkDisconnected() {
        // do nothing
    }

    @Override
    public void onRefreshData() {
        reloadUsers(true);
    }

    /**
     * No second request while one runs, and no paging from an empty list, whose first load comes
     * from the other triggers.
     */
    @Override
    public void onBottomReached() {
        if(!model.isDataLoading() && !view.isDatasetEmpty()) {
            loadUsers(true);
        }
    }

    @Override
    public void onCancelDataLoading() {
        model.cancelDataLoading();
    }

    @Override
    public void onSearchQueryChanged(final String query) {
        // The query argument is unused because loadUsers reads the query from the view.
        reloadUsers(true);
    }

    /**
     * Called with the new size after results and deletions. A size of zero while a load runs shows
     * nothing; onDataLoadingStateChanged shows the empty view once the load ends.
     */
    @Override
    public void onDatasetSizeChanged(final int newSize) {
        if(newSize > 0) {
            view.hideEmptyView();
            view.hideErrorView();
            view.hideInitialProgressBar();
        } else if(!model.isDataLoading()) {
            view.showEmptyView();
        }
    }

    @Override
    public void onUserClicked(final User user) {
        if(view.isMultiChoiceModeEnabled()) {
            view.toggleUserSelection(user);
        } else {
            view.launchActivity(ProfilePreviewActivity.init(getContext(), user));
        }
    }

    @Override
    public void onUserLongClicked(final User user) {
        // No sheet in multi-choice mode, or for a user that UsersCommon.isSignedInUser accepts.
        if(!view.isMultiChoiceModeEnabled() && !UsersCommon.isSignedInUser(user)) {
            view.showUserActionsBottomSheet(user);
        }
    }

    /**
     * The action sheet is closed first. Follow and unmute act at once after the network check.
     * Unfollow and mute ask for confirmation after the check. Reading starts without a network
     * check, and unreading asks for confirmation. The view actions open other screens. An unknown
     * id only closes the sheet.
     */
    @Override
    public void onUserActionSelected(final User user, final long actionId) {
        view.dismissBottomSheet(true);

        if(actionId == UserActionsProvider.ACTION_ID_FOLLOW) {
            if(checkNetwork(R.string.follow_user_error)) {
                model.followUser(user, false);
            }
        } else if(actionId == UserActionsProvider.ACTION_ID_UNFOLLOW) {
            if(checkNetwork(R.string.unfollow_user_error)) {
                view.showUserUnfollowingConfirmationBottomSheet(user);
            }
        } else if(actionId == UserActionsProvider.ACTION_ID_MUTE) {
            if(checkNetwork(R.string.mute_user_error)) {
                view.showUserMutingConfirmationBottomSheet(user);
            }
        } else if(actionId == UserActionsProvider.ACTION_ID_UNMUTE) {
            if(checkNetwork(R.string.unmute_user_error)) {
                model.unmuteUser(user);
            }
        } else if(actionId == UserActionsProvider.ACTION_ID_READ) {
            startReadingUser(user);
        } else if(actionId == UserActionsProvider.ACTION_ID_UNREAD) {
            view.showUserUnreadingConfirmationBottomSheet(user);
        } else if(actionId == UserActionsProvider.ACTION_ID_VIEW_FOLLOWERS) {
            UsersCommon.launchFollowersActivity(getContext(), user);
        } else if(actionId == UserActionsProvider.ACTION_ID_VIEW_FOLLOWINGS) {
            UsersCommon.launchFollowingsActivity(getContext(), user);
        } else if(actionId == UserActionsProvider.ACTION_ID_VIEW_PROFILE) {
            view.launchActivity(ProfilePreviewActivity.init(getContext(), user));
        }
    }

    @Override
    public void onUserUnfollowingConfirmed(final User user) {
        view.dismissBottomSheet(true);
        model.unfollowUser(user);
    }

    @Override
    public void onUserMutingConfirmed(final User user) {
        view.dismissBottomSheet(true);
        model.muteUser(user);
    }

    @Override
    public void onUserUnreadingConfirmed(final User user) {
        view.dismissBottomSheet(true);
        stopReadingUser(user);
    }

    @Override
    public int onUsersResult(final List<User> users, final Metadata metadata) {
        // A reply without a further cursor ends the server paging (cursor 0).
        mParameters.setCursor(((metadata != null) && metadata.hasNextCursor()) ? metadata.getNextCursor() : 0);

        view.addUsers(users);
        onDatasetSizeChanged(view.getDatasetSize());

        // The model gets this page's count, not the total number of rows.
        return users.size();
    }

    /**
     * The error view appears only when nothing is shown. A failed next-page load keeps the rows
     * and only hides the empty view.
     */
    @Override
    public void onUserLoadingFailed(final Throwable error) {
        view.hideEmptyView();

        if(view.isDatasetEmpty()) {
            view.showErrorView();
        }
    }

    @Override
    public void onHideRefreshProgressBar() {
        view.hideRefreshProgressBar(true);
    }

    /**
     * This and onUnfollowUser, onMuteUser and onUnmuteUser only redraw the row from the user the
     * model passes.
     */
    @Override
    public void onFollowUser(final User user, final boolean startReadingUponFollowing) {
        view.updateUser(user);
    }

    /**
     * Following sets its flag here. Muting and unmuting instead save the user exactly as the model
     * delivers it.
     */
    @Override
    public void onUserFollowed(final User user) {
        user.setFlags(user.getFlags() | User.FLAG_FOLLOWING);
        UserManagingService.saveOrUpdateFollowing(getContext(), user);
        view.updateUser(user);
        EventBus.getDefault().post(UserEvent.startFollowing(user, this));
    }

    @Override
    public void onUserFollowingFailed(final User user, final boolean startReadingUponFollowing) {
        // Failures redraw the row from the user passed back and show the action's own error toast.
        view.updateUser(user);
        showActionError(R.string.follow_user_error);
    }

    @Override
    public void onUnfollowUser(final User user) {
        view.updateUser(user);
    }

    @Override
    public void onUserUnfollowed(final User user) {
        // Clears only the following bit. Example: flags FOLLOWING|READING become READING.
        user.setFlags(user.getFlags() & ~User.FLAG_FOLLOWING);
        UserManagingService.deleteFollowing(getContext(), user);

        // The followings list drops the user it no longer follows.
        if(view.getUsersType() == 1) {
            view.removeUser(user);
        } else {
            view.updateUser(user);
        }

        EventBus.getDefault().post(UserEvent.stopFollowing(user, this));
    }

    @Override
    public void onUserUnfollowingFailed(final User user) {
        view.updateUser(user);
        showActionError(R.string.unfollow_user_error);
    }

    @Override
    public void onMuteUser(final User user) {
        view.updateUser(user);
    }

    @Override
    public void onUserMuted(final User user) {
        UserManagingService.saveOrUpdate(getContext(), user);
        view.updateUser(user);
        EventBus.getDefault().post(UserEvent.mute(user, this));
    }

    @Override
    public void onUserMutingFailed(final User user) {
        view.updateUser(user);
        showActionError(R.string.mute_user_error);
    }

    @Override
    public void onUnmuteUser(final User user) {
        view.updateUser(user);
    }

    @Override
    public void onUserUnmuted(final User user) {
        // The user is saved before the row is removed or redrawn.
        UserManagingService.saveOrUpdate(getContext(), user);

        // The muted users list drops the user that is no longer muted.
        if(view.getUsersType() == 6) {
            view.removeUser(user);
        } else {
            view.updateUser(user);
        }

        EventBus.getDefault().post(UserEvent.unmute(user, this));
    }

    @Override
    public void onUserUnmutingFailed(final User user) {
        view.updateUser(user);
        showActionError(R.string.unmute_user_error);
    }

    @Override
    public void onDataLoadingStateChanged(final int dataLoadingState) {
        // 0 comes once the model has ended the load, so an empty list here is really empty.
        if(dataLoadingState != 0 || model.isDataLoadingCancelled()) {
            return;
        }

        // An empty list gets the empty view. Otherwise the list fades in only if this load began
        // with no rows, so appended pages do not restart the fade.
        if(view.isDatasetEmpty()) {
            view.showEmptyView();
        } else if(mDatasetSizeBeforeLoad == 0) {
            view.showRecyclerView();
        }
    }

    @Override
    public void onStartedReadingUser(final User user) {
        // Uses the same reading path as the READ sheet action.
        startReadingUser(user);
    }

    @Override
    public void onDataLoadingEnded(final boolean dataLoaded) {
        // Both progress indicators are hidden, whether or not data arrived.
        view.hideInitialProgressBar();
        view.hideRefreshProgressBar(false);
    }

    @Override
    public void onDataLoadingStarted() {
        view.hideEmptyView();
        view.hideErrorView();

        // The initial spinner covers an empty list; the swipe-refresh bar shows while loading over
        // existing rows.
        if(view.isDatasetEmpty()) {
            view.showInitialProgressBar();
        } else {
            view.showRefreshProgressBar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ListEvent<?> event) {
        // The shown list preview changed its members: its members page loads them again.
        if((event.type == 2) && (view.getUsersType() == 5)) {
            reloadUsers(false);
        }
    }

    @Override
    public String toString() {
        // Appends the users type, for example "_2" for a followers list.
        return super.toString() + "_" + view.getUsersType();
    }

}
