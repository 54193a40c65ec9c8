/*
 * Tracks which lists were created, edited, subscribed, unsubscribed and deleted, one map per kind,
 * each keyed by the list's id. Keying by id means a list recorded twice in one kind keeps only the
 * latest object, and the per-list has methods look it up by id. The kinds are independent: the
 * same id can sit in created and deleted at once, and nothing moves it between maps. The getters
 * hand out live maps, merge copies another instance's entries in, and recycle clears and drops all
 * five maps, after which the add, remove and merge methods can no longer be used on this instance.
 */
package com.daldezo.owly.model;

import com.daldezo.owly.api.model.List;

import java.io.Serializable;
import java.util.HashMap;

public class PerformedListActions implements Serializable {

    /**
     * Each map starts empty and non-null; only recycle or a set call with null leaves it null,
     * which the has methods treat the same as empty.
     */
    private HashMap<Long, List> mCreatedListsMap = new HashMap<>();
    private HashMap<Long, List> mEditedListsMap = new HashMap<>();
    private HashMap<Long, List> mSubscribedListsMap = new HashMap<>();
    private HashMap<Long, List> mUnsubscribedListsMap = new HashMap<>();
    private HashMap<Long, List> mDeletedListsMap = new HashMap<>();

    private boolean mIsRecycled = false;


    public PerformedListActions addCreatedList(final List newList) {
        // A second add with the same id overwrites the earlier List, so the map holds the most
        // recent object for that id.
        mCreatedListsMap.put(newList.getId(), newList);
        return this;
    }

    public PerformedListActions addDeletedList(final List deletedList) {
        mDeletedListsMap.put(deletedList.getId(), deletedList);
        return this;
    }

    public PerformedListActions addEditedList(final List editedList) {
        mEditedListsMap.put(editedList.getId(), editedList);
        return this;
    }

    public PerformedListActions addSubscribedList(final List subscribedList) {
        mSubscribedListsMap.put(subscribedList.getId(), subscribedList);
        return this;
    }

    public PerformedListActions addUnsubscribedList(final List unsubscribedList) {
        mUnsubscribedListsMap.put(unsubscribedList.getId(), unsubscribedList);
        return this;
    }

    public HashMap<Long, List> getCreatedLists() {
        // Unlike the blocked-word and trend classes, the no-argument getters here return a new
        // empty map rather than null, so callers can iterate without a null check; anything put
        // into that empty map is not kept.
        return getCreatedLists(new HashMap<Long, List>());
    }

    public HashMap<Long, List> getCreatedLists(final HashMap<Long, List> defReturnValue) {
        // When non-empty, the internal map itself is returned, so changes made by the caller
        // change this record.
        return hasCreatedLists() ? mCreatedListsMap : defReturnValue;
    }

    public HashMap<Long, List> getDeletedLists() {
        return getDeletedLists(new HashMap<Long, List>());
    }

    public HashMap<Long, List> getDeletedLists(final HashMap<Long, List> defReturnValue) {
        return hasDeletedLists() ? mDeletedListsMap : defReturnValue;
    }

    public HashMap<Long, List> getEditedLists() {
        return getEditedLists(new HashMap<Long, List>());
    }

    public HashMap<Long, List> getEditedLists(final HashMap<Long, List> defReturnValue) {
        return hasEditedLists() ? mEditedListsMap : defReturnValue;
    }

    public HashMap<Long, List> getSubscribedLists() {
        return getSubscribedLists(new HashMap<Long, List>());
    }

    public HashMap<Long, List> getSubscribedLists(final HashMap<Long, List> defReturnValue) {
        return hasSubscribedLists() ? mSubscribedListsMap : defReturnValue;
    }

    public HashMap<Long, List> getUnsubscribedLists() {
        return getUnsubscribedLists(new HashMap<Long, List>());
    }

    public HashMap<Long, List> getUnsubscribedLists(final HashMap<Long, List> defReturnValue) {
        return hasUnsubscribedLists() ? mUnsubscribedListsMap : defReturnValue;
    }

    public boolean hasCreatedList(final List list) {
        // Checks the map first so a null map after recycle gives false instead of throwing; the
        // lookup is by id only, so a different List object with the same id also matches.
        return hasCreatedLists() && mCreatedListsMap.get(list.getId()) != null;
    }

    public boolean hasCreatedLists() {
        return mCreatedListsMap != null && mCreatedListsMap.size() > 0;
    }

    public boolean hasDeletedList(final List list) {
        return hasDeletedLists() && mDeletedListsMap.get(list.getId()) != null;
    }

    public boolean hasDeletedLists() {
        return mDeletedListsMap != null && mDeletedListsMap.size() > 0;
    }

    public boolean hasEditedList(final List list) {
        return hasEditedLists() && mEditedListsMap.get(list.getId()) != null;
    }

    public boolean hasEditedLists() {
        return mEditedListsMap != null && mEditedListsMap.size() > 0;
    }

    public boolean hasSubscribedList(final List list) {
        return hasSubscribedLists() && mSubscribedListsMap.get(list.getId()) != null;
    }

    public boolean hasSubscribedLists() {
        return mSubscribedListsMap != null && mSubscribedListsMap.size() > 0;
    }

    public boolean hasUnsubscribedList(final List list) {
        return hasUnsubscribedLists() && mUnsubscribedListsMap.get(list.getId()) != null;
    }

    public boolean hasUnsubscribedLists() {
        return mUnsubscribedListsMap!= null && mUnsubscribedListsMap.size() > 0;
    }

    public boolean isEmpty() {
        // True when all five maps are null or empty.
        return !(hasCreatedLists() || hasEditedLists() || hasSubscribedLists() || hasUnsubscribedLists() || hasDeletedLists());
    }

    public boolean isRecycled() {
        return mIsRecycled;
    }

    public PerformedListActions merge(final PerformedListActions performedActions) {
        // putAll lets the other instance win on shared ids, e.g. this {5:A} merged with other
        // {5:B, 7:C} gives {5:B, 7:C}; the fresh empty default keeps putAll from getting null when
        // the other side has nothing of that kind.
        mCreatedListsMap.putAll(performedActions.getCreatedLists(new HashMap<Long, List>()));
        mEditedListsMap.putAll(performedActions.getEditedLists(new HashMap<Long, List>()));
        mSubscribedListsMap.putAll(performedActions.getSubscribedLists(new HashMap<Long, List>()));
        mUnsubscribedListsMap.putAll(performedActions.getUnsubscribedLists(new HashMap<Long, List>()));
        mDeletedListsMap.putAll(performedActions.getDeletedLists(new HashMap<Long, List>()));

        return this;
    }

    /**
     * Clearing before nulling also empties any map a caller got from a getter; afterwards
     * mIsRecycled is the flag callers can test.
     */
    public void recycle() {
        if(mCreatedListsMap != null) {
            mCreatedListsMap.clear();
            mCreatedListsMap = null;
        }

        if(mEditedListsMap != null) {
            mEditedListsMap.clear();
            mEditedListsMap = null;
        }

        if(mSubscribedListsMap != null) {
            mSubscribedListsMap.clear();
            mSubscribedListsMap = null;
        }

        if(mUnsubscribedListsMap != null) {
            mUnsubscribedListsMap.clear();
            mUnsubscribedListsMap = null;
        }

        if(mDeletedListsMap != null) {
            mDeletedListsMap.clear();
            mDeletedListsMap = null;
        }

        mIsRecycled = true;
    }

    public PerformedListActions removeCreatedList(final List list) {
        // Removing an id that is not present leaves the map unchanged.
        mCreatedListsMap.remove(list.getId());
        return this;
    }

    public PerformedListActions removeDeletedList(final List list) {
        mDeletedListsMap.remove(list.getId());
        return this;
    }

    public PerformedListActions removeEditedList(final List list) {
        mEditedListsMap.remove(list.getId());
        return this;
    }

    public PerformedListActions removeSubscribedList(final List list) {
        mSubscribedListsMap.remove(list.getId());
        return this;
    }

    public PerformedListActions removeUnsubscribedList(final List list) {
        mUnsubscribedListsMap.remove(list.getId());
        return this;
    }

    public PerformedListActions setCreatedLists(final HashMap<Long, List> createdListsMap) {
        // Keeps the caller's map by reference, so later adds and removes here write into it.
        mCreatedListsMap = createdListsMap;
        return this;
    }

    public PerformedListActions setDeletedLists(final HashMap<Long, List> deletedListsMap) {
        mDeletedListsMap = deletedListsMap;
        return this;
    }

    public PerformedListActions setEditedLists(final HashMap<Long, List> editedListsMap) {
        mEditedListsMap = editedListsMap;
        return this;
    }

    /**
     * Replaces the whole subscribed map, not a single list, despite the singular name; the same
     * holds for setUnsubscribedList.
     */
    public PerformedListActions setSubscribedList(final HashMap<Long, List> subscribedListsMap) {
        mSubscribedListsMap = subscribedListsMap;
        return this;
    }

    public PerformedListActions setUnsubscribedList(final HashMap<Long, List> unsubscribedListsMap) {
        mUnsubscribedListsMap = unsubscribedListsMap;
        return this;
    }

}
