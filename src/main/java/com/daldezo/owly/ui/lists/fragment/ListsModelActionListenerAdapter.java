/*
 * Groups ListsModel.ActionListener callbacks by operation: loading reports start, end, state
 * changes, a page of lists with the response Metadata, and failure. Creating, deleting, editing,
 * subscribing and unsubscribing each have a start, a success and a failure call that carry the
 * list, with the error on failure. A subclass of this type reacts only to the groups it overrides.
 */
package com.daldezo.owly.ui.lists.fragment;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.responses.Metadata;

/**
 * An empty implementation of the {@link ListsModel.ActionListener}, so that a listener overrides
 * only the callbacks it needs.
 */
public abstract class ListsModelActionListenerAdapter implements ListsModel.ActionListener {

    @Override
    public void onDataLoadingStarted() {}

    @Override
    public void onDataLoadingEnded(final boolean success) {}

    @Override
    public void onDataLoadingStateChanged(final int state) {}

    @Override
    public void onListsResult(final java.util.List<List> lists, final Metadata metadata) {}

    @Override
    public void onListLoadingFailed(final Throwable error) {}

    @Override
    public void onCreateList(final List list) {}

    @Override
    public void onListCreated(final List list) {}

    @Override
    public void onListCreationFailed(final List list, final Throwable error) {}

    @Override
    public void onDeleteList(final List list) {}

    @Override
    public void onListDeleted(final List list) {}

    @Override
    public void onListDeletionFailed(final List list, final Throwable error) {}

    @Override
    public void onEditList(final List list) {}

    @Override
    public void onListEdited(final List list) {}

    @Override
    public void onListEditingFailed(final List list, final Throwable error) {}

    @Override
    public void onSubscribeToList(final List list) {}

    @Override
    public void onSubscribedToList(final List list) {}

    @Override
    public void onListSubscribingFailed(final List list, final Throwable error) {}

    @Override
    public void onUnsubscribeFromList(final List list) {}

    @Override
    public void onUnsubscribedFromList(final List list) {}

    @Override
    public void onListUnsubscribingFailed(final List list, final Throwable error) {}

    /**
     * The one callback tied to the refresh progress bar rather than to an operation on a list.
     */
    @Override
    public void onHideRefreshProgressBar() {}

}
