/*
 * Checks the lists screen against a test server that is reset before each test, with "owly" signed
 * in and a second user "bird" to own lists that are not the signed-in user's. Each test seeds the
 * server, opens the screen with open() and then waits with await() or Screen.await, because the
 * pages load asynchronously. Pages are read by index through getFragmentAt and reached by tapping
 * their tab titles. The tests cover the four tabs, paging, the button hiding on scroll, offline
 * and failing loads, creating and editing lists in the dialog, and the sticky event sent on back.
 */
package com.daldezo.owly.ui.lists.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.PerformedListActionsEvent;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SocialNetworkServer;

/**
 * A user's lists in four tabs, with the list creation and editing dialog, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsActivityTest {

	private SocialNetworkServer server;
	private User me;
	/**
	 * Server id of the user "bird", who owns the lists that are not the signed-in user's.
	 */
	private long bird;
	/**
	 * The screen opened by open(); await() and the tests read their pages from it.
	 */
	private ListsActivity activity;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		// Reset so that lists and users from earlier tests do not show up.
		server.reset();
		me = TestApp.signIn("owly");
		bird = server.addUser("bird", "Bird");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private void open(final User user) {
		// Keeps the opened activity in the field the other helpers read.
		activity = screens.setup(ListsActivity.class, ListsActivity.init(OwlyApplication.getInstance(), user)).get();
	}

	/** What the page (0 all, 1 owned, 2 member of, 3 subscribed) shows, once it shows the text. */
	private String await(final int page, final String text) throws InterruptedException {
		// Polls until the text appears, then returns the page's whole text, so the tests compare
		// full contents and not just containment.
		Screen.await(() -> Screen.text(activity.getFragmentAt(page).getView()).contains(text));
		return Screen.text(activity.getFragmentAt(page).getView());
	}

	@Test
	public void theFourTabsShowAllOwnedMemberOfAndSubscribedLists() throws Exception {
		server.addList(me.getId(), "Birds", false);
		server.addListMember(server.addList(bird, "Owls", false), me.getId());
		server.addListSubscriber(server.addList(bird, "Crows", false), me.getId());
		open(me);

		// The All page shows the owned "Birds" and the subscribed "Crows" but not "Owls", where
		// the signed-in user is only a member.
		assertEquals("Birds\n@owly\n0 members\nCrows\n@bird\n0 members\n", await(0, "Crows"));
		Screen.tap(activity, "Owned");
		assertEquals("Birds\n@owly\n0 members\n", await(1, "Birds"));
		Screen.tap(activity, "Member of");
		// The signed-in user was added as the only member of "Owls", hence "1 member".
		assertEquals("Owls\n@bird\n1 member\n", await(2, "Owls"));
		Screen.tap(activity, "Subscribed");
		assertEquals("Crows\n@bird\n0 members\n", await(3, "Crows"));
	}

	@Test
	public void theOwnedListsComeAHundredAPageAndTheNextAtTheBottom() throws Exception {
		// 120 lists are more than the first page of 100, so a second fetch is needed to show them
		// all.
		for(int i = 0; i < 120; i++) {
			server.addList(me.getId(), "List " + i, false);
		}
		open(me);
		Screen.tap(activity, "Owned");
		await(1, "List 0");
		final RecyclerView rows = activity.getFragmentAt(1).getView().findViewById(R.id.recyclerView);
		Screen.await(() -> rows.getAdapter().getItemCount() == 100);

		// Scrolling far past the end triggers the next page, which takes the count from 100 to
		// 120.
		rows.scrollBy(0, 1_000_000);
		Screen.await(() -> rows.getAdapter().getItemCount() == 120);
	}

	@Test
	public void scrollingDownHidesTheButtonAndATapOnTheShownTabScrollsBackUpAndShowsIt() throws Exception {
		for(int i = 0; i < 30; i++) {
			server.addList(me.getId(), "List " + i, false);
		}
		open(me);
		await(0, "List 0");
		final RecyclerView rows = activity.getFragmentAt(0).getView().findViewById(R.id.recyclerView);

		// Two downward scrolls of 1500 pixels move "List 0" off the screen and hide the floating
		// button.
		rows.scrollBy(0, 1500);
		rows.scrollBy(0, 1500);
		Screen.await(() -> !activity.findViewById(R.id.actionButtonFab).isShown() && !Screen.text(rows).contains("List 0\n"));
		// A tap on the tab that is already shown scrolls its list back to the top and shows the
		// button again.
		Screen.tap(activity, "All");
		Screen.await(() -> activity.findViewById(R.id.actionButtonFab).isShown() && Screen.text(rows).startsWith("List 0\n"));
	}

	@Test
	public void offlineThePageLoadsOnceTheNetworkIsBack() throws Exception {
		server.addList(me.getId(), "Birds", false);
		// With the network off before the screen opens, the first load yields the empty text;
		// turning it on reloads the page without reopening it.
		TestApp.network(false);
		open(me);
		await(0, "You have no lists yet.");

		TestApp.network(true);
		await(0, "Birds");
	}

	@Test
	public void anotherUsersPageWithoutListsSaysWhoHasNone() throws Exception {
		// The user is built with only an id and a username, which is enough for the page to name
		// the owner in its empty text.
		open(new User().setId(bird).setUsername("bird"));
		await(0, "@bird has no lists yet.");
	}

	@Test
	public void listsTheServerCannotGiveShowTheErrorView() throws Exception {
		// Stopping the server before opening makes the load fail; the finally block restarts it so
		// later tests find it running.
		server.stop();

		try {
			open(me);
			await(0, "The lists could not be loaded. Pull down to try again.");
		} finally {
			server.start();
		}
	}

	@Test
	public void theButtonCreatesAListThatTheAllAndOwnedPagesShow() throws Exception {
		open(me);
		await(0, "You have no lists yet.");

		activity.findViewById(R.id.actionButtonFab).performClick();
		Screen.type(activity, "Waders");
		Screen.tap(activity, "Private");
		Screen.tap(activity, "Create");
		await(0, "Waders");
		await(1, "Waders");
		assertEquals("[Waders]", TestApp.lists(me));
		assertTrue(Screen.row(activity, "Waders").findViewById(R.id.privateIconIv).isShown());
	}

	@Test
	public void aListWithoutANameIsNotCreated() throws Exception {
		open(me);
		activity.findViewById(R.id.actionButtonFab).performClick();
		// A name of spaces only counts as empty: the field shows its error, the "New list" dialog
		// stays open and the server gets no list.
		Screen.type(activity, "   ");
		Screen.tap(activity, "Create");

		assertEquals("Enter a name of up to 25 characters.", ((EditText) Screen.dialog().findViewById(R.id.nameEt)).getError().toString());
		assertTrue(Screen.text(activity).contains("New list"));
		assertEquals("[]", TestApp.lists(me));
	}

	@Test
	public void aListTheServerRefusesToCreateToastsThatSomethingWentWrong() throws Exception {
		open(me);
		await(0, "You have no lists yet.");
		// The server stops only after the page has loaded, so the create request is the only call
		// that fails.
		server.stop();

		try {
			activity.findViewById(R.id.actionButtonFab).performClick();
			Screen.type(activity, "Waders");
			Screen.tap(activity, "Create");
			Screen.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.start();
		}
	}

	@Test
	public void aLongPressOnAnOwnListEditsIt() throws Exception {
		server.addList(me.getId(), "Birds", false);
		open(me);
		await(0, "Birds");

		// A long press on a list the signed-in user owns opens the "Edit list" dialog, whose save
		// renames it on the server.
		Screen.longTap(activity, "Birds");
		assertTrue(Screen.text(activity).contains("Edit list"));
		Screen.type(activity, "Songbirds");
		Screen.tap(activity, "Save");
		await(0, "Songbirds");
		assertEquals("[Songbirds]", TestApp.lists(me));
	}

	@Test
	public void aLongPressOnAnotherUsersListOpensNoDialog() throws Exception {
		server.addListSubscriber(server.addList(bird, "Crows", false), me.getId());
		open(me);
		await(0, "Crows");

		Screen.longTap(activity, "Crows");
		// "Crows" belongs to bird, so a long press opens no dialog.
		assertNull(Screen.dialog());
	}

	@Test
	public void backHandsTheCreatedListOn() throws Exception {
		open(me);
		activity.findViewById(R.id.actionButtonFab).performClick();
		Screen.type(activity, "Waders");
		Screen.tap(activity, "Create");
		await(0, "Waders");

		// The back arrow finishes the screen and leaves a sticky PerformedListActionsEvent whose
		// created lists hold "Waders".
		activity.findViewById(R.id.left_button).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("Waders", EventBus.getDefault().getStickyEvent(PerformedListActionsEvent.class).attachment.getCreatedLists().values().iterator().next().getName());
	}

}
