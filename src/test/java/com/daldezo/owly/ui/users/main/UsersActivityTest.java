/*
 * Drives the users lists and the two multi-choice pickers built on UsersActivity under
 * Robolectric, against a SocialNetworkServer reset before each test with me signed in and bird
 * added. Each open() sets up a new screen through the shared Screens field and keeps it in
 * activity, which the helpers read. Followings, readings and mutes are checked both on screen and
 * straight from the server or database stores, and started activities, services, toasts and picker
 * results are read through Robolectric shadows. Some tests stop the server or turn the network off
 * to reach the database and error paths, and restart the server in a finally block.
 */
package com.daldezo.owly.ui.users.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.users.UsersDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.services.UserManagingService;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.users.management.main.UserManagementActivity;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;
import com.daldezo.owly.ui.users.removal.UserRemovalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.SocialNetworkServer;

/**
 * The users lists (readings, followings, followers, muted users) and the pickers built on them, with
 * the follow, mute and read actions of their rows, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersActivityTest {

	/**
	 * The application instance serves as the context for intents and data stores.
	 */
	private final Context context = OwlyApplication.getInstance();
	private SocialNetworkServer server;
	private User me;
	private User bird;
	/**
	 * The screen opened last; each open() replaces it and every helper reads from it.
	 */
	private Activity activity;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		me = TestApp.signIn("owly");
		// A full User with the server's id and the matching names, so it can go to repository
		// calls and be compared by id.
		bird = new User().setId(server.addUser("bird", "Bird Watcher")).setUsername("bird").setFullName("Bird Watcher");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private void open(final Class<? extends UsersActivity> type, final Intent intent) throws InterruptedException {
		// The setup result is kept so later calls in the same test act on this new screen.
		activity = screens.setup(type, intent).get();
	}

	private void open(final int usersType) throws InterruptedException {
		// Opens the list for me; the int is passed unchanged to UsersActivity.init.
		open(UsersActivity.class, UsersActivity.init(context, me, usersType));
	}

	private void await(final String text) throws InterruptedException {
		Screen.await(() -> Screen.text(activity).contains(text));
	}

	private int rows() {
		// Counts adapter items rather than shown text, so rows outside the screen count too.
		return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
	}

	private void scrollToTheEnd() {
		((RecyclerView) activity.findViewById(R.id.recyclerView)).scrollBy(0, 1_000_000);
	}

	private String followings() {
		// Reads me's followings from the server store, apart from the screen, and gives usernames
		// as text such as "[bird]".
		return TestApp.usernames(TestApp.result(UsersDataStoreFactory.get(context, StoreType.SERVER)
				.getFollowings(me, new Params.Builder().appAccount(TestApp.account(me)).authorId(me.getId()).build())));
	}

	@Test
	public void theFollowingsComeFromTheServerAHundredAPageAndTheNextAtTheBottom() throws Exception {
		for(int i = 0; i < 120; i++) {
			server.follow(me.getId(), server.addUser("user" + i, "User " + i));
		}

		open(1);
		await("User 119");
		assertTrue(Screen.text(activity).startsWith("Following\n"));
		// 120 followings give a first page of 100 rows.
		assertEquals(100, rows());

		scrollToTheEnd();
		// The rest arrive once the list's end is reached, bringing the count to 120.
		Screen.await(() -> rows() == 120);
	}

	@Test
	public void theReadingsComeFromTheDatabaseAHundredAPageToo() throws Exception {
		for(int i = 0; i < 120; i++) {
			// Readings are stored only in the local repository, with ids from 900000 upward;
			// blockingGet waits for each insert.
			OwlyApplication.getInstance().getReadingsRepository().addReading(new User().setId(900_000 + i).setUsername("user" + i), me).blockingGet();
		}
		// With the server stopped, the rows can come only from the database; the finally block
		// starts it again for later tests.
		server.stop();

		try {
			open(0);
			Screen.await(() -> rows() == 100);
			// The first page starts at user0, the first reading added.
			assertTrue(Screen.text(activity).startsWith("Readings\nuser0\n"));
			scrollToTheEnd();
			Screen.await(() -> rows() == 120);
		} finally {
			server.start();
		}
	}

	@Test
	public void anotherUsersFollowersAndFollowingsAreTheirs() throws Exception {
		server.follow(server.addUser("robin", "Robin Hood"), bird.getId());
		server.follow(server.addUser("crow", "Crow"), bird.getId());
		server.follow(bird.getId(), me.getId());
		// robin and crow follow bird while bird follows me and wren, so each of bird's two lists
		// holds two users.
		server.follow(bird.getId(), server.addUser("wren", "Wren"));

		open(UsersActivity.class, UsersActivity.init(context, bird, 2));
		Screen.await(() -> rows() == 2);
		assertTrue(Screen.text(activity).contains("Crow\n@crow\nRobin Hood\n@robin\n"));

		open(UsersActivity.class, UsersActivity.init(context, bird, 1));
		Screen.await(() -> rows() == 2);
		assertTrue(Screen.text(activity).contains("Wren\n@wren\nowly\n@owly\n"));
	}

	@Test
	public void offlineTheFollowingsComeFromTheDatabaseWhereFollowingStoredThem() throws Exception {
		// Following through the repository stores the relationship locally, where the offline
		// screen finds it.
		OwlyApplication.getInstance().getUsersRepository().followUser(bird, me).blockingGet();
		TestApp.network(false);

		open(1);
		await("Bird Watcher");
	}

	@Test
	public void aListTheServerCannotGiveShowsTheErrorView() throws Exception {
		server.stop();

		try {
			open(2);
			// With no server to answer, the list shows its error text inviting a pull to retry.
			await("The users could not be loaded. Pull down to try again.");
		} finally {
			server.start();
		}
	}

	@Test
	public void aTapOnARowOpensTheProfile() throws Exception {
		server.follow(bird.getId(), me.getId());
		open(2);
		await("Bird Watcher");

		Screen.tap(activity, "Bird Watcher");
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfilePreviewActivity.class.getName(), intent.getComponent().getClassName());
		// The profile intent carries the tapped user under the "user" extra.
		assertEquals(bird.getId(), ((User) intent.getSerializableExtra("user")).getId());
	}

	@Test
	public void aFollowerIsFollowedFromTheRowsSheetAndTheUserManagingServiceItStartsKeepsIt() throws Exception {
		server.follow(bird.getId(), me.getId());
		open(2);
		await("Bird Watcher");

		Screen.longTap(activity, "Bird Watcher");
		Screen.tap(activity, "Follow");
		Screen.await(() -> followings().equals("[bird]"));

		// The array lets the lambda keep the service intent it finds, since a lambda cannot assign
		// a local variable.
		final Intent[] service = new Intent[1];
		Screen.await(() -> (service[0] = shadowOf(activity).getNextStartedService()) != null);
		assertEquals(UserManagingService.class.getName(), service[0].getComponent().getClassName());
		// Runs the service's handling at once on that intent, after which the database holds the
		// follow.
		Robolectric.buildIntentService(UserManagingService.class, service[0]).handleIntent();
		assertEquals("[bird]", TestApp.usernames(TestApp.result(UsersDataStoreFactory.get(context, StoreType.DATABASE)
				.getFollowings(me, new Params.Builder().offset(0).limit(10).build()))));
	}

	@Test
	public void anUnfollowAsksFirstAndDropsTheRowFromTheFollowings() throws Exception {
		server.follow(me.getId(), bird.getId());
		open(1);
		await("Bird Watcher");

		Screen.longTap(activity, "Bird Watcher");
		Screen.tap(activity, "Unfollow");
		// The first Unfollow only asks; the server still lists bird until the confirm tap.
		assertEquals("[bird]", followings());

		Screen.tap(activity, "Unfollow @bird");
		Screen.await(() -> rows() == 0);
		assertEquals("[]", followings());
	}

	@Test
	public void aMuteAsksFirstAndAnUnmuteDropsTheRowFromTheMutedUsers() throws Exception {
		server.follow(bird.getId(), me.getId());
		open(2);
		await("Bird Watcher");
		Screen.longTap(activity, "Bird Watcher");
		Screen.tap(activity, "Mute");
		// The mute acts only after its confirm action is tapped.
		Screen.tap(activity, "Mute @bird");

		open(6);
		await("Bird Watcher");
		assertTrue(Screen.text(activity).startsWith("Muted users\n"));
		Screen.longTap(activity, "Bird Watcher");
		Screen.tap(activity, "Unmute");
		// Unmuting drops the row from the muted list at once, without a confirm.
		Screen.await(() -> rows() == 0);
	}

	@Test
	public void aFollowingIsReadFromItsSheetAndAStopConfirmedDropsItFromTheReadings() throws Exception {
		OwlyApplication.getInstance().getUsersRepository().followUser(bird, me).blockingGet();
		open(1);
		await("Bird Watcher");
		Screen.longTap(activity, "Bird Watcher");
		Screen.tap(activity, "Read");
		// Read adds bird's id to me's readings in the repository.
		Screen.await(() -> OwlyApplication.getInstance().getReadingsRepository().getReadingsSync(me).getResult().contains(bird.getId()));

		open(0);
		await("Bird Watcher");
		Screen.longTap(activity, "Bird Watcher");
		Screen.tap(activity, "Stop reading");
		Screen.tap(activity, "Stop reading @bird");
		Screen.await(() -> rows() == 0);
		// The confirmed stop drops both the row and the stored reading.
		assertFalse(OwlyApplication.getInstance().getReadingsRepository().getReadingsSync(me).getResult().contains(bird.getId()));
	}

	@Test
	public void offlineAnActionToastsAndSendsNothing() throws Exception {
		server.follow(bird.getId(), me.getId());
		open(2);
		await("Bird Watcher");
		TestApp.network(false);

		Screen.longTap(activity, "Bird Watcher");
		Screen.tap(activity, "Follow");
		// Offline the follow fails at once with a toast, and the server gets nothing.
		assertEquals("Could not follow the user. Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", followings());
	}

	@Test
	public void aFollowTheServerRefusesIsUndoneWithAToast() throws Exception {
		server.follow(bird.getId(), me.getId());
		open(2);
		await("Bird Watcher");
		// Resetting the server after the list has loaded makes the follow fail there.
		server.reset();

		Screen.longTap(activity, "Bird Watcher");
		Screen.tap(activity, "Follow");
		Screen.await(() -> "Could not follow the user. Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));

		Screen.longTap(activity, "Bird Watcher");
		// The sheet offers Follow again, so the follow shown by the tap was reverted.
		assertTrue(Screen.text(activity).contains("Follow\nMute"));
	}

	@Test
	public void theUserManagementPickerReturnsThePickedFollowings() throws Exception {
		server.follow(me.getId(), bird.getId());
		server.follow(me.getId(), server.addUser("crow", "Crow"));
		open(UserManagementActivity.class, UserManagementActivity.initMultiChoiceMode(context));
		await("Crow");
		assertTrue(Screen.text(activity).startsWith("Add members\n"));

		Screen.tap(activity, "Bird Watcher");
		// In this picker a row tap selects the user instead of opening its profile.
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.right_button).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The right button returns RESULT_OK with the picked users, here only bird.
		assertEquals("[bird]", TestApp.usernames((ArrayList<User>) shadowOf(activity).getResultIntent().getSerializableExtra(UserManagementActivity.EXTRA_USERS)));
	}

	@Test
	public void theUserRemovalPickerReturnsThePickedMembersOfTheList() throws Exception {
		final long birds = server.addList(me.getId(), "Birds", false);
		server.addListMember(birds, bird.getId());
		server.addListMember(birds, server.addUser("crow", "Crow"));
		open(UserRemovalActivity.class, UserRemovalActivity.initMultiChoiceMode(context, new List().setId(birds)));
		await("Bird Watcher");

		Screen.tap(activity, "Crow");
		Screen.tap(activity, "Bird Watcher");
		// A second tap on Bird Watcher deselects it, so only crow stays picked.
		Screen.tap(activity, "Bird Watcher");
		activity.findViewById(R.id.right_button).performClick();

		// The removal picker returns its users under its own extra, not under the management
		// picker's.
		assertFalse(shadowOf(activity).getResultIntent().hasExtra(UserManagementActivity.EXTRA_USERS));
		assertEquals("[crow]", TestApp.usernames((ArrayList<User>) shadowOf(activity).getResultIntent().getSerializableExtra(UserRemovalActivity.EXTRA_REMOVED_USERS)));
	}

}
