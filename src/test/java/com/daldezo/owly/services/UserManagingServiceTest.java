/*
 * Tests UserManagingService, whose static helpers only start an intent for the service. run()
 * drains the intents the application has started and hands each to a Robolectric-built intent
 * service, so nothing reaches the database until run() is called. Several requests may queue
 * before one run, and they are handled in the order they were made. The tests then read owly's
 * followers, followings and readings from the local users store, and the old users table directly.
 * They check batching, that each list clears on its own, and that a save drops users no list
 * holds.
 */
package com.daldezo.owly.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.users.UsersDataStore;
import com.daldezo.owly.data.users.UsersDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.UsersTableOld;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored users of the signed-in account and its followers, followings and readings lists, as
 * the service keeps them for the screens that change them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagingServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The store is made at field init, before sign-in; its reads take owly as the user.
	 */
	private final UsersDataStore database = UsersDataStoreFactory.get(context, StoreType.DATABASE);
	private User me;
	private final Screens screens = new Screens();

	@Before
	public void signIn() {
		TestApp.server().reset();
		me = TestApp.signIn("owly");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/** Runs the service for each request made so far, as the system does; returns how many ran. */
	private int run() {
		int count = 0;

		// Each started service intent is taken once and handled at once, until none is left; count
		// goes up once per intent.
		for(Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; count++) {
			Robolectric.buildIntentService(UserManagingService.class, intent).handleIntent();
		}

		// The count shows batching: 23 followers in batches of ten give 3 intents (10, 10, 3).
		return count;
	}

	private String readings() {
		return TestApp.usernames(TestApp.result(database.getReadings(me, page())));
	}

	private String followings() {
		return TestApp.usernames(TestApp.result(database.getFollowings(me, page())));
	}

	private static Params page() {
		// A limit of 50 is above the 23 followers the tests store, so one page returns them all.
		return new Params.Builder().offset(0).limit(50).build();
	}

	private static User user(final long id) {
		// For example, user(3) gives the username "user3" and the full name "User 3".
		return new User().setId(id).setUsername("user" + id).setFullName("User " + id);
	}

	@Test
	public void aProfilesReadSwitchStoresTheReadingAndStoppingRemovesIt() throws Exception {
		TestApp.server().addUser("bird", "Bird Watcher");
		final Activity profile = screens.setup(ProfilePreviewActivity.class, ProfilePreviewActivity.init(context, "bird")).get();
		// The newline makes "Read" match only a whole line, since "Reading\n" does not contain
		// "Read\n".
		Screen.await(() -> Screen.text(profile).contains("Read\n"));

		Screen.tap(profile, "Read");
		Screen.await(() -> Screen.text(profile).contains("Reading\n"));
		// The tap only queued the request, so run() stores it.
		run();
		assertEquals("[bird]", readings());
		// Reading bird also put bird in the followings.
		assertEquals("[bird]", followings());

		Screen.tap(profile, "Reading");
		// Tapping "Reading" shows the choice to stop, which is tapped next.
		Screen.tap(profile, "Stop reading @bird");
		Screen.await(() -> Screen.text(profile).contains("Read\n"));
		run();
		assertEquals("[]", readings());
		// Stopping reading takes bird out of the readings and leaves the following in place.
		assertEquals("[bird]", followings());
	}

	@Test
	public void aLongListGoesInBatchesOfTenAndEachListIsClearedOnItsOwnUntilEverythingIs() {
		final List<User> followers = new ArrayList<>();

		for(int id = 1; id <= 23; id++) {
			followers.add(user(id));
		}

		UserManagingService.saveOrUpdateFollowers(context, followers);
		assertEquals(3, run());
		assertEquals(23, TestApp.result(database.getFollowers(me, page())).size());

		UserManagingService.saveOrUpdateFollowing(context, user(1));
		UserManagingService.deleteAllFollowers(context);
		run();
		// Clearing the followers left the following of user1 in place.
		assertEquals(0, TestApp.result(database.getFollowers(me, page())).size());
		assertEquals("[user1]", followings());

		// Clearing all users also empties the followings.
		UserManagingService.deleteAllUsers(context);
		run();
		assertEquals("[]", followings());
	}

	@Test
	public void aSaveDropsTheUsersThatNoListHoldsAnyMoreAndAnUpdateKeepsTheLists() {
		UserManagingService.saveOrUpdateFollowing(context, user(1));
		UserManagingService.saveOrUpdateReading(context, user(2));
		UserManagingService.update(context, user(2).setFullName("Renamed"));
		UserManagingService.deleteFollowing(context, user(1));
		// All four requests run in order: user 2 is renamed and stays in the readings, while user
		// 1 leaves the followings.
		run();
		assertEquals("Renamed", TestApp.result(database.getReadings(me, page())).get(0).getFullName());
		// The user row of user 1 is still stored, even though no list holds it any more.
		assertNotNull(UsersTableOld.getUser(Database.init(context), 1, me.getId()));

		UserManagingService.saveOrUpdate(context, user(3));
		run();
		// The next save drops user 1, whom no list holds, and keeps user 2, whom the readings
		// still hold.
		assertNull(UsersTableOld.getUser(Database.init(context), 1, me.getId()));
		assertEquals("[user2]", readings());
	}

}
