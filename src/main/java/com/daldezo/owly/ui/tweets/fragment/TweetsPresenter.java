/*
 * Presents one list of tweets, fixed by the view's tweets type, and sits between the view, the
 * TweetsModel that loads tweets and performs actions on them, and repositories for settings,
 * users, accounts, trends, readings, blocked words and hidden tweets. Loads go through loadTweets,
 * which posts a request to the model. Each page comes back through onTweetsResult, which merges
 * streamed tweets buffered during the load, filters them, adds them to the view, archives server
 * pages and may chain a server load after a database one. Item actions are confirmed by the model
 * through the listener callbacks, after which the presenter updates every matching item, persists
 * through the managing services and posts bus events. EventBus subscribers apply changes made
 * elsewhere or streamed in, guided by the list type, and the shared state is the static
 * pending-retweet id set, the pending streamed tweets map and the dataset size captured at each
 * load dispatch.
 */
package com.daldezo.owly.ui.tweets.fragment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.TweetInfoItem;
import com.daldezo.owly.adapters.model.TweetItem;
import com.daldezo.owly.adapters.model.util.TweetItemCommon;
import com.daldezo.owly.analytics.FirebaseEventLoggerImpl;
import com.daldezo.owly.api.exceptions.ApiException;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.Url;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.UserMention;
import com.daldezo.owly.api.util.comparators.TweetComparator;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.tweets.TweetsDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.tables.old.TweetsTableOld;
import com.daldezo.owly.db.tables.old.UsersTableOld;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.events.BlockedWordEvent;
import com.daldezo.owly.events.BlockedWordsConfigChange;
import com.daldezo.owly.events.DataSetInvalidationEventWrapper;
import com.daldezo.owly.events.HiddenTweetsChangeEventWrapper;
import com.daldezo.owly.events.PerformedBlockedWordActionsEvent;
import com.daldezo.owly.events.PerformedTweetActionsEvent;
import com.daldezo.owly.events.PerformedUserActionsEvent;
import com.daldezo.owly.events.ResultFiltersChangeEvent;
import com.daldezo.owly.events.TrendsOfInterestChangeEvent;
import com.daldezo.owly.events.TweetArrivalEvent;
import com.daldezo.owly.events.TweetEvent;
import com.daldezo.owly.events.TweetSynchronizationEvent;
import com.daldezo.owly.events.UserChangeEvent;
import com.daldezo.owly.events.UserEvent;
import com.daldezo.owly.events.UserInfoChangeEvent;
import com.daldezo.owly.events.streams.TweetStreamingEvent;
import com.daldezo.owly.events.streams.wrappers.TweetStreamingEventWrapper;
import com.daldezo.owly.events.streams.wrappers.UserStreamingEventWrapper;
import com.daldezo.owly.filtering.tweets.utils.TweetFilteringUtil;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.model.DatasetPositionInfo;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.model.TrendSet;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.hiddentweets.HiddenTweetsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.services.TweetManagingService;
import com.daldezo.owly.services.UserManagingService;
import com.daldezo.owly.ui.base.presenters.BaseDataPresenter;
import com.daldezo.owly.ui.mediapreview.main.MediaPreviewActivity;
import com.daldezo.owly.ui.trends.main.TrendsActivity;
import com.daldezo.owly.ui.tweets.creation.TweetCreationActivity;
import com.daldezo.owly.ui.tweets.preview.TweetPreviewActivity;
import com.daldezo.owly.ui.tweets.search.TweetSearchActivity;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;
import com.daldezo.owly.ui.util.MediaCommon;
import com.daldezo.owly.ui.util.TrendsCommon;
import com.daldezo.owly.ui.util.TweetsCommon;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.listeners.RecyclerViewStateListener;
import com.daldezo.owly.util.ClipboardManagingUtil;
import com.daldezo.owly.util.FlagResolver;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.SerializablePair;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.owly.util.extensions.RxExtensions;
import com.daldezo.owly.util.notifications.Notifications;
import com.daldezo.owly.widget.BaseAppWidget;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for both the view and the model. The model receives this instance in the
 * constructor, so its load results and action confirmations come back through the callbacks below.
 */
public final class TweetsPresenter extends BaseDataPresenter<TweetsModel, TweetsContract.View>
                                    implements TweetsContract.ActionListener, TweetsModel.ActionListener
{
    
    // The holder containing references to the recently
    // retweeted tweets' ids, so we can properly reflect the
    // real state of the newly created tweets (whether they
    // are retweeted tweets or not).
    private static final Set<Long> PENDING_RETWEETED_TWEETS_IDS = new HashSet<>();
    
    // The flags of the four lists a tweet can be kept in; most tweet events merge into all of them.
    private static final int LIST_FLAGS = Tweet.FLAG_HOME_TIMELINE | Tweet.FLAG_LIKED | Tweet.FLAG_TRENDING | Tweet.FLAG_USER_TIMELINE;
    
    // The settings repository
    private final SettingsRepository mSettingsRepository;
    
    // The users repository
    private final UsersRepository mUsersRepository;
    
    // The accounts repository
    private final AccountsRepository mAccountsRepository;
    
    // The trends repository
    private final TrendsRepository mTrendsRepository;
    
    // The readings repository
    private final ReadingsRepository mReadingsRepository;
    
    // The blocked words repository
    private final BlockedWordsRepository mBlockedWordsRepository;
    
    // The hidden tweets repository
    private final HiddenTweetsRepository mHiddenTweetsRepository;
    
    // The streamed tweets received while the data is being loaded;
    // they are merged into the next loading result.
    private final Map<Long, Tweet> mPendingTweetsMap;
    
    /**
     * Created from the view context in the constructor. onRecycle releases it and sets it to null,
     * so it cannot be final; the copy handlers below call it directly.
     */
    private ClipboardManagingUtil mClipboardManagingUtil;
    
    //==============================================================================================
    
    public TweetsPresenter(@NonNull TweetsContract.View view, @NonNull SettingsRepository settingsRepository, @NonNull UsersRepository usersRepository, @NonNull TweetsRepository tweetsRepository, @NonNull AccountsRepository accountsRepository, @NonNull TrendsRepository trendsRepository, @NonNull ReadingsRepository readingsRepository, @NonNull BlockedWordsRepository blockedWordsRepository, @NonNull HiddenTweetsRepository hiddenTweetsRepository) {
        // Builds the model from the view's tweets type at construction time, so the model stays
        // bound to that one list type for the presenter's lifetime. The tweets repository goes
        // only to the model and is not kept by this presenter.
        this(new TweetsModel(
                view.getTweetsType(),
                settingsRepository,
                accountsRepository,
                usersRepository,
                tweetsRepository,
                trendsRepository,
                readingsRepository,
                blockedWordsRepository
        ), view, settingsRepository, usersRepository, accountsRepository, trendsRepository, readingsRepository, blockedWordsRepository, hiddenTweetsRepository);
    }
    
    /**
     * Takes a ready-made model instead of building one. Each repository is checked with
     * Preconditions.checkNonNull before it is stored, so a null argument fails here and not later
     * inside a callback.
     */
    public TweetsPresenter(@NonNull final TweetsModel model, @NonNull final TweetsContract.View view, @NonNull SettingsRepository settingsRepository, @NonNull UsersRepository usersRepository, @NonNull AccountsRepository accountsRepository, @NonNull TrendsRepository trendsRepository, @NonNull ReadingsRepository readingsRepository, @NonNull BlockedWordsRepository blockedWordsRepository, @NonNull HiddenTweetsRepository hiddenTweetsRepository) {
        super(model, view);
        mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
        mUsersRepository = Preconditions.checkNonNull(usersRepository);
        mAccountsRepository = Preconditions.checkNonNull(accountsRepository);
        mTrendsRepository = Preconditions.checkNonNull(trendsRepository);
        mReadingsRepository = Preconditions.checkNonNull(readingsRepository);
        mBlockedWordsRepository = Preconditions.checkNonNull(blockedWordsRepository);
        mHiddenTweetsRepository = Preconditions.checkNonNull(hiddenTweetsRepository);
        // From here on the model reports load results and action outcomes to this presenter, for
        // example onTweetsResult and onTweetLiked.
        model.setActionListener(this);
        // Starts empty; the streaming handler fills it only while a load is running, and
        // onTweetsResult drains it.
        mPendingTweetsMap = new HashMap<>();
        mClipboardManagingUtil = ClipboardManagingUtil.init(view.getViewContext());
    }
    
    //==============================================================================================
    
    private void archiveTweetsIfNecessary(@Nullable final List<Tweet> tweets) {
        // Archives only pages that came from the server, and only when the view's host user is the
        // selected user. A null or empty list skips the background work entirely, and database
        // pages are not written back.
        if(tweets != null && !tweets.isEmpty() && StoreType.SERVER.equals(model.getLastStoreType()) && !view.isHostUserNotSelectedUser()) {
            // The context and user are read here, before the hand-off, so the callable works with
            // these captured values instead of asking the view when it runs.
            final Context appContext = view.getViewContext().getApplicationContext();
            final User user = view.getSelectedUser();
            
            // The result consumer does nothing; the boolean from the callable only satisfies
            // performAsync's signature.
            model.performAsync(
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            archiveTweetsSynchronously(appContext, tweets, user);
                            return true;
                        }
                    },
                    
                    new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean success) throws Exception {}
                    }
            );
        }
    }
    
    /**
     * Picks the table from the list type. 1 saves home timeline tweets after removing those
     * authored by the user, 0 saves user timeline tweets, 2 saves favorited tweets, 3 saves
     * trending tweets, and 9 saves mentions through the database data store. Any other type
     * archives nothing. The calls run directly, which is why archiveTweetsIfNecessary wraps them
     * in performAsync.
     */
    private void archiveTweetsSynchronously(@NonNull final Context context, @NonNull final List<Tweet> tweets, @NonNull final User user) {
        switch(view.getTweetsType()) {
            case 1: {
                TweetsTableOld.saveOrUpdateHomeTimelineTweets(context, TweetsCommon.removeAllTweetsAuthoredByUser(tweets, user), user);
                break;
            }
            
            case 0: {
                TweetsTableOld.saveOrUpdateUserTimelineTweets(context, tweets, user);
                break;
            }
            
            case 2: {
                TweetsTableOld.saveOrUpdateFavoritedTweets(context, tweets, user);
                break;
            }
            
            case 3: {
                TweetsTableOld.saveOrUpdateTrendingTweets(context, tweets, user);
                break;
            }
            
            case 9: {
                // Mentions go through the data store API with default-built Params instead of a
                // TweetsTableOld method.
                TweetsDataStoreFactory.getDataStore(context, StoreType.DATABASE).saveMentions(tweets, user, new Params.Builder().build());
                break;
            }
            
            default: {
                break;
            }
        }
    }
    
    private void confirmHashtagMuted(final Hashtag hashtag) {
        // The subscription is only registered with the model through addDisposable; neither the
        // result nor an error is observed here. onHashtagMuted calls this first and then reads the
        // word set.
        model.addDisposable(mBlockedWordsRepository.addWord(TrendsCommon.toBlockedWord(hashtag)).subscribe());
    }
    
    private void confirmHashtagUnmuted(final Hashtag hashtag) {
        // Counterpart of confirmHashtagMuted, removing the blocked word built from the hashtag.
        // The result is not observed.
        model.addDisposable(mBlockedWordsRepository.removeWord(TrendsCommon.toBlockedWord(hashtag)).subscribe());
    }
    
    private void confirmStartedReadingUser(final User user) {
        // This runs directly from the reading button when the user is already followed, and
        // through the model's onStartedReadingUser callback otherwise.
        final User selectedUser = view.getSelectedUser();
        
        // The reading flag is set and stored locally before the repository call. The UI update
        // waits for the repository result.
        user.setFlags(user.getFlags() | User.FLAG_READING);
        // The local table is written with the view's selected user. The repository call below uses
        // getSelectedUser(), which reads the repository's selected signed-in user.
        UsersTableOld.saveOrUpdateReadingUser(view.getViewContext(), user, selectedUser);
    
        // The emitted boolean is ignored; any result from the readings repository leads to
        // onStartedReadingUserAction.
        model.addDisposable(RxExtensions
                                    .resultOrError(mReadingsRepository.addReading(user, getSelectedUser()))
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean v) throws Exception {
                                            onStartedReadingUserAction(user);
                                        }
                                    })
        );
    }
    
    private void confirmStoppedReadingUser(final User user) {
        // Unlike the start case, no reading flag is changed on the User object. The local reading
        // row is deleted first, and the UI waits for the repository result.
        UserManagingService.deleteReading(view.getViewContext(), user);
        
        // onStoppedReadingUserAction runs once the readings repository returns a result.
        model.addDisposable(RxExtensions
                                    .resultOrError(mReadingsRepository.removeReading(user, getSelectedUser()))
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean v) throws Exception {
                                            onStoppedReadingUserAction(user);
                                        }
                                    })
        );
    }
    
    private void confirmTweetDeleted(final TweetItem tweetItem) {
        // Runs after the model confirms the deletion. The related items come from the view for the
        // deleted tweet. Only those authored by the selected user survive the loop, and each one
        // is also removed from the view.
        final List<TweetItem> relatedTweets = view.getAllRetweetedTweetsForTweet(tweetItem, false);
        
        // Walks backwards because non-matching entries are removed from the list in place. With
        // three entries, removing index 2 and then index 1 still leaves index 0 to be checked; a
        // forward walk would skip the element after each removal.
        for(int i = relatedTweets.size() - 1; i >= 0; i--) {
            if(relatedTweets.get(i).getItemModel().getAuthor().getId() == view.getSelectedUser().getId()) {
                // the related tweet is authored by the
                // signed-in user.. so we have to destroy it
                // as well, otherwise it will remain in the dataset.
                
                view.deleteTweet(relatedTweets.get(i).getItemModel());
                continue;
            }
            
            relatedTweets.remove(i);
        }
        
        // making sure the adapter is updated
        view.updateIdConstraints();
        
        // The deleted tweet goes in last, so the service removes it together with the selected
        // user's related copies in one call.
        relatedTweets.add(tweetItem);
        
        // The tweets are removed from storage only after the view has dropped the related items
        // and refreshed its id constraints.
        TweetManagingService.delete(view.getViewContext(), TweetsCommon.extractTweets(relatedTweets));
        // The event carries this presenter as its source, as every event posted here does, and
        // other subscribers on the bus receive it.
        EventBus.getDefault().post(TweetEvent.delete(tweetItem.getItemModel(), this));
    }
    
    private void confirmTweetHidden(final TweetItem tweetItem) {
        // Adds the tweet to the hidden set and then reads the whole set again, so the view
        // receives the complete current ids and not just the one added. Both repository calls run
        // on the io scheduler, and the result is handled on the main thread.
        model.addDisposable(RxExtensions
                                    .resultOrError(mHiddenTweetsRepository.addTweet(tweetItem.getItemModel()))
                                    .flatMap(new Function<Object, Single<Set<Long>>>() {
                                        @Override
                                        public Single<Set<Long>> apply(Object o) throws Exception {
                                            return RxExtensions.resultOrError(mHiddenTweetsRepository.get());
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Set<Long>>() {
                                        @Override
                                        public void accept(final Set<Long> hiddenTweets) throws Exception {
                                            // onTweetHiddenSuccessfully updates the hidden ids
                                            // first and then removes or redraws the tweet
                                            // depending on the list type.
                                            onTweetHiddenSuccessfully(tweetItem, hiddenTweets);
                                        }
                                    })
        );
    }
    
    private void confirmTweetLiked(final TweetItem tweetItem) {
        // tweetItem is the liked tweet. getAllTweetsForInnerTweet also returns items that carry it
        // inside, such as retweet wrappers, so each of those is refreshed.
        final Tweet tweet = tweetItem.getItemModel();
        final List<TweetItem> items = view.getAllTweetsForInnerTweet(tweetItem, true);
        
        if(items != null) {
            for(TweetItem item : items) {
                final Tweet _tweet = item.getItemModel();
                
                // An item with the same id is merged with true only if it is not yet shown as
                // liked, so an item already showing the like is left as is. Items with another id,
                // which carry the tweet inside, are merged with false.
                if(_tweet.getId() == tweet.getId() && !_tweet.isLiked()) {
                    final Tweet updatedTweet = TweetsCommon.mergeUpdatedTweets(_tweet, new Tweet(tweet), true);
                    view.updateTweetWith(updatedTweet);
                } else
                if(_tweet.getId() != tweet.getId()) {
                    final Tweet updatedTweet = TweetsCommon.mergeUpdatedTweets(_tweet, new Tweet(tweet), false);
                    view.updateTweetWith(updatedTweet);
                }
            }
        }
        
        // making sure the adapter is updated
        view.updateIdConstraints();
        
        // The liked flag is OR-ed in, so flags for other lists stay set. FLAG_HOME_TIMELINE alone
        // becomes FLAG_HOME_TIMELINE | FLAG_LIKED before the favorited save.
        tweet.setFlags(tweet.getFlags() | Tweet.FLAG_LIKED);
        TweetManagingService.saveOrUpdateFavoritedTweet(view.getViewContext(), tweet);
        
        // The event is posted last, after the view and the local store already reflect the like.
        EventBus.getDefault().post(TweetEvent.favorite(tweet, this));
    }
    
    private void confirmTweetRetweeted(final TweetItem tweetItem) {
        // tweetItem here is the retweet the model returned. The tweet it wraps is stored
        // separately below, and the wrapper itself is stored as a user timeline tweet.
        final Tweet tweet = tweetItem.getItemModel();
        
        // Only type 0, with the view's host user being the selected user, inserts the new retweet
        // itself. Other lists just refresh the items that already carry the tweet.
        if(view.getTweetsType() == 0 && !view.isHostUserNotSelectedUser()) {
            // adding the newly retweeted tweet at the most "appropriate" spot..
            view.addTweetChronologically(tweet);
        }
        
        final List<TweetItem> items = view.getAllTweetsForInnerTweet(tweetItem, true);
        
        if(items != null) {
            for(TweetItem item : items) {
                final Tweet _tweet = item.getItemModel();
                
                // Same rule as for likes, using the retweeted state: an item with the same id gets
                // the merge with true only while it is not yet retweeted, and items wrapping the
                // tweet get false.
                if(_tweet.getId() == tweet.getId() && !_tweet.isRetweeted()) {
                    final Tweet updatedTweet = TweetsCommon.mergeUpdatedTweets(_tweet, new Tweet(tweet), true);
                    view.updateTweetWith(updatedTweet);
                } else if(_tweet.getId() != tweet.getId()) {
                    final Tweet updatedTweet = TweetsCommon.mergeUpdatedTweets(_tweet, new Tweet(tweet), false);
                    view.updateTweetWith(updatedTweet);
                }
            }
        }
        
        // making sure the adapter is updated
        view.updateIdConstraints();
        
        // making sure the inner tweet is stored in the database
        TweetManagingService.saveOrUpdate(view.getViewContext(), tweet.getRetweetedTweet());
        
        // The flag is added so the stored row matches the user timeline save on the next line.
        // Flags for other lists are kept.
        tweet.setFlags(tweet.getFlags() | Tweet.FLAG_USER_TIMELINE);
        TweetManagingService.saveOrUpdateUserTimelineTweet(view.getViewContext(), tweet);
        
        EventBus.getDefault().post(TweetEvent.retweet(tweet, this));
    }
    
    private void confirmTweetUnhidden(final TweetItem tweetItem, final TweetItem hiddenTweetItem) {
        // Same io-then-main pipeline as confirmTweetHidden, but it removes hiddenTweetItem's
        // tweet. tweetItem is only passed on so the success handler can swap the item view.
        model.addDisposable(RxExtensions
                                    .resultOrError(mHiddenTweetsRepository.removeTweet(hiddenTweetItem.getItemModel()))
                                    .flatMap(new Function<Object, Single<Set<Long>>>() {
                                        @Override
                                        public Single<Set<Long>> apply(Object o) throws Exception {
                                            return RxExtensions.resultOrError(mHiddenTweetsRepository.get());
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Set<Long>>() {
                                        @Override
                                        public void accept(final Set<Long> hiddenTweets) throws Exception {
                                            onTweetUnhiddenSuccessfully(tweetItem, hiddenTweetItem, hiddenTweets);
                                        }
                                    })
        );
    }
    
    private void confirmTweetUnliked(final TweetItem tweetItem) {
        // Mirror of confirmTweetLiked for unliking; the same three-way merge decides which items
        // get refreshed.
        final Tweet tweet = tweetItem.getItemModel();
        final List<TweetItem> items = view.getAllTweetsForInnerTweet(tweetItem, true);
        
        if(items != null) {
            for(TweetItem item : items) {
                final Tweet _tweet = item.getItemModel();
                
                // Only a same-id item still shown as liked gets the merge with true; items
                // wrapping the tweet are merged with false.
                if(_tweet.getId() == tweet.getId() && _tweet.isLiked()) {
                    final Tweet updatedTweet = TweetsCommon.mergeUpdatedTweets(_tweet, new Tweet(tweet), true);
                    view.updateTweetWith(updatedTweet);
                } else if(_tweet.getId() != tweet.getId()) {
                    final Tweet updatedTweet = TweetsCommon.mergeUpdatedTweets(_tweet, new Tweet(tweet), false);
                    view.updateTweetWith(updatedTweet);
                }
            }
        }
        
        // making sure the adapter is updated
        view.updateIdConstraints();
        
        // This clears only the liked flag and keeps the rest, the inverse of confirmTweetLiked.
        tweet.setFlags(tweet.getFlags() & ~Tweet.FLAG_LIKED);
        TweetManagingService.deleteFavoritedTweet(view.getViewContext(), tweet);
        
        EventBus.getDefault().post(TweetEvent.unfavorite(tweet, this));
    }
    
    private void confirmTweetUnretweeted(final TweetItem tweetItem) {
        // Mirror of confirmTweetRetweeted. onTweetUnretweeted has already deleted the stored
        // retweet by its inner tweet before this runs.
        final Tweet tweet = tweetItem.getItemModel();
        final List<TweetItem> items = view.getAllTweetsForInnerTweet(tweetItem, true);
        
        if(items != null) {
            for(TweetItem item : items) {
                final Tweet _tweet = item.getItemModel();
                
                // A same-id item still shown as retweeted gets the merge with true; items wrapping
                // the tweet are merged with false.
                if(_tweet.getId() == tweet.getId() && _tweet.isRetweeted()) {
                    final Tweet updatedTweet = TweetsCommon.mergeUpdatedTweets(_tweet, new Tweet(tweet), true);
                    view.updateTweetWith(updatedTweet);
                } else if(_tweet.getId() != tweet.getId()) {
                    final Tweet updatedTweet = TweetsCommon.mergeUpdatedTweets(_tweet, new Tweet(tweet), false);
                    view.updateTweetWith(updatedTweet);
                }
            }
        }
        
        // making sure the adapter is updated
        view.updateIdConstraints();
        
        // This clears only the user timeline flag, the inverse of confirmTweetRetweeted.
        tweet.setFlags(tweet.getFlags() & ~Tweet.FLAG_USER_TIMELINE);
        // The flag is cleared before the user timeline row is deleted, so the tweet posted in the
        // event below no longer carries the user timeline flag.
        TweetManagingService.deleteUserTimelineTweet(view.getViewContext(), tweet);
        
        EventBus.getDefault().post(TweetEvent.unretweet(tweet, this));
    }
    
    private void confirmUserFollowed(final User user) {
        // updating and persisting the host user (incrementing followings count)
        final User hostUser = view.getSelectedUser();
        // The count is changed locally by one and saved, with no fresh count fetched from the
        // server; 120 becomes 121.
        hostUser.setFollowingsCount(hostUser.getFollowingsCount() + 1);
        UserManagingService.saveOrUpdate(view.getViewContext(), hostUser);
        
        // updating all occurrences of the given user in the dataset
        user.setFollowing(true);
        // Both the boolean and the FLAG_FOLLOWING bit are set on the same User before it is saved
        // and pushed to the view.
        user.setFlags(user.getFlags() | User.FLAG_FOLLOWING);
        UserManagingService.saveOrUpdateFollowing(view.getViewContext(), user);
        // Every item authored by this user is redrawn with the updated user.
        view.updateAllMatchingAuthors(user);
        
        // Two events go out: one describing the follow, and a general user info change for
        // subscribers that track only that.
        EventBus.getDefault().post(UserEvent.startFollowing(user, this));
        EventBus.getDefault().post(new UserInfoChangeEvent());
    }
    
    private void confirmUserMuted(final User user) {
        // The muted state is not changed here; the user as returned by the model is shown, saved
        // and posted.
        view.updateAllMatchingAuthors(user);
        UserManagingService.saveOrUpdate(view.getViewContext(), user);
        EventBus.getDefault().post(UserEvent.mute(user, this));
    }
    
    private void confirmUserUnfollowed(final User user) {
        // updating and persisting the host user (decrementing followings count)
        final User hostUser = view.getSelectedUser();
        // Mirror of confirmUserFollowed: the count is decremented locally by one and saved, so 121
        // becomes 120.
        hostUser.setFollowingsCount(hostUser.getFollowingsCount() - 1);
        UserManagingService.saveOrUpdate(view.getViewContext(), hostUser);
        
        // updating all occurrences of the given user in the dataset
        UserManagingService.deleteFollowing(view.getViewContext(), user.setFollowing(false));
        
        // On type 1 the user's tweets are removed or updated. Every other type only redraws the
        // items by that author.
        if(view.getTweetsType() == 1) {
            view.deleteOrUpdateAllTweetsAuthoredByUser(user);
        } else {
            view.updateAllMatchingAuthors(user);
        }
    
        EventBus.getDefault().post(UserEvent.stopFollowing(user, this));
        EventBus.getDefault().post(new UserInfoChangeEvent());
    }
    
    private void confirmUserUnmuted(final User user) {
        view.updateAllMatchingAuthors(user);
        UserManagingService.saveOrUpdate(view.getViewContext(), user);
        EventBus.getDefault().post(UserEvent.unmute(user, this));
    }
    
    private void onStartedReadingUserAction(final User user) {
        // Type 1 is reloaded from scratch. Other types redraw the author in place. The app widgets
        // are refreshed after both events are posted.
        if(view.getTweetsType() == 1) {
            reloadTweets();
        } else {
            view.updateAllMatchingAuthors(user);
        }
        
        EventBus.getDefault().post(UserEvent.startReading(user, this));
        EventBus.getDefault().post(new UserInfoChangeEvent());
        BaseAppWidget.updateAppWidgets(view.getViewContext());
    }
    
    private void onStoppedReadingUserAction(final User user) {
        // Type 1 removes or updates the user's tweets in place instead of reloading. Other types
        // redraw the author.
        if(view.getTweetsType() == 1) {
            view.deleteOrUpdateAllTweetsAuthoredByUser(user);
        } else {
            view.updateAllMatchingAuthors(user);
        }
        
        EventBus.getDefault().post(UserEvent.stopReading(user, this));
        EventBus.getDefault().post(new UserInfoChangeEvent());
        BaseAppWidget.updateAppWidgets(view.getViewContext());
    }
    
    private void onTweetHiddenSuccessfully(final TweetItem tweetItem, final Set<Long> hiddenTweets) {
        final Tweet tweet = tweetItem.getItemModel();
        
        // The hidden ids reach the view before any removal or redraw, so items drawn afterwards
        // see the new set.
        view.updateHiddenTweets(hiddenTweets);
        
        // Type 7 keeps hidden tweets in the list and redraws every instance of them. Every other
        // type removes the tweet.
        if(view.getTweetsType() != 7) {
            view.deleteTweet(tweet);
        } else {
            view.updateAllTweetInstances(tweetItem);
            view.updateAllVisibleItems();
        }
        
        // making sure the adapter is updated
        view.updateIdConstraints();
        
        EventBus.getDefault().post(TweetEvent.hide(tweet, this));
    }
    
    private void onTweetUnhiddenSuccessfully(final TweetItem tweetItem, final TweetItem hiddenTweetItem, final Set<Long> hiddenTweets) {
        // The tweet posted in the event is the one from hiddenTweetItem. tweetItem is used only
        // for the item view swap in the last branch.
        final Tweet tweet = hiddenTweetItem.getItemModel();
        final int tweetsType = view.getTweetsType();
        
        view.updateHiddenTweets(hiddenTweets);
        
        // Type 5 removes the tweet on unhide and type 7 redraws all instances. Any other type
        // replaces the view of tweetItem with hiddenTweetItem.
        if(tweetsType == 5) {
            view.deleteTweet(tweet);
        } else if(tweetsType == 7) {
            view.updateAllTweetInstances(hiddenTweetItem);
            view.updateAllVisibleItems();
        } else {
            view.updateItemView(tweetItem, hiddenTweetItem);
        }
        
        // making sure the adapter is updated
        view.updateIdConstraints();
        
        EventBus.getDefault().post(TweetEvent.unhide(tweet, this));
    }
    
    //==============================================================================================
    
    @Override
    public void onViewSelected() {
        // Starts a non-relative dataType 1 load when the list is empty or the last fetch failed,
        // unless the model reports its loading interval for dataType 1 is in effect.
        if((view.isDatasetEmpty() || !model.wasLastDataFetchingSuccessful()) && !model.isDataLoadingIntervalApplied(1)) {
            loadTweets(1, false);
        }
    }
    
    @Override
    public void onHideRefreshProgressBar() {
        view.hideRefreshProgressBar(true);
    }
    
    @Override
    public void onDataLoadingStarted() {
        // The placeholders are cleared before any progress bar appears, so neither shows over the
        // loading state.
        view.hideEmptyView();
        view.hideErrorView();
        
        // The full-screen bar replaces the pull-to-refresh bar only for a dataType 1 load into an
        // empty list. Any other load shows the refresh bar.
        if(view.isDatasetEmpty() && model.getLastDataType() == 1) {
            view.hideRefreshProgressBar(true);
            view.showInitialProgressBar();
        } else {
            view.showRefreshProgressBar();
        }
    }
    
    @Override
    public void onDataLoadingEnded(boolean dataLoaded) {
        // This matches onDataLoadingStarted by using the size captured when the load was
        // dispatched.
        if(mPreviousDatasetSize == 0 && model.getLastDataType() == 1) {
            view.hideInitialProgressBar();
        } else {
            view.hideRefreshProgressBar(false);
        }
        
        // The current size decides between clearing the placeholders and showing an empty view.
        onDatasetSizeChanged(view.getDatasetSize());
    }
    
    @Override
    public void onDataLoadingStateChanged(int state) {
        // Reveals the list once the model reports state 0 for a load that began on an empty list
        // and produced items, unless that load was cancelled.
        if(state == 0 && mPreviousDatasetSize == 0 && !view.isDatasetEmpty() && !model.isDataLoadingCancelled()) {
            view.showRecyclerView();
        }
    }
    
    @Override
    public void onDatasetSizeChanged(int newSize) {
        // With no selected user the placeholders are left as they are.
        final User selectedUser = view.getSelectedUser();
        
        if(selectedUser == null) {
            return;
        }
        
        // A positive size clears every placeholder. Zero hands off to showEmptyView, which picks
        // the message.
        if(newSize > 0) {
            view.hideEmptyView();
            view.hideErrorView();
            view.hideInitialProgressBar();
        } else {
            showEmptyView(selectedUser);
        }
    }
    
    private void showEmptyView(User user) {
        if(user == null) {
            // the user info was not fetched yet,
            // so the calculations based on it will
            // be inaccurate, so we have to proceed
            // only if the user info was actually fetched.
            
            return;
        }
        
        // The three lookups below read repositories synchronously and fall back to empty sets or
        // default settings.
        final int tweetsType = view.getTweetsType();
        final boolean isReadingListEmpty = getReadings().isEmpty();
        final boolean areTrendsOfInterestNotSelected = getSelectedTrends().isEmpty();
        final boolean showsAllHomeTimelineTweets = getAppSettings().shouldShowAllHomeTimelineTweets();
        
        // Picks one of three empty messages. Message 1 is for type 1 with no readings and without
        // show-all-home-tweets, message 2 for type 3 with no trends selected, and message 3 for
        // every other case.
        if(tweetsType == 1 && isReadingListEmpty && !showsAllHomeTimelineTweets) {
            view.showEmptyView(1);
        } else if(tweetsType == 3 && areTrendsOfInterestNotSelected) {
            view.showEmptyView(2);
        } else {
            view.showEmptyView(3);
        }
    }
    
    private void showInfoItemIfNecessary(final int oldDatasetSize, final boolean initialDataLoading) {
        // Only acts on the first load or when the list was empty before this page, so later pages
        // do not move the user.
        if(initialDataLoading || oldDatasetSize <= 0) {
            switch(view.getTweetsType()) {
                case 9: {
                    // Type 9 places an info row at the last unread item and scrolls to it.
                    final int position = view.getLastUnreadTweetItemPosition();
                    
                    // we don't really need any sort of an info item
                    // if it will be placed at the top of the dataset.
                    if(position > 0) {
                        // A position of 0 is skipped, since that item is already at the top. A
                        // position of 12 gets an info row and a scroll to 12.
                        view.showInfoItem(
                                position,
                                R.mipmap.ic_arrow_up_white_18dp,
                                view.getViewContext().getString(R.string.tweet_info_item_new_mention_message).toUpperCase()
                        );
                        
                        view.scrollToPosition(position);
                    }
                    break;
                }
                
                default: {
                    break;
                }
            }
        }
    }
    
    @Override
    public void onScrolledUpwards() {
        // The button is hidden only when the first visible item is at index 0.
        if(view.getRecyclerViewFirstVisiblePosition() == 0) { // scrolling to the top of the dataset
            view.hideScrollToTopButton(true);
        }
    }
    
    @Override
    public void onTopReached() {
        view.hideScrollToTopButton(true);
        // Posted with true here. New tweets arriving elsewhere post the same event as sticky with
        // false.
        EventBus.getDefault().post(TweetArrivalEvent.init(view.getTweetsType(), true));
    }
    
    @Override
    public void onBottomReached() {
        // Paging older tweets stops once the dataset reaches the per-type maximum from
        // TweetsCommon, but type 1 has no such limit. Type 3 does not page from this path, and a
        // load fires only while the view is selected.
        if(view.getDatasetSize() < TweetsCommon.getMaxDatasetSizeForTweetsType(view.getTweetsType()) || view.getTweetsType() == 1) {
            if(view.isViewSelected() && view.getTweetsType() != 3) {
                loadTweets(1, true);
            }
        }
    }
    
    @Override
    public void onRefreshData() {
        // A non-empty list asks for dataType 0, the newer side. An empty list starts with dataType
        // 1.
        loadTweets(view.isDatasetEmpty() ? 1 : 0, true);
    }
    
    @Override
    public void onReloadData() {
        reloadTweets();
    }
    
    @Override
    public void onCancelDataLoading() {
        model.cancelDataLoading();
    }
    
    @Override
    public void onTweetLoadingFailed(Throwable throwable) {
        // A toast appears only for an ApiException whose response code is not 429 and whose load
        // was not cancelled. Other throwables and 429 responses go straight to the error view step
        // without a message.
        if(throwable instanceof ApiException) {
            if(((ApiException)throwable).responseCode != 429) {
                if(!model.isDataLoadingCancelled()) {
                    view.showToast(view.getViewContext().getString(R.string.data_loading_error_message));
                }
            }
        }
        
        onDataLoadingErrorOccurred();
    }
    
    private void onDataLoadingErrorOccurred() {
        // The error view is shown only when nothing is loaded, so items already on screen stay
        // visible after a failed refresh.
        view.hideEmptyView();
        
        if(view.getDatasetSize() == 0) {
            view.showErrorView();
        }
    }
    
    @Override
    public void onNetworkConnected() {
        // Playback resumes first. The reload rule is that of onViewSelected with the added
        // requirement that the view is selected.
        view.startPlayback();
        
        if((view.isDatasetEmpty() || !model.wasLastDataFetchingSuccessful()) && view.isViewSelected() && !model.isDataLoadingIntervalApplied(1)) {
            loadTweets(1, false);
        }
    }
    
    @Override
    public void onNetworkDisconnected() {}
    
    @Override
    public boolean onTweetsResult(List<Tweet> tweets) {
        // Everything is read before the view changes, because addTweets below changes the dataset
        // size and possibly the first tweet.
        boolean isDatabaseResult = false;
        boolean resultFiltersApplied = view.hasResultFilters();
        boolean pendingTweetsExist = !mPendingTweetsMap.isEmpty();
        boolean initialDataLoading = !model.isInitialDataLoaded();
        // isMaxBound is true for dataType 0 pages, the newer side in getAdjustedParams. It drives
        // the scroll-to-top check and the paging id update.
        boolean isMaxBound = model.getLastDataType() == 0;
        int oldDatasetSize = view.getDatasetSize();
        Tweet topTweet = view.getFirstTweet();
        
        // Buffered streamed tweets are appended to the incoming list itself, and the buffer is
        // cleared. The archive call below therefore sees them too.
        tweets.addAll(mPendingTweetsMap.values());
        mPendingTweetsMap.clear();
        
        // filter the tweets before anything else
        final List<Tweet> filteredTweets = filterTweets(tweets);
        
        if(pendingTweetsExist) {
            // Sorting is needed only when buffered tweets were appended, since they sit at the end
            // in arrival order; the list is ordered newest first by creation time.
            Collections.sort(filteredTweets, TweetComparator.byCreationTime().orderDescending());
        }
        
        view.addTweets(filteredTweets, isMaxBound);
        
        // The unfiltered list is archived, including merged streamed tweets, not just what passed
        // the filters.
        archiveTweetsIfNecessary(tweets);
        
        // Shows the button when a newer-page load grew the list and changed the top tweet. For
        // example, 40 items topped by id 500 become 45 topped by id 520.
        if(isMaxBound && view.getDatasetSize() - oldDatasetSize > 0 && isFirstTweetDifferent(topTweet, view.getFirstTweet())) {
            view.showScrollToTopButton(true);
        }
        
        showInfoItemIfNecessary(oldDatasetSize, initialDataLoading);
        
        if(resultFiltersApplied) {
            // With result filters, the paging ids come from the filtered page. Otherwise the view
            // recomputes them from its whole dataset.
            updateFilteredTweetsIdConstraints(filteredTweets, isMaxBound);
        } else {
            view.updateIdConstraints();
        }
        
        // Database pages finish the load here and then decide whether a server load should follow.
        // The return value reports this case.
        if(StoreType.DATABASE.equals(model.getLastStoreType())) {
            if(initialDataLoading) {
                // The saved scroll position is restored only for the first load, so later database
                // pages do not jump the list.
                restoreRecyclerViewPosition();
            }
            
            model.onDataLoadingEnded(true);
            model.setLastDataFetchingSuccessful(true);
            
            // A non-empty initial database page is followed by a dataType 0 server load for newer
            // tweets. An empty one on the initial load triggers a dataType 1 server load instead.
            // Types 5 and 6 never reach either load.
            if(!filteredTweets.isEmpty() && isServerBound()) {
                if(NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
                    if(initialDataLoading) {
                        loadTweets(0, false);
                    }
                }
            } else if(NetworkStateReceiver.isNetworkAvailable(view.getViewContext()) && initialDataLoading && isServerBound()) {
                loadTweets(1, false);
            }
            
            // After the initial load, a database page still triggers a dataType 1 server load when
            // confirmTheServerDataLoading reports true and the network is up.
            if(NetworkStateReceiver.isNetworkAvailable(view.getViewContext()) && !initialDataLoading && model.confirmTheServerDataLoading() && isServerBound()) {
                loadTweets(1, false);
            }
            
            isDatabaseResult = true;
        }
        
        return isDatabaseResult;
    }
    
    @Override
    public void onTweetClicked(TweetItem hostTweetItem, TweetItem clickedTweetItem) {
        final Tweet clickedTweet = clickedTweetItem.getItemModel();
    
        // Clicking the tweet this screen already shows as its main tweet does nothing, so the same
        // preview is not stacked on itself.
        if(view.hasMainTweet() && view.getMainTweet().getId() == clickedTweet.getId()) {
            // preventing the consecutive launches of the same tweet
            return;
        }
        
        // Analytics records the host item, which may differ from the clicked inner tweet.
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).tweetClicked(hostTweetItem.getItemModel());
        view.launchActivity(TweetPreviewActivity.init(view.getViewContext(), clickedTweet));
    }
    
    @Override
    public boolean onTweetLongClicked(TweetItem host, TweetItem clicked) {
        final Tweet tweet = clicked.getItemModel();
        
        // Returning false here reports the long click as not handled. The other path returns true
        // after opening the preview.
        if(view.hasMainTweet() && view.getMainTweet().getId() == tweet.getId()) {
            // preventing the consecutive launches of the same tweet
            return false;
        }
        
        FirebaseEventLoggerImpl.getInstance(view.getViewContext()).tweetLongClicked(host.getItemModel());
        view.launchActivity(TweetPreviewActivity.init(view.getViewContext(), tweet));
        return true;
    }
    
    @Override
    public void onOpenTweetButtonClicked(TweetItem host, TweetItem clicked) {
        final Tweet tweet = clicked.getItemModel();
        
        // Same guard as onTweetClicked. Analytics logs the clicked tweet here, not the host.
        if(view.hasMainTweet() && view.getMainTweet().getId() == tweet.getId()) {
            // preventing the consecutive launches of the same tweet
            return;
        }
        
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetOpenTweetButtonClicked(tweet);
        
        view.launchActivity(TweetPreviewActivity.init(view.getViewContext(), tweet));
    }
    
    @Override
    public void onTweetAuthorClicked(TweetItem hostTweet, TweetItem authorTweet) {
        final User tweetAuthor = authorTweet.getItemModel().getAuthor();
        
        // The actions sheet is blocked only when the view has a host user and the author is the
        // signed-in user. Without a host user it opens for any author.
        if(!view.hasHostUser() || !UsersCommon.isSignedInUser(tweetAuthor)) {
            // we do not allow launching the dialog
            // for the signed-in user this activity
            // was launched for.
            view.showUserActionsBottomSheet(authorTweet.getItemModel().getAuthor());
        }
    }
    
    @Override
    public boolean onHashtagLongClicked(final TweetItem host, final Hashtag hashtag) {
        // Membership compares the BlockedWord built from the hashtag, so which sheet opens depends
        // on BlockedWord equality. Returning true consumes the long click.
        if(getBlockedWords().contains(TrendsCommon.toBlockedWord(hashtag))) {
            view.showTweetHashtagUnmutingConfirmationBottomSheet(hashtag);
        } else {
            view.showTweetHashtagMutingConfirmationBottomSheet(hashtag);
        }
        
        return true;
    }
    
    @Override
    public void onHashtagManagementConfirmed() {
        // The label is this presenter's toString, which joins the list type and any host user and
        // main tweet ids.
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetHashtagManagementClicked(toString());
        
        view.launchActivity(TrendsActivity.init(view.getViewContext(), TrendsCommon.TRENDS_TYPE_MUTED_WORDS));
    }
    
    @Override
    public void onUserMentionClicked(TweetItem host, UserMention mention) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetUserMentionClicked(host.getItemModel(), mention);
        
        // Launched straight on the view context and not through view.launchActivity, as the
        // hashtag and media handlers also do.
        view.getViewContext().startActivity(ProfilePreviewActivity.init(view.getViewContext(), mention));
    }
    
    @Override
    public void onHashtagClicked(TweetItem host, Hashtag hashtag) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetHashtagClicked(host.getItemModel(), hashtag);
        
        view.getViewContext().startActivity(TweetSearchActivity.init(view.getViewContext(), hashtag.getTextWithPoundSign()));
    }
    
    @Override
    public void onUrlClicked(TweetItem host, Url attachment) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetUrlClicked(host.getItemModel(), attachment);
        
        // The expanded display URL is opened through Utils with the current settings.
        Utils.launchUrlViewer(view.getViewContext(), getAppSettings(), attachment.getExpandedDisplayUrl());
    }
    
    @Override
    public boolean onUrlLongClicked(TweetItem host, Url attachment) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetUrlLongClicked(host.getItemModel(), attachment);
        
        // The same expanded URL is copied instead of opened. The clipboard helper is released in
        // onRecycle.
        mClipboardManagingUtil.setTextClip(attachment.getExpandedDisplayUrl());
        view.showToast(view.getViewContext().getString(R.string.copied_to_clipboard));
        return true;
    }
    
    @Override
    public void onAttachmentClicked(TweetItem host, TweetItem parent, int attachmentPosition) {
        final Tweet tweet = parent.getItemModel();
        
        // The media index is read only when extended media exists; attachmentPosition must then be
        // inside that array. The preview opens whether or not logging ran.
        if(tweet.hasExtendedEntities() && tweet.getExtendedEntities().hasMedia()) {
            // the attached media was clicked as a part of a tweet
            FirebaseEventLoggerImpl
                    .getInstance(view.getViewContext())
                    .tweetAttachmentClicked(tweet, tweet.getExtendedEntities().getMedia()[attachmentPosition]);
        }
        
        view.getViewContext().startActivity(MediaPreviewActivity.init(view.getViewContext(), tweet, attachmentPosition));
    }
    
    @Override
    public void onHiddenTweetClicked(TweetItem host, TweetItem hidden) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .hiddenTweetClicked(host.getItemModel());
        
        // Both the host and the hidden item go to the sheet, which passes them on to
        // onTweetUnhidingConfirmed.
        view.showTweetUnhidingConfirmationBottomSheet(host, hidden);
    }
    
    @Override
    public void onFollowingStateSwitchButtonClicked(final User user) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetFollowingStateSwitchButtonClicked(user);
        
        // The sheet is dismissed before the network check, so it closes even when the action fails
        // offline.
        view.dismissUserActionsBottomSheet(true);
    
        if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            // The message names the action the button would have taken, with the connection hint
            // inserted into it.
            view.showToast(
                    view.getViewContext().getString(
                            user.isFollowing() ? R.string.unfollow_user_error : R.string.follow_user_error,
                            view.getViewContext().getString(R.string.check_connection_message)
                    )
            );
        
            return;
        }
        
        // Unfollowing waits for confirmation. Following goes straight to the model with false as
        // the second argument.
        if(user.isFollowing()) {
            view.showUserUnfollowingConfirmationBottomSheet(user);
        } else {
            model.followUser(user, false);
        }
    }
    
    @Override
    public void onReadingStateSwitchButtonClicked(final User user) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetReadingStateSwitchButtonClicked(user);
        
        view.dismissUserActionsBottomSheet(true);
    
        // Stopping reading asks for confirmation. Starting reading needs a follow first, so an
        // unfollowed user is followed with true passed to followUser, while the following button
        // passes false. There is no network check on this path.
        if(getReadings().contains(user.getId())) {
            view.showUserUnreadingConfirmationBottomSheet(user);
        } else {
            if(user.isFollowing()) {
                confirmStartedReadingUser(user);
            } else {
                model.followUser(user, true);
            }
        }
    }
    
    @Override
    public void onMutingStateSwitchButtonClicked(final User user) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetMutingStateSwitchButtonClicked(user);
        
        view.dismissUserActionsBottomSheet(true);
    
        if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            view.showToast(
                    view.getViewContext().getString(
                            user.isMuted() ? R.string.unmute_user_error : R.string.mute_user_error,
                            view.getViewContext().getString(R.string.check_connection_message)
                    )
            );
            
            return;
        }
        
        // The inverse of following: unmuting goes straight to the model, and muting asks for
        // confirmation.
        if(user.isMuted()) {
            model.unmuteUser(user);
        } else {
            view.showUserMutingConfirmationBottomSheet(user);
        }
    }
    
    @Override
    public void onMoreOptionsButtonClicked(final TweetItem hostTweetItem, final TweetItem clickedTweetItem) {
        view.showTweetActionsBottomSheet(hostTweetItem, clickedTweetItem);
    }
    
    @Override
    public void onReplyButtonClicked(TweetItem host, TweetItem clicked) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetReplyButtonClicked(clicked.getItemModel());
        
        view.launchActivity(TweetCreationActivity.initTweetReply(view.getViewContext(), clicked.getItemModel()));
    }
    
    @Override
    public void onQuoteButtonClicked(TweetItem host, TweetItem clicked) {
        // The retweet sheet is dismissed without animation before the composer opens.
        view.dismissTweetRetweetActionsBottomSheet(false);
        
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetQuoteButtonClicked(clicked.getItemModel());
        
        view.getViewContext().startActivity(TweetCreationActivity.initTweetQuoting(view.getViewContext(), clicked.getItemModel()));
    }
    
    @Override
    public void onRetweetButtonClicked(TweetItem host, TweetItem clicked) {
        // Offline, nothing changes and only the connection message appears.
        if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            view.showToast(view.getViewContext().getString(R.string.check_connection_message));
            return;
        }
        
        {
            final Tweet tweet = clicked.getItemModel();
            
            // An already-retweeted tweet is unretweeted at once. Otherwise the sheet offers
            // retweeting or quoting.
            if(tweet.isRetweeted()) {
                if(view.getTweetsType() == 0) {
                    if(!tweet.hasRetweetedTweet()) {
                        // On type 0, when the clicked item is not the wrapper itself, the view
                        // looks up the retweet that wraps it. A null result aborts the whole
                        // unretweet, including the model call.
                        clicked = view.getTweetForRetweetedTweet(clicked);
                    }
    
                    if(clicked == null) return;
                    
                    view.deleteTweet(clicked.getItemModel());
                    // tweet still refers to the originally clicked model. The wrapper is removed,
                    // and the original tweet, or the inner one when present, is redrawn in place.
                    view.updateTweetWith(tweet.hasRetweetedTweet() ? tweet.getRetweetedTweet() : tweet);
                }
    
                FirebaseEventLoggerImpl
                        .getInstance(view.getViewContext())
                        .tweetUnretweetButtonClicked(clicked.getItemModel());
                
                // On type 0, clicked may now be the wrapper item found above, and that is what the
                // model receives.
                model.unretweetTweet(host, clicked);
            } else {
                view.showTweetRetweetActionsBottomSheet(host, clicked);
            }
        }
    }
    
    @Override
    public void onRetweetTweet(TweetItem host, TweetItem clicked) {
        // Redraws the bottom bar when the model starts the action. The failure callbacks below
        // redraw it again.
        view.updateItemViewBottomBar(host, clicked);
    }
    
    @Override
    public void onUnretweetTweet(TweetItem host, TweetItem clicked) {
        view.updateItemViewBottomBar(host, clicked);
    }
    
    @Override
    public void onTweetRetweetingConfirmed(TweetItem host, TweetItem clicked) {
        view.dismissTweetRetweetActionsBottomSheet(true);
        
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetRetweetButtonClicked(host.getItemModel());
    
        // The pending id is taken from the adjusted host tweet, not from the clicked item.
        final Tweet tweet = TweetItemCommon.getAdjustedTweet(host.getItemModel());
        
        // Stored before the model call so that the streaming handler can recognise this retweet
        // when the stream delivers it. The set is static, so every TweetsPresenter instance sees
        // it.
        PENDING_RETWEETED_TWEETS_IDS.add(tweet.getId());
        
        model.retweetTweet(host, clicked);
    }
    
    @Override
    public void onTweetRetweeted(TweetItem host, TweetItem retweet) {
        confirmTweetRetweeted(retweet);
    }
    
    @Override
    public void onTweetRetweetingFailed(TweetItem host, TweetItem retweet, int reason) {
        view.updateItemViewBottomBar(host, retweet);
    }
    
    @Override
    public void onTweetUnretweeted(TweetItem host, TweetItem unretweet) {
        // The stored retweet is deleted by its inner tweet before the shared confirmation updates
        // items and flags.
        TweetManagingService.deleteBasedOnRetweetedTweet(view.getViewContext(), unretweet.getItemModel());
        confirmTweetUnretweeted(unretweet);
    }
    
    @Override
    public void onTweetUnretweetingFailed(TweetItem host, TweetItem unretweet, int reason) {
        view.updateItemViewBottomBar(host, unretweet);
    }
    
    @Override
    public void onLikeButtonClicked(TweetItem host, TweetItem clicked) {
        if(!NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            view.showToast(view.getViewContext().getString(R.string.check_connection_message));
            return;
        }
        
        {
            final Tweet tweet = clicked.getItemModel();
            
            if(tweet.isLiked()) {
                // On type 2 the tweet leaves the list at once, before the model reports the
                // result.
                if(view.getTweetsType() == 2) {
                    view.deleteTweet(tweet);
                }
    
                FirebaseEventLoggerImpl
                        .getInstance(view.getViewContext())
                        .tweetUnlikeButtonClicked(clicked.getItemModel());
                
                model.unlikeTweet(host, clicked);
            } else {
                FirebaseEventLoggerImpl
                        .getInstance(view.getViewContext())
                        .tweetLikeButtonClicked(clicked.getItemModel());
                
                model.likeTweet(host, clicked);
            }
        }
    }
    
    @Override
    public void onLikeTweet(TweetItem host, TweetItem clicked) {
        view.updateItemViewBottomBar(host, clicked);
    }
    
    @Override
    public void onUnlikeTweet(TweetItem host, TweetItem clicked) {
        view.updateItemViewBottomBar(host, clicked);
    }
    
    @Override
    public void onTweetLiked(TweetItem host, TweetItem liked) {
        // When the host is a retweet wrapper, the wrapper is saved as well as the liked tweet.
        if(host.getItemModel().hasRetweetedTweet()) {
            TweetManagingService.saveOrUpdate(view.getViewContext(), host.getItemModel());
        }
        
        confirmTweetLiked(liked);
    }
    
    @Override
    public void onTweetLikingFailed(TweetItem host, TweetItem liked, int reason) {
        view.updateItemViewBottomBar(host, liked);
    }
    
    @Override
    public void onTweetUnliked(TweetItem host, TweetItem unliked) {
        // Same as onTweetLiked: a wrapper host is saved before the shared unlike confirmation.
        if(host.getItemModel().hasRetweetedTweet()) {
            TweetManagingService.saveOrUpdate(view.getViewContext(), host.getItemModel());
        }
        
        confirmTweetUnliked(unliked);
    }
    
    @Override
    public void onTweetUnlikingFailed(TweetItem host, TweetItem unliked, int reason) {
        view.updateItemViewBottomBar(host, unliked);
    }
    
    @Override
    public void onHideButtonClicked(TweetItem host, TweetItem clicked) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetHideButtonClicked(clicked.getItemModel());
    
        // Hiding waits for the sheet's confirmation, which arrives in onTweetHidingConfirmed.
        view.showTweetHidingConfirmationBottomSheet(host, clicked);
    }
    
    @Override
    public void onUnhideButtonClicked(TweetItem host, TweetItem clicked) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetUnhideButtonClicked(clicked.getItemModel());
    
        // Unlike hiding, this path skips confirmation, and the toast shows right away, before the
        // repository calls finish.
        confirmTweetUnhidden(host, clicked);
        view.showToast(view.getViewContext().getString(R.string.tweet_unhiding_success_message));
    }
    
    @Override
    public void onDeleteButtonClicked(final TweetItem host, final TweetItem deleted) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetDeleteButtonClicked(host.getItemModel());
    
        // Offline, no sheet opens, so deletion cannot be confirmed.
        if(NetworkStateReceiver.isNetworkAvailable(view.getViewContext())) {
            view.showTweetDeletionConfirmationBottomSheet(host, deleted);
        } else {
            view.showToast(view.getViewContext().getString(R.string.check_connection_message));
        }
    }
    
    @Override
    public void onDeleteTweet(TweetItem deleted) {
        // The item is removed up front. If deletion fails, onTweetDeletionFailed puts it back in
        // chronological order.
        view.deleteTweet(deleted.getItemModel());
    }
    
    @Override
    public void onTweetInfoItemClicked(final TweetInfoItem tweetInfoItem) {
        // The info row is used only by type 9, whose row points upward, so the list scrolls to the
        // top.
        if(view.getTweetsType() == 9) {
            view.scrollToTop();
        }
    }
    
    @Override
    public void onHashtagUnmutingConfirmed(final Hashtag hashtag) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetHashtagUnmmuted(hashtag);
        
        model.unmuteHashtag(hashtag);
    }
    
    @Override
    public void onHashtagUnmuted(final Hashtag hashtag) {
        confirmHashtagUnmuted(hashtag);
        
        // When only new tweets are muted, unmuting reloads the home list or posts a sticky unblock
        // event for other lists. Otherwise nothing else changes.
        if(getAppSettings().shouldMuteOnlyNewTweets()) {
            if(view.getTweetsType() == 1) {
                reloadTweets();
            } else {
                EventBus.getDefault().postSticky(BlockedWordEvent.unblock(TrendsCommon.toBlockedWord(hashtag), this));
            }
        }
    }
    
    @Override
    public void onHashtagUnmutingFailed(final Throwable error) {
        view.showToast(view.getViewContext().getString(R.string.unmute_word_error, view.getViewContext().getString(R.string.try_again_later)));
    }
    
    @Override
    public void onHashtagMutingConfirmed(final Hashtag hashtag) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetHashtagMuted(hashtag);
        
        model.muteHashtag(hashtag);
    }
    
    @Override
    public void onHashtagMuted(final Hashtag hashtag) {
        confirmHashtagMuted(hashtag);
        
        final AppSettings settings = getAppSettings();
        // The word set is read after confirmHashtagMuted has started its write.
        final Set<BlockedWord> blockedWords = ResponseExtensions.resultOrDefault(mBlockedWordsRepository.getWordsSync(), new HashSet<BlockedWord>());
        
        // When muting applies to existing tweets, the home list drops each tweet containing a
        // muted word. Other types post a sticky block event instead.
        if(!settings.shouldMuteOnlyNewTweets()) {
            if(view.getTweetsType() == 1) {
                // Walks from the end, so a deletion does not shift items not yet checked. With 10
                // items, removing index 7 leaves indices 0 to 6 unchanged.
                for(int i = view.getDatasetSize() - 1; i >= 0; i--) {
                    final Tweet tweet = view.getTweetItemAt(i).getItemModel();
                    if(TweetsCommon.containsMutedWords(tweet, settings, blockedWords)) {
                        view.deleteTweet(tweet);
                    }
                }
            } else {
                EventBus.getDefault().postSticky(BlockedWordEvent.block(TrendsCommon.toBlockedWord(hashtag), this));
            }
        }
    }
    
    @Override
    public void onHashtagMutingFailed(final Throwable error) {
        view.showToast(view.getViewContext().getString(R.string.mute_word_error, view.getViewContext().getString(R.string.try_again_later)));
    }
    
    @Override
    public void onTweetHidingConfirmed(TweetItem host, TweetItem hidden) {
        // The hidden flag is set on the item's tweet before the repository write, so any redraw in
        // between already sees it hidden.
        hidden.getItemModel().setHidden(true);
        confirmTweetHidden(hidden);
    }
    
    @Override
    public void onTweetDeletionConfirmed(TweetItem host, TweetItem deleted) {
        // Deletion uses the view's credentials and the host item, not the clicked one.
        model.deleteTweet(view.getCredentials(), host);
    }
    
    @Override
    public void onTweetDeleted(TweetItem deleted) {
        confirmTweetDeleted(deleted);
    }
    
    @Override
    public void onTweetDeletionFailed(TweetItem deleted, int reason) {
        // Puts back the tweet that onDeleteTweet removed, at its chronological spot.
        view.addTweetChronologically(deleted.getItemModel());
    }
    
    @Override
    public void onTweetUnhidingConfirmed(TweetItem host, TweetItem hidden) {
        // Counterpart of onTweetHidingConfirmed: the flag is cleared before the repository
        // removal.
        hidden.getItemModel().setHidden(false);
        confirmTweetUnhidden(host, hidden);
    }
    
    @Override
    public void onFollowUser(User user) {}
    
    @Override
    public void onUserFollowed(User followed) {
        confirmUserFollowed(followed);
    }
    
    @Override
    public void onUserFollowingFailed(User user) {
        view.showToast(view.getViewContext().getString(R.string.follow_user_error, view.getViewContext().getString(R.string.check_connection_message)));
    }
    
    @Override
    public void onUnfollowUser(User user) {}
    
    @Override
    public void onUserUnfollowingConfirmed(final User user) {
        // Reached from the unfollowing sheet. The model reports back through onUserUnfollowed or
        // onUserUnfollowingFailed.
        model.unfollowUser(user);
    }
    
    @Override
    public void onUserUnfollowed(User unfollowed) {
        confirmUserUnfollowed(unfollowed);
    }
    
    @Override
    public void onUserUnfollowingFailed(User user) {
        view.showToast(view.getViewContext().getString(R.string.unfollow_user_error, view.getViewContext().getString(R.string.check_connection_message)));
    }
    
    @Override
    public void onStartedReadingUser(final User user) {
        // The model's callback for starting to read; it shares the path with the direct call from
        // the reading button.
        confirmStartedReadingUser(user);
    }
    
    @Override
    public void onUserUnreadingConfirmed(final User user) {
        confirmStoppedReadingUser(user);
    }
    
    @Override
    public void onMuteUser(User user) {}
    
    @Override
    public void onUserMutingConfirmed(final User user) {
        // Reached from the muting sheet. The model reports back through onUserMuted or
        // onUserMutingFailed.
        model.muteUser(user);
    }
    
    @Override
    public void onUserMuted(User muted) {
        confirmUserMuted(muted);
    }
    
    @Override
    public void onUserMutingFailed(final User user) {
        view.showToast(view.getViewContext().getString(R.string.mute_user_error, view.getViewContext().getString(R.string.check_connection_message)));
    }
    
    @Override
    public void onUnmuteUser(User user) {}
    
    @Override
    public void onUserUnmuted(User unmuted) {
        confirmUserUnmuted(unmuted);
    }
    
    @Override
    public void onUserUnmutingFailed(final User user) {
        view.showToast(view.getViewContext().getString(R.string.unmute_user_error, view.getViewContext().getString(R.string.check_connection_message)));
    }
    
    @Override
    public void onViewFollowersButtonClicked(final User tweetAuthor) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetViewAuthorFollowersButtonClicked(tweetAuthor);
        
        // making sure to dismiss the dialog before launching the activity
        view.dismissUserActionsBottomSheet(false);
        UsersCommon.launchFollowersActivity(view.getViewContext(), tweetAuthor);
    }
    
    @Override
    public void onViewFollowingsButtonClicked(final User tweetAuthor) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetViewAuthorFollowingsButtonClicked(tweetAuthor);
        
        // making sure to dismiss the dialog before launching the activity
        view.dismissUserActionsBottomSheet(false);
        UsersCommon.launchFollowingsActivity(view.getViewContext(), tweetAuthor);
    }
    
    @Override
    public void onViewProfileButtonClicked(final User tweetAuthor) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetViewAuthorProfileButtonClicked(tweetAuthor);
        
        // making sure to dismiss the dialog before launching the activity
        view.dismissUserActionsBottomSheet(false);
        view.launchActivity(ProfilePreviewActivity.init(view.getViewContext(), tweetAuthor));
    }
    
    @Override
    public void onShareButtonClicked(TweetItem host, TweetItem clicked) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetShareButtonClicked(clicked.getItemModel());
        
        // The shared link is built by Utils from the clicked item's tweet.
        Utils.shareTweetLink(view.getViewContext(), clicked.getItemModel());
    }
    
    @Override
    public void onCopyTweetLinkButtonClicked(Tweet tweet) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetCopyLinkButtonClicked(tweet);
        
        // The permalink is built from the tweet. The handler below copies the author's profile
        // link instead.
        mClipboardManagingUtil.setTextClip(Utils.getPermalinkForTweet(tweet));
        view.showToast(view.getViewContext().getString(R.string.tweet_action_message_tweet_link_copied_to_clipboard));
    }
    
    @Override
    public void onCopyUserLinkButtonClicked(Tweet tweet) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetCopyUserLinkButtonClicked(tweet);
        
        mClipboardManagingUtil.setTextClip(Utils.getPermalinkForUser(tweet.getAuthor()));
        view.showToast(view.getViewContext().getString(R.string.tweet_action_message_user_profile_link_copied_to_clipboard));
    }
    
    @Override
    public void onCopyTweetTextButtonClicked(Tweet tweet) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetCopyTweetTextButtonClicked(tweet);
        
        // The check reads the text with an empty-string default. What gets copied comes from
        // getSharableTweetText, not the raw text.
        if(!TextUtils.isEmpty(tweet.getText(""))) {
            mClipboardManagingUtil.setTextClip(TweetsCommon.getSharableTweetText(tweet));
            view.showToast(view.getViewContext().getString(R.string.tweet_action_message_tweet_text_copied_to_clipboard));
        }
    }
    
    @Override
    public void onTranlsateTweetButtonClicked(Tweet tweet) {
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetTranslateButtonClicked(tweet);
        
        // The raw text with the same empty-string default is handed to the translator.
        Utils.launchTranslator(view.getViewContext(), tweet.getText(""));
    }
    
    @Override
    public void onDownloadFile(final Tweet tweet, final Media media) {
        // Without the permission nothing is logged and nothing is downloaded.
        if(!view.checkPermission()) return;
        
        FirebaseEventLoggerImpl
                .getInstance(view.getViewContext())
                .tweetDownloadMediaButtonClicked(tweet, media);
        
        MediaCommon.downloadFile(view.getViewContext(), media);
    }
    
    @Override
    public void onShareMediaButtonClicked(TweetItem tweet, TweetItem tweetView, Media media) {
        // A null media does nothing, not even the analytics call.
        if(media != null) {
            FirebaseEventLoggerImpl
                    .getInstance(view.getViewContext())
                    .tweetShareMediaButtonClicked(tweet.getItemModel(), media);
    
            Utils.shareMediaLink(view.getViewContext(), media);
        }
    }
    
    @Override
    public void onSearchQueryChanged(final String query) {
        // Cancelling first lets the isDataLoading check in reloadTweets pass, so a new query is
        // not blocked by the load already running.
        model.cancelDataLoading();
        reloadTweets();
    }
    
    
    @Override
    public void onScrollToTopButtonClicked() {
        view.hideScrollToTopButton(true);
        // Same as onTopReached, but triggered by the button.
        EventBus.getDefault().post(TweetArrivalEvent.init(view.getTweetsType(), true));
    }

    @Override
    public void onScrollDirectionConfirmed(RecyclerViewStateListener.Direction direction) {
        // The bubble hides on scroll only when the setting asks for it.
        if(getAppSettings().shouldHideNewTweetsBubbleOnScroll()) {
            view.hideScrollToTopButton(true);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // The empty view is shown at once, before any reload, so a blank list shows a message
        // while data is fetched.
        if(view.isDatasetEmpty()) {
            showEmptyView(view.getSelectedUser());
        }
        
        // Reloads when the list is empty or the last fetch failed. reloadTweets itself skips while
        // a load is running.
        if(view.isDatasetEmpty() || !model.wasLastDataFetchingSuccessful()) {
            reloadTweets();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        view.dismissPopupWindow(true);
        // The first visible tweet is saved on each pause, and restoreRecyclerViewPosition reads it
        // on the next initial database load.
        saveRecyclerViewPosition();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Hidden ids are re-read on every resume, so hides and unhides made on other screens
        // appear.
        reloadHiddenTweets();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onRecycle() {
        super.onRecycle();
    
        // Every sheet is dismissed without animation so none outlives the recycled presenter.
        view.dismissTweetRetweetActionsBottomSheet(false);
        view.dismissTweetActionsBottomSheet(false);
        view.dismissTweetHidingConfirmationBottomSheet(false);
        view.dismissTweetUnhidingConfirmationBottomSheet(false);
        view.dismissTweetDeletionConfirmationBottomSheet(false);
        view.dismissTweetHashtagMutingConfirmationBottomSheet(false);
        view.dismissTweetHashtagUnmutingConfirmationBottomSheet(false);
        view.dismissUserActionsBottomSheet(false);
        view.dismissUserUnreadingConfirmationBottomSheet(false);
        view.dismissUserUnfollowingConfirmationBottomSheet(false);
        view.dismissUserMutingConfirmationBottomSheet(false);
        
        // Released once and then set to null, so a second onRecycle skips it.
        if(mClipboardManagingUtil != null) {
            mClipboardManagingUtil.recycle();
            mClipboardManagingUtil = null;
        }
    }
    
    @Override
    protected boolean canReceiveEvents() {
        // Returns true for every TweetsPresenter, and the subscribers below depend on it.
        return true;
    }
    
    private AppSettings getAppSettings() {
        // Reads settings synchronously and falls back to defaults built from the application
        // context.
        return ResponseExtensions.resultOrDefault(
                mSettingsRepository.getSync(),
                AppSettings.getDefaultSettings(getContext())
        );
    }
    
    private Context getContext() {
        // Uses the application instance and not the view, so it works without a view context.
        return OwlyApplication.getInstance().getApplicationContext();
    }
    
    private void reloadTweets() {
        // Does nothing while a load runs or when the model refuses to load.
        if(!model.isDataLoading() && model.canLoadData()) {
            // These are the view's shared parameters, changed in place. sinceId goes to 1 and
            // maxId to -1 before the model's paging state is reset.
            final CommonParameters params = view.getDataLoadingParameters();
            
            params.setSinceId(1L);
            params.setMaxId(-1L);
    
            model.resetDataLoadingParams();
            // Marked as already loaded when the model will not read the database first or the host
            // user differs. onTweetsResult then skips the database-first chain for the next page.
            model.setInitialDataLoaded(!model.shouldLoadFromTheDatabaseFirst() || view.isHostUserNotSelectedUser());
            view.hideScrollToTopButton(false);
            // The list is cleared before the load is posted, so the load starts from an empty
            // dataset and onDataLoadingStarted shows the initial bar for dataType 1.
            view.clearDataset();
            view.hideEmptyView();
            view.hideErrorView();
            loadTweets(1, false);
        }
    }
    
    private void reloadHiddenTweets() {
        // Unlike confirmTweetHidden, no schedulers are set here, so the repository result is
        // handled on whatever thread it arrives on.
        model.addDisposable(RxExtensions
                                    .resultOrError(mHiddenTweetsRepository.get())
                                    .subscribe(new Consumer<Set<Long>>() {
                                        @Override
                                        public void accept(Set<Long> tweetIds) throws Exception {
                                            view.updateHiddenTweets(tweetIds);
                                        }
                                    })
        );
    }
    
    private CommonParameters getAdjustedParams(int dataType) {
        // Works on a copy, so the view's shared parameters stay untouched here.
        final CommonParameters params = new CommonParameters(view.getDataLoadingParameters());
        // dataType 0 keeps sinceId and drops maxId. dataType 1 keeps maxId and resets sinceId to
        // 1. With since 500 and max 300, dataType 0 gives since 500 and no max, and dataType 1
        // gives since 1 and max 300.
        final Long sinceId = (params.hasSinceId() && dataType == 0) ? params.getSinceId() : 1;
        final Long maxId = (params.hasMaxId() && dataType == 1) ? params.getMaxId() : null;
        
        params.setSinceId(sinceId);
        params.setMaxId(maxId);
        
        return params;
    }
    
    private void loadTweets(final int dataType, final boolean relative) {
        // The load is posted rather than run inline. The isRecycled check drops loads queued just
        // before the presenter was recycled. mPreviousDatasetSize is taken at dispatch time, and
        // onDataLoadingEnded and onDataLoadingStateChanged compare against it.
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if(isRecycled()) return;
    
                mPreviousDatasetSize = view.getDatasetSize();
                // The copied parameters from getAdjustedParams and the relative flag go to the
                // model unchanged.
                model.getData(view.getViewContext(), dataType, view.getSelectedUser(), getAdjustedParams(dataType), relative);
            }
        });
    }
    
    private void restoreRecyclerViewPosition() {
        final AppSettings settings = getAppSettings();
        final int tweetsType = view.getTweetsType();
        
        // Applies only to type 1 with position keeping enabled, stored position info, and at least
        // one signed-in user.
        if(tweetsType == 1 && settings != null && settings.isDataSetPositionKeepingEnabled() && settings.isUserDatasetPositionInfoSet()) {
            if(!getSignedInUsers().isEmpty()) {
                final long tweetId = settings.getUserDatasetPositionInfo().getDatasetPositionInfo(view.getSelectedUser()).getPosition(tweetsType);
                // The saved tweet id is wrapped into an item so the view can find its index. -1
                // means it was not found.
                int position = view.getIndexForItem(TweetsCommon.toItem(TweetsCommon.wrapTweetId(tweetId)));
                
                if(tweetId > 0) {
                    // A positive id not present scrolls to the last item; with 50 items, saved id
                    // 900 missing gives position 49. A stored id of 0 or below scrolls to the top.
                    view.scrollToPosition(position == -1 ? view.getDatasetSize() - 1 : position);
                } else {
                    view.scrollToPosition(0);
                }
            }
        }
    }
    
    private void saveRecyclerViewPosition() {
        final AppSettings settings = getAppSettings();
        final int tweetsType = view.getTweetsType();
        
        // Uses the same conditions as restoreRecyclerViewPosition, so a position is saved only
        // where it can later be restored.
        if(tweetsType == 1 && settings != null && settings.isDataSetPositionKeepingEnabled() && settings.isUserDatasetPositionInfoSet()) {
            if(!getSignedInUsers().isEmpty()) {
                final DatasetPositionInfo positionInfo = settings.getUserDatasetPositionInfo().getDatasetPositionInfo(view.getSelectedUser());
                final int position = view.getListFirstVisiblePosition();
                final int datasetSize = view.getDatasetSize();
                TweetItem tweetItem = null;
                
                if(position >= 0) {
                    int adjustedPosition = position;
                    
                    // Walks forward from the first visible row past rows that are not tweets,
                    // stopping at the last index. If rows 3 and 4 are info rows and row 5 is a
                    // tweet, position 3 saves row 5's tweet.
                    while(!(view.getItemAt(adjustedPosition) instanceof TweetItem) && adjustedPosition < datasetSize - 1) {
                        adjustedPosition += 1;
                    }
                    
                    if(view.getItemAt(adjustedPosition) instanceof TweetItem) {
                        tweetItem = (TweetItem)view.getItemAt(adjustedPosition);
                    }
                }
                
                // -1 is stored when no tweet was found or the first visible position was negative.
                // restoreRecyclerViewPosition scrolls to the top for that value.
                positionInfo.setPosition(tweetsType, tweetItem != null ? tweetItem.getItemModel().getId() : -1);
                settings.getUserDatasetPositionInfo().setDatasetPositionInfo(view.getSelectedUser(), positionInfo);
                // The save is subscribed without being tracked or observed.
                mSettingsRepository.save(settings).subscribe();
            }
        }
    }
    
    private boolean isServerBound() {
        final int type = view.getTweetsType();
        // Types 5 and 6 are the only ones that never trigger a server load from onTweetsResult.
        return type != 5 && type != 6;
    }
    
    private List<Tweet> filterTweets(final List<Tweet> tweets) {
        // The view's own result filters take precedence. Otherwise the settings filters for this
        // list type apply.
        if(view.hasResultFilters()) {
            return TweetFilteringUtil.filterTweets(tweets, view.getResultFilters());
        }
        
        return TweetFilteringUtil.applyFilters(tweets, TweetsCommon.getTweetFiltersForTweetsType(getAppSettings(), view.getTweetsType()));
    }
    
    private boolean isAcceptableFilteringwise(Tweet tweet) {
        // A single tweet is wrapped in a list, so it is accepted when the filter returns anything.
        // A null or empty result rejects it.
        final List<Tweet> tweets = filterTweets(Utils.wrap(tweet));
        return tweets != null && !tweets.isEmpty();
    }
    
    private void updateFilteredTweetsIdConstraints(final List<Tweet> filteredTweets, final boolean isMax) {
        // An empty page leaves the paging ids untouched.
        if(filteredTweets.isEmpty()) return;
        
        final CommonParameters params = view.getDataLoadingParameters();
        final int lastItemIndex = filteredTweets.size() - 1;
        final boolean updateEndId = view.getDatasetSize() == 0;
        
        // The bounds are derived from the filtered page, which is not necessarily what the view
        // shows. The far end is set only when the dataset is empty at this point. Example, page
        // ids 300, 200, 100: with isMax, sinceId becomes 301 and maxId 99 (if empty). Without
        // isMax, maxId becomes 99 and sinceId 301 (if empty).
        if(isMax) {
            if(updateEndId) {
                params.setMaxId(filteredTweets.get(lastItemIndex).getId() - 1);
            }
            
            params.setSinceId(filteredTweets.get(0).getId() + 1);
        } else {
            if(updateEndId) {
                params.setSinceId(filteredTweets.get(0).getId() + 1);
            }
            
            params.setMaxId(filteredTweets.get(lastItemIndex).getId() - 1);
        }
    }
    
    private boolean isFirstTweetDifferent(Tweet oldTweet, Tweet newTweet) {
        // A null new top never counts as different. A null old top with a new one present does, as
        // do two tops with different ids.
        return (oldTweet == null && newTweet != null) || (oldTweet != null && newTweet != null && oldTweet.getId() != newTweet.getId());
    }
    
    private OAuthCredentials getCredentials() {
        // Falls back to empty credentials when the accounts repository returns nothing for the
        // selected user.
        final OAuthCredentials credentials = ResponseExtensions.resultOrDefault(
                mAccountsRepository.getCredentialsSync(getSelectedUser()),
                OAuthCredentials.emptyCredentials()
        );
        
        return credentials;
    }
    
    private User getSelectedUser() {
        // This is the repository's selected signed-in user, with the app holder as fallback. It is
        // distinct from view.getSelectedUser, which most handlers use.
        final User user = ResponseExtensions.resultOrDefault(
                mUsersRepository.getSelectedSignedInUserSync(),
                UsersCommon.getAppHolder()
        );
        
        return user;
    }
    
    private List<User> getSignedInUsers() {
        // Falls back to an empty list, so the scroll position code skips its work when no user is
        // signed in.
        final List<User> users = ResponseExtensions.resultOrDefault(
                mUsersRepository.getLocalSignedInUsersSync(),
                new ArrayList<User>()
        );
        
        return users;
    }
    
    private TrendSet getSelectedTrends() {
        // Falls back to an empty TrendSet, which showEmptyView treats as no trends selected.
        final TrendSet trends = ResponseExtensions.resultOrDefault(
                mTrendsRepository.getSelectedTrendsSync(getSelectedUser()),
                new TrendSet()
        );
        
        return trends;
    }
    
    private Readings getReadings() {
        // Falls back to empty Readings, which showEmptyView treats as an empty reading list.
        final Readings readings = ResponseExtensions.resultOrDefault(
                mReadingsRepository.getReadingsSync(getSelectedUser()),
                new Readings()
        );
        
        return readings;
    }
    
    private Set<BlockedWord> getBlockedWords() {
        // Falls back to an empty set, so every hashtag then offers the mute sheet.
        return ResponseExtensions.resultOrDefault(
                mBlockedWordsRepository.getWordsSync(),
                new HashSet<BlockedWord>()
        );
    }
    
    //==============================================================================================
    // Event-related methods
    //==============================================================================================
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSetInvalidationEventWrapper wrapper) {
        // Cancels first so that the isDataLoading check in reloadTweets can pass, then reloads
        // from scratch.
        if(isIgnoredEvent(wrapper)) return;
        
        onCancelDataLoading();
        reloadTweets();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final HiddenTweetsChangeEventWrapper wrapper) {
        if(isIgnoredEvent(wrapper)) return;
        
        // The nested attachment is the full set of hidden ids, passed to the view as is.
        view.updateHiddenTweets(wrapper.attachment.attachment);
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TrendsOfInterestChangeEvent event) {
        if(event.isConsumed()) return;
        
        if(view.getTweetsType() == 3) {
            // The stored trending tweets are those of the trends and the area before the change.
            final Context appContext = view.getViewContext().getApplicationContext();
            final User user = view.getSelectedUser();
            // The reload runs as the performAsync callback, after the delete finishes. The event
            // is consumed only on type 3, so other lists leave it for other subscribers.
            model.performAsync(() -> TweetsTableOld.deleteTrendingTweets(appContext, user), this::reloadTweets);
            event.consume();
        }
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ResultFiltersChangeEvent<?, ?> event) {
        if(event.isConsumed()) return;
        
        // Only filter changes trigger the reload. Other actions stay unconsumed.
        if(view.getTweetsType() == 3 && event.action == ResultFiltersChangeEvent.ACTION_FILTERS_CHANGED) {
            reloadTweets();
            event.consume();
        }
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BlockedWordsConfigChange event) {
        if(isIgnoredEvent(event)) return;
        if(event.isConsumed()) return;
        
        // Only type 1 reloads and consumes. Other lists leave the sticky event in place.
        if(view.getTweetsType() == 1) {
            reloadTweets();
            event.consume();
        }
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PerformedBlockedWordActionsEvent event) {
        if(isIgnoredEvent(event)) return;
        if(event.isConsumed()) return;
        
        // Same rule as BlockedWordsConfigChange: only type 1 reloads and consumes.
        if(view.getTweetsType() == 1) {
            reloadTweets();
            event.consume();
        }
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PerformedTweetActionsEvent event) {
        if(isIgnoredEvent(event)) return;
        // Unlike the user actions event, only the exhausted check guards this; there is no
        // per-presenter consumed check before replay.
        if(event.isExhausted()) return;
        
        // Lists that cannot take tweet events return here without consuming the event.
        if(!TweetsCommon.canReceiveTweetEvents(view.getTweetsType())) {
            return;
        }
        
        if(event.attachment.hasLikedTweets()) {
            for(Tweet tweet : event.attachment.getLikedTweets().values()) {
                // Each batched action is replayed as a single TweetEvent through
                // onEvent(TweetEvent), keeping the original source tag. The replay order is fixed:
                // likes, unlikes, retweets, unretweets, hides, unhides, quotes, creations,
                // deletions.
                onEvent(TweetEvent.favorite(tweet, event.sourceTag));
            }
        }
        
        if(event.attachment.hasUnlikedTweets()) {
            for(Tweet tweet : event.attachment.getUnlikedTweets().values()) {
                onEvent(TweetEvent.unfavorite(tweet, event.sourceTag));
            }
        }
        
        if(event.attachment.hasRetweetedTweets()) {
            // Retweeted, quoted and created tweets pass the list's filters before replay. The
            // other kinds are replayed unfiltered.
            for(Tweet tweet : filterTweets(new ArrayList<>(event.attachment.getRetweetedTweets().values()))) {
                onEvent(TweetEvent.retweet(tweet, event.sourceTag));
            }
        }
        
        if(event.attachment.hasUnretweetedTweets()) {
            for(Tweet tweet : event.attachment.getUnretweetedTweets().values()) {
                onEvent(TweetEvent.unretweet(tweet, event.sourceTag));
            }
        }
        
        if(event.attachment.hasHiddenTweets()) {
            for(Tweet tweet : event.attachment.getHiddenTweets().values()) {
                onEvent(TweetEvent.hide(tweet, event.sourceTag));
            }
        }
        
        if(event.attachment.hasUnhiddenTweets()) {
            for(Tweet tweet : event.attachment.getUnhiddenTweets().values()) {
                onEvent(TweetEvent.unhide(tweet, event.sourceTag));
            }
        }
        
        if(event.attachment.hasQuotedTweets()) {
            for(Tweet tweet : filterTweets(new ArrayList<>(event.attachment.getQuotedTweets().values()))) {
                onEvent(TweetEvent.quote(tweet, event.sourceTag));
            }
        }
        
        if(event.attachment.hasCreatedTweets()) {
            for(Tweet tweet : filterTweets(new ArrayList<>(event.attachment.getCreatedTweets().values()))) {
                onEvent(TweetEvent.create(tweet, event.sourceTag));
            }
        }
        
        if(event.attachment.hasDeletedTweets()) {
            for(Tweet tweet : event.attachment.getDeletedTweets().values()) {
                onEvent(TweetEvent.delete(tweet, event.sourceTag));
            }
        }
        
        // Consumed with this presenter as the argument once every kind has been replayed.
        event.consume(this);
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PerformedUserActionsEvent event) {
        if(isIgnoredEvent(event)) return;
        // Skips an event already consumed by this presenter or exhausted, so a sticky event is not
        // replayed into the same list.
        if(event.isConsumed(this)) return;
        if(event.isExhausted()) return;
        
        final Map<Long, User> users = new HashMap<>();
        
        if(view.getTweetsType() == 1) {
            // On type 1, any read or unmuted user forces a full reload. Otherwise the unread and
            // unfollowed users' tweets are removed or updated in place.
            if(!event.attachment.hasReadUsers() && !event.attachment.hasUnmutedUsers()) {
                if(event.attachment.hasUnreadUsers()) {
                    users.putAll(event.attachment.getUnreadUsers());
                }
    
                if(event.attachment.hasUnfollowedUsers()) {
                    users.putAll(event.attachment.getUnfollowedUsers());
                }
    
                for(User user : users.values()) {
                    view.deleteOrUpdateAllTweetsAuthoredByUser(user);
                }
                
                
                // Followed and muted users whose id already went through deleteOrUpdate are
                // skipped. If user 7 was both unfollowed and followed in one batch, only the
                // removal runs.
                if(event.attachment.hasFollowedUsers()) {
                    for(User user : event.attachment.getFollowedUsers().values()) {
                        if(!users.containsKey(user.getId())) {
                            view.updateAllMatchingAuthors(user);
                        }
                    }
                }
                
                if(event.attachment.hasMutedUsers()) {
                    for(User user : event.attachment.getMutedUsers().values()) {
                        if(!users.containsKey(user.getId())) {
                            view.updateAllMatchingAuthors(user);
                        }
                    }
                }
            } else {
                // reloading the tweets in case user processing is involved
                // in the performed actions..
                reloadTweets();
            }
        } else {
            // The map is keyed by id, so when a user appears in several sets the last put wins. An
            // unmuted copy replaces a muted one, and each author is redrawn once.
            if(event.attachment.hasReadUsers()) {
                users.putAll(event.attachment.getReadUsers());
            }
    
            if(event.attachment.hasUnreadUsers()) {
                users.putAll(event.attachment.getUnreadUsers());
            }
            
            if(event.attachment.hasFollowedUsers()) {
                users.putAll(event.attachment.getFollowedUsers());
            }
            
            if(event.attachment.hasUnfollowedUsers()) {
                users.putAll(event.attachment.getUnfollowedUsers());
            }
            
            if(event.attachment.hasMutedUsers()) {
                users.putAll(event.attachment.getMutedUsers());
            }
            
            if(event.attachment.hasUnmutedUsers()) {
                users.putAll(event.attachment.getUnmutedUsers());
            }
    
            for(User user : users.values()) {
                view.updateAllMatchingAuthors(user);
            }
        }
    
        // Consumed with this presenter, matching the isConsumed(this) check at the top.
        event.consume(this);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TweetEvent event) {
        if(isIgnoredEvent(event)) return;
    
        final int tweetsType = view.getTweetsType();
        Tweet tweet = null;
        // The default item comes from the attachment. Created and deleted actions use it as is,
        // and other cases replace it below.
        TweetItem tweetItem = TweetsCommon.toItem(event.attachment);
        int flags = 0;
        
        switch(event.action) {
            case TweetEvent.ACTION_RETWEETED:
            case TweetEvent.ACTION_QUOTED: {
                // For a retweet the retweeted inner tweet, when present, is the one merged into
                // existing items. The wrapping tweet itself is what gets inserted into type 0 and
                // 1 lists.
                tweet = event.action == TweetEvent.ACTION_RETWEETED && event.attachment.hasRetweetedTweet() ? event.attachment.getRetweetedTweet() : event.attachment;
                tweetItem = TweetsCommon.toItem(tweet);
                // All four list flags go to the merge, so every list that holds the tweet receives
                // the update.
                flags = LIST_FLAGS;
                
                // Inserts event.attachment, the wrapper itself, not the inner tweet chosen for the
                // merge.
                if((tweetsType == 0 || tweetsType == 1) && !view.isHostUserNotSelectedUser()) {
                    // adding the newly created tweet at the most "appropriate" spot..
                    view.addTweetChronologically(event.attachment);
                }
                
                break;
            }
        
            case TweetEvent.ACTION_FAVORITED: {
                tweet = event.attachment;
                tweetItem = TweetsCommon.toItem(tweet);
                flags = LIST_FLAGS;
                
                // Only the favorites list, with the view's host user being the selected user,
                // inserts the newly liked tweet.
                if(tweetsType == 2 && !view.isHostUserNotSelectedUser()) {
                    view.addTweetChronologically(tweet);
                }
                
                break;
            }
            
            case TweetEvent.ACTION_UNRETWEETED: {
                // The complements of the flags that confirmTweetRetweeted and confirmTweetLiked set.
                flags = ~Tweet.FLAG_USER_TIMELINE;
                tweet = event.attachment;
                tweetItem = TweetsCommon.toItem(tweet);
                
                // On types 0 and 1, the view looks up the retweet wrapping this tweet and removes
                // it if found.
                if((tweetsType == 0 || tweetsType == 1) && !view.isHostUserNotSelectedUser()) {
                    // deleting the retweet
                    final TweetItem retweetItem = view.getTweetForRetweetedTweet(tweetItem);
                    
                    if(retweetItem != null) {
                        view.deleteTweet(retweetItem.getItemModel());
                    }
                }
                
                break;
            }
            
            case TweetEvent.ACTION_CREATED: {
                // Created tweets are only inserted. flags stays 0, so no merge runs.
                if((tweetsType == 0 || tweetsType == 1) && !view.isHostUserNotSelectedUser()) {
                    view.addTweetChronologically(tweetItem.getItemModel());
                }
                
                break;
            }
            
            case TweetEvent.ACTION_UNFAVORITED: {
                flags = ~Tweet.FLAG_LIKED;
                tweet = event.attachment;
                tweetItem = TweetsCommon.toItem(tweet);
    
                // The favorites list drops the unliked tweet. Other lists just merge the cleared
                // flag.
                if(tweetsType == 2 && !view.isHostUserNotSelectedUser()) {
                    view.deleteTweet(tweet);
                }
                
                break;
            }
    
            case TweetEvent.ACTION_DELETED: {
                // Only items whose author is the selected user are removed, and none when the
                // view's host user differs.
                final List<TweetItem> tweetItems = view.getAllRetweetedTweetsForTweet(tweetItem, true);
                
                if(tweetItems != null) {
                    for(TweetItem item : tweetItems) {
                        if(item.getItemModel().getAuthor().getId() == view.getSelectedUser().getId() && !view.isHostUserNotSelectedUser()) {
                            view.deleteTweet(item.getItemModel());
                        }
                    }
                }
                
                break;
            }
            
            case TweetEvent.ACTION_HIDDEN: {
                flags = LIST_FLAGS;
                tweet = event.attachment;
                tweetItem = TweetsCommon.toItem(tweet);
                
                // Unlike onTweetHiddenSuccessfully, this removes the tweet in every list type,
                // including 7, before refreshing the hidden ids.
                view.deleteTweet(tweet);
                reloadHiddenTweets();
                break;
            }
            
            case TweetEvent.ACTION_UNHIDDEN: {
                flags = LIST_FLAGS;
                tweet = event.attachment;
                tweetItem = TweetsCommon.toItem(tweet);
    
                // Only lists the tweet belongs to by TweetsCommon.belongsToTweetsType take it
                // back.
                if(TweetsCommon.belongsToTweetsType(tweet, tweetsType) && !view.isHostUserNotSelectedUser()) {
                    final int position = view.getChronologicalPositionForTweet(tweetItem);
    
                    // A position equal to the size appends at the end. A larger position skips the
                    // insertion.
                    if(position <= view.getDatasetSize()) {
                        view.addTweet(position, tweetItem.getItemModel());
                    }
                }
                
                reloadHiddenTweets();
                break;
            }
            
            default: {
                break;
            }
        }
        
        // Created and deleted tweets, and unknown actions, leave flags at 0 and skip the merge. Every item
        // that carries the tweet, including wrappers and quotes, gets a merged copy built from a
        // new Tweet.
        if(flags != 0 && tweet != null) {
            // making sure the adapter is updated
            final List<TweetItem> tweetItems = view.getAllTweetsForInnerTweet(tweetItem, true);
            
            // Each item that carries the tweet, including wrappers and quotes, is merged with a
            // new Tweet built from it and then redrawn.
            if(tweetItems != null) {
                for(TweetItem item : tweetItems) {
                    TweetItem updatedTweetItem = item;
                    Tweet mergedTweet = TweetsCommon.mergeUpdatedTweets(updatedTweetItem.getItemModel(), new Tweet(tweet), flags);
                    view.updateTweetWith(mergedTweet);
                }
            }
        }
        
        // making sure the adapter is updated
        view.updateIdConstraints();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent<?> event) {
        // Only events with type 1 change the list, and their attachment is cast to User in each
        // case.
        if(isIgnoredEvent(event)) return;
        
        final int tweetsType = view.getTweetsType();
        
        switch(event.action) {
            case UserEvent.ACTION_STARTED_READING: {
                // Type 1 lists reload from scratch. Other lists redraw the author in place.
                if(event.type == 1) {
                    if(tweetsType == 1) {
                        reloadTweets();
                    } else {
                        view.updateAllMatchingAuthors((User)event.attachment);
                    }
                }
    
                break;
            }
    
            case UserEvent.ACTION_STOPPED_READING:
            // Stopping following shares the path with stopping reading: type 1 removes or updates
            // that user's tweets, and other types redraw the author.
            case UserEvent.ACTION_STOPPED_FOLLOWING: {
                if(event.type == 1) {
                    if(tweetsType == 1) {
                        view.deleteOrUpdateAllTweetsAuthoredByUser((User)event.attachment);
                    } else {
                        view.updateAllMatchingAuthors((User)event.attachment);
                    }
                }
                
                break;
            }
    
            case UserEvent.ACTION_STARTED_FOLLOWING: {
                if(event.type == 1) {
                    // Following, muting and unmuting only redraw the author's items, in every list
                    // type.
                    view.updateAllMatchingAuthors((User)event.attachment);
                }
    
                break;
            }
    
            case UserEvent.ACTION_MUTED: {
                if(event.type == 1) {
                    view.updateAllMatchingAuthors((User)event.attachment);
                }
    
                break;
            }
    
            case UserEvent.ACTION_UNMUTED: {
                if(event.type == 1) {
                    view.updateAllMatchingAuthors((User)event.attachment);
                }
    
                break;
            }
            
            default: {
                break;
            }
        }
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TweetSynchronizationEvent event) {
        if(isIgnoredEvent(event)) return;
        if(event.isExhausted()) return;
        
        // Events for a different signed-in user are ignored and left unconsumed.
        if(event.signedInUser.getId() != view.getSelectedUser().getId()) {
            return;
        }
        
        if(!TweetsCommon.canReceiveTweetEvents(view.getTweetsType())) {
            return;
        }
        
        if(view.isHostUserNotSelectedUser()) { // we don't care about what's happening if we don't have valid data
            return;
        }
        
        // The event's tweets are picked by the flag matching this list type.
        final int tweetsFlag = TweetsCommon.getTweetFlagsForTweetsType(view.getTweetsType());
        final Tweet oldTopTweet = view.getFirstTweet();
        
        // Without a successful initial load or any items, the incoming tweets are dropped. Both
        // model flags are cleared so the next load starts from scratch.
        if(!model.isInitialDataLoaded() || !model.wasLastDataFetchingSuccessful() || view.getDatasetSize() <= 0) {
            // no valid data is present yet, so the
            // loading state gets reset instead.
            
            model.setInitialDataLoaded(false);
            model.setLastDataFetchingSuccessful(false);
        } else {
            if(event.hasTweets(tweetsFlag)) {
                // New-tweet notifications are dismissed once synced tweets reach this list.
                Notifications.dismissNewTweets(view.getViewContext());
                
                view.updateRecyclerView();
                
                // addTweets returns how many were actually added. The button and the sticky
                // arrival event follow only when that count is positive and the top tweet changed.
                if(view.addTweets(event.getTweets(tweetsFlag), true) > 0) {
                    // there were actually some new items added.
                    if(isFirstTweetDifferent(oldTopTweet, view.getFirstTweet())) {
                        view.showScrollToTopButton(true);
                        EventBus.getDefault().postSticky(TweetArrivalEvent.init(view.getTweetsType(), false));
                    }
                }
            }
        }
        
        // Consumed with this presenter in both branches, including the reset branch.
        event.consume(this);
    }
    
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UserChangeEvent event) {
        if(isIgnoredEvent(event)) return;
        if(event.isConsumed(this)) return;
        if(event.isExhausted()) return;
    
        // onTopReached runs first: it hides the button and posts the arrival event for the
        // previous user.
        onTopReached();
        view.setSelectedUser(event.attachment);
        view.updateUserInfo(event.attachment);
        // Cancelling before reloadTweets lets its isDataLoading check pass, so the new user's
        // tweets load at once.
        onCancelDataLoading();
        reloadTweets();
    
        // Consumed with this presenter, matching the isConsumed(this) check at the top.
        event.consume(this);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TweetStreamingEventWrapper wrapper) {
        if(isIgnoredEvent(wrapper)) return;
        if(wrapper.isConsumed()) return;
    
        if(view.isHostUserNotSelectedUser()) { // do not handle stream events until some valid data is loaded
            return;
        }
    
        // The context and user are captured for the background persistence at the end of this
        // handler.
        final Context appContext = view.getViewContext().getApplicationContext();
        final User selectedUser = view.getSelectedUser();
        final TweetStreamingEvent event = wrapper.attachment;
        final Tweet oldTopTweet = view.getFirstTweet();
        final int tweetsType = view.getTweetsType();
    
        final boolean isHomeTimelineTweetsType = tweetsType == 1;
        final boolean isFavoritesTimelineTweetsType = tweetsType == 2;
        final boolean isUserTimelineTweetsType = tweetsType == 0;
        // While a load runs, timeline tweets are buffered by id instead of shown, so a repeated id
        // keeps only the latest copy. onTweetsResult merges the buffer. Likes, unlikes and
        // deletions are not deferred.
        final boolean deferDataProcessing = model.isDataLoading();
        final boolean isFragmentIntact = !view.isHostUserNotSelectedUser();
    
        final List<Tweet> streamedTimelineTweets = new ArrayList<>();
        final List<Tweet> streamedFavoritedTweets = new ArrayList<>();
        final List<Tweet> streamedUnfavoritedTweets = new ArrayList<>();
        final List<Tweet> streamedDeletedTweets = new ArrayList<>();
        
        // Created tweets are handled only by the home and user timeline lists.
        if(event.hasCreatedTweets() && (isHomeTimelineTweetsType || isUserTimelineTweetsType)) {
            final int oldSize = view.getDatasetSize();
            
            for(SerializablePair<?, Tweet> pair : event.getCreatedTweets()) {
                boolean isRetweeted = false;
                
                // The selected user's own tweets are marked as retweeted when they wrap another
                // tweet. Other authors' tweets get just the home timeline flag.
                if(pair.second.getAuthor().getId() == selectedUser.getId()) {
                    // The Stream API does not set it correctly (indicating that no tweets were retweeted
                    // on the server's side), so doing it manually here...
                    
                    if(pair.second.hasRetweetedTweet()) {
                        pair.second.getRetweetedTweet().setRetweeted(true);
                        pair.second.setRetweeted(true);
                        
                        // A retweet whose inner id is in the pending set stays out of the database
                        // batch below. confirmTweetRetweeted stores retweets the model confirmed.
                        isRetweeted = PENDING_RETWEETED_TWEETS_IDS.contains(pair.second.getRetweetedTweet().getId());
                    }
                    
                    if(!pair.second.isRetweeted()) {
                        // setFlags replaces the flags rather than combining them. An own tweet that
                        // is not a retweet therefore ends with the home and user timeline flags
                        // after the next line, and any other author's tweet ends with the home
                        // timeline flag alone.
                        pair.second.setFlags(Tweet.FLAG_HOME_TIMELINE);
                    }
                    
                    pair.second.setFlags(pair.second.getFlags() | Tweet.FLAG_USER_TIMELINE);
                } else {
                    pair.second.setFlags(Tweet.FLAG_HOME_TIMELINE);
                }
    
                // A tweet is used only if its flags match this list: the home flag for type 1, the
                // user timeline flag for type 0.
                if((FlagResolver.belongsToHomeTimeline(pair.second) && isHomeTimelineTweetsType) || (FlagResolver.belongsToUserTimeline(pair.second) && isUserTimelineTweetsType)) {
                    if(deferDataProcessing) {
                        mPendingTweetsMap.put(pair.second.getId(), pair.second);
                    } else {
                        // Filters decide only what is shown. A tweet that fails them can still be
                        // added to the database batch.
                        if(isAcceptableFilteringwise(pair.second)) {
                            // the received tweet passes the filtering
                            // requirements, so displaying it.
                            view.addTweetChronologically(pair.second);
                        }
                        
                        // Tweets are queued for saving only when not deferred, so buffered tweets
                        // are not saved by this handler.
                        if(isFragmentIntact && !isRetweeted) {
                            // a completely brand-new tweet, it should be saved in the database
                            streamedTimelineTweets.add(pair.second);
                        }
                    }
                }
            }
            
            // The button and the sticky arrival event apply only to the home list, and only when
            // it grew and its top tweet changed.
            if(!deferDataProcessing && isHomeTimelineTweetsType && view.getDatasetSize() != oldSize) {
                if(isFirstTweetDifferent(oldTopTweet, view.getFirstTweet())) {
                    view.showScrollToTopButton(true);
                    EventBus.getDefault().postSticky(TweetArrivalEvent.init(view.getTweetsType(), false));
                }
            }
        }
    
        if(event.hasLikedTweets()) {
            for(SerializablePair<?, Tweet> pair : event.getLikedTweets()) {
                // Liked and unliked tweets both get their flags reset to exactly the liked flag
                // before use.
                pair.second.setFlags(Tweet.FLAG_LIKED);
                
                // The favorites list inserts each liked tweet and queues it for saving. Other
                // lists only redraw existing instances.
                if(isFragmentIntact && isFavoritesTimelineTweetsType) {
                    view.addTweetChronologically(pair.second);
                    streamedFavoritedTweets.add(pair.second);
                } else {
                    view.updateTweetWith(pair.second);
                    view.updateAllTweetInstances(TweetsCommon.toItem(pair.second));
                }
            }
        }
        
        if(event.hasUnlikedTweets()) {
            for(SerializablePair<?, Tweet> pair : event.getUnlikedTweets()) {
                pair.second.setFlags(Tweet.FLAG_LIKED);
                
                // The favorites list removes each unliked tweet and queues its removal from
                // storage. Other lists only redraw it.
                if(isFragmentIntact && isFavoritesTimelineTweetsType) {
                    view.deleteTweet(pair.second);
                    streamedUnfavoritedTweets.add(pair.second);
                } else {
                    view.updateTweetWith(pair.second);
                    view.updateAllTweetInstances(TweetsCommon.toItem(pair.second));
                }
            }
        }
        
        if(event.hasDeletedTweets()) {
            for(SerializablePair<?, Tweet> pair : event.getDeletedTweets()) {
                // Deleted tweets are removed from every list type. The stored row is queued only
                // when the view's host user is the selected user.
                view.deleteTweet(pair.second);
                
                if(isFragmentIntact) {
                    streamedDeletedTweets.add(pair.second);
                }
            }
        }
        
        // Refreshed once after all four kinds of change, not after each tweet.
        view.updateIdConstraints();
        
        {
            // persisting the streamed changes in the background
            model.performAsync(
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            // The four writes run in this order inside one callable. The lists are
                            // complete before the hand-off and are not changed afterwards, and
                            // empty lists are still passed.
                            TweetsTableOld.saveOrUpdateTweets(appContext, streamedTimelineTweets, selectedUser);
                            TweetsTableOld.saveOrUpdateFavoritedTweets(appContext, streamedFavoritedTweets, selectedUser);
                            TweetsTableOld.deleteFavoritedTweets(appContext, streamedUnfavoritedTweets, selectedUser);
                            TweetsTableOld.deleteTweets(appContext, streamedDeletedTweets, selectedUser);
                            return true;
                        }
                    },
                    
                    new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean success) throws Exception {}
                    }
            );
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserStreamingEventWrapper wrapper) {
        if(isIgnoredEvent(wrapper)) return;
        if(wrapper.isConsumed()) return;
    }
    
    
    @Override
    public String toString() {
        // Builds a label from the parent's string, the list type, and the host user and main tweet
        // ids when present. With type 1 and host 42 the result ends in "_1_42".
        // onHashtagManagementConfirmed logs it.
        final StringBuilder builder = new StringBuilder();
        
        builder
                .append(super.toString())
                .append("_")
                .append(view.getTweetsType());
        
        if(view.hasHostUser()) {
            builder.append("_").append(view.getUser().getId());
        }
        
        if(view.hasMainTweet()) {
            builder.append("_").append(view.getMainTweet().getId());
        }
        
        return builder.toString();
    }
    
}
