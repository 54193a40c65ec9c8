/*
 * Tests the single-feed screen against the local server in its mentions and retweets-of-me modes,
 * each opened through a TweetsActivity init method and read as screen text. The mentions test
 * depends on the order of visits. The first visit stores the mentions and marks none. The second
 * marks them as new until the screen is left through its left button. A third visit shows no mark.
 */
package com.daldezo.owly.ui.tweets.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SocialNetworkServer;

/**
 * The screens of a single feed: the mentions, which mark the unread ones and are read once left,
 * and the user's tweets that others retweeted.
 */
@RunWith(RobolectricTestRunner.class)
public class TweetsActivityTest {

	private SocialNetworkServer server;
	private User me;
	/**
	 * The user is not followed: mentions and retweets reach the account all the same.
	 */
	private long bird;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		me = TestApp.signIn("owly");
		bird = server.addUser("bird", "Bird");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private Activity mentions() throws InterruptedException {
		final Activity activity = screens.setup(TweetsActivity.class, TweetsActivity.initMentions(RuntimeEnvironment.getApplication())).get();
		// Waiting for the newer mention means the screen has loaded the list.
		Screen.await(() -> Screen.text(activity).contains("@owly two"));
		return activity;
	}

	@Test
	public void theMentionsMarkTheUnreadOnesUntilTheScreenIsLeft() throws Exception {
		server.tweet(bird, "@owly one");
		server.tweet(bird, "@owly two");
		// A tweet with no mention, which the mentions list must leave out.
		server.tweet(bird, "no mention");

		// the first visit fetches them from the server and stores them unread
		final String first = Screen.text(mentions());
		assertTrue(first.contains("@owly one"));
		// The first visit marks nothing new, as no mention was stored before it.
		assertFalse(first.contains("no mention") || first.contains("NEW MENTIONS"));

		final Activity second = mentions();
		// The second visit finds the stored mentions still unread and marks them.
		Screen.await(() -> Screen.text(second).contains("NEW MENTIONS"));
		Screen.tap(second, "NEW MENTIONS");
		// Tapping the mark scrolls the list back to its top row.
		assertEquals(0, ((TweetsFragment) ((FragmentActivity) second).getSupportFragmentManager().findFragmentByTag(TweetsActivity.TAG)).getRecyclerViewFirstVisiblePosition());

		// Leaving through the left button finishes the screen and counts the mentions as read.
		second.findViewById(R.id.left_button).performClick();
		Screen.await(second::isFinishing);

		final Activity third = mentions();
		assertFalse(Screen.text(third).contains("NEW MENTIONS"));
	}

	@Test
	public void theRetweetsScreenShowsTheUsersTweetsThatOthersRetweeted() throws Exception {
		// The user's own tweet, retweeted by another user; the second tweet is never retweeted.
		server.retweet(bird, server.tweet(me.getId(), "worth sharing"));
		server.tweet(me.getId(), "not shared");

		final Activity activity = screens.setup(TweetsActivity.class, TweetsActivity.initRetweetsOfMe(RuntimeEnvironment.getApplication())).get();
		Screen.await(() -> Screen.text(activity).contains("worth sharing"));

		// The screen's text begins with its title, "Retweets".
		assertTrue(Screen.text(activity).startsWith("Retweets\n"));
		assertFalse(Screen.text(activity).contains("not shared"));
	}

}
