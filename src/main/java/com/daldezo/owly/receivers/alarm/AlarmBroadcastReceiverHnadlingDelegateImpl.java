/*
 * Holds the work of two alarms, which share small helpers. For each user, the regular sync reads
 * the newest stored id, asks the server only for newer items, saves them and posts sticky events.
 * Its running counts become one notification per kind at the end. Direct messages are instead
 * fetched in full and filtered against the stored ids. getList turns every response into a list,
 * so a failed fetch reads as an empty one and the sync moves on. The digest handler sets the next
 * digest before it counts anything.
 */
package com.daldezo.owly.receivers.alarm;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.directmessages.DirectMessagesDataStore;
import com.daldezo.owly.data.directmessages.DirectMessagesDataStoreFactory;
import com.daldezo.owly.data.tweets.TweetsDataStore;
import com.daldezo.owly.data.tweets.TweetsDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.tables.old.TweetsTableOld;
import com.daldezo.owly.db.tables.old.UsersTableOld;
import com.daldezo.owly.events.TweetArrivalEvent;
import com.daldezo.owly.events.TweetSynchronizationEvent;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.sync.util.AccountsCommon;
import com.daldezo.owly.ui.util.ConversationsCommon;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.owly.util.notifications.Notifications;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The regular sync fetches, for each user synced in the background, the new home timeline tweets,
 * mentions and direct messages, stores them, tells the open screens and notifies the user of them.
 * The tweet digest tells how many of the selected user's stored tweets (the mentions) are still
 * unread, and sets the next digest.
 */
public final class AlarmBroadcastReceiverHnadlingDelegateImpl implements AlarmBroadcastReceiverHandlingDelegate {


    /**
     * Passed as the limit of every server request in the sync: home timeline, mentions and direct
     * messages alike.
     */
    private static final int SYNC_LIMIT = 50;


    /**
     * Left empty: each alarm type's work is all in its own handler.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // nothing is shared by the alarm types
    }

    @Override
    public void onHandleTweetDigestAlarm(final Context context) {
        final OwlyApplication application = OwlyApplication.getInstance();

        // The next digest is set before the unread count is read, so it is set even when no
        // notification follows.
        AlarmScheduler.scheduleTweetDigest(context, application.getSettingsRepository().getOrDefaultSync().getResult().getReportTimeSet());

        final User user = application.getUsersRepository().getSelectedSignedInUserSync().getResult();
        // Without a selected user the query carries no holder id.
        final Params params = ((user != null) ? new Params.Builder().holderId(user.getId()).build() : new Params.Builder().build());
        final List<Tweet> unreadTweets = getList(TweetsDataStoreFactory.getDataStore(context, StoreType.DATABASE).getUnreadTweets(params));

        if(!unreadTweets.isEmpty()) {
            // The count is passed twice: once to pick the plural form and once to fill the text,
            // e.g. 3 unread gives the form for 3 with 3 in it.
            Notifications.showTweetDigest(context, context.getResources().getQuantityString(R.plurals.notifications_tweet_digest_text, unreadTweets.size(), unreadTweets.size()));
        }
    }

    @Override
    public void onHandleRegularSyncAlarm(final Context context) {
        final OwlyApplication application = OwlyApplication.getInstance();
        final List<User> users = getList(application.getUsersRepository().getLocalSignedInUsersSync());
        int newTweetsCount = 0;
        int newMentionsCount = 0;
        int newDirectMessagesCount = 0;

        for(User user : users) {
            final AppAccount account = application.getAccountsRepository().getAccountSync(user).getResult();

            // Users that are not syncable, or that have no stored account, are skipped; the
            // account is read before the check either way.
            if(!AccountsCommon.isUserSyncable(context, user) || (account == null)) {
                continue;
            }

            final TweetsDataStore server = TweetsDataStoreFactory.getDataStore(context, StoreType.SERVER);
            final TweetsDataStore database = TweetsDataStoreFactory.getDataStore(context, StoreType.DATABASE);

            // The newest stored tweet is the first of at most one returned; null means nothing is
            // stored yet for this user.
            final Long lastTweetId = getNewestId(database.getHomeTimelineTweets(user, new Params.Builder().fetchAllHomeTimelineTweets(true).limit(1).build()));
            final List<Tweet> tweets = getList(server.getHomeTimelineTweets(user, getServerParams(account, lastTweetId)));
            TweetsTableOld.saveOrUpdateHomeTimelineTweets(context, tweets, user);

            final Long lastMentionId = getNewestId(database.getMentions(user, new Params.Builder().limit(1).build()));
            final List<Tweet> mentions = getList(server.getMentions(user, getServerParams(account, lastMentionId)));
            database.saveMentions(mentions, user, new Params.Builder().build());

            if(!tweets.isEmpty() || !mentions.isEmpty()) {
                // Sticky, so a subscriber registered after this post still gets it; the lists are
                // copied so the event holds its own.
                EventBus.getDefault().postSticky(
                        TweetSynchronizationEvent.init(user, 4, this)
                                                 .putTweets(Tweet.FLAG_HOME_TIMELINE, new ArrayList<>(tweets))
                                                 .putTweets(Tweet.FLAG_MENTION, new ArrayList<>(mentions))
                );
            }

            // The first sync of a user only fills the store; later ones tell of what is new.
            newTweetsCount += ((lastTweetId != null) ? tweets.size() : 0);

            // As with tweets, a user's first mentions sync notifies of nothing and posts no
            // arrival event.
            if((lastMentionId != null) && !mentions.isEmpty()) {
                newMentionsCount += mentions.size();
                EventBus.getDefault().postSticky(TweetArrivalEvent.init(9, false));
            }

            newDirectMessagesCount += syncDirectMessages(context, user, account);
        }

        // Counts are totals over all users, so e.g. 3 and 5 new tweets for two users give one
        // notification of 8.
        if(newTweetsCount > 0) {
            Notifications.showNewTweets(context, newTweetsCount);
        }

        if(newMentionsCount > 0) {
            Notifications.showNewMentions(context, newMentionsCount);
        }

        if(newDirectMessagesCount > 0) {
            Notifications.showNewDirectMessages(context, newDirectMessagesCount);
        }
    }

    /**
     * Stores the user's direct messages that are not stored yet.
     *
     * @return how many of them were sent to the user, unless none was stored before
     */
    private int syncDirectMessages(final Context context, final User user, final AppAccount account) {
        final DirectMessagesDataStore database = DirectMessagesDataStoreFactory.get(context, StoreType.DATABASE);
        final Params holderParams = new Params.Builder().holderId(user.getId()).build();
        final List<DirectMessage> storedMessages = getList(database.getAllDirectMessages(holderParams));
        // Direct messages are asked for without a since id, up to SYNC_LIMIT, and the new ones are
        // found by comparing their ids with the stored ones.
        final List<DirectMessage> messages = getList(DirectMessagesDataStoreFactory.get(context, StoreType.SERVER).getAllDirectMessages(new Params.Builder().appAccount(account).limit(SYNC_LIMIT).build()));
        final Set<Long> storedIds = new HashSet<>();
        final List<DirectMessage> newMessages = new ArrayList<>();
        int receivedCount = 0;

        for(DirectMessage message : storedMessages) {
            storedIds.add(message.getId());
        }

        for(DirectMessage message : messages) {
            if(!storedIds.contains(message.getId())) {
                newMessages.add(message);
                // Only messages whose sender is not this user count as received; the user's own
                // sent messages are stored but not counted.
                receivedCount += ((message.getSenderId() != user.getId()) ? 1 : 0);
            }
        }

        if(!newMessages.isEmpty()) {
            // The users in the new messages are saved before the messages themselves.
            UsersTableOld.saveOrUpdateUsersDontOverwriteStates(context, ConversationsCommon.extractUniqueUsers(newMessages), user);
            database.createDirectMessages(newMessages, holderParams);
        }

        // With nothing stored before, the new messages are still saved but 0 is returned, so a
        // first sync does not report old messages as new.
        return (storedMessages.isEmpty() ? 0 : receivedCount);
    }

    private static Params getServerParams(final AppAccount account, final Long sinceId) {
        // The stored newest id plus one becomes the since id, e.g. 1000 gives 1001; with null no
        // since id is set.
        return new Params.Builder().appAccount(account).sinceId((sinceId != null) ? (sinceId + 1) : null).limit(SYNC_LIMIT).build();
    }

    private static <T> List<T> getList(final Response<List<T>, Throwable> response) {
        return ResponseExtensions.resultOrDefault(response, Collections.<T>emptyList());
    }

    /**
     * @return the id of the first tweet, or null when there is none
     */
    private static Long getNewestId(final Response<List<Tweet>, Throwable> response) {
        final List<Tweet> tweets = getList(response);
        return (tweets.isEmpty() ? null : tweets.get(0).getId());
    }

}
