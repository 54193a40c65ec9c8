/*
 * Checks that events on the server reach open screens once TwitterStreamingService streams for the
 * signed-in user. Each test seeds the server, opens a screen and then calls stream(). That starts
 * the service with owly's stored credentials and waits until the server reports an open stream for
 * owly. Only after that is the tweet or message made, so it arrives through the stream and not
 * through the screen's first load. The @After ends the screens, stops the service and waits until
 * the server sees the stream closed.
 */
package com.daldezo.owly.services;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.conversations.ConversationsActivity;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import standin.SocialNetworkServer;

/**
 * The user stream (twitter4j's, read from the stand-in) of the signed-in account: what happens on
 * the server reaches the open screens through the event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterStreamingServiceTest {

	private SocialNetworkServer server;
	private User me;
	private long bird;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		bird = server.addUser("bird", "Bird Watcher");
		me = TestApp.signIn("owly");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test, and the stream. */
	@After
	public void stop() throws InterruptedException {
		screens.close();
		TwitterStreamingService.getInstance().stop();
		// Waiting on the server keeps a closing stream from running into the next test's reset.
		Screen.await(() -> !server.streams(me.getId()));
	}

	private void stream() throws InterruptedException {
		TwitterStreamingService.getInstance().start(TestApp.account(me).getCredentials());
		// Events made before the server has registered the stream would have nowhere to go, so the
		// test waits for it first.
		Screen.await(() -> server.streams(me.getId()));
	}

	private static void shows(final Activity activity, final String text) throws InterruptedException {
		Screen.await(() -> Screen.text(activity).contains(text));
	}

	@Test
	public void aTweetPostedElsewhereReachesTheOpenProfile() throws Exception {
		server.tweet(me.getId(), "first words");
		final Activity profile = screens.setup(ProfilePreviewActivity.class, ProfilePreviewActivity.init(RuntimeEnvironment.getApplication(), me)).get();
		// The first tweet shows through the profile's normal load, which proves the screen is
		// ready before streaming starts.
		shows(profile, "first words");

		stream();
		server.tweet(me.getId(), "streamed words");
		// The second tweet is made after the screen loaded, so only the stream can bring it.
		shows(profile, "streamed words");
	}

	@Test
	public void aMessageReachesTheOpenConversationsListWithItsSender() throws Exception {
		server.follow(me.getId(), bird);
		final Activity conversations = screens.setup(ConversationsActivity.class, ConversationsActivity.init(RuntimeEnvironment.getApplication())).get();

		stream();
		server.message(bird, me.getId(), "news from bird");
		shows(conversations, "news from bird");
		// The sender's full name shows next to the message, not only its text.
		shows(conversations, "Bird Watcher");
	}

	@Test
	public void theDashboardClosesTheStreamWhileTheStreamingSettingIsOff() throws Exception {
		stream();
		// The dashboard opens while a stream runs; the await is the assertion and times out if the
		// stream stays open, since the test expects streaming to be off in a fresh state.
		screens.setup(DashboardActivity.class, null);
		Screen.await(() -> !server.streams(me.getId()));
	}

}
