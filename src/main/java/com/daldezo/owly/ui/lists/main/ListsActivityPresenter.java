/*
 * Drives the lists screen. It turns view events into dialog, progress and button changes, sends
 * dialog results to the model as a create or an edit, and posts ListEvents when these succeed.
 * From the event bus it records list events from elsewhere in mPerformedListActions, opens the
 * edit dialog on edit requests, and handles unconsumed sticky PerformedListActionsEvents.
 * onRestoreState creates mPerformedListActions, which is kept across recreation in the object
 * cache and posted as a sticky event on back press.
 */
package com.daldezo.owly.ui.lists.main;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.analytics.FirebaseEventLoggerImpl;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.events.ListEvent;
import com.daldezo.owly.events.OnListActionEvent;
import com.daldezo.owly.events.PerformedListActionsEvent;
import com.daldezo.owly.events.util.ListEventCommon;
import com.daldezo.owly.model.PerformedListActions;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.lists.fragment.ListsFragment;
import com.daldezo.owly.ui.util.ListsCommon;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListsActivityPresenter extends BasePresenter<ListsActivityModel, ListsActivityContract.View> implements ListsActivityContract.ActionListener,
                                                                                                                    ListsActivityModel.ActionListener
{

    public static final String TAG = "ListsActivityPresenter";

    /**
     * Created or restored in onRestoreState and put in the cache in onSaveState; it is null until
     * onRestoreState runs.
     */
    private PerformedListActions mPerformedListActions;


    public ListsActivityPresenter(final ListsActivityContract.View view, @NonNull final AccountsRepository accountsRepository, @NonNull final UsersRepository usersRepository)
    {
        super(new ListsActivityModel(accountsRepository, usersRepository), view);
        // The presenter implements ListsActivityModel.ActionListener, so this call picks the
        // model's own setter and receives only the create and edit callbacks.
        model.setActionListener(this);
    }

    @Override
    protected boolean canReceiveEvents()
    {
        return true;
    }

    @Override
    public void onActionButtonClicked()
    {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext())
                               .listsCreateListButtonClicked();

        // Null opens the dialog for a new list.
        view.showListCreationDialog(null);
    }

    @Override
    public void onBackPressed()
    {
        // Posted only when something was recorded; as a sticky event it stays available to a
        // subscriber that registers later.
        if(!mPerformedListActions.isEmpty())
        {
            EventBus.getDefault().postSticky(PerformedListActionsEvent.init(mPerformedListActions, this));
        }
    }

    @Override
    public void onCreateList(final List list)
    {
        view.showProgressBar();
    }

    @Override
    public void onEditList(final List list)
    {
        view.showProgressBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ListEvent<?> event)
    {
        // Events this presenter posted itself are skipped, so they are not recorded here.
        if(isOriginatedFromThis(event))
        {
            return;
        }

        ListEventCommon.handleEvent(event, mPerformedListActions);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OnListActionEvent event)
    {
        if(event.isOriginatedFrom(this))
        {
            return;
        }

        final List list = event.attachment;

        switch(event.action)
        {
            // Editing opens the dialog prefilled with the attached list.
            case OnListActionEvent.ACTION_EDIT :
                view.showListCreationDialog(list);
                break;

            default : break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PerformedListActionsEvent event)
    {
        if(isOriginatedFromThis(event))
        {
            return;
        }

        // Handled only once: after handling, the event is marked consumed, so any later check of
        // isConsumed skips it.
        if(!event.isConsumed())
        {
            ListEventCommon.handleEventAndPostDerivedEvents(this, event, mPerformedListActions);
            event.consume();
        }
    }

    @Override
    public void onHideButtons()
    {
        view.hideActionButton(true);
    }

    @Override
    public void onListCreated(final List list)
    {
        view.hideProgressBar();
        // Both arguments of ListEvent.create are the created list.
        EventBus.getDefault().post(ListEvent.create(list, list));
    }

    @Override
    public void onListCreated(final List list, final List result)
    {
        // Chosen by the result's id, not by whether the dialog was opened with a list: a result
        // with its id set is edited, and any other is created.
        if(result.isIdSet())
        {
            model.editList(view.getViewContext(), view.getSelectedUser(), result);
        }
        else
        {
            model.createList(view.getViewContext(), view.getSelectedUser(), result);
        }
    }

    @Override
    public void onListCreationFailed(final List list, final Throwable t)
    {
        view.hideProgressBar();
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    @Override
    public void onListEdited(final List list)
    {
        view.hideProgressBar();
        EventBus.getDefault().post(ListEvent.edit(list, list));
    }

    @Override
    public void onListEditingFailed(final List list, final Throwable t)
    {
        view.hideProgressBar();
        view.showToast(view.getViewContext().getString(R.string.something_went_wrong));
    }

    @Override
    public void onRecycle()
    {
        super.onRecycle();
        view.dismissListCreationDialog();
    }

    @Override
    public void onRestoreState(final Bundle state)
    {
        super.onRestoreState(state);

        if(state != null)
        {
            // On recreation the cached set is taken under the key built in onSaveState, with a new
            // PerformedListActions passed as the default; without saved state a new set is made.
            mPerformedListActions = ObjectCacheImpl.getInstance()
                                                   .removeAs(
                                                       (toString() + PerformedListActions.class.getName()),
                                                       new PerformedListActions()
                                                   );
        }
        else
        {
            mPerformedListActions = new PerformedListActions();
        }
    }

    @Override
    public void onSaveState(final Bundle state)
    {
        super.onSaveState(state);
        // The key is toString() plus the class name, so onRestoreState finds the entry only if
        // toString() gives the same text then; toString() below returns super.toString().
        ObjectCacheImpl.getInstance().put((toString() + PerformedListActions.class.getName()), mPerformedListActions);
    }

    @Override
    public void onShowButtons()
    {
        view.showActionButton(true);
    }

    @Override
    public void onTabReselected(final int position)
    {
        // making sure that the adapter is already populated
        // with at least as many items as there is the current
        // position
        if(view.getAdapterItemCount() > position)
        {
            // Every page is cast to ListsFragment, as populateAdapter adds only those.
            final BaseFragment fragment = view.getFragmentAt(position);
            final int type = ((ListsFragment) fragment).getListsType();

            FirebaseEventLoggerImpl.getInstance(view.getViewContext())
                                   .listsTabReselected(
                        ListsCommon.getListsTabNameForListsType(type)
                    );

            // Reselecting a tab scrolls its page to the top and brings the action button back.
            fragment.scrollToTop();
            view.showActionButton(true);
        }
    }

    @Override
    public void onTabSelected(final int position)
    {
        final BaseFragment fragment = view.getFragmentAt(position);
        final int type = ((ListsFragment) fragment).getListsType();

        // Logs the tab name for the page's lists type, then shows the action button, which
        // scrolling may have hidden.
        FirebaseEventLoggerImpl.getInstance(view.getViewContext())
                               .listsTabSelected(ListsCommon.getListsTabNameForListsType(type));

        view.showActionButton(true);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }


}
