package com.daldezo.owly.data.lists;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Response;

/**
 * A user's lists, and the changes made to a list, signed with the params' app account.
 */
public interface ListsDataStore {

    /**
     * The paging metadata of the last page this store fetched.
     */
    Metadata getMetadata();

    Response<java.util.List<List>, Throwable> getAllLists(User user, Params params);

    Response<java.util.List<List>, Throwable> getListOwnerships(User user, Params params);

    Response<java.util.List<List>, Throwable> getListMemberships(User user, Params params);

    Response<java.util.List<List>, Throwable> getListSubscriptions(User user, Params params);

    Response<List, Throwable> createList(User user, List list, Params params);

    Response<List, Throwable> editList(User user, List list, Params params);

    Response<List, Throwable> deleteList(User user, List list, Params params);

    Response<List, Throwable> subscribeToList(User user, List list, Params params);

    Response<List, Throwable> unsubscribeFromList(User user, List list, Params params);

    /**
     * Adds the params' users to the list.
     */
    Response<List, Throwable> addListMembers(User user, List list, Params params);

    /**
     * Removes the params' users from the list.
     */
    Response<List, Throwable> removeListMembers(User user, List list, Params params);

}
