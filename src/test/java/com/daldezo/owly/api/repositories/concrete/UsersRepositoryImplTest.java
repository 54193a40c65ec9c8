/*
 * Checks the users' endpoints end to end against a SocialNetworkServer. Each test resets the
 * server, signs in owly and adds bird and robin, then asks either the server-backed UsersDataStore
 * or the API's UsersRepository and compares usernames or profile fields. Store calls take app
 * params built from the signed-in account, while repository calls take the account's OAuth
 * credentials with empty API params. Paging state lives in the store's metadata, so a cursor read
 * from it after one call drives the next call.
 */
package com.daldezo.owly.api.repositories.concrete;

import static com.daldezo.owly.testing.TestApp.result;
import static com.daldezo.owly.testing.TestApp.usernames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.users.Categories;
import com.daldezo.owly.api.repositories.UsersRepository;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.users.UsersDataStore;
import com.daldezo.owly.data.users.UsersDataStoreFactory;
import com.daldezo.owly.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SocialNetworkServer;

/**
 * The users' lists, profiles and searches as the app asks the API for them: through the server
 * store where the app has one, else through the API's users repository.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersRepositoryImplTest {

	/**
	 * All of these are set again in signIn before each test, so no test sees another test's users
	 * or store.
	 */
	private SocialNetworkServer server;
	private UsersDataStore store;
	private UsersRepository api;
	private OAuthCredentials credentials;
	private User me;
	private long bird;
	private long robin;

	/**
	 * The server is reset before anything is added, so each test starts with owly, bird and robin
	 * and nothing else.
	 */
	@Before
	public void signIn() {
		server = TestApp.server();
		server.reset();
		me = TestApp.signIn("owly");
		bird = server.addUser("bird", "Bird Watcher");
		robin = server.addUser("robin", "Robin Hood");
		store = UsersDataStoreFactory.get(OwlyApplication.getInstance(), StoreType.SERVER);
		api = TwitterAPI.getInstance().getUsersRepository();
		credentials = TestApp.account(me).getCredentials();
	}

	/**
	 * The data-layer Params (not the api.util one) for store calls, carrying the signed-in account
	 * and owly's id as author; a test can add a limit or cursor before build().
	 */
	private com.daldezo.owly.data.util.Params.Builder params() {
		return new com.daldezo.owly.data.util.Params.Builder().appAccount(TestApp.account(me)).authorId(me.getId());
	}

	@Test
	public void theFollowersComePageByPageNewestFirst() {
		// Bird follows first and robin second, so newest first puts robin alone on the first
		// one-item page and bird on the second.
		server.follow(bird, me.getId());
		server.follow(robin, me.getId());

		assertEquals("[robin]", usernames(result(store.getFollowers(me, params().limit(1).build()))));
		// The cursor is read from the metadata the previous call left on the store, so the two
		// calls must run in this order; after the second page no next cursor remains.
		assertEquals("[bird]", usernames(result(store.getFollowers(me, params().limit(1).cursor(store.getMetadata().getNextCursor()).build()))));
		assertFalse(store.getMetadata().hasNextCursor());
	}

	@Test
	public void theFollowingsAndTheirLighterListShowWhomTheUserFollows() {
		server.follow(me.getId(), robin);

		assertEquals("[robin]", usernames(result(store.getFollowings(me, params().build()))));
		// The lightweight list goes straight through the repository with the raw credentials, and
		// its user carries the following flag for robin.
		final User following = api.getFollowingsLightweight(credentials, me.getId(), new Params.Builder().build()).getUsers().get(0);
		assertEquals("robin", following.getUsername());
		assertTrue(following.isFollowing());
	}

	@Test
	public void theRelationshipLetsTheUserWriteToThoseWhoFollowIt() {
		// The same relationship query runs before and after bird follows owly; only the follow
		// turns on the right to send a direct message.
		assertFalse(result(store.getFriendshipInfo(me.getId(), bird, params().build())).canSourceUserDm());
		server.follow(bird, me.getId());
		assertTrue(result(store.getFriendshipInfo(me.getId(), bird, params().build())).canSourceUserDm());
	}

	@Test
	public void aProfileShowsTheUsersNameAndCounts() {
		// One tweet by bird and one follower (robin) should give counts of 1 each on the profile,
		// which is looked up by username.
		server.tweet(bird, "Spring is here #birds");
		server.follow(robin, bird);

		final User profile = result(store.getUser(me, "bird", params().build()));
		assertEquals("Bird Watcher", profile.getFullName());
		assertEquals(1, profile.getTweetsCount());
		assertEquals(1, profile.getFollowersCount());
	}

	@Test
	public void theSuggestedCategoriesListTheirUsers() {
		// Key name, display name, then the members in the order they are expected back.
		server.addCategory("nature", "Nature", bird, robin);

		final Categories categories = api.getUserCategorySuggestions(credentials, new Params.Builder().build());
		assertEquals("nature", categories.getCategories().get(0).getKeyName());
		assertEquals("[bird, robin]", usernames(api.getCategoryUsers(credentials, "nature", new Params.Builder().build()).getUsers()));
	}

	@Test
	public void theAutocompleteSuggestsTheUsersThatMatchWhatIsTyped() {
		// The leading @ and the capitals are expected to be ignored, so "@RO" yields robin and not
		// bird.
		assertEquals("[robin]", usernames(api.getUserSuggestions(credentials, "@RO", new Params.Builder().build()).getUsers()));
	}

	@Test
	public void theUserSearchFindsUsersByTheirNames() {
		// The query is robin's full name in lower case, so the search must match full names
		// regardless of case.
		assertEquals("[robin]", usernames(result(store.searchUsers("robin hood", me, params().build()))));
	}

}
