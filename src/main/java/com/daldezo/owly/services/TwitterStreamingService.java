/*
 * Bridges a live Twitter user stream to the app's EventBus. A single-threaded executor runs each
 * start or stop request in call order; each request first shuts down any open stream, and a start
 * then builds a twitter4j stream from the given OAuth credentials and attaches the shared listener
 * adapter. The adapter converts every twitter4j callback into the app's Tweet, User or
 * direct-message models and posts them, mostly as sticky events that name this service as their
 * source. The service is a lazily created singleton, and the credentials reference lets repeated
 * starts with equal credentials skip reopening.
 */
package com.daldezo.owly.services;

import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.events.SimpleDirectMessageEvent;
import com.daldezo.owly.events.streams.DirectMessageStreamingEvent;
import com.daldezo.owly.events.streams.TweetStreamingEvent;
import com.daldezo.owly.events.streams.UserStreamingEvent;
import com.daldezo.owly.twitter4j.converters.DirectMessageConverter;
import com.daldezo.owly.twitter4j.converters.TweetConverter;
import com.daldezo.owly.twitter4j.converters.UserConverter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

import twitter4j.DirectMessage;
import twitter4j.Status;
import twitter4j.StatusDeletionNotice;
import twitter4j.TwitterStream;
import twitter4j.TwitterStreamFactory;
import twitter4j.User;
import twitter4j.UserStreamAdapter;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterStreamingService {
    public static final String TAG = "TwitterStreamingService";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile TwitterStreamingService sInstance;
    /**
     * Read and written only by closeStream and openStream, which run only inside executor tasks,
     * so the field stays confined to the executor's single thread.
     */
    private TwitterStream mTwitterStream;

    /**
     * Runs stream opening and closing one at a time, in the order they were requested.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * One adapter instance is reused for every stream that gets opened; each override converts the
     * twitter4j objects through the converters and posts the result on the default EventBus.
     */
    private final UserStreamAdapter mStreamListenerAdapter = new UserStreamAdapter() {

        @Override
        public void onDeletionNotice(StatusDeletionNotice statusDeletionNotice) {
            // A deletion notice carries only the status id, so subscribers receive a Tweet with
            // just its id set.
            EventBus.getDefault().postSticky(TweetStreamingEvent.deletedTweet(new Tweet().setId(statusDeletionNotice.getStatusId()), TwitterStreamingService.this));
        }

        @Override
        public void onDirectMessage(DirectMessage message) {
            // Each direct message produces two posts: a plain event and a sticky streaming event,
            // each built from its own conversion of the message.
            EventBus.getDefault().post(SimpleDirectMessageEvent.of(DirectMessageConverter.fromDirectMessageToApiDirectMessage(message)));
            EventBus.getDefault().postSticky(DirectMessageStreamingEvent.createdDirectMessage(DirectMessageConverter.fromDirectMessageToApiDirectMessage(message), TwitterStreamingService.this));
        }

        @Override
        public void onFavorite(User source, User target, Status status) {
            // The converted tweet has its like count incremented and its liked flag set before
            // posting, so subscribers see the state after the like; onUnfavorite mirrors this with
            // a decrement and a cleared flag.
            EventBus.getDefault().postSticky(TweetStreamingEvent.likedTweet(TweetConverter.fromStatusToApiTweet(status).incrementLikeCount().setLiked(true), UserConverter.fromUserToApiUser(source), TwitterStreamingService.this));
        }

        @Override
        public void onFavoritedRetweet(User source, User target, Status retweetedStatus) {
            EventBus.getDefault().postSticky(TweetStreamingEvent.likedRetweet(TweetConverter.fromStatusToApiTweet(retweetedStatus), UserConverter.fromUserToApiUser(source), TwitterStreamingService.this));
        }

        @Override
        public void onFollow(User source, User followedUser) {
            EventBus.getDefault().postSticky(UserStreamingEvent.followedUser(UserConverter.fromUserToApiUser(followedUser), UserConverter.fromUserToApiUser(source), TwitterStreamingService.this));
        }

        @Override
        public void onQuotedTweet(User source, User target, Status retweetedStatus) {
            EventBus.getDefault().postSticky(TweetStreamingEvent.quotedTweet(TweetConverter.fromStatusToApiTweet(retweetedStatus), UserConverter.fromUserToApiUser(source), TwitterStreamingService.this));
        }

        @Override
        public void onRetweetedRetweet(User source, User target, Status retweetedStatus) {
            EventBus.getDefault().postSticky(TweetStreamingEvent.retweetedRetweet(TweetConverter.fromStatusToApiTweet(retweetedStatus), UserConverter.fromUserToApiUser(source), TwitterStreamingService.this));
        }

        @Override
        public void onStatus(Status status) {
            EventBus.getDefault().postSticky(TweetStreamingEvent.createdTweet(TweetConverter.fromStatusToApiTweet(status), TwitterStreamingService.this));
        }

        @Override
        public void onUnfavorite(User source, User target, Status unfavoritedStatus) {
            EventBus.getDefault().postSticky(TweetStreamingEvent.unlikedTweet(TweetConverter.fromStatusToApiTweet(unfavoritedStatus).decrementLikeCount().setLiked(false), UserConverter.fromUserToApiUser(source), TwitterStreamingService.this));
        }

        @Override
        public void onUnfollow(User source, User followedUser) {
            EventBus.getDefault().postSticky(UserStreamingEvent.unfollowedUser(UserConverter.fromUserToApiUser(followedUser), UserConverter.fromUserToApiUser(source), TwitterStreamingService.this));
        }

    };

    /**
     * Holds the credentials of the stream currently open, or null when none is; start compares
     * incoming credentials against it.
     */
    private final AtomicReference<OAuthCredentials> mCredentialsReference = new AtomicReference<>(null);

    /* Constructors */

    private TwitterStreamingService() {
        //do nothing
    }

    /* Methods */

    private void closeStream() {
        // With no open stream there is nothing to shut down, and the stored credentials are left
        // as they are.
        if(mTwitterStream == null) {
            return;
        }

        mTwitterStream.shutdown();
        mTwitterStream = null;

        // Clearing the credentials means a later start with the same credentials is no longer
        // treated as a duplicate.
        mCredentialsReference.set(null);
    }

    public static TwitterStreamingService getInstance() {
        if(sInstance == null) {
            synchronized(TwitterStreamingService.class) {
                if(sInstance == null) {
                    sInstance = new TwitterStreamingService();
                }
            }
        }

        return sInstance;
    }

    private Configuration getStreamConfiguration(final OAuthCredentials credentials) {
        // Points the user stream at Endpoints.getBaseUrl() plus "1.1/" and requests extended tweet
        // text, entities, events from followed accounts and all replies.
        return new ConfigurationBuilder()
                .setUserStreamBaseURL(Endpoints.getBaseUrl() + "1.1/")
                .setOAuthConsumerKey("YOUR_CONSUMER_KEY")
                .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET")
                .setOAuthAccessToken(credentials.accessToken)
                .setOAuthAccessTokenSecret(credentials.accessTokenSecret)
                .setTweetModeExtended(true)
                .setUserStreamWithFollowingsEnabled(true)
                .setIncludeEntitiesEnabled(true)
                .setUserStreamRepliesAllEnabled(true)
                .build();
    }

    private TwitterStream initStream(final OAuthCredentials credentials) {
        return new TwitterStreamFactory(getStreamConfiguration(credentials)).getInstance();
    }

    private void openStream(final OAuthCredentials credentials) {
        // The credentials are recorded before the stream is built, so start calls made from then
        // on compare against the new account.
        mCredentialsReference.set(credentials);

        mTwitterStream = initStream(credentials);
        // The listener is attached before user() is called, so events arriving as soon as the
        // stream starts still reach the adapter.
        mTwitterStream.addListener(mStreamListenerAdapter);

        // Starts consuming the user stream; twitter4j then calls the listener from its own stream
        // thread.
        mTwitterStream.user();
    }

    public void start(final OAuthCredentials credentials) {
        start(credentials, false);
    }

    public void start(final OAuthCredentials credentials, final boolean force) {
        // Null credentials are ignored: nothing is queued and any open stream keeps running.
        if(credentials == null) {
            return;
        }

        // Calling start twice with equal credentials queues only the first task, unless force is
        // true. While no stream is open the reference is null, which non-null credentials never
        // equal under the equals contract, so a task is always queued then.
        if(!credentials.equals(mCredentialsReference.get()) || force) {
            mExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    // Closing first ensures at most one stream exists; switching accounts shuts
                    // down the previous stream before the new one opens.
                    closeStream();

                    openStream(credentials);
                }

            });
        }
    }

    public void stop() {
        // The close is queued behind any pending start tasks, so stop called after start leaves no
        // stream open once the queue drains.
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                closeStream();
            }

        });
    }

}
