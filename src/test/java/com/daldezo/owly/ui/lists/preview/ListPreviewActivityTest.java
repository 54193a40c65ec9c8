/*
 * Checks a list's preview against a test server reset before each test, with "owly" signed in and
 * "bird" as a second user. open() shows the lists screen, taps the list there and opens the
 * preview from the intent that tap started. The lists screen is kept as a controller, so it can be
 * stopped while the preview covers it and restarted by back(). pick() and answer() open the add or
 * remove members screen from the members tab and feed its result back, and members() reads a
 * list's members straight from the server. Each test waits on page text or toasts, because the
 * calls are asynchronous.
 */
package com.daldezo.owly.ui.lists.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.lists.main.ListsActivity;
import com.daldezo.owly.ui.tweets.creation.TweetCreationActivity;
import com.daldezo.owly.ui.users.management.main.UserManagementActivity;
import com.daldezo.owly.ui.users.removal.UserRemovalActivity;
import com.daldezo.powerfulfab.PowerfulFab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.SocialNetworkServer;

/**
 * A list's preview, opened from the lists screen: its tweets, members and subscribers, the actions
 * sheet (edit, delete, subscribe, unsubscribe), the members' management and the back that hands the
 * actions on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPreviewActivityTest {

	private SocialNetworkServer server;
	private User me;
	private User bird;
	/**
	 * Controller of the lists screen, so the tests can stop it while the preview covers it and
	 * restart it when the preview closes.
	 */
	private ActivityController<ListsActivity> lists;
	private ListPreviewActivity activity;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		me = TestApp.signIn("owly");
		// Kept as a User with both id and username, because some tests need its id and the pickers
		// match it by name.
		bird = new User().setId(server.addUser("bird", "bird")).setUsername("bird");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/** Opens the lists screen and, by a tap on the list there, the list's preview on top of it. */
	private void open(final String name) throws InterruptedException {
		lists = screens.setup(ListsActivity.class, ListsActivity.init(OwlyApplication.getInstance(), me));
		preview(name);
	}

	private void preview(final String name) throws InterruptedException {
		Screen.await(() -> Screen.text(lists.get()).contains(name));
		Screen.tap(lists.get(), name);
		// Opens the preview from the exact intent the lists screen started, so it gets the same
		// extras the app would pass.
		final Intent intent = Screen.nextStartedActivity(lists.get());
		// Pauses and stops the lists screen as the system would when the preview covers it.
		lists.pause().stop();
		activity = screens.setup(ListPreviewActivity.class, intent).get();
	}

	/** Closes the preview by its back arrow and goes back to the lists screen. */
	private void back() {
		activity.findViewById(R.id.left_button).performClick();
		assertTrue(activity.isFinishing());
		// Restarts and resumes the lists screen as the system would after the preview finishes,
		// then idles the looper so its resume work runs.
		lists.restart().start().resume();
		ShadowLooper.idleMainLooper();
	}

	private String page(final int index) {
		return Screen.text(activity.getFragmentAt(index).getView());
	}

	private PowerfulFab fab() {
		return activity.findViewById(R.id.actionButtonFab);
	}

	private boolean isFabShown() {
		// Idles the looper first, because showing or hiding the button is posted and would not yet
		// be reflected.
		ShadowLooper.idleMainLooper();
		return fab().getMainButton().getVisibility() == View.VISIBLE;
	}

	/** Picks the action of the list's actions sheet (the toolbar's right button). */
	private void act(final String action) {
		// The toolbar's right button opens the actions sheet; idling lets the sheet show before
		// its action is tapped.
		activity.findViewById(R.id.right_button).performClick();
		ShadowLooper.idleMainLooper();
		Screen.tap(activity, action);
	}

	private void awaitToast(final String text) throws InterruptedException {
		Screen.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Opens the screen of the members tab's menu option and picks the users there by their names
	 * (with none, leaves it by back); returns the finished screen.
	 */
	private Activity pick(final String option, final String... names) throws Exception {
		Screen.tap(activity, "Members");
		// On the members tab the main button opens the menu that holds the two member options.
		fab().getMainButton().performClick();
		Screen.tap(activity, option);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		// Opens whichever screen the option started, by the class name in its intent, so the same
		// helper serves both the add and the remove screen.
		final Activity picker = screens.setup(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
		// Waits until the picker has loaded "bird", which every test using it sets up.
		Screen.await(() -> Screen.text(picker).contains("bird"));

		for(String name : names) {
			Screen.tap(picker, name);
		}

		// With names, the right button confirms the picks; with none, back leaves the picker
		// without confirming.
		if(names.length > 0) {
			picker.findViewById(R.id.right_button).performClick();
		} else {
			picker.onBackPressed();
		}

		assertTrue(picker.isFinishing());
		return picker;
	}

	/** Hands the picker's answer back to the preview, as the system does when it closes. */
	private void answer(final Activity picker) {
		// Passes the picker's result code and data to the preview's activity result, since
		// Robolectric does not deliver it when the picker finishes.
		shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	private String members(final long listId) {
		// Reads the members from the server-backed users store with the signed-in user's account,
		// so the checks see what the server holds and not what the screen shows.
		return TestApp.usernames(TestApp.result(com.daldezo.owly.data.users.UsersDataStoreFactory.get(activity, com.daldezo.owly.data.StoreType.SERVER)
				.getListMembers(listId, me, new com.daldezo.owly.data.util.Params.Builder().appAccount(TestApp.account(me)).build())));
	}

	@Test
	public void theTabsShowTheListsTweetsMembersAndSubscribers() throws Exception {
		final long birds = server.addList(me.getId(), "Birds", false);
		server.addListMember(birds, bird.getId());
		server.addListSubscriber(birds, server.addUser("crow", "Crow"));
		server.tweet(bird.getId(), "a tweet of bird");
		open("Birds");

		Screen.await(() -> page(0).contains("a tweet of bird"));
		// The screen text starts with the list name, then the three tab titles.
		assertTrue(Screen.text(activity).startsWith("Birds\nTweets\nMembers\nSubscribers\n"));
		Screen.tap(activity, "Members");
		// A member row shows the display name, then the @username.
		Screen.await(() -> page(1).equals("bird\n@bird\n"));
		Screen.tap(activity, "Subscribers");
		Screen.await(() -> page(2).equals("Crow\n@crow\n"));
	}

	@Test
	public void theButtonComposesOnTheTweetsTabManagesMembersOfAnOwnListAndHidesOnTheSubscribersTab() throws Exception {
		server.addList(me.getId(), "Birds", false);
		open("Birds");

		assertTrue(isFabShown());
		fab().getMainButton().performClick();
		// On the tweets tab the button opens the tweet composer.
		assertEquals(TweetCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Screen.tap(activity, "Members");
		assertTrue(isFabShown());
		fab().getMainButton().performClick();
		assertTrue(Screen.text(activity).contains("Remove members\nAdd members\n"));
		// Back first closes the expanded button menu and leaves the screen open.
		activity.onBackPressed();
		assertFalse(fab().isExpanded());
		assertFalse(activity.isFinishing());

		Screen.tap(activity, "Subscribers");
		// The subscribers tab hides the button.
		assertFalse(isFabShown());
	}

	@Test
	public void theMembersOfAnotherUsersListCannotBeManaged() throws Exception {
		server.addListSubscriber(server.addList(bird.getId(), "Crows", false), me.getId());
		open("Crows");

		Screen.tap(activity, "Members");
		// "Crows" belongs to bird, so its members tab offers no button.
		assertFalse(isFabShown());
	}

	@Test
	public void membersPickedOnTheUserManagementScreenAreAddedAndTheirTweetsShown() throws Exception {
		final long birds = server.addList(me.getId(), "Birds", false);
		// The signed-in user follows both users before they are picked on the add screen.
		server.follow(me.getId(), bird.getId());
		server.follow(me.getId(), server.addUser("crow", "Crow"));
		server.tweet(bird.getId(), "a tweet of bird");
		open("Birds");

		final Activity picker = pick("Add members", "bird", "Crow");
		assertTrue(picker instanceof UserManagementActivity);
		answer(picker);
		awaitToast("The members were added to the list.");
		// Two members on the server after the add, checked by counting comma-separated entries.
		assertEquals(2, members(birds).split(",").length);
		// The tweets tab also refreshes and shows the new member's tweet.
		Screen.await(() -> page(0).contains("a tweet of bird"));
		Screen.await(() -> page(1).contains("bird\n@bird\n") && page(1).contains("Crow\n@crow\n"));
	}

	@Test
	public void membersPickedOnTheUserRemovalScreenAreRemoved() throws Exception {
		final long birds = server.addList(me.getId(), "Birds", false);
		server.addListMember(birds, bird.getId());
		server.addListMember(birds, server.addUser("crow", "Crow"));
		open("Birds");

		final Activity picker = pick("Remove members", "bird");
		assertTrue(picker instanceof UserRemovalActivity);
		answer(picker);
		awaitToast("The members were removed from the list.");
		assertEquals("[crow]", members(birds));
		Screen.await(() -> page(1).equals("Crow\n@crow\n"));
	}

	@Test
	public void membersTheServerRefusesToAddToastAndGiveTheActionsBack() throws Exception {
		server.addList(me.getId(), "Birds", false);
		server.follow(me.getId(), bird.getId());
		open("Birds");
		final Activity picker = pick("Add members", "bird");
		// The server stops after the picker has finished, so only the add request fails.
		server.stop();

		try {
			answer(picker);
			awaitToast("Something went wrong");
		} finally {
			server.start();
		}
		// After the failure the actions button is shown again.
		assertTrue(activity.findViewById(R.id.right_button).isShown());
	}

	@Test
	public void aPickerLeftByBackChangesNothing() throws Exception {
		final long birds = server.addList(me.getId(), "Birds", false);
		server.follow(me.getId(), bird.getId());
		open("Birds");

		// A picker left by back returns nothing to act on, so the list keeps no members.
		answer(pick("Add members"));
		assertEquals("[]", members(birds));
	}

	@Test
	public void theOwnerEditsTheListFromTheSheet() throws Exception {
		server.addList(me.getId(), "Birds", false);
		open("Birds");

		act("Edit list");
		Screen.type(activity, "Songbirds");
		Screen.tap(activity, "Save");
		// The title changes once the server has saved the new name.
		Screen.await(() -> Screen.text(activity).startsWith("Songbirds\n"));
		assertEquals("[Songbirds]", TestApp.lists(me));
	}

	@Test
	public void aSubscriberUnsubscribesAndSubscribesAgainFromTheSheet() throws Exception {
		server.addListSubscriber(server.addList(bird.getId(), "Crows", false), me.getId());
		open("Crows");

		act("Unsubscribe");
		awaitToast("You are no longer subscribed to the list.");
		assertEquals("[]", TestApp.lists(me));

		// After unsubscribing the sheet offers Subscribe, which restores the subscription on the
		// server.
		act("Subscribe");
		awaitToast("You are now subscribed to the list.");
		assertEquals("[Crows]", TestApp.lists(me));
	}

	@Test
	public void offlineASubscriptionToastsAndSendsNothing() throws Exception {
		server.addListSubscriber(server.addList(bird.getId(), "Crows", false), me.getId());
		open("Crows");
		// The network goes off after the preview has loaded, so only the unsubscribe is affected.
		TestApp.network(false);

		act("Unsubscribe");
		// The toast is read at once without waiting, and the server still holds the subscription
		// afterwards.
		assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		TestApp.network(true);
		assertEquals("[Crows]", TestApp.lists(me));
	}

	@Test
	public void anUnsubscriptionTheServerRefusesIsUndone() throws Exception {
		server.addListSubscriber(server.addList(bird.getId(), "Crows", false), me.getId());
		open("Crows");
		server.stop();

		try {
			act("Unsubscribe");
			awaitToast("Something went wrong");
		} finally {
			server.start();
		}

		// Reopening the sheet still shows "Unsubscribe", so the failed unsubscription was rolled
		// back on screen.
		activity.findViewById(R.id.right_button).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Screen.text(activity).contains("Unsubscribe"));
	}

	@Test
	public void theOwnerDeletesTheListAndTheListsScreenDropsIt() throws Exception {
		server.addList(me.getId(), "Birds", false);
		server.addList(me.getId(), "Owls", false);
		open("Birds");

		act("Delete list");
		// The preview finishes once the server has deleted the list.
		Screen.await(() -> activity.isFinishing());
		assertEquals("[Owls]", TestApp.lists(me));

		// Restarting the lists screen, as happens when the preview closes, makes it drop "Birds"
		// and keep "Owls".
		lists.restart().start().resume();
		Screen.await(() -> !Screen.text(lists.get()).contains("Birds"));
		assertTrue(Screen.text(lists.get()).contains("Owls"));
	}

	@Test
	public void aListTheServerRefusesToDeleteStaysOpen() throws Exception {
		server.addList(me.getId(), "Birds", false);
		open("Birds");
		server.stop();

		try {
			act("Delete list");
			awaitToast("Something went wrong");
		} finally {
			server.start();
		}
		// A failed delete keeps the preview open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backClosesTheSheetFirstThenHandsTheSubscriptionsToTheListsScreen() throws Exception {
		server.addListSubscriber(server.addList(bird.getId(), "Crows", false), me.getId());
		// Opens the lists screen directly so that "Crows" can be picked from the Subscribed tab
		// rather than from All.
		lists = screens.setup(ListsActivity.class, ListsActivity.init(OwlyApplication.getInstance(), me));
		Screen.tap(lists.get(), "Subscribed");
		Screen.await(() -> Screen.text(lists.get().getFragmentAt(3).getView()).contains("Crows"));
		preview("Crows");
		act("Unsubscribe");
		awaitToast("You are no longer subscribed to the list.");

		activity.findViewById(R.id.right_button).performClick();
		ShadowLooper.idleMainLooper();
		// Back with the sheet open only closes the sheet.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		back();
		// After the back arrow, the Subscribed page shows its empty text, so the unsubscription
		// reached the lists screen.
		Screen.await(() -> Screen.text(lists.get().getFragmentAt(3).getView()).contains("You are not subscribed to any list yet."));
	}

}
