/*
 * Drives the people search screen under Robolectric against a SocialNetworkServer reset before
 * each test and seeded with two users, crow and bird. Tests open it through open(), which uses the
 * app's own intent factory and waits for the given text. They then type, submit, scroll and tap
 * through the Screen helpers, and check results, the bar's offset, paging, the saved searches and
 * follows on the server, and the sticky events posted on back. Activities are created through the
 * Screens field so close() can end them after each test.
 */
package com.daldezo.owly.ui.users.discovery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.PerformedUserActionsEvent;
import com.daldezo.owly.events.UserInfoChangeEvent;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SocialNetworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The people search as the dashboard's drawer and quick actions open it, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersDiscoveryActivityTest {

	private SocialNetworkServer server;
	private User me;
	/**
	 * Server id of bird, looked for among the followed users handed on by back.
	 */
	private long bird;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		server.addUser("crow", "Crow");
		bird = server.addUser("bird", "Bird Watcher");
		me = TestApp.signIn("owly");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/** The screen as UsersDiscoveryActivity.init(context, query) opens it, once it shows the text. */
	private UsersDiscoveryActivity open(final String query, final String shown) {
		final UsersDiscoveryActivity activity = screens.setup(UsersDiscoveryActivity.class, UsersDiscoveryActivity.init(RuntimeEnvironment.getApplication(), query)).get();
		TestApp.until(() -> Screen.text(activity).contains(shown));
		return activity;
	}

	@Test
	public void aTypedSearchAndAPickedSuggestionFindPeopleAndTheCrossRemovesOne() {
		server.saveSearch(me.getId(), "bird");
		final UsersDiscoveryActivity search = open("", "bird\n×\n");
		// Opened with an empty query, the bar starts expanded with the saved searches and a hint
		// in place of results.
		assertTrue(search.isSearchViewExpanded());
		assertTrue(Screen.text(search).contains("Type a name or a username to find people."));

		// "cro" is only part of a username, so the match on @crow shows that prefixes are
		// searched.
		Screen.submit(search, "cro");
		TestApp.until(() -> Screen.text(search).contains("@crow"));
		assertFalse(search.isSearchViewExpanded());
		// The submitted query is appended to the server's saved list after bird.
		TestApp.until(() -> TestApp.savedSearches(me).equals("[bird, cro]"));

		search.expandSearchView(false);
		Screen.type(search, "");
		// The newest saved search, cro, heads the suggestions.
		assertTrue(Screen.text(search).contains("cro\n×\nbird\n×\n"));
		Screen.tap(search, "bird");
		TestApp.until(() -> Screen.text(search).contains("Bird Watcher"));
		// Picking bird replaces the earlier results rather than adding to them.
		assertFalse(Screen.text(search).contains("@crow"));

		search.expandSearchView(false);
		Screen.type(search, "");
		// The cross on the cro suggestion deletes it from the server, leaving only bird.
		TestApp.removeSuggestion(search, "cro");
		TestApp.until(() -> TestApp.savedSearches(me).equals("[bird]"));
	}

	@Test
	public void scrollingDownHidesTheSearchBarAndScrollingUpShowsIt() {
		for(int i = 0; i < 15; i++) {
			// Fifteen users matching "owl" give a list long enough to scroll both ways.
			server.addUser("owl" + i, "Owl " + i);
		}

		final UsersDiscoveryActivity search = open("owl", "Owl 1");
		final View bar = search.findViewById(R.id.searchView);
		final RecyclerView list = search.findViewById(R.id.recyclerView);

		list.scrollBy(0, 100);
		list.scrollBy(0, 100);
		// Gives the bar's animation time to finish before its offset is read.
		TestApp.play(1000);
		// Scrolled down, the bar is moved up by its full height, out of view.
		assertEquals(-bar.getHeight(), bar.getTranslationY(), 0f);
		list.scrollBy(0, -100);
		list.scrollBy(0, -100);
		TestApp.play(1000);
		// Scrolled back up, the bar returns to its resting offset of zero.
		assertEquals(0f, bar.getTranslationY(), 0f);
	}

	@Test
	public void theBottomOfTheResultsBringsTheirNextPage() {
		for(int i = 1; i <= 25; i++) {
			server.addUser("wren" + i, "Wren " + i);
		}

		// The trailing newline keeps "Wren 10" to "Wren 19" from matching, so the wait ends on the
		// exact row Wren 1.
		final RecyclerView list = open("wren", "Wren 1\n").findViewById(R.id.recyclerView);
		// Of the 25 matches the first page holds 20.
		assertEquals(20, list.getAdapter().getItemCount());
		list.scrollBy(0, 1_000_000);
		// Scrolling to the bottom fetches the remaining 5, for 25 rows.
		TestApp.until(() -> list.getAdapter().getItemCount() == 25);
	}

	@Test
	public void backHandsTheFollowsMadeHereToTheOtherScreens() {
		final UsersDiscoveryActivity search = open("bird", "Bird Watcher");

		// A long tap opens the row's sheet, which holds the Follow action.
		Screen.longTap(search, "Bird Watcher");
		Screen.tap(search, "Follow");
		TestApp.until(() -> TestApp.followings(me).equals("[bird]"));
		search.onBackPressed();

		assertTrue(search.isFinishing());
		// Back posts a sticky UserInfoChangeEvent as well as the followed users keyed by id.
		assertNotNull(EventBus.getDefault().getStickyEvent(UserInfoChangeEvent.class));
		assertTrue(EventBus.getDefault().getStickyEvent(PerformedUserActionsEvent.class).attachment.getFollowedUsers().containsKey(bird));
	}

	@Test
	public void offlineTheSearchWaitsForTheNetwork() {
		TestApp.network(false);
		// Offline, the search first ends with the no-result message for the query.
		final UsersDiscoveryActivity search = open("crow", "No users were found for crow.");

		TestApp.network(true);
		// Once the network returns, the search runs again with no further input.
		TestApp.until(() -> Screen.text(search).contains("@crow"));
	}

}
