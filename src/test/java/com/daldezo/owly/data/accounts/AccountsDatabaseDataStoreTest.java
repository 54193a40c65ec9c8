/*
 * Checks which account is selected and which remain after sign-ins and sign-outs, reading them
 * back through the app's UsersRepository. Each test resets the server and signs in owly and then
 * bird, so bird, signed in last, starts as the selected account.
 */
package com.daldezo.owly.data.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in accounts as sign-in, the account switch and sign-out keep them, through the users
 * repository of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsDatabaseDataStoreTest {

	private UsersRepository repository;
	private User owly;
	private User bird;

	@Before
	public void signIn() {
		TestApp.server().reset();
		owly = TestApp.signIn("owly");
		bird = TestApp.signIn("bird");
		repository = OwlyApplication.getInstance().getUsersRepository();
	}

	@Test
	public void theLastSignInIsSelectedAndSigningInAgainAddsNoSecondAccount() {
		assertEquals("bird", selected());
		// Signing owly in again returns owly and selects it. The stored list keeps owly and bird
		// in their first sign-in order, with no duplicate.
		assertEquals("owly", TestApp.signIn("owly").getUsername());
		assertEquals("owly", selected());
		assertEquals("[owly, bird]", TestApp.usernames(repository.getLocalSignedInUsersSync().getResult()));
	}

	@Test
	public void signingOutTheSelectedAccountSelectsOneLeftAndTheLastLeavesNone() {
		// Owly is selected explicitly first, so the sign-out below removes the selected account
		// and must fall back to bird.
		assertEquals(owly.getId(), repository.selectSignedInUserSync(owly).getResult().getId());
		assertEquals("owly", selected());

		assertTrue(repository.signOutSync(owly).getResult());
		assertEquals("bird", selected());
		assertTrue(repository.signOutSync(bird).getResult());
		// With no account left, asking for the selected one gives an erroneous result instead of a
		// user.
		assertTrue(repository.getSelectedSignedInUserSync().isErroneous());
		assertEquals("[]", TestApp.usernames(repository.getLocalSignedInUsersSync().getResult()));
	}

	private String selected() {
		// Reads through the asynchronous Single and blocks on it, so that path is covered
		// alongside the Sync calls.
		return repository.getSelectedSignedInUser().blockingGet().getResult().getUsername();
	}

}
