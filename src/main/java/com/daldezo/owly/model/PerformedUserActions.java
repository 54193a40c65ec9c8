package com.daldezo.owly.model;

import com.daldezo.owly.api.model.User;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Represents a collection of the actions (reading, following, muting and their undoing) that the
 * user performed on users, each kept in a map keyed by the id of the affected user.
 */
public class PerformedUserActions implements Serializable {

    private final HashMap<Long, User> mReadUsersMap = new HashMap<>();
    private final HashMap<Long, User> mUnreadUsersMap = new HashMap<>();
    private final HashMap<Long, User> mFollowedUsersMap = new HashMap<>();
    private final HashMap<Long, User> mUnfollowedUsersMap = new HashMap<>();
    private final HashMap<Long, User> mMutedUsersMap = new HashMap<>();
    private final HashMap<Long, User> mUnmutedUsersMap = new HashMap<>();


    public PerformedUserActions addReadUser(final User user) {
        mReadUsersMap.put(user.getId(), user);
        return this;
    }

    public PerformedUserActions removeReadUser(final User user) {
        mReadUsersMap.remove(user.getId());
        return this;
    }

    /**
     * Returns the live map, or null when nothing is recorded.
     */
    public HashMap<Long, User> getReadUsers() {
        return hasReadUsers() ? mReadUsersMap : null;
    }

    public boolean hasReadUsers() {
        return !mReadUsersMap.isEmpty();
    }

    public PerformedUserActions addUnreadUser(final User user) {
        mUnreadUsersMap.put(user.getId(), user);
        return this;
    }

    public PerformedUserActions removeUnreadUser(final User user) {
        mUnreadUsersMap.remove(user.getId());
        return this;
    }

    /**
     * Returns the live map, or null when nothing is recorded.
     */
    public HashMap<Long, User> getUnreadUsers() {
        return hasUnreadUsers() ? mUnreadUsersMap : null;
    }

    public boolean hasUnreadUsers() {
        return !mUnreadUsersMap.isEmpty();
    }

    public PerformedUserActions addFollowedUser(final User user) {
        mFollowedUsersMap.put(user.getId(), user);
        return this;
    }

    public PerformedUserActions removeFollowedUser(final User user) {
        mFollowedUsersMap.remove(user.getId());
        return this;
    }

    /**
     * Returns the live map, or null when nothing is recorded.
     */
    public HashMap<Long, User> getFollowedUsers() {
        return hasFollowedUsers() ? mFollowedUsersMap : null;
    }

    public boolean hasFollowedUsers() {
        return !mFollowedUsersMap.isEmpty();
    }

    public PerformedUserActions addUnfollowedUser(final User user) {
        mUnfollowedUsersMap.put(user.getId(), user);
        return this;
    }

    public PerformedUserActions removeUnfollowedUser(final User user) {
        mUnfollowedUsersMap.remove(user.getId());
        return this;
    }

    /**
     * Returns the live map, or null when nothing is recorded.
     */
    public HashMap<Long, User> getUnfollowedUsers() {
        return hasUnfollowedUsers() ? mUnfollowedUsersMap : null;
    }

    public boolean hasUnfollowedUsers() {
        return !mUnfollowedUsersMap.isEmpty();
    }

    public PerformedUserActions addMutedUser(final User user) {
        mMutedUsersMap.put(user.getId(), user);
        return this;
    }

    public PerformedUserActions removeMutedUser(final User user) {
        mMutedUsersMap.remove(user.getId());
        return this;
    }

    /**
     * Returns the live map, or null when nothing is recorded.
     */
    public HashMap<Long, User> getMutedUsers() {
        return hasMutedUsers() ? mMutedUsersMap : null;
    }

    public boolean hasMutedUsers() {
        return !mMutedUsersMap.isEmpty();
    }

    public PerformedUserActions addUnmutedUser(final User user) {
        mUnmutedUsersMap.put(user.getId(), user);
        return this;
    }

    public PerformedUserActions removeUnmutedUser(final User user) {
        mUnmutedUsersMap.remove(user.getId());
        return this;
    }

    /**
     * Returns the live map, or null when nothing is recorded.
     */
    public HashMap<Long, User> getUnmutedUsers() {
        return hasUnmutedUsers() ? mUnmutedUsersMap : null;
    }

    public boolean hasUnmutedUsers() {
        return !mUnmutedUsersMap.isEmpty();
    }

    public boolean isEmpty() {
        return !hasReadUsers()
            && !hasUnreadUsers()
            && !hasFollowedUsers()
            && !hasUnfollowedUsers()
            && !hasMutedUsers()
            && !hasUnmutedUsers();
    }

    /**
     * For an id present on both sides, the argument's user overwrites this one's. The argument is
     * left unchanged.
     */
    public PerformedUserActions merge(final PerformedUserActions toBeMergedWith) {
        mReadUsersMap.putAll(toBeMergedWith.mReadUsersMap);
        mUnreadUsersMap.putAll(toBeMergedWith.mUnreadUsersMap);
        mFollowedUsersMap.putAll(toBeMergedWith.mFollowedUsersMap);
        mUnfollowedUsersMap.putAll(toBeMergedWith.mUnfollowedUsersMap);
        mMutedUsersMap.putAll(toBeMergedWith.mMutedUsersMap);
        mUnmutedUsersMap.putAll(toBeMergedWith.mUnmutedUsersMap);

        return this;
    }

}
