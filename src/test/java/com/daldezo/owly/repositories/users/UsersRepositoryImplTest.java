/*
 * Exercises the users repository that the running application provides, against the test server.
 * Follow, unfollow, mute and unmute are called with blockingGet. Their outcome is then read back
 * on its own through the server-backed and database-backed users data stores. Each test starts
 * from a reset server with owly signed in and bird added. Helpers build Params from owly's stored
 * account and turn list responses into bracketed screen-name strings such as "[bird]".
 */
package com.daldezo.owly.repositories.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.exceptions.ApiException;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.users.UsersDataStore;
import com.daldezo.owly.data.users.UsersDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.SocialNetworkServer;

/**
 * Following and muting through the users repository of the app's graph, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersRepositoryImplTest {

	private SocialNetworkServer server;
	private UsersRepository repository;
	private User me;
	private User bird;

	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		me = TestApp.signIn("owly");
		// bird carries only the id the server assigned it.
		bird = new User().setId(server.addUser("bird", "Bird Watcher"));
		repository = OwlyApplication.getInstance().getUsersRepository();
	}

	@Test
	public void followingAUserAddsTheFriendshipThatTheFollowersListShowsAndStoresIt() {
		// The follow answers the updated user, whose following flag must be set.
		assertTrue(repository.followUser(bird, me).blockingGet().getResult().isFollowing());
		// Bird's followers come from the server with bird as author, while owly's followings come
		// from the local database, which proves the follow was also stored.
		assertEquals("[owly]", names(store(StoreType.SERVER).getFollowers(me, new Params.Builder().appAccount(TestApp.account(me)).authorId(bird.getId()).build())));
		assertEquals("[bird]", names(store(StoreType.DATABASE).getFollowings(me, params())));
	}

	@Test
	public void unfollowingAUserEndsTheFriendship() {
		// The friendship is seeded straight on the server, so the unfollow has one to end.
		server.follow(me.getId(), bird.getId());
		assertFalse(repository.unfollowUser(bird, me).blockingGet().getResult().isFollowing());
		assertEquals("[]", names(store(StoreType.SERVER).getFollowings(me, params())));
	}

	@Test
	public void mutingAndUnmutingAUserChangesTheMutedUsers() {
		assertTrue(repository.muteUser(bird, me).blockingGet().getResult().isMuted());
		assertEquals("[bird]", names(store(StoreType.SERVER).getMutedUsers(me, params())));

		assertFalse(repository.unmuteUser(bird, me).blockingGet().getResult().isMuted());
		assertEquals("[]", names(store(StoreType.SERVER).getMutedUsers(me, params())));
	}

	@Test
	public void aRefusedCallAnswersTheServersErrorAndStoresNothing() {
		// A second reset empties the server after sign-in, so the account's credentials no longer
		// match and the follow is refused.
		server.reset();

		final Response<User, Throwable> response = repository.followUser(bird, me).blockingGet();

		// The refusal arrives as an ApiException that keeps the HTTP status, 401 here.
		assertEquals(401, ((ApiException) response.getError()).responseCode);
		assertTrue(response.getError().getMessage(), response.getError().getMessage().contains("Could not authenticate you."));
		// After the refused call, the local followings stay empty.
		assertEquals("[]", names(store(StoreType.DATABASE).getFollowings(me, params())));
	}

	@Test
	public void withoutANetworkTheCallAnswersAnErrorWithNoResponseCode() throws Exception {
		// A stopped server stands for no network; the finally restarts it because the server is
		// shared by the whole sandbox.
		server.stop();

		try {
			final Response<User, Throwable> response = repository.muteUser(bird, me).blockingGet();
			assertFalse(response.hasResult());
			// With no HTTP answer at all, the response code is -1.
			assertEquals(-1, ((ApiException) response.getError()).responseCode);
		} finally {
			server.start();
		}
	}

	/**
	 * Params for owly's own lists: the stored account signs the calls and owly is the author.
	 */
	private Params params() {
		return new Params.Builder().appAccount(TestApp.account(me)).authorId(me.getId()).build();
	}

	private static UsersDataStore store(final StoreType type) {
		return UsersDataStoreFactory.get(OwlyApplication.getInstance(), type);
	}

	/**
	 * TestApp.result fails the test when the store answered an error.
	 */
	private static String names(final Response<List<User>, Throwable> response) {
		return TestApp.usernames(TestApp.result(response));
	}

}
