/*
 * Drives the tweet search screen under Robolectric against a SocialNetworkServer that is reset and
 * seeded before each test with three tweets by another user, two of them tagged #night. Each test
 * opens the screen through open(), which builds the intent with the same factory the app uses and
 * waits until the given text shows. The tests then act through the Screen helpers and check the
 * shown text, the saved searches kept on the server, the activities started and the sticky
 * EventBus events. Saved searches appear in the shown text as entries each followed by a × mark
 * and a newline.
 */
package com.daldezo.owly.ui.tweets.search;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.PerformedTweetActionsEvent;
import com.daldezo.owly.events.ResultFiltersChangeEvent;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.util.TipShowingTracker;
import com.daldezo.owly.ui.resultfilters.ResultFiltersActivity;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SocialNetworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tweet search as the program opens it: with a query from a hashtag or trend tap, or empty from
 * the dashboard's drawer and quick actions; its saved searches live on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TweetSearchActivityTest {

	private SocialNetworkServer server;
	private User me;
	/**
	 * Id of the "Owls at #night" tweet; it is the target of a reply in the filters test and the
	 * key looked for among the liked tweets.
	 */
	private long night;
	/**
	 * Every activity set up through this field is ended by close() after the test.
	 */
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		// Clears what an earlier test left on the shared server before any user or tweet is added,
		// so ids and lists start fresh.
		server.reset();
		// bird only authors the seed tweets; the saved searches in the tests are kept under me.
		final User bird = TestApp.signIn("bird");
		me = TestApp.signIn("owly");
		night = server.tweet(bird.getId(), "Owls at #night");
		server.tweet(bird.getId(), "Stars at #night");
		// Holds neither "#night" nor "owls", so it is the tweet that must stay out of both kinds
		// of results.
		server.tweet(bird.getId(), "Crows by day");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/** The search screen as TweetSearchActivity.init(context, query) opens it ("" from the dashboard), once it shows the text. */
	private ActivityController<TweetSearchActivity> open(final String query, final String shown) {
		final ActivityController<TweetSearchActivity> controller = screens.setup(TweetSearchActivity.class, TweetSearchActivity.init(RuntimeEnvironment.getApplication(), query));
		// Returning only once the text shows means callers start from loaded results or
		// suggestions, not from a screen still fetching.
		TestApp.until(() -> Screen.text(controller.get()).contains(shown));
		return controller;
	}

	@Test
	public void aHashtagOrTrendTapOpensItsResultsUnderTheClosedSearchBar() {
		final TweetSearchActivity search = open("#night", "Owls at #night").get();

		assertTrue(Screen.text(search).contains("Stars at #night"));
		assertFalse(Screen.text(search).contains("Crows by day"));
		// A query given at launch is kept as the search query, and the bar stays collapsed over
		// the results.
		assertEquals("#night", search.getSearchQuery());
		assertFalse(search.isSearchViewExpanded());
	}

	@Test
	public void openedEmptyItSearchesNothingAndOffersTheSavedSearchesNewestFirst() {
		server.saveSearch(me.getId(), "crows");
		// owls is saved after crows, so it is expected first in the suggestion text
		// "owls\n×\ncrows\n×\n".
		server.saveSearch(me.getId(), "owls");
		final TweetSearchActivity search = open("", "owls\n×\ncrows\n×\n").get();

		assertTrue(search.isSearchViewExpanded());
		// An empty query runs no search, so the result list shows its empty state.
		assertTrue(Screen.text(search).contains("No tweets"));
	}

	@Test
	public void aTypedSearchShowsItsResultsAndIsSavedFirst() {
		server.saveSearch(me.getId(), "crows");
		final TweetSearchActivity search = open("", "crows\n×\n").get();

		Screen.submit(search, "owls");
		TestApp.until(() -> Screen.text(search).contains("Owls at #night"));
		assertFalse(search.isSearchViewExpanded());
		// The server keeps its list oldest first, "[crows, owls]", while the suggestions show owls
		// on top.
		TestApp.until(() -> TestApp.savedSearches(me).equals("[crows, owls]"));

		search.expandSearchView(false);
		// Empty text after expanding lists every saved search instead of a filtered subset.
		Screen.type(search, "");
		assertTrue(Screen.text(search).contains("owls\n×\ncrows\n×\n"));
	}

	@Test
	public void typingSuggestsTheMatchingSavedSearchesAPickRunsOneAndTheCrossRemovesOne() {
		server.saveSearch(me.getId(), "crows");
		server.saveSearch(me.getId(), "owls");
		server.saveSearch(me.getId(), "night owls");
		final TweetSearchActivity search = open("", "crows\n×\n").get();

		Screen.type(search, "owl");
		// Typing "owl" filters the suggestions: crows has no match and drops out, while night
		// owls, saved last, comes before owls.
		TestApp.until(() -> !Screen.text(search).contains("crows"));
		assertTrue(Screen.text(search).contains("night owls\n×\nowls\n×\n"));

		// A picked suggestion runs as the query and collapses the bar, as a typed submit does.
		Screen.tap(search, "owls");
		TestApp.until(() -> Screen.text(search).contains("Owls at #night"));
		assertFalse(search.isSearchViewExpanded());

		search.expandSearchView(false);
		Screen.type(search, "");
		// The picked owls now tops the suggestions, ahead of the newer night owls.
		assertTrue(Screen.text(search).contains("owls\n×\nnight owls\n×\ncrows\n×\n"));
		TestApp.removeSuggestion(search, "crows");
		// The server list keeps owls before night owls even after the pick, so only crows leaves
		// it.
		TestApp.until(() -> TestApp.savedSearches(me).equals("[owls, night owls]"));
	}

	@Test
	public void aSearchSavedElsewhereMeanwhileIsSuggestedOnce() {
		// The filters tip, due a moment after the start, would cover the search bar while this waits.
		TipShowingTracker.getInstance(RuntimeEnvironment.getApplication()).setTweetSearchFiltersTipShown().commit();
		server.saveSearch(me.getId(), "crows");
		final TweetSearchActivity search = open("", "crows\n×\n").get();
		// Saved after the screen read its list, so the screen's own save of owls meets a list it
		// has not seen.
		server.saveSearch(me.getId(), "owls");

		// The app's list was read before: its save is refused, and the server's list is read again.
		Screen.submit(search, "owls");
		TestApp.until(() -> Screen.text(search).contains("Owls at #night"));
		search.expandSearchView(false);
		// The refused save is handled in the background: typing again asks for the suggestions anew.
		TestApp.until(() -> {
			// Typing two different texts on each retry makes every attempt ask for suggestions
			// again until the background handling has run.
			Screen.type(search, "o");
			Screen.type(search, "ow");
			// The typed "ow" is followed by exactly one owls entry, so the search saved elsewhere
			// is not listed twice.
			return Screen.text(search).contains("ow\nowls\n×\n");
		});
		// The server also holds owls only once.
		assertEquals("[crows, owls]", TestApp.savedSearches(me));
	}

	@Test
	public void theFiltersScreenHidesRepliesFromTheResultsAndKeepsTheChoiceOnlyWhenConfirmed() {
		// A reply by me that contains "owls", so the owls query finds both the original tweet and
		// this reply.
		server.reply(me.getId(), night, "@bird owls sing at night");
		final ActivityController<TweetSearchActivity> controller = open("owls", "owls sing");
		final TweetSearchActivity search = controller.get();

		search.findViewById(R.id.rightBtnIv).performClick();
		// The filters intent is only recorded, not run, so the test sets up the filters screen
		// itself from it.
		final Intent filters = shadowOf(search).getNextStartedActivity();
		// The search screen is paused and stopped as if the filters screen covered it, so the
		// later restart and resume go through a real return.
		controller.pause().stop();
		final Activity leftUnsaved = screens.setup(ResultFiltersActivity.class, filters).get();
		Screen.tap(leftUnsaved, "Tweets with links");
		leftUnsaved.onBackPressed();
		// Leaving with back after a tap posts no sticky filter change, so nothing reaches the
		// search screen.
		assertNull(EventBus.getDefault().getStickyEvent(ResultFiltersChangeEvent.class));
		final Activity saved = screens.setup(ResultFiltersActivity.class, filters).get();
		Screen.tap(saved, "Replies");
		// The right button confirms the choice and finishes the filters screen.
		saved.findViewById(R.id.right_button).performClick();
		assertTrue(saved.isFinishing());

		controller.restart().resume();
		// On its return the search shows the original tweet but no longer the reply.
		TestApp.until(() -> Screen.text(search).contains("Owls at #night") && !Screen.text(search).contains("owls sing"));
		// The confirmed choice is stored: the second tweet search filter in the settings ends up
		// disabled.
		TestApp.until(() -> !OwlyApplication.getInstance().getSettingsRepository().getSync().getResult().getTweetSearchFilters().get(1).isEnabled());
	}

	@Test
	public void theFiltersTipShowsOnceAndItsTargetOpensTheFilters() throws InterruptedException {
		final TweetSearchActivity search = open("", "No tweets").get();
		final ViewGroup window = (ViewGroup) search.getWindow().getDecorView();
		// The filters tip is attached as the last child of the window's decor view once it shows.
		TestApp.until(() -> window.getChildAt(window.getChildCount() - 1) instanceof TapTargetView);

		final View button = search.findViewById(R.id.rightBtnIv);
		final int[] at = new int[2];
		button.getLocationInWindow(at);
		// The button's centre in window coordinates; a button at (600, 40) sized 48 by 48 gives
		// (624, 64).
		final float x = at[0] + (button.getWidth() / 2f), y = at[1] + (button.getHeight() / 2f);
		final long time = SystemClock.uptimeMillis();
		// The touch goes to the tip view itself, so the button under it is reached only through
		// the tip's target.
		window.getChildAt(window.getChildCount() - 1).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		window.getChildAt(window.getChildCount() - 1).dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(ResultFiltersActivity.class.getName(), Screen.nextStartedActivity(search).getComponent().getClassName());

		// Once the work that its start began has ended (a tip would be due a moment after it), none shows.
		final TweetSearchActivity again = TestApp.settle(() -> open("", "No tweets").get());
		// A single decor child means no tip overlay was added on the second opening.
		assertEquals(1, ((ViewGroup) again.getWindow().getDecorView()).getChildCount());
	}

	@Test
	public void aHashtagInTheResultsIsSearchedForHere() {
		final TweetSearchActivity search = open("owls", "Owls at #night").get();

		// Tapping the hashtag link inside a result row reruns the search on this screen.
		Screen.tapLink(search, "Owls at #night", "#night");
		TestApp.until(() -> Screen.text(search).contains("Stars at #night"));
		assertEquals("#night", search.getSearchQuery());
		// No other screen is started for the hashtag.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void backHandsTheLikesMadeHereToTheOtherScreens() {
		final TweetSearchActivity search = open("owls", "Owls at #night").get();

		Screen.row(search, "Owls at #night").findViewById(R.id.likeBtnTv).performClick();
		// The like counter reading "1" shows the like has been applied to the row.
		TestApp.until(() -> ((TextView) Screen.row(search, "Owls at #night").findViewById(R.id.likeBtnTv)).getText().toString().equals("1"));
		search.onBackPressed();

		assertTrue(search.isFinishing());
		// Back posts the actions made here as a sticky event whose liked tweets are keyed by tweet
		// id.
		assertTrue(EventBus.getDefault().getStickyEvent(PerformedTweetActionsEvent.class).attachment.getLikedTweets().containsKey(night));
	}

}
