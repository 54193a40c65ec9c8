/*
 * Checks the trends screen in the two modes chosen by the number given to TrendsActivity.init.
 * With 0 it lists trends from the server, refreshes them, opens a tweet search for a tapped trend
 * and shows the empty, error and offline views. With 1 it lists muted words, adds some and unmutes
 * one by a left swipe. Before each test the server is reset and a user signed in. Results are
 * awaited with Screen.await because loading is asynchronous.
 */
package com.daldezo.owly.ui.trends.main;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.events.PerformedBlockedWordActionsEvent;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.trends.fragment.TrendsFragment;
import com.daldezo.owly.ui.tweets.search.TweetSearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.SocialNetworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The trends screen as the dashboard (global trends) and the settings (muted words) open it,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendsActivityTest {

	private SocialNetworkServer server;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		TestApp.signIn("owly");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private TrendsActivity open(final int trendsType) {
		return screens.setup(TrendsActivity.class, TrendsActivity.init(RuntimeEnvironment.getApplication(), trendsType)).get();
	}

	private static TrendsFragment fragment(final TrendsActivity activity) {
		return (TrendsFragment) activity.getSupportFragmentManager().findFragmentByTag(TrendsActivity.TAG);
	}

	@Test
	public void globalTrendsLoadRefreshAndOpenTheirSearch() throws Exception {
		server.addTrend(1, "Worldwide", null, "#owls");
		server.addTrend(23424977, "United States", "US", "#birds");
		server.addTrend(23424975, "United Kingdom", "GB", "#tea");
		final TrendsActivity activity = open(0);
		Screen.await(() -> Screen.text(activity).contains("#owls"));
		// The expected text holds #birds then #owls, and leaves out #tea from the third place.
		assertEquals("Trends\n#birds\n#owls\n", Screen.text(activity));

		server.addTrend(1, "Worldwide", null, "#rain");
		// onRefresh is called on the fragment directly, as a pull to refresh would call it, and
		// the newly added #rain must appear.
		fragment(activity).onRefresh();
		Screen.await(() -> Screen.text(activity).contains("#rain"));

		Screen.tap(activity, "#owls");
		final Intent search = Screen.nextStartedActivity(activity);
		assertEquals(TweetSearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen receives the trend under the search_query extra.
		assertEquals("#owls", search.getStringExtra("search_query"));
	}

	@Test
	public void noTrendsShowTheEmptyView() throws Exception {
		final TrendsActivity activity = open(0);
		Screen.await(() -> Screen.text(activity).contains("No trends"));
		assertTrue(Screen.text(activity).contains("There are no trends to show right now."));
	}

	@Test
	public void theTrendsOfAtMostTenPlacesAreAsked() throws Exception {
		// Eleven places with one trend each. Only ten are asked, so #t11 must not appear.
		for(int place = 1; place <= 11; place++) {
			server.addTrend(place, "Place " + place, null, "#t" + place);
		}

		final TrendsActivity activity = open(0);
		// The trailing newline keeps "#t1" from also matching "#t10" or "#t11".
		Screen.await(() -> Screen.text(activity).contains("#t1\n"));
		assertTrue(Screen.text(activity).contains("#t10\n"));
		assertFalse(Screen.text(activity).contains("#t11"));
	}

	@Test
	public void aRefusedLoadShowsTheErrorView() throws Exception {
		server.addTrend(1, "Worldwide", null, "#owls");
		// The trend is added and then reset away before the screen opens. With this setup the load
		// must end in the error view and a toast, not the empty view.
		server.reset();
		final TrendsActivity activity = open(0);
		Screen.await(() -> Screen.text(activity).contains("The trends could not be loaded."));
		assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineTheGlobalTrendsWaitForTheNetwork() throws Exception {
		server.addTrend(1, "Worldwide", null, "#owls");
		// Offline, the screen first shows its empty message. Turning the network back on must load
		// the trends with no further action.
		TestApp.network(false);
		final TrendsActivity activity = open(0);
		Screen.await(() -> Screen.text(activity).contains("There are no trends to show right now."));

		TestApp.network(true);
		Screen.await(() -> Screen.text(activity).contains("#owls"));
	}

	@Test
	public void mutedWordsListAddAndSwipeToUnmute() throws Exception {
		final BlockedWordsRepository words = OwlyApplication.getInstance().getBlockedWordsRepository();
		// One word is stored before opening, so the list starts with rain.
		words.addWord(new BlockedWord("rain")).blockingGet();
		final TrendsActivity activity = open(1);
		Screen.await(() -> Screen.text(activity).contains("rain"));

		activity.findViewById(R.id.actionButtonFab).performClick();
		// The entry is split on commas, giving two new words and three stored in all. Adding also
		// leaves a sticky PerformedBlockedWordActionsEvent.
		Screen.type(activity, "#owls, snow");
		Screen.tap(activity, "Add");
		Screen.await(() -> Screen.text(activity).contains("snow"));
		assertEquals(3, words.getWordsSync().getResult().size());
		assertNotNull(EventBus.getDefault().getStickyEvent(PerformedBlockedWordActionsEvent.class));

		swipeLeft(Screen.row(activity, "rain"));
		Screen.await(() -> !Screen.text(activity).contains("rain"));
		assertFalse(words.getWordsSync().getResult().contains(new BlockedWord("rain")));
	}

	/**
	 * Drags a finger left across the whole row. The touch goes down ten pixels inside the right
	 * edge at the row's vertical middle, then moves in ten steps of a tenth of the width, ten ms
	 * apart. It lifts a full width left of the row at 110 ms. For a row spanning 0 to 1000, x goes
	 * 990, 890, down to -10, and lifts at -1000.
	 */
	private static void swipeLeft(final View row) {
		final View list = (View) row.getParent();
		final float y = row.getTop() + (row.getHeight() / 2f);
		final long time = SystemClock.uptimeMillis();

		// Events go to the parent list rather than the row, so the list's swipe handling sees the
		// whole gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, row.getRight() - 10, y, 0));

		for(int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + (step * 10), MotionEvent.ACTION_MOVE, row.getRight() - 10 - (step * row.getWidth() / 10f), y, 0));
		}

		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, row.getLeft() - row.getWidth(), y, 0));
		// The play gives the swipe time to take effect before the caller waits for the row to go.
		TestApp.play(500);
	}

}
