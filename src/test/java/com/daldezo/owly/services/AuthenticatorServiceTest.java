/*
 * Plays the system's part in adding an account. AuthenticatorService is bound and addAccount is
 * called on its IAccountAuthenticator binder, with a response stub that records each result
 * bundle. The sign-in screen is then started from the intent in the first bundle. After the user
 * name is typed and "Sign in" tapped, the second bundle must carry the new account's name and
 * type. The screen must also finish without starting any other activity.
 */
package com.daldezo.owly.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.signin.SignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorServiceTest {

	private final Screens screens = new Screens();

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	@Test
	public void anAccountAddedFromTheSystemIsSignedInAndHandedBackWithoutOpeningTheApp() throws Exception {
		TestApp.server().reset();
		// The server must know owly, or the sign-in below would fail.
		TestApp.server().addUser("owly", "Owly");
		final Application app = ApplicationProvider.getApplicationContext();
		shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
		// Results are kept in arrival order: index 0 answers addAccount, and index 1 arrives when
		// sign-in completes.
		final List<Bundle> results = new ArrayList<>();

		// The system binds the service and asks it to add an account; the answer is the screen to show.
		IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(AuthenticatorService.class).onBind(null))
				.addAccount(new IAccountAuthenticatorResponse.Stub() {
					@Override public void onResult(final Bundle result) { results.add(result); }
					// Only onResult records, so an error shows up as a missing bundle and get(1)
					// throws.
					@Override public void onRequestContinued() {}
					@Override public void onError(final int code, final String message) {}
				}, Constants.ACCOUNT_TYPE, null, null, null);
		// The first answer holds the screen to show under KEY_INTENT, and the test opens it as the
		// system would.
		final SignInActivity activity = screens.setup(SignInActivity.class, (Intent) results.get(0).getParcelable(AccountManager.KEY_INTENT)).get();

		((EditText) activity.findViewById(R.id.usernameEt)).setText("owly");
		Screen.tap(activity, "Sign in");
		// Sign-in runs in the background, so the test waits for the screen to finish before
		// reading the second result.
		Screen.await(activity::isFinishing);
		assertEquals("owly", results.get(1).getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(Constants.ACCOUNT_TYPE, results.get(1).getString(AccountManager.KEY_ACCOUNT_TYPE));
		// No next activity means the app's own screens were not opened.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

}
