/*
 * Runs a user's profile screen. It turns view clicks and lifecycle calls into model requests
 * (follow, unfollow, mute, unmute) and into reading-state changes in the readings repository. When
 * the model calls back, it updates local storage through UserManagingService, records a user event
 * and refreshes the view. Tweet, user and list actions heard on the EventBus are gathered in
 * per-screen containers, and streaming events are re-posted and queued. All of these are kept
 * across state saves in ObjectCacheImpl and published when back is pressed. The containers are
 * only created in onRestoreState, so it has to run before any event handler, onBackPressed or
 * onSaveState.
 */
package com.daldezo.owly.ui.users.preview;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.analytics.FirebaseEventLoggerImpl;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Relationship;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.cache.util.KeyCreator;
import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.events.ListEvent;
import com.daldezo.owly.events.OnListActionEvent;
import com.daldezo.owly.events.PerformedListActionsEvent;
import com.daldezo.owly.events.PerformedTweetActionsEvent;
import com.daldezo.owly.events.PerformedUserActionsEvent;
import com.daldezo.owly.events.TweetEvent;
import com.daldezo.owly.events.UserEvent;
import com.daldezo.owly.events.UserInfoChangeEvent;
import com.daldezo.owly.events.streams.DirectMessageStreamingEvent;
import com.daldezo.owly.events.streams.TweetStreamingEvent;
import com.daldezo.owly.events.streams.UserStreamingEvent;
import com.daldezo.owly.events.streams.wrappers.DirectMessageStreamingEventWrapper;
import com.daldezo.owly.events.streams.wrappers.TweetStreamingEventWrapper;
import com.daldezo.owly.events.streams.wrappers.UserStreamingEventWrapper;
import com.daldezo.owly.events.util.ListEventCommon;
import com.daldezo.owly.events.util.PendingEventsContainer;
import com.daldezo.owly.events.util.PendingEventsContainerImpl;
import com.daldezo.owly.events.util.TweetEventCommon;
import com.daldezo.owly.events.util.UserEventCommon;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.PerformedListActions;
import com.daldezo.owly.model.PerformedTweetActions;
import com.daldezo.owly.model.PerformedUserActions;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.services.UserManagingService;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.conversations.fragments.creation.NewConversationModel;
import com.daldezo.owly.ui.lists.fragment.ListsModel;
import com.daldezo.owly.ui.lists.fragment.ListsModelActionListenerAdapter;
import com.daldezo.owly.ui.mediapreview.main.MediaPreviewActivity;
import com.daldezo.owly.ui.tweets.creation.TweetCreationActivity;
import com.daldezo.owly.ui.util.ListsCommon;
import com.daldezo.owly.ui.util.MediaCommon;
import com.daldezo.owly.ui.util.ProfilePreviewCommons;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.owly.util.extensions.RxExtensions;
import com.daldezo.owly.widget.BaseAppWidget;
import com.crashlytics.android.Crashlytics;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for both the view contract and the model, so model results such as
 * onUserFollowed come back into the methods below.
 */
public class ProfilePreviewActivityPresenter
             extends BasePresenter<ProfilePreviewActivityModel, ProfilePreviewActivityContract.View>
          implements ProfilePreviewActivityContract.ActionListener, ProfilePreviewActivityModel.ActionListener
{

    public static final String TAG = "ProfilePreviewActivityPresenter";

    /**
     * Milliseconds that must pass between data loads triggered by onNetworkConnected. If a load
     * starts at time t, a reconnect at t+4000 skips the reload, while a reconnect at t+12000 runs
     * it.
     */
    private static final long MIN_DATA_LOADING_DELAY = 10000L;

    /**
     * Set by loadDataIfNecessary when a load starts, not when it finishes. It starts at 0, so the
     * first reconnect always passes the 10000 ms check.
     */
    private long mLastDataLoadingTime;

    private final SettingsRepository mSettingsRepository;
    private final UsersRepository mUsersRepository;
    private final AccountsRepository mAccountsRepository;
    private final ReadingsRepository mReadingsRepository;

    /**
     * Accumulates user actions seen on the bus or produced here. onBackPressed publishes it when
     * it is not empty. Null until onRestoreState.
     */
    private PerformedUserActions mPerformedUserActions;
    private PerformedTweetActions mPerformedTweetActions;
    private PerformedListActions mPerformedListActions;

    /**
     * Holds copies of streaming events, re-sourced to this presenter, until onBackPressed delivers
     * them.
     */
    private PendingEventsContainer<BusEvent<?>> mPendingEventContainer;

    /**
     * Both helper models are cleared in onDestroy, which is why onRecycle checks them for null.
     */
    private ListsModel mListsModel;
    private NewConversationModel mNewConversationModel;

    /**
     * Receives the results of list edits made through mListsModel. A successful edit is announced
     * on the bus, and a failure only shows a generic toast.
     */
    private final ListsModelActionListenerAdapter mListsActionListener = new ListsModelActionListenerAdapter() {

        @Override
        public void onListEdited(final com.daldezo.owly.api.model.List list) {
            // The edited list is passed as both arguments of ListEvent.edit.
            EventBus.getDefault().post(ListEvent.edit(list, list));
        }

        @Override
        public void onListEditingFailed(final com.daldezo.owly.api.model.List list, final Throwable error) {
            view.showToast(
                    view.getViewContext().getString(
                            R.string.something_went_wrong
                    )
            );
        }

    };

    /**
     * The model is built from the accounts and users repositories before any field is set. Each
     * repository then passes through Preconditions.checkNonNull before it is stored.
     */
    public ProfilePreviewActivityPresenter(@NonNull final ProfilePreviewActivityContract.View view,
                                           @NonNull final SettingsRepository settingsRepository,
                                           @NonNull final UsersRepository usersRepository,
                                           @NonNull final AccountsRepository accountsRepository,
                                           @NonNull final ReadingsRepository readingsRepository) {
        super(new ProfilePreviewActivityModel(accountsRepository, usersRepository), view);

        mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
        mUsersRepository = Preconditions.checkNonNull(usersRepository);
        mAccountsRepository = Preconditions.checkNonNull(accountsRepository);
        mReadingsRepository = Preconditions.checkNonNull(readingsRepository);

        // Registering here routes the model's follow and mute results into the on... callbacks of
        // this class.
        model.setActionListener(this);

        // This ListsModel serves only for creating and editing lists from the list creation dialog
        // (see onListCreated).
        mListsModel = new ListsModel(ListsCommon.LISTS_TYPE_INVALID, accountsRepository, usersRepository);
        mListsModel.setActionListener(mListsActionListener);

        mNewConversationModel = new NewConversationModel();
    }

    /**
     * Runs once the target user is being followed. The OR keeps the user's other flag bits and
     * adds FLAG_READING before the reading is saved. The repository reading is then added, and
     * after the readings are fetched again the start-reading event is recorded, the view refreshed
     * and app widgets updated.
     */
    private void confirmStartedReadingUser(final User user) {
        user.setFlags(user.getFlags() | User.FLAG_READING);
        UserManagingService.saveOrUpdateReading(view.getViewContext(), user);

        startReadingUser(user, new Consumer<Readings>() {

            @Override
            public void accept(Readings readings) throws Exception {
                // The event goes straight to this presenter's own UserEvent handler instead of the
                // bus. That handler feeds mPerformedUserActions, which onBackPressed later
                // publishes.
                onEvent(UserEvent.startReading(user, view));
                updateUserInfo(user, false);
                BaseAppWidget.updateAppWidgets(view.getViewContext());
            }

        });
    }

    /**
     * Mirror of confirmStartedReadingUser. The stored reading is deleted first, then the
     * repository reading is removed, and the callback records the stop event and refreshes the
     * view and widgets.
     */
    private void confirmStoppedReadingUser(final User user) {
        UserManagingService.deleteReading(view.getViewContext(), user);

        stopReadingUser(user, new Consumer<Readings>() {

            @Override
            public void accept(Readings readings) throws Exception {
                onEvent(UserEvent.stopReading(user, view));
                updateUserInfo(user, false);
                BaseAppWidget.updateAppWidgets(view.getViewContext());
            }

        });
    }

    /**
     * Applies a successful follow on both sides. The signed-in user's followings count goes up by
     * one (41 becomes 42) and is saved. The target gets following set to true and FLAG_FOLLOWING
     * ORed into its flags before being saved as a following.
     */
    private void confirmUserFollowed(final User user) {
        final User localUser = view.getSelectedUser();
        localUser.setFollowingsCount(localUser.getFollowingsCount() + 1);
        UserManagingService.saveOrUpdate(view.getViewContext(), localUser);

        user.setFollowing(true);
        user.setFlags(user.getFlags() | User.FLAG_FOLLOWING);
        UserManagingService.saveOrUpdateFollowing(view.getViewContext(), user);

        onEvent(UserEvent.startFollowing(user, view));
        updateUserInfo(user, false);
    }

    /**
     * The view gets the muted user first so the screen shows the new state, then the user is
     * stored and the mute event recorded.
     */
    private void confirmUserMuted(final User user) {
        view.setUser(user);
        UserManagingService.saveOrUpdate(view.getViewContext(), user);
        onEvent(UserEvent.mute(user, view));
    }

    /**
     * Reverse of confirmUserFollowed: the signed-in user's count drops by one (42 becomes 41).
     */
    private void confirmUserUnfollowed(final User user) {
        final User localUser = view.getSelectedUser();
        localUser.setFollowingsCount(localUser.getFollowingsCount() - 1);
        UserManagingService.saveOrUpdate(view.getViewContext(), localUser);
        // setFollowing returns a User, and that returned value is what deleteFollowing receives.
        final User userUnfollowed = user.setFollowing(false);
        UserManagingService.deleteFollowing(view.getViewContext(), userUnfollowed);
        onEvent(UserEvent.stopFollowing(user, view));
        updateUserInfo(user, false);
    }

    private void confirmUserUnmuted(final User user) {
        view.setUser(user);
        UserManagingService.saveOrUpdate(view.getViewContext(), user);
        onEvent(UserEvent.unmute(user, view));
    }

    /**
     * Takes the result of the settings repository's synchronous call; only used when opening a
     * profile URL.
     */
    private AppSettings getAppSettings() {
        return mSettingsRepository.getSync().getResult();
    }

    /**
     * Looks up the user stored by setCachedUser under the view's username. It yields the null
     * default when nothing is cached.
     */
    private User getCachedUser() {
        return ObjectCacheImpl.getInstance().getAs(KeyCreator.userByUsername(view.getUsername()), null);
    }

    /**
     * Uses the application context instead of the view's; the direct message flow relies on this.
     */
    private Context getContext() {
        return OwlyApplication.getInstance().getApplicationContext();
    }

    /**
     * Falls back to OAuthCredentials.emptyCredentials() when the repository response has no
     * result.
     */
    private OAuthCredentials getCredentials() {
        return ResponseExtensions.resultOrDefault(
                                        mAccountsRepository.getCredentialsSync(getSelectedUser()),
                                        OAuthCredentials.emptyCredentials()
                                );
    }

    private Readings getReadings() {
        return getReadings(getSelectedUser());
    }

    private Readings getReadings(final User user) {
        return mReadingsRepository.getReadingsSync(user).getResult();
    }

    /**
     * The signed-in account's user, falling back to UsersCommon.getAppHolder(). This is not
     * view.getSelectedUser, which the follow and list code uses.
     */
    private User getSelectedUser() {
        return ResponseExtensions.resultOrDefault(
                                        mUsersRepository.getSelectedSignedInUserSync(),
                                        UsersCommon.getAppHolder()
                                );
    }

    /**
     * A new, empty AppAccount stands in when no account is found for the selected user.
     */
    private AppAccount getSelectedUserAccount() {
        return ResponseExtensions.resultOrDefault(
                                        mAccountsRepository.getAccountSync(getSelectedUser()),
                                        new AppAccount()
                                );
    }

    /**
     * No check is made here; every call refreshes the user info. Throttling is done by the caller
     * in onNetworkConnected, and the timestamp is recorded as soon as the request is made.
     */
    private void loadDataIfNecessary(final boolean forceLoading) {
        updateUserInfo(view.getUser(), forceLoading);

        mLastDataLoadingTime = System.currentTimeMillis();
    }

    /**
     * Fetches the profile only when the view has a username but no valid user and the model is not
     * already loading. This stops onStart and a reconnect from starting two requests.
     */
    private void loadUserIfNecessary() {
        if(!view.isValidUserSet() && view.isUsernameSet() && !model.isDataLoading()) {
            model.getUser(
                    view.getViewContext(),
                    view.getUsername(),
                    new Consumer<User>() {

                        @Override
                        public void accept(final User user) throws Exception {
                            // Caching under the username lets onInit show this user right away the
                            // next time the screen opens.
                            setCachedUser(user);
                            // forceUpdate is true because this is the first full user object the
                            // view receives.
                            updateUserInfo(user, true);
                            view.reloadData();
                        }

                    },
                    new Consumer<Throwable>() {

                        @Override
                        public void accept(final Throwable error) throws Exception {
                            // The error is logged and the user only sees a generic toast; the view
                            // keeps whatever it showed before.
                            Crashlytics.logException(error);

                            view.showToast(
                                    view.getViewContext().getString(
                                            R.string.something_went_wrong
                                    )
                            );
                        }

                    }
            );
        }
    }

    private void setCachedUser(final User user) {
        ObjectCacheImpl.getInstance().put(KeyCreator.userByUsername(view.getUsername()), user);
    }

    /**
     * Overload without a completion callback; onFollowUser uses it.
     */
    private void startReadingUser(@NonNull final User user) {
        startReadingUser(user, null);
    }

    /**
     * Adds the user's id to the signed-in account's readings only if it is not there yet, so a
     * repeated start makes no second add. The Boolean response of addReading is not inspected: the
     * chain goes on to the refetch either way.
     */
    private void startReadingUser(@NonNull final User user, @Nullable final Consumer<Readings> callback) {
        updateUserReadingState(
                user, new Function<Pair<User, Readings>, Single<User>>() {

                    @Override
                    public Single<User> apply(final Pair<User, Readings> pair) throws Exception {
                        if(pair.second.contains(user.getId())) {
                            return Single.just(pair.first);
                        } else {
                            return mReadingsRepository.addReading(user, pair.first)
                                    .flatMap(new Function<Response<Boolean, Throwable>, Single<User>>() {
                                        @Override
                                        public Single<User> apply(Response<Boolean, Throwable> response) throws Exception {
                                            // Passes on the signed-in user so
                                            // updateUserReadingState can fetch that account's
                                            // readings again.
                                            return Single.just(pair.first);
                                        }
                                    });
                        }
                    }

                },
                callback
        );
    }

    /**
     * Overload without a callback; used to undo a reading when a follow for reading fails.
     */
    private void stopReadingUser(@NonNull final User user) {
        stopReadingUser(user, null);
    }

    /**
     * Removes the reading only when the id is present, so stopping a user who is not being read
     * changes nothing in the repository.
     */
    private void stopReadingUser(@NonNull final User user, @Nullable final Consumer<Readings> callback) {
        updateUserReadingState(
                user, new Function<Pair<User, Readings>, Single<User>>() {

                    @Override
                    public Single<User> apply(final Pair<User, Readings> pair) throws Exception {
                        if(!pair.second.contains(user.getId())) {
                            return Single.just(pair.first);
                        } else {
                            return mReadingsRepository.removeReading(user, pair.first)
                                    .flatMap(new Function<Response<Boolean, Throwable>, Single<User>>() {
                                        @Override
                                        public Single<User> apply(Response<Boolean, Throwable> response) throws Exception {
                                            return Single.just(pair.first);
                                        }
                                    });
                        }
                    }

                },
                callback
        );
    }

    /**
     * Loads the signed-in user and then its readings on the io scheduler, and hands them to the
     * view on the main thread. Inside apply, user is the signed-in user. The subscriber shows the
     * method's user argument instead, together with the signed-in account's readings. A failure is
     * only logged, so the view keeps its old state.
     */
    private void updateUserInfo(final User user, final boolean forceUpdate) {
        model.addDisposable(
                RxExtensions.resultOrError(mUsersRepository.getSelectedSignedInUser())
                        .flatMap(new Function<User, Single<Readings>>() {
                            @Override
                            public Single<Readings> apply(User user) throws Exception {
                                return RxExtensions.resultOrError(mReadingsRepository.getReadings(user));
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Readings>() {
                                    @Override
                                    public void accept(Readings response) throws Exception {
                                        view.updateUserInfo(user, response, forceUpdate);
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable error) throws Exception {
                                        Crashlytics.logException(error);
                                    }
                                }
                        )
        );
    }

    /**
     * Shared pipeline for start and stop reading; receiver decides what changes. The disposable is
     * added to the model, which the base presenter manages.
     */
    private void updateUserReadingState(@NonNull final User user,
                                        @NonNull final Function<Pair<User, Readings>, Single<User>> receiver,
                                        @Nullable final Consumer<Readings> callback) {
        // Both arguments are checked before any work is queued.
        Preconditions.nonNull(user);
        Preconditions.nonNull(receiver);

        // Steps: the signed-in user is paired with its current readings and passed to receiver,
        // which may add or remove a reading. Readings are then fetched again, so the view shows
        // the state after the change. The work runs on one thread, so a stop that undoes a start
        // (a failed follow for reading) comes after it, and results arrive on the main thread. The
        // disposable is held by the model.
        model.addDisposable(
                RxExtensions.resultOrError(mUsersRepository.getSelectedSignedInUser())
                        .flatMap(new Function<User, Single<Pair<User, Readings>>>() {
                            @Override
                            public Single<Pair<User, Readings>> apply(User user) throws Exception {
                                // zip pairs the signed-in user with its readings so that receiver
                                // can test membership and still return that same user.
                                return Single.zip(
                                        Single.just(user),
                                        RxExtensions.resultOrError(mReadingsRepository.getReadings(user)),
                                        new BiFunction<User, Readings, Pair<User, Readings>>() {
                                            @Override
                                            public Pair<User, Readings> apply(User user, Readings readings) throws Exception {
                                                return new Pair<>(user, readings);
                                            }
                                        }
                                );
                            }
                        })
                        .flatMap(receiver)
                        .flatMap(new Function<User, Single<Readings>>() {
                            @Override
                            public Single<Readings> apply(User user) throws Exception {
                                return RxExtensions.resultOrError(mReadingsRepository.getReadings(user));
                            }
                        })
                        .subscribeOn(Schedulers.single())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Readings>() {
                                    @Override
                                    public void accept(Readings response) throws Exception {
                                        // The view is refreshed with the target user passed in,
                                        // not the signed-in one, and with the readings after the
                                        // change. The optional callback runs afterwards on the
                                        // main thread.
                                        view.updateUserInfo(user, response, false);

                                        if(callback != null) {
                                            callback.accept(response);
                                        }
                                    }
                                }
                        )
        );
    }

    /**
     * Always true, so the base presenter treats this presenter as one that takes bus events.
     */
    @Override
    protected boolean canReceiveEvents() {
        return true;
    }

    /**
     * Logs the click with the current user, then opens the tweet composer.
     */
    @Override
    public void onActionButtonClicked() {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewTweetCreationButtonClicked(view.getUser());

        view.launchActivity(
                TweetCreationActivity.initTweetCreation(view.getViewContext())
        );
    }

    /**
     * Publishes what happened on this screen so earlier screens can catch up. The events are
     * posted sticky so a subscriber that registers later still receives them. Empty containers
     * post nothing. For user actions, a UserInfoChangeEvent is posted before the actions
     * themselves. Queued streaming events are delivered last.
     */
    @Override
    public void onBackPressed() {
        if(!mPerformedTweetActions.isEmpty()) {
            EventBus.getDefault().postSticky(
                    PerformedTweetActionsEvent.init(
                            mPerformedTweetActions,
                            this,
                            4
                    )
            );
        }

        if(!mPerformedUserActions.isEmpty()) {
            EventBus.getDefault().postSticky(new UserInfoChangeEvent());
            EventBus.getDefault().postSticky(
                    PerformedUserActionsEvent.init(
                            mPerformedUserActions,
                            this,
                            4
                    )
            );
        }

        if(!mPerformedListActions.isEmpty()) {
            EventBus.getDefault().postSticky(
                    PerformedListActionsEvent.init(mPerformedListActions, this)
            );
        }

        mPendingEventContainer.deliver(true);
    }

    /**
     * Opens the banner in the media viewer only for a valid user with a banner. Liking and
     * retweeting are turned off there, and sharing and downloading are allowed.
     */
    @Override
    public void onBackgroundImageClicked(final User user) {
        if(view.isValidUserSet() && user.hasProfileBanner()) {
            FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewBackgroundImageClicked(user);

            view.launchActivity(
                    MediaPreviewActivity.init(
                            view.getViewContext(),
                            MediaCommon.extractUserBackgroundImageAsMedia(user),
                            new MediaPreviewActivity.Config()
                                    .setLikingEnabled(false)
                                    .setRetweetingEnabled(false)
                                    .setSharingEnabled(true)
                                    .setDownloadingEnabled(true)
                    )
            );
        }
    }

    /**
     * Clearing the helper models after super.onDestroy means later calls must null-check them, as
     * onRecycle does.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mListsModel = null;
        mNewConversationModel = null;
    }

    /**
     * Asks for the relationship between the signed-in account and user before opening a
     * conversation. If the relationship does not allow direct messages, a toast names the
     * formatted username. Any error shows a generic toast.
     */
    @Override
    public void onDirectMessageButtonClicked(final User user) {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewDirectMessageButtonClicked(user);

        mNewConversationModel.getFrienshipInfo(
                getContext(),
                getSelectedUserAccount(),
                getSelectedUser(),
                user,
                new Function1<Relationship, Unit>() {

                    @Override
                    public Unit invoke(final Relationship relationship) {
                        if(relationship.canSourceUserDm()) {
                            view.launchConversationsActivity(user);
                        } else {
                            view.showToast(
                                    getContext().getString(
                                            R.string.new_conversation_fragment_cannot_start_conversation,
                                            Utils.formatUsername(user.getUsername())
                                    )
                            );
                        }

                        // The Kotlin Function1 must return Unit, and null is returned from Java.
                        return null;
                    }

                },
                new Function1<Throwable, Unit>() {

                    @Override
                    public Unit invoke(final Throwable error) {
                        view.showToast(
                                getContext().getString(
                                        R.string.something_went_wrong
                                )
                        );

                        return null;
                    }

                }
        );
    }

    /**
     * List events from other sources are recorded in mPerformedListActions so they are carried on
     * when back is pressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ListEvent<?> event) {
        if(isOriginatedFromThis(event)) {
            return;
        }

        ListEventCommon.handleEvent(event, mPerformedListActions);
    }

    /**
     * The origin is checked with event.isOriginatedFrom(this), not isOriginatedFromThis.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OnListActionEvent event) {
        if(event.isOriginatedFrom(this)) {
            return;
        }

        final List list = event.attachment;

        switch(event.action) {
            // Editing opens the list creation dialog with the attached list. Every other action
            // is ignored here.
            case OnListActionEvent.ACTION_EDIT : {
                view.showListCreationDialog(list);
                break;
            }

            default : {
                break;
            }
        }
    }

    /**
     * Sticky events can be delivered again when a subscriber registers, so the consumed flag stops
     * a second handling. handleEventAndPostDerivedEvents receives this presenter as the source of
     * any events it posts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PerformedListActionsEvent event) {
        if(isOriginatedFromThis(event) || event.isConsumed()) {
            return;
        }

        ListEventCommon.handleEventAndPostDerivedEvents(this, event, mPerformedListActions);
        event.consume();
    }

    /**
     * Both origin checks run, so the event this presenter posted itself in onBackPressed is not
     * merged back in. Actions from other screens are merged into mPerformedTweetActions and travel
     * on when back is pressed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PerformedTweetActionsEvent event) {
        if(isOriginatedFromThis(event) || event.isOriginatedFrom(this) || event.isConsumed()) {
            return;
        }

        mPerformedTweetActions.merge(event.attachment);
        event.consume();
    }

    /**
     * Same rules as the tweet-actions handler, merging into mPerformedUserActions.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PerformedUserActionsEvent event) {
        if(isOriginatedFromThis(event) || event.isOriginatedFrom(this) || event.isConsumed()) {
            return;
        }

        mPerformedUserActions.merge(event.attachment);
        event.consume();
    }

    /**
     * Non-sticky; tweet events from other sources update mPerformedTweetActions through
     * TweetEventCommon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TweetEvent event) {
        if(isOriginatedFromThis(event)) {
            return;
        }

        TweetEventCommon.handleEvent(event, mPerformedTweetActions);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UserEvent<?> event) {
        if(isOriginatedFromThis(event)) {
            return;
        }

        UserEventCommon.handleEvent(event, mPerformedUserActions);
    }

    /**
     * Streaming events are handled in two ways. A wrapped copy is posted right away with this
     * presenter as its source. A copy re-sourced to this presenter is queued for onBackPressed.
     * consume() then marks the sticky original so the isConsumed check skips it on later
     * deliveries.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final DirectMessageStreamingEvent event) {
        if(isOriginatedFromThis(event) || event.isConsumed()) {
            return;
        }

        EventBus.getDefault().post(DirectMessageStreamingEventWrapper.wrap(event, this));
        mPendingEventContainer.add(DirectMessageStreamingEvent.copy(event, this));
        event.consume();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final TweetStreamingEvent event) {
        if(isOriginatedFromThis(event) || event.isConsumed()) {
            return;
        }

        EventBus.getDefault().post(TweetStreamingEventWrapper.wrap(event, this));
        mPendingEventContainer.add(TweetStreamingEvent.copy(event, this));
        event.consume();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final UserStreamingEvent event) {
        if(isOriginatedFromThis(event) || event.isConsumed()) {
            return;
        }

        EventBus.getDefault().post(UserStreamingEventWrapper.wrap(event, this));
        mPendingEventContainer.add(UserStreamingEvent.copy(event, this));
        event.consume();
    }

    /**
     * When a follow is made for reading, the reading is added here. onUserFollowingFailed removes
     * it again if the follow fails.
     */
    @Override
    public void onFollowUser(final User user, final boolean forReading) {
        if(forReading) {
            startReadingUser(user);
        }
    }

    /**
     * The toast used when offline depends on the current state: an unfollow error if following, a
     * follow error if not. Online, unfollowing first asks for confirmation and finishes in
     * onUserUnfollowingConfirmed, while following starts at once with forReading false.
     */
    @Override
    public void onFollowingStateSwitchButtonClicked() {
        final User user = view.getUser();
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewFollowingStateSwitchButtonClicked(user);

        if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            view.showToast(
                    view.getViewContext().getString(
                            user.isFollowing() ?
                                    R.string.unfollow_user_error
                                    : R.string.follow_user_error,
                            view.getViewContext().getString(
                                    R.string.check_connection_message
                            )
                    )
            );
        } else {
            if(user.isFollowing()) {
                view.showUserUnfollowingConfirmationBottomSheet(user);
            } else {
                model.followUser(user, false);
            }
        }
    }

    /**
     * The user argument is ignored; the state switch works on view.getUser().
     */
    @Override
    public void onFollowingSwitchButtonClicked(final User user) {
        onFollowingStateSwitchButtonClicked();
    }

    @Override
    public void onHideButtons() {
        view.hideActionButton(true);
    }

    /**
     * Shows a previously cached profile before any network load, but only when the view has a
     * username and no valid user yet.
     */
    @Override
    public void onInit() {
        if(!view.isValidUserSet() && view.isUsernameSet()) {
            final User user = getCachedUser();

            if(user != null) {
                view.setUser(user);
            }
        }
    }

    /**
     * The dialog's result decides the call: a list whose id is set is edited, any other list is
     * created, both for view.getSelectedUser().
     */
    @Override
    public void onListCreated(final com.daldezo.owly.api.model.List originalList, final com.daldezo.owly.api.model.List list) {
        if(list.isIdSet()) {
            mListsModel.editList(view.getViewContext(), view.getSelectedUser(), list);
        } else {
            mListsModel.createList(view.getViewContext(), view.getSelectedUser(), list);
        }
    }

    @Override
    public void onMuteUser(final User user) {
    }

    /**
     * The reverse of the following switch: unmuting happens at once, while muting waits for
     * confirmation in onUserMutingConfirmed. The offline toast again depends on the current state.
     */
    @Override
    public void onMutingStateSwitchButtonClicked() {
        final User user = view.getUser();
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewMutingStateSwitchButtonClicked(user);

        if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            view.showToast(
                    view.getViewContext().getString(
                            user.isMuted() ?
                                    R.string.unmute_user_error
                                    : R.string.mute_user_error,
                            view.getViewContext().getString(
                                    R.string.check_connection_message
                            )
                    )
            );
        } else {
            if(user.isMuted()) {
                model.unmuteUser(user);
            } else {
                view.showUserMutingConfirmationBottomSheet(user);
            }
        }
    }

    /**
     * The data reload is throttled by MIN_DATA_LOADING_DELAY. Loading the user is not throttled
     * and relies on its own guards.
     */
    @Override
    public void onNetworkConnected() {
        if(System.currentTimeMillis() - mLastDataLoadingTime > MIN_DATA_LOADING_DELAY) {
            loadDataIfNecessary(false);
        }

        loadUserIfNecessary();
    }

    @Override
    public void onNetworkDisconnected() {
        // do nothing
    }

    /**
     * The actions sheet is offered only once a valid user is shown.
     */
    @Override
    public void onOptionsButtonClicked() {
        if(view.isValidUserSet()) {
            FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewOptionsButtonClicked(view.getUser());

            view.showUserProfileActionsBottomSheet();
        }
    }

    /**
     * Users with the default profile image have nothing to preview, so clicks on it are ignored.
     */
    @Override
    public void onProfilePictureClicked(final User user) {
        if(view.isValidUserSet() && !user.isDefaultProfileImage()) {
            FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewProfilePictureClicked(user);

            view.launchActivity(
                    MediaPreviewActivity.init(
                            view.getViewContext(),
                            MediaCommon.extractUserProfileImageAsMedia(user),
                            new MediaPreviewActivity.Config()
                                    .setLikingEnabled(false)
                                    .setRetweetingEnabled(false)
                                    .setSharingEnabled(true)
                                    .setDownloadingEnabled(true)
                    )
            );
        }
    }

    /**
     * Three outcomes. A user already being read needs confirmation before unreading. A followed
     * user starts being read at once. Otherwise the user is followed with forReading true, and the
     * model's callbacks then set up the reading.
     */
    @Override
    public void onReadingStateSwitchButtonClicked() {
        final User user = view.getUser();
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewReadingStateSwitchButtonClicked(user);

        if(UsersCommon.isReadingUser(getReadings(), user)) {
            view.showUserUnreadingConfirmationBottomSheet(user);
        } else {
            if(user.isFollowing()) {
                confirmStartedReadingUser(user);
            } else {
                model.followUser(user, true);
            }
        }
    }

    /**
     * The user argument is ignored; view.getUser() is used.
     */
    @Override
    public void onReadingSwitchButtonClicked(final User user) {
        onReadingStateSwitchButtonClicked();
    }

    /**
     * Closes every bottom sheet this presenter can open and recycles both helper models. The null
     * checks cover a recycle after onDestroy.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        view.dismissUserProfileActionsBottomSheet(false);
        view.dismissUserUnreadingConfirmationBottomSheet(false);
        view.dismissUserUnfollowingConfirmationBottomSheet(false);
        view.dismissUserMutingConfirmationBottomSheet(false);

        if(mListsModel != null) {
            mListsModel.onRecycle();
        }

        if(mNewConversationModel != null) {
            mNewConversationModel.onRecycle();
        }
    }

    /**
     * With a saved state, each container is taken from ObjectCacheImpl with removeAs under the
     * same key onSaveState used, with a new empty container as the default. The key is built from
     * toString(), which includes the view user's id, so the view must show the same user as when
     * it was saved. Without a state, new containers are created.
     */
    @Override
    public void onRestoreState(final Bundle state) {
        super.onRestoreState(state);

        if(state != null) {
            mPerformedUserActions = ObjectCacheImpl.getInstance().removeAs(
                    toString() + PerformedUserActions.class.getName(),
                    new PerformedUserActions()
            );

            mPerformedTweetActions = ObjectCacheImpl.getInstance().removeAs(
                    toString() + PerformedTweetActions.class.getName(),
                    new PerformedTweetActions()
            );

            mPerformedListActions = ObjectCacheImpl.getInstance().removeAs(
                    toString() + PerformedListActions.class.getName(),
                    new PerformedListActions()
            );

            mPendingEventContainer = ObjectCacheImpl.getInstance().removeAs(
                    toString() + PendingEventsContainer.class.getName(),
                    new PendingEventsContainerImpl()
            );
        } else {
            mPerformedUserActions = new PerformedUserActions();
            mPerformedTweetActions = new PerformedTweetActions();
            mPerformedListActions = new PerformedListActions();
            mPendingEventContainer = new PendingEventsContainerImpl<>();
        }
    }

    /**
     * The containers go into ObjectCacheImpl instead of the Bundle. Each key is toString()
     * followed by the class name, for example the base text, "_42" for user id 42, then the
     * PerformedUserActions class name.
     */
    @Override
    public void onSaveState(final Bundle state) {
        super.onSaveState(state);

        ObjectCacheImpl.getInstance().put(
                toString() + PerformedUserActions.class.getName(),
                mPerformedUserActions
        );

        ObjectCacheImpl.getInstance().put(
                toString() + PerformedTweetActions.class.getName(),
                mPerformedTweetActions
        );

        ObjectCacheImpl.getInstance().put(
                toString() + PerformedListActions.class.getName(),
                mPerformedListActions
        );

        ObjectCacheImpl.getInstance().put(
                toString() + PendingEventsContainer.class.getName(),
                mPendingEventContainer
        );
    }

    @Override
    public void onShowButtons() {
        view.showActionButton(true);
    }

    /**
     * The data refresh runs before the user load, and it sets mLastDataLoadingTime so that an
     * early reconnect does not load again.
     */
    @Override
    public void onStart() {
        super.onStart();

        loadDataIfNecessary(false);
        loadUserIfNecessary();
    }

    @Override
    public void onStartedReadingUser(final User user) {
        confirmStartedReadingUser(user);
    }

    /**
     * The list creation dialog is dismissed on every stop.
     */
    @Override
    public void onStop() {
        super.onStop();

        view.dismissListCreationDialog();
    }

    /**
     * Scrolls the reselected tab to the top only when there are tabs at all. The header is shown
     * again only in portrait, and the action button is always shown.
     */
    @Override
    public void onTabReselected(final int position) {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewTabReselected(
                ProfilePreviewCommons.getNameForTabPosition(position)
        );

        if(view.getDatasetSize() > 0) {
            view.getFragmentAt(position).scrollToTop();
        }

        if(!Utils.isInLandscape(view.getViewContext())) {
            view.showHeaderView(true);
        }

        view.showActionButton(true);
    }

    @Override
    public void onTabSelected(final int position) {
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewTabSelected(
                ProfilePreviewCommons.getNameForTabPosition(position)
        );

        view.showActionButton(true);
    }

    /**
     * Empty on purpose here; the result arrives through onUserUnfollowed.
     */
    @Override
    public void onUnfollowUser(final User user) {
    }

    @Override
    public void onUnmuteUser(final User user) {
    }

    @Override
    public void onUserFollowed(final User user) {
        confirmUserFollowed(user);
    }

    /**
     * A failed follow for reading removes the reading that onFollowUser added. A plain failed
     * follow only refreshes the view so the switch shows the real state. Both cases show the
     * follow error toast.
     */
    @Override
    public void onUserFollowingFailed(final User user, final boolean forReading) {
        if(forReading) {
            stopReadingUser(user);
        } else {
            updateUserInfo(user, false);
        }

        view.showToast(
                view.getViewContext().getString(
                        R.string.follow_user_error,
                        view.getViewContext().getString(
                                R.string.check_connection_message
                        )
                )
        );
    }

    @Override
    public void onUserMuted(final User user) {
        confirmUserMuted(user);
    }

    /**
     * Reached after the muting confirmation sheet; the model reports back through onUserMuted or
     * onUserMutingFailed.
     */
    @Override
    public void onUserMutingConfirmed(final User user) {
        model.muteUser(user);
    }

    @Override
    public void onUserMutingFailed(final User user) {
        view.showToast(
                view.getViewContext().getString(
                        R.string.mute_user_error,
                        view.getViewContext().getString(
                                R.string.check_connection_message
                        )
                )
        );
    }

    @Override
    public void onUserUnfollowed(final User user) {
        confirmUserUnfollowed(user);
    }

    /**
     * Reached after the unfollowing confirmation sheet; results come back through onUserUnfollowed
     * or onUserUnfollowingFailed.
     */
    @Override
    public void onUserUnfollowingConfirmed(final User user) {
        model.unfollowUser(user);
    }

    /**
     * Refreshing first puts the switch back to the actual following state before the error toast
     * appears.
     */
    @Override
    public void onUserUnfollowingFailed(final User user) {
        updateUserInfo(user, false);

        view.showToast(
                view.getViewContext().getString(
                        R.string.unfollow_user_error,
                        view.getViewContext().getString(
                                R.string.check_connection_message
                        )
                )
        );
    }

    @Override
    public void onUserUnmuted(final User user) {
        confirmUserUnmuted(user);
    }

    @Override
    public void onUserUnmutingFailed(final User user) {
        view.showToast(
                view.getViewContext().getString(
                        R.string.unmute_user_error,
                        view.getViewContext().getString(
                                R.string.check_connection_message
                        )
                )
        );
    }

    /**
     * Reached after the unreading confirmation sheet; removes the stored and repository readings.
     */
    @Override
    public void onUserUnreadingConfirmed(final User user) {
        confirmStoppedReadingUser(user);
    }

    /**
     * Does nothing for users without a profile URL; otherwise the URL is opened according to the
     * app settings.
     */
    @Override
    public void onUserWebsiteClicked(final User user) {
        if(user.hasProfileUrl()) {
            FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewWebsiteClicked(user);

            Utils.launchUrlViewer(view.getViewContext(), getAppSettings(), user.getProfileUrl());
        }
    }

    /**
     * Each view-list button acts only when a valid user is set, and logs the click before
     * launching its screen.
     */
    @Override
    public void onViewFollowersButtonClicked() {
        if(view.isValidUserSet()) {
            final User user = view.getUser();
            FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewViewFollowersButtonClicked(user);
            UsersCommon.launchFollowersActivity(view.getViewContext(), user);
        }
    }

    @Override
    public void onViewFollowingsButtonClicked() {
        if(view.isValidUserSet()) {
            final User user = view.getUser();
            FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewViewFollowingsButtonClicked(user);
            UsersCommon.launchFollowingsActivity(view.getViewContext(), user);
        }
    }

    @Override
    public void onViewReadingsButtonClicked() {
        if(view.isValidUserSet()) {
            final User user = view.getUser();
            FirebaseEventLoggerImpl.getInstance(view.getViewContext()).profilePreviewViewReadingsButtonClicked(user);
            UsersCommon.launchReadingsActivity(view.getViewContext(), user);
        }
    }

    /**
     * Used as the prefix of the ObjectCacheImpl keys in onSaveState and onRestoreState: the base
     * string, an underscore and the id of the view's user, such as "_42" for id 42. It needs
     * view.getUser() to be non-null.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString() + "_" + view.getUser().getId();
    }

}
