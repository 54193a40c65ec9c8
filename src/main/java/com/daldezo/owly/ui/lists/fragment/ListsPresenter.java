/*
 * Loads one type of lists page by page through a ListsModel and keeps the view's placeholders and
 * progress bars in step with the model's loading callbacks. Each load sends the shared
 * CommonParameters, which carry the shown user's id and the cursor saved from the previous reply.
 * Once a reply has no next cursor, mIsExhausted stops further page loads until reloadLists clears
 * the dataset, resets the cursor and starts again. List events arriving on the main thread from
 * other screens add, update or remove rows, depending on the page's lists type and on whether the
 * shown user is the signed-in one.
 */
package com.daldezo.owly.ui.lists.fragment;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.events.ListEvent;
import com.daldezo.owly.events.OnListActionEvent;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.lists.preview.ListPreviewActivity;
import com.daldezo.owly.ui.util.ListsCommon;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the lists of the fragment's type page by page through the {@link ListsModel}, and keeps
 * them in step with the lists created, edited, deleted and subscribed to on other screens.
 */
public final class ListsPresenter extends BasePresenter<ListsModel, ListsContract.View>
                                  implements ListsContract.ActionListener {

    /**
     * Reused across page loads: loadLists sets the author id before each load, onListsResult
     * stores the next cursor, and reloadLists resets the cursor to INVALID.
     */
    private final CommonParameters mParameters;

    /**
     * The row count when the current load began; zero marks a first-page load, the only case in
     * which the recycler view is switched on.
     */
    private int mDatasetSizeBeforeLoad;
    /**
     * Set by a reply without a further cursor; loadLists returns at once while it is true, so only
     * reloadLists can start loading again.
     */
    private boolean mIsExhausted;

    /**
     * The model's loading callbacks; the lists are created, edited and subscribed to on the
     * hosting screens, which report back through the list events.
     */
    private final ListsModel.ActionListener mModelListener = new ListsModelActionListenerAdapter() {

        @Override
        public void onDataLoadingStarted() {
            view.hideEmptyView();
            view.hideErrorView();

            // A first load shows the full-screen progress bar, while a load over rows already
            // shown uses the refresh bar.
            if(view.isDatasetEmpty()) {
                view.showInitialProgressBar();
            } else {
                view.showRefreshProgressBar();
            }
        }

        @Override
        public void onDataLoadingEnded(final boolean success) {
            view.hideInitialProgressBar();
            view.hideRefreshProgressBar(false);
        }

        @Override
        public void onDataLoadingStateChanged(final int state) {
            // 0 comes once the model has ended the load, so an empty list here is really empty
            // (also after a cancelled load, when the next one ends at once for want of a network).
            if(state != 0) {
                return;
            }

            // Example: a load begins with 0 rows and a page of 20 arrives, so the dataset is not
            // empty, the size before the load was 0 and the recycler view is shown; a later page
            // loaded over those 20 rows leaves the views as they are.
            if(view.isDatasetEmpty()) {
                view.showEmptyView();
            } else if((mDatasetSizeBeforeLoad == 0) && !model.isDataLoadingCancelled()) {
                view.showRecyclerView();
            }
        }

        @Override
        public void onListsResult(final java.util.List<List> lists, final Metadata metadata) {
            // A reply without a further cursor is the last page.
            mIsExhausted = (metadata == null) || !metadata.hasNextCursor();

            // The cursor changes only when more pages remain, so the last cursor is kept after the
            // final page.
            if(!mIsExhausted) {
                mParameters.setCursor(metadata.getNextCursor());
            }

            view.addLists(lists);
        }

        @Override
        public void onListLoadingFailed(final Throwable error) {
            view.hideEmptyView();

            // With rows already on screen a failed load leaves them in place; the error view
            // replaces only an empty page.
            if(view.isDatasetEmpty()) {
                view.showErrorView();
            }
        }

        @Override
        public void onHideRefreshProgressBar() {
            view.hideRefreshProgressBar(true);
        }

    };


    public ListsPresenter(@NonNull final ListsContract.View view,
                          @NonNull final AccountsRepository accountsRepository,
                          @NonNull final UsersRepository usersRepository) {
        // The model is built for the view's lists type, so the view must report that type before
        // the presenter exists.
        super(new ListsModel(view.getListsType(), accountsRepository, usersRepository), view);

        mParameters = new CommonParameters();
        // The listener is attached here so that it is in place before onStart or onViewSelected
        // can start a load.
        model.setActionListener(mModelListener);
    }

    private void loadLists(final boolean userInitiated) {
        if(mIsExhausted) {
            return;
        }

        // The author id is read from the view on every load, not stored once, so it follows the
        // view's current user.
        mParameters.setAuthorId(view.getUser().getId());

        // Recorded before the request so that onDataLoadingStateChanged can tell a first page from
        // a later one.
        mDatasetSizeBeforeLoad = view.getDatasetSize();
        model.getData(view.getViewContext(), 1, view.getUser(), mParameters, userInitiated);
    }

    private void reloadLists(final boolean userInitiated) {
        // The running load is cancelled and the model's paging state reset before the cursor and
        // the exhausted flag are cleared; without clearing the flag, loadLists would return at
        // once.
        model.cancelDataLoading();
        model.resetDataLoadingParams();
        mParameters.setCursor(CommonParameters.INVALID);
        mIsExhausted = false;

        // Clearing the rows makes the recorded size before the load 0, so the recycler view is
        // shown again once the first page arrives.
        view.clearDataset();
        view.hideEmptyView();
        view.hideErrorView();
        loadLists(userInitiated);
    }

    private boolean shouldLoadData() {
        // Example: 20 rows shown and a successful last fetch give false; an empty page or a failed
        // last fetch gives true unless the model's interval check applies.
        return (view.isDatasetEmpty() || !model.wasLastDataFetchingSuccessful()) && !model.isDataLoadingIntervalApplied(1);
    }

    private boolean isShownUserSignedIn() {
        final User selectedUser = view.getSelectedUser();
        // False when no user is selected; otherwise the ids of the selected user and the page's
        // user are compared.
        return (selectedUser != null) && (selectedUser.getId() == view.getUser().getId());
    }

    @Override
    protected boolean canReceiveEvents() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the selected page clears and reloads on start; other pages wait for onViewSelected,
        // which loads without clearing.
        if(view.isViewSelected() && shouldLoadData()) {
            reloadLists(false);
        }
    }

    @Override
    public void onViewSelected() {
        if(shouldLoadData()) {
            loadLists(false);
        }
    }

    @Override
    public void onNetworkConnected() {
        // A page that is not selected ignores the regained connection and loads when it is next
        // selected.
        if(view.isViewSelected() && shouldLoadData()) {
            loadLists(false);
        }
    }

    @Override
    public void onNetworkDisconnected() {
        // do nothing
    }

    @Override
    public void onRefreshData() {
        // A pull to refresh always starts over from the first page, marked as user-initiated.
        reloadLists(true);
    }

    @Override
    public void onBottomReached() {
        // A load already in progress blocks another page request, and an empty page is left to the
        // first-load paths.
        if(!model.isDataLoading() && !view.isDatasetEmpty()) {
            loadLists(true);
        }
    }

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
    public void onListClicked(final List list) {
        view.launchActivity(ListPreviewActivity.init(view.getViewContext(), list));
    }

    @Override
    public boolean onListLongClicked(final List list) {
        // Only the signed-in user's own lists can be edited; the hosting screen opens the dialog.
        if(list.isOwnedBy(view.getSelectedUser())) {
            EventBus.getDefault().post(OnListActionEvent.edit(list, this));
            // Returning true consumes the long click; other users' lists return false.
            return true;
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ListEvent<?> event) {
        // Events posted by this presenter, and events whose attachment is not a List, are ignored.
        if(isOriginatedFromThis(event) || !(event.attachment instanceof List)) {
            return;
        }

        final List list = (List) event.attachment;
        final int listsType = view.getListsType();

        switch(event.action) {
            case ListEvent.ACTION_CREATED: {
                // A new list appears only on the all and ownerships pages, only when owned by the
                // page's user, and never twice.
                final boolean isListOfThisPage = (listsType == ListsCommon.LISTS_TYPE_ALL) || (listsType == ListsCommon.LISTS_TYPE_OWNERSHIPS);

                if(isListOfThisPage && list.isOwnedBy(view.getUser()) && !view.containsList(list)) {
                    view.addList(list);
                }
                break;
            }
            case ListEvent.ACTION_EDITED: {
                if(view.containsList(list)) {
                    view.updateList(list);
                }
                break;
            }
            case ListEvent.ACTION_DELETED: {
                // A deleted list is removed from every page type.
                view.removeList(list);
                break;
            }
            case ListEvent.ACTION_SUBSCRIBED: {
                final boolean isListOfThisPage = (listsType == ListsCommon.LISTS_TYPE_ALL) || (listsType == ListsCommon.LISTS_TYPE_SUBSCRIPTIONS);

                // A subscribed list is added to the all or subscriptions page of the signed-in
                // user; on any other page a row already shown is refreshed instead.
                if(isListOfThisPage && isShownUserSignedIn() && !view.containsList(list)) {
                    view.addList(list);
                } else if(view.containsList(list)) {
                    view.updateList(list);
                }
                break;
            }
            case ListEvent.ACTION_UNSUBSCRIBED: {
                // Example: unsubscribing removes the row from the signed-in user's subscriptions
                // page, while on the all page the row stays and is refreshed.
                if(isShownUserSignedIn() && (listsType == ListsCommon.LISTS_TYPE_SUBSCRIPTIONS)) {
                    view.removeList(list);
                } else if(view.containsList(list)) {
                    view.updateList(list);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public String toString() {
        // The lists type is appended, so presenters of different list pages give different
        // strings.
        return super.toString() + "_" + view.getListsType();
    }

}
