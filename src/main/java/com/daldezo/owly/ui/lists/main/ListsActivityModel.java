/*
 * Adapts the shared lists model for the lists screen: it is built with the invalid lists type and
 * registers an internal ListsModel listener. That listener forwards only the create and edit
 * callbacks to a narrower ActionListener, and the loading, deletion, subscription and list-result
 * callbacks stop here. The presenter sets the narrower listener right after construction, and
 * onRecycle clears it.
 */
package com.daldezo.owly.ui.lists.main;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.lists.fragment.ListsModel;
import com.daldezo.owly.ui.util.ListsCommon;

public class ListsActivityModel extends ListsModel
{

    private ActionListener mActionListener;

    /**
     * Forwards six callbacks (create, created, creation failed, edit, edited, editing failed) to
     * mActionListener; every other method has an empty body.
     */
    private final ListsModel.ActionListener mInternalActionListener = new ListsModel.ActionListener()
    {

        @Override
        public void onHideRefreshProgressBar()
        {

        }

        @Override
        public void onListLoadingFailed(final Throwable t)
        {

        }

        @Override
        public void onDataLoadingStarted()
        {

        }

        @Override
        public void onDataLoadingStateChanged(final int state)
        {

        }

        @Override
        public void onDataLoadingEnded(final boolean success)
        {

        }

        @Override
        public void onCreateList(final List list)
        {
            // Calls mActionListener directly, so it has to be set when a create or edit callback
            // arrives; onRecycle sets it to null.
            mActionListener.onCreateList(list);
        }

        @Override
        public void onListCreated(final List list)
        {
            mActionListener.onListCreated(list);
        }

        @Override
        public void onListCreationFailed(final List list, final Throwable t)
        {
            mActionListener.onListCreationFailed(list, t);
        }

        @Override
        public void onEditList(final List list)
        {
            mActionListener.onEditList(list);
        }

        @Override
        public void onListEdited(final List list)
        {
            mActionListener.onListEdited(list);
        }

        @Override
        public void onListEditingFailed(final List list, final Throwable t)
        {
            mActionListener.onListEditingFailed(list, t);
        }

        @Override
        public void onDeleteList(final List list)
        {

        }

        @Override
        public void onListDeleted(final List list)
        {

        }

        @Override
        public void onListDeletionFailed(final List list, final Throwable t)
        {

        }

        @Override
        public void onSubscribeToList(final List list)
        {

        }

        @Override
        public void onSubscribedToList(final List list)
        {

        }

        @Override
        public void onListSubscribingFailed(final List list, final Throwable t)
        {

        }

        @Override
        public void onUnsubscribeFromList(final List list)
        {

        }

        @Override
        public void onUnsubscribedFromList(final List list)
        {

        }

        @Override
        public void onListUnsubscribingFailed(final List list, final Throwable t)
        {

        }

        @Override
        public void onListsResult(final java.util.List<List> lists, final Metadata metadata)
        {

        }

    };


    public ListsActivityModel(@NonNull final AccountsRepository accountsRepository, @NonNull final UsersRepository usersRepository)
    {
        // Uses LISTS_TYPE_INVALID instead of one of the page types.
        super(ListsCommon.LISTS_TYPE_INVALID, accountsRepository, usersRepository);
        // mInternalActionListener is already assigned here, since field initializers run before
        // the constructor body. Because it is a ListsModel.ActionListener, this call goes to the
        // setter inherited from ListsModel, not the one below.
        setActionListener(mInternalActionListener);
    }

    @Override
    public void onRecycle()
    {
        super.onRecycle();
        mActionListener = null;
    }

    /**
     * Sets only the outer listener; the internal one stays registered with ListsModel.
     */
    public void setActionListener(final @NonNull ActionListener actionListener)
    {
        mActionListener = actionListener;
    }


    /**
     * Narrow callback set for the presenter: a start, a success and a failure for each of create
     * and edit.
     */
    public interface ActionListener
    {
        void onCreateList(final List list);
        void onListCreated(final List list);
        void onListCreationFailed(final List list, final Throwable t);

        void onEditList(final List list);
        void onListEdited(final List list);
        void onListEditingFailed(final List list, final Throwable t);
    }


}
