/*
 * Loads a single user's profile by name from the server store and relays follow, unfollow, mute,
 * unmute and start-reading events for that profile, reusing the loading state and user actions of
 * UsersModel. The constructor installs mInternalListener as the parent's listener; it forwards
 * those user-action callbacks to the narrower ActionListener given through the public setter and
 * drops the parent's loading and list callbacks. getUser marks loading as started, runs the server
 * lookup through performAsync, and ends loading before invoking the caller's success or error
 * consumer. The parent's list-loading entry points throw UnsupportedOperationException, so getUser
 * is the only loading path this model supports.
 */
package com.daldezo.owly.ui.users.preview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.users.UsersDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.users.fragment.UsersModel;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.crashlytics.android.Crashlytics;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.Callable;

public class ProfilePreviewActivityModel extends UsersModel {
    
    /**
     * Kept alongside the copies passed to super so this class can do its own synchronous lookups
     * of the selected user and account.
     */
    private final AccountsRepository mAccountsRepository;
    private final UsersRepository mUsersRepository;
    
    private ActionListener mActionListener;
    
    public ProfilePreviewActivityModel(@NonNull final AccountsRepository accountsRepository,
                                       @NonNull final UsersRepository usersRepository) {
        // The -1 is passed through to UsersModel unchanged.
        super(-1, accountsRepository, usersRepository);
        // Calls the parent's setter directly because this class's override of it throws. Field
        // initializers run as soon as super() returns, so mInternalListener is already assigned
        // even though it is declared further down.
        super.setActionListener(mInternalListener);
        this.mAccountsRepository = Preconditions.checkNonNull(accountsRepository);
        this.mUsersRepository = Preconditions.checkNonNull(usersRepository);
    }
    
    /**
     * Falls back to UsersCommon.getAppHolder() when the repository yields no signed-in user, so
     * callers always get a User to work with.
     */
    private User getSelectedUser() {
        return ResponseExtensions.resultOrDefault(mUsersRepository.getSelectedSignedInUserSync(), UsersCommon.getAppHolder());
    }
    
    /**
     * Looks up the account for getSelectedUser(), falling back to a fresh, empty AppAccount when
     * none is found.
     */
    private AppAccount getSelectedUserAccount() {
        return ResponseExtensions.resultOrDefault(mAccountsRepository.getAccountSync(getSelectedUser()), new AppAccount());
    }
    
    /**
     * Must be called before any follow or mute event reaches mInternalListener, because its
     * forwarding methods call this listener without a null check.
     */
    public void setActionListener(@NonNull final ActionListener listener) {
        this.mActionListener = listener;
    }
    
    // setActionListener(ActionListener) should be used instead.
    @Override
    public void setActionListener(@NonNull final UsersModel.ActionListener listener) {
        // Throwing here means the only listener ever handed to the parent is the mInternalListener
        // installed in the constructor.
        throw new UnsupportedOperationException();
    }
    
    public void getUser(final Context context,
                        final String userName,
                        final Consumer<User> onSuccess,
                        final Consumer<Throwable> onError) {
        // A call made while a load is already running returns at once and invokes neither
        // onSuccess nor onError.
        if(isDataLoading()) { return; }
        
        // The signed-in user is read synchronously on the calling thread before loading starts, so
        // the callable below captures one fixed user.
        final User signedInUser = mUsersRepository.getSelectedSignedInUserSync().getResult();
        
        // Raising the loading flag before the async work begins is what makes a second getUser
        // call stop at the isDataLoading() check.
        onDataLoadingStarted();
        
        performAsync(
                new Callable<User>() {
                    @Override
                    public User call() throws Exception {
                        // getSelectedUserAccount() is evaluated inside call(), so that account
                        // lookup runs wherever performAsync runs the callable, not on the caller's
                        // thread.
                        return UsersDataStoreFactory.get(context, StoreType.SERVER).getUser(signedInUser, userName,
                                new Params.Builder().appAccount(getSelectedUserAccount()).build()).getResult();
                    }
                },
                new Consumer<User>() {
                    @Override
                    public void accept(final User result) throws Exception {
                        // Loading is marked finished before onSuccess runs, so the success
                        // consumer may start another getUser call.
                        onDataLoadingEnded(true);
                        
                        // Both consumers are optional; a null one is simply skipped.
                        if(onSuccess != null) {
                            onSuccess.accept(result);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable error) throws Exception {
                        // The error is reported to Crashlytics before the loading state is cleared
                        // and the caller's onError is invoked.
                        Crashlytics.logException(error);
                        onDataLoadingEnded(false);
                        
                        if(onError != null) {
                            onError.accept(error);
                        }
                    }
                }
        );
    }
    
    /**
     * This model never loads user lists, so the parent's list-loading hooks in this and the next
     * two overrides throw instead of running.
     */
    @Override
    public boolean canLoadFromTheDataStore(StoreType type, int queryId, CommonParameters params) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public boolean confirmTheServerDataLoading() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public void getData(@NonNull Context context, int reasonId, @NonNull User user, @NonNull CommonParameters params, boolean fromCache) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The parent sees this adapter as its listener: user-action callbacks are forwarded to
     * mActionListener, while the loading and list callbacks do nothing, because getUser reports
     * its outcome through its own consumers.
     */
    private UsersModel.ActionListener mInternalListener = new UsersModel.ActionListener() {
        @Override
        public void onHideRefreshProgressBar() {
            //EMPTY
        }
        
        @Override
        public void onUserFollowed(User user) {
            mActionListener.onUserFollowed(user);
        }
        
        @Override
        public void onUserFollowingFailed(User user, boolean startReadingUponFollowing) {
            mActionListener.onUserFollowingFailed(user, startReadingUponFollowing);
        }
        
        @Override
        public void onFollowUser(User user, boolean startReadingUponFollowing) {
            mActionListener.onFollowUser(user, startReadingUponFollowing);
        }
        
        @Override
        public void onUnfollowUser(User user) {
            mActionListener.onUnfollowUser(user);
        }
        
        @Override
        public void onUserUnfollowed(User user) {
            mActionListener.onUserUnfollowed(user);
        }
        
        @Override
        public void onUserUnfollowingFailed(User user) {
            mActionListener.onUserUnfollowingFailed(user);
        }
        
        @Override
        public int onUsersResult(List<User> users, Metadata metadata) {
            // Any users list delivered by the parent is ignored, and 0 is returned without looking
            // at it.
            return 0;
        }
        
        @Override
        public void onDataLoadingStateChanged(int state) {
            //EMPTY
        }
        
        @Override
        public void onDataLoadingStarted() {
            //EMPTY
        }
        
        @Override
        public void onDataLoadingEnded(boolean success) {
            //EMPTY
        }
        
        @Override
        public void onUserLoadingFailed(Throwable error) {
            //EMPTY
        }
        
        @Override
        public void onMuteUser(User user) {
            mActionListener.onMuteUser(user);
        }
        
        @Override
        public void onUnmuteUser(User user) {
            mActionListener.onUnmuteUser(user);
        }
        
        @Override
        public void onUserMuted(User user) {
            mActionListener.onUserMuted(user);
        }
        
        @Override
        public void onUserMutingFailed(User user) {
            mActionListener.onUserMutingFailed(user);
        }
        
        @Override
        public void onUserUnmuted(User user) {
            mActionListener.onUserUnmuted(user);
        }
        
        @Override
        public void onUserUnmutingFailed(User user) {
            mActionListener.onUserUnmutingFailed(user);
        }
        
        @Override
        public void onStartedReadingUser(User user) {
            mActionListener.onStartedReadingUser(user);
        }
        
    };
    
    /**
     * Only the user-action callbacks of UsersModel.ActionListener, without its loading and list
     * callbacks; mInternalListener maps each method onto the same-named one here.
     */
    public interface ActionListener {
        
        void onFollowUser(@NonNull User user, boolean startReadingUponFollowing);
        
        void onUserFollowed(@NonNull User user);
        
        void onUserFollowingFailed(@NonNull User user, boolean startReadingUponFollowing);
        
        void onUnfollowUser(@NonNull User user);
        
        void onUserUnfollowed(@NonNull User user);
        
        void onUserUnfollowingFailed(@NonNull User user);
    
        void onMuteUser(@NonNull User user);
    
        void onUserMuted(@NonNull User user);
    
        void onUserMutingFailed(@NonNull User user);
    
        void onUnmuteUser(@NonNull User user);
    
        void onUserUnmuted(@NonNull User user);
    
        void onUserUnmutingFailed(@NonNull User user);
        
        void onStartedReadingUser(@NonNull User user);
        
    }
    
}
