/*
 * Carries out each list operation through the lists repository of the TwitterAPI singleton,
 * signing with DataStoreCommon.credentials of the params and wrapping every call in
 * DataStoreCommon.of. The four reading calls pass their response through page, which stores its
 * paging metadata in mMetadata and returns its lists; getMetadata then reports the page this
 * instance read last. Only the reading calls use the user argument, as the id whose lists are
 * read.
 */
package com.daldezo.owly.data.lists;

import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.api.model.responses.lists.ListsResponse;
import com.daldezo.owly.api.repositories.ListsRepository;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Response;

import static com.daldezo.owly.data.util.DataStoreCommon.credentials;
import static com.daldezo.owly.data.util.DataStoreCommon.toApiParams;

public final class ListsServerDataStore implements ListsDataStore {

    /**
     * Starts as an empty Metadata, so getMetadata answers a non-null value before any page has
     * been read.
     */
    private Metadata mMetadata = new Metadata();


    private static ListsRepository api() {
        return TwitterAPI.getInstance().getListsRepository();
    }

    /**
     * Each read overwrites the field, so if one instance serves several reads, getMetadata
     * reflects only the most recent to finish.
     */
    private java.util.List<List> page(final ListsResponse response) {
        mMetadata = response.getMetadata();
        return response.getLists();
    }

    @Override
    public Metadata getMetadata() {
        return mMetadata;
    }

    @Override
    public Response<java.util.List<List>, Throwable> getAllLists(final User user, final Params params) {
        // Unlike the other reads, getLists receives no API params, so the paging settings in
        // params never reach it.
        return DataStoreCommon.of(() -> page(api().getLists(credentials(params), user.getId())));
    }

    @Override
    public Response<java.util.List<List>, Throwable> getListOwnerships(final User user, final Params params) {
        return DataStoreCommon.of(() -> page(api().getListOwnerships(credentials(params), user.getId(), toApiParams(params))));
    }

    @Override
    public Response<java.util.List<List>, Throwable> getListMemberships(final User user, final Params params) {
        return DataStoreCommon.of(() -> page(api().getListMemberships(credentials(params), user.getId(), toApiParams(params))));
    }

    @Override
    public Response<java.util.List<List>, Throwable> getListSubscriptions(final User user, final Params params) {
        return DataStoreCommon.of(() -> page(api().getListSubscriptions(credentials(params), user.getId(), toApiParams(params))));
    }

    @Override
    public Response<List, Throwable> createList(final User user, final List list, final Params params) {
        // The user argument is not sent; only the credentials and the list go to the repository.
        return DataStoreCommon.of(() -> api().createList(credentials(params), list));
    }

    @Override
    public Response<List, Throwable> editList(final User user, final List list, final Params params) {
        // The repository call is named updateList; the edited fields travel in the list object.
        return DataStoreCommon.of(() -> api().updateList(credentials(params), list));
    }

    @Override
    public Response<List, Throwable> deleteList(final User user, final List list, final Params params) {
        return DataStoreCommon.of(() -> api().deleteList(credentials(params), list));
    }

    @Override
    public Response<List, Throwable> subscribeToList(final User user, final List list, final Params params) {
        return DataStoreCommon.of(() -> api().subscribeToList(credentials(params), list));
    }

    @Override
    public Response<List, Throwable> unsubscribeFromList(final User user, final List list, final Params params) {
        return DataStoreCommon.of(() -> api().unsubscribeFromList(credentials(params), list));
    }

    @Override
    public Response<List, Throwable> addListMembers(final User user, final List list, final Params params) {
        // The members come from params.getUsers(), not from the user argument.
        return DataStoreCommon.of(() -> api().addListMembers(credentials(params), list, params.getUsers()));
    }

    @Override
    public Response<List, Throwable> removeListMembers(final User user, final List list, final Params params) {
        // Removal takes its users from params.getUsers() as well, and the answer is the list the
        // repository returns.
        return DataStoreCommon.of(() -> api().removeListMembers(credentials(params), list, params.getUsers()));
    }

}
