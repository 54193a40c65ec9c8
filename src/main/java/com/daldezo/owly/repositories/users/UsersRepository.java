package com.daldezo.owly.repositories.users;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;

import java.util.List;

import io.reactivex.Single;

/**
 * The signed-in users of the app (one of them selected) and the actions a signed-in user takes on
 * other users.
 */
public interface UsersRepository {

    Single<Response<User, Throwable>> getSelectedSignedInUser();

    Response<User, Throwable> getSelectedSignedInUserSync();

    Response<List<User>, Throwable> getLocalSignedInUsersSync();

    /**
     * Makes the signed-in user the selected one.
     */
    Response<User, Throwable> selectSignedInUserSync(User user);

    /**
     * Keeps a user who has signed in, with the account (credentials) it signed in with, and
     * selects it.
     */
    Response<User, Throwable> addSignedInUserSync(User user, AppAccount account);

    /**
     * Removes the signed-in user's account from the device; another one left is selected.
     */
    Response<Boolean, Throwable> signOutSync(User user);

    Single<Response<User, Throwable>> followUser(User targetUser, User signedInUser);

    Single<Response<User, Throwable>> unfollowUser(User targetUser, User signedInUser);

    Single<Response<User, Throwable>> muteUser(User targetUser, User signedInUser);

    Single<Response<User, Throwable>> unmuteUser(User targetUser, User signedInUser);

}
