/*
 * Exercises AlarmBroadcastReceiver through Robolectric's shadow AlarmManager. Settings calls
 * schedule the alarms. A helper finds a scheduled alarm by the alarm-type extra in its
 * PendingIntent, fires it and waits until the receiver's wake lock is released. The results are
 * then read from the tweets database store, the shadow NotificationManager, the sticky EventBus
 * event and the open screens. Each test resets the server, adds bird and carol, signs in owly and
 * makes owly follow bird, and the screens it opens are closed afterwards.
 */
package com.daldezo.owly.receivers.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.tweets.TweetsDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.events.TweetSynchronizationEvent;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.sync.util.AccountsCommon;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.conversations.ConversationsActivity;
import com.daldezo.owly.ui.tweets.digest.TweetDigestConfigurationActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

import standin.SocialNetworkServer;

/**
 * The alarms the settings set: the background sync (new tweets, mentions and messages from the
 * stand-in, stored, told to the open screens and notified) and the tweet digest.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

	/**
	 * The Robolectric application, whose shadowed AlarmManager and NotificationManager every test
	 * inspects.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private SocialNetworkServer server;
	private User me;
	private long bird;
	private long carol;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		bird = server.addUser("bird", "Bird Watcher");
		carol = server.addUser("carol", "Carol");
		me = TestApp.signIn("owly");
		// Owly follows bird, so bird's tweets belong in owly's home timeline.
		server.follow(me.getId(), bird);
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(context.getSystemService(AlarmManager.class));
	}

	/**
	 * Returns the first scheduled alarm whose intent carries this type, or null when none is set;
	 * an intent without the extra reads as -1.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarm(final int type) {
		for(ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if(shadowOf(alarm.operation).getSavedIntent().getIntExtra(AlarmBroadcastReceiver.EXTRA_ALARM_TYPE, -1) == type) {
				return alarm;
			}
		}

		return null;
	}

	/** Lets the set alarm of the type go off, as the AlarmManager does, and waits for its work. */
	private void fire(final int type) throws InterruptedException {
		// Firing hands the intent to the receiver. The first idle runs what it posts on the main
		// thread, the wait covers its background work until the wake lock is released, and the
		// second idle runs what that work posted back.
		alarms().fireAlarm(alarm(type));
		ShadowLooper.idleMainLooper();
		Screen.await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
		ShadowLooper.idleMainLooper();
	}

	/** Turns owly's background sync on, as its switch in the settings does, and lets the sync go off. */
	private void sync() throws InterruptedException {
		// Making the account syncable is what schedules the sync alarm, so it must come before
		// fire; otherwise alarm() finds nothing to fire.
		AccountsCommon.setUserSyncable(context, me, true);
		fire(AlarmBroadcastReceiver.ALARM_TYPE_REGULAR_SYNC);
	}

	/** The texts of the shown notifications. */
	private String notifications() {
		final List<String> texts = new ArrayList<>();

		for(Notification notification : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
			// String.valueOf turns a notification without text into "null" instead of failing.
			texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}

		return texts.toString();
	}

	private List<Tweet> stored() {
		// Asks the database store for the whole stored home timeline of owly; index 0 is the
		// newest tweet, which the noon test relies on.
		return TestApp.result(TweetsDataStoreFactory.getDataStore(context, StoreType.DATABASE)
				.getHomeTimelineTweets(me, new Params.Builder().fetchAllHomeTimelineTweets(true).build()));
	}

	// The sync alarm

	@Test
	public void theSyncAlarmStoresTheNewTweetsAndTheOpenHomeTimelineShowsThem() throws Exception {
		server.tweet(bird, "morning");
		// Waiting for "morning" first ensures the screen has loaded before the sync, so "noon" can
		// only reach it through the sync.
		final Activity home = screens.setup(TweetsActivity.class, TweetsActivity.init(context, 1)).get();
		Screen.await(() -> Screen.text(home).contains("morning"));

		server.tweet(bird, "noon");
		sync();
		Screen.await(() -> Screen.text(home).contains("noon"));
		// The newest stored tweet is "noon", so the sync wrote it to the database as well as to
		// the screen.
		assertEquals("noon", stored().get(0).getText());
	}

	@Test
	public void theSyncIntervalOfTheSettingsRepeatsTheSyncWhileAnAccountIsSyncedAndOnlyThatOne() throws Exception {
		final User other = TestApp.signIn("other");
		server.follow(other.getId(), bird);
		server.tweet(bird, "morning");

		AccountsCommon.setUserSyncable(context, me, true);
		// The sync alarm repeats at the fifteen-minute interval the settings hold.
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm(AlarmBroadcastReceiver.ALARM_TYPE_REGULAR_SYNC).interval);
		fire(AlarmBroadcastReceiver.ALARM_TYPE_REGULAR_SYNC);
		// Only owly is syncable, so the one tweet is stored for owly and nothing for other, even
		// though other follows bird too.
		assertEquals(1, stored().size());
		assertTrue(TestApp.result(TweetsDataStoreFactory.getDataStore(context, StoreType.DATABASE)
				.getHomeTimelineTweets(other, new Params.Builder().fetchAllHomeTimelineTweets(true).build())).isEmpty());

		AccountsCommon.setUserSyncable(context, me, false);
		// Turning sync off for the only syncable account removes the repeating alarm.
		assertEquals(null, alarm(AlarmBroadcastReceiver.ALARM_TYPE_REGULAR_SYNC));
	}

	// Mentions and messages

	@Test
	public void newMentionsAndMessagesAreNotifiedAndTheConversationsListDismissesTheMessageOnes() throws Exception {
		server.tweet(carol, "@owly first");
		server.message(bird, me.getId(), "first message");
		sync();
		// The first sync sees every mention and message as already known, so it only fills the
		// store.
		assertEquals("The first sync only fills the store", "[]", notifications());

		server.tweet(carol, "@owly again");
		server.message(bird, me.getId(), "another message");
		fire(AlarmBroadcastReceiver.ALARM_TYPE_REGULAR_SYNC);
		// The second sync finds exactly one new mention and one new message, each with its own
		// notification.
		assertEquals("[You were mentioned in 1 new tweet, 1 new direct message]", notifications());

		screens.setup(ConversationsActivity.class, ConversationsActivity.init(context));
		// Opening the conversations screen dismisses the message notification and leaves the
		// mention one.
		assertEquals("[You were mentioned in 1 new tweet]", notifications());
	}

	@Test
	public void notificationsTurnedOffInTheSettingsAreNotShown() throws Exception {
		final SettingsRepository settings = OwlyApplication.getInstance().getSettingsRepository();
		// Only mention notifications are turned off, so the message notification must still
		// appear.
		settings.saveSync(settings.getOrDefaultSync().getResult().setMentionsNotificationsEnabled(false));
		server.tweet(carol, "@owly first");
		server.message(bird, me.getId(), "first message");
		sync();

		server.tweet(carol, "@owly again");
		server.message(bird, me.getId(), "another message");
		fire(AlarmBroadcastReceiver.ALARM_TYPE_REGULAR_SYNC);
		assertEquals("[1 new direct message]", notifications());
	}

	@Test
	public void aSyncWhileTheServerIsOutOfReachStoresAndNotifiesNothing() throws Exception {
		server.tweet(bird, "morning");
		// The finally block restarts the server even if the sync throws, so it is running again
		// before the assertions.
		server.stop();

		try {
			sync();
		} finally {
			server.start();
		}

		assertTrue(stored().isEmpty());
		assertEquals("[]", notifications());
		// A failed sync must post no sticky synchronization event on the EventBus.
		assertEquals(null, EventBus.getDefault().getStickyEvent(TweetSynchronizationEvent.class));
	}

	// The tweet digest

	@Test
	public void theDigestSetOnItsScreenTellsTheUnreadMentionsAndIsSetAgain() throws Exception {
		server.tweet(bird, "@owly hello");
		// The sync stores bird's mention of owly, which the digest later counts as unread.
		sync();

		final Activity digest = screens.setup(TweetDigestConfigurationActivity.class, TweetDigestConfigurationActivity.init(context)).get();
		// The right button confirms the digest, which schedules its alarm.
		digest.findViewById(R.id.right_button).performClick();
		final long first = alarm(AlarmBroadcastReceiver.ALARM_TYPE_TWEET_DIGEST).triggerAtTime;
		// The first digest time must lie in the future, at most one day ahead.
		assertTrue(first > System.currentTimeMillis() && first <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);

		fire(AlarmBroadcastReceiver.ALARM_TYPE_TWEET_DIGEST);
		assertEquals("[You have 1 unread mention]", notifications());
		// After firing, a digest alarm is found again, which shows the receiver set the next run.
		assertNotNull("The digest sets its next time", alarm(AlarmBroadcastReceiver.ALARM_TYPE_TWEET_DIGEST));
	}

}
