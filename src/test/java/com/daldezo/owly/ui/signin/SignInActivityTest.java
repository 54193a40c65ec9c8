/*
 * Tests the sign-in screen, opened through initDirectSignIn, against a test server that knows the
 * users owly and bird. enter() types a name and taps Sign in. It reuses the current screen unless
 * none exists or the last one has finished after a successful sign-in. accounts() lists the names
 * stored with AccountManager under the app's account type, and the tests use it to check which
 * sign-ins were saved. The first stored account leads to the first-run configuration and later
 * ones lead to the dashboard.
 */
package com.daldezo.owly.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.daldezo.owly.Constants;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.configuration.ConfigurationActivity;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.splash.SplashActivity;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

	private final Context context = ApplicationProvider.getApplicationContext();

	private SignInActivity activity;
	private final Screens screens = new Screens();

	@Before
	public void server() {
		TestApp.server().reset();
		TestApp.server().addUser("owly", "Owly");
		TestApp.server().addUser("bird", "Bird Watcher");
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	@Test
	public void theFirstAccountGoesToTheFirstRunSetupAndLaterOnesToTheDashboard() throws Exception {
		assertEquals(ConfigurationActivity.class.getName(), signIn("owly").getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals(DashboardActivity.class.getName(), signIn("bird").getComponent().getClassName());
		assertEquals("[owly, bird]", accounts());
	}

	@Test
	public void theNextStartGoesToTheDashboardWithTheSignedInUserSelected() throws Exception {
		signIn("owly");
		final SplashActivity splash = screens.setup(SplashActivity.class, null).get();
		// The splash screen's license callback is private, so it is read by reflection. Its allow
		// method is called directly so the splash continues to the dashboard.
		final Field callback = SplashActivity.class.getDeclaredField("mLicenseCheckerCallback");
		callback.setAccessible(true);
		((LicenseCheckerCallback) callback.get(splash)).allow(0x0100);

		assertEquals(DashboardActivity.class.getName(), Screen.nextStartedActivity(splash).getComponent().getClassName());
		assertEquals("owly", OwlyApplication.getInstance().getUsersRepository().getSelectedSignedInUser().blockingGet().getResult().getUsername());
	}

	@Test
	public void anEmptyOrUnknownNameShowsItsErrorAndStoresNothing() throws Exception {
		// A blank name is rejected at once. An unknown name is rejected only after the server
		// replies, and in both cases no account is stored.
		enter(" ");
		assertTrue(Screen.text(activity).contains("Enter the username of your account"));

		enter("nobody");
		Screen.await(() -> Screen.text(activity).contains("No account with this username"));
		assertTrue(activity.findViewById(R.id.signInBtn).isEnabled());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("[]", accounts());
	}

	@Test
	public void withoutANetworkTheSignInFailsAndCanBeRetried() throws Exception {
		// With no active network the sign-in fails, shows a retry message and stores nothing.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		enter("owly");
		Screen.await(() -> Screen.text(activity).contains("Signing in failed. Check your connection and try again."));
		assertEquals("[]", accounts());
	}

	/** Opens the sign-in screen as the welcome screen does, and signs in with the name. */
	private Intent signIn(final String name) throws InterruptedException {
		enter(name);
		return Screen.nextStartedActivity(activity);
	}

	private void enter(final String name) {
		if(activity == null || activity.isFinishing()) {
			activity = screens.setup(SignInActivity.class, SignInActivity.initDirectSignIn(context, true)).get();
		}

		((EditText) activity.findViewById(R.id.usernameEt)).setText(name);
		Screen.tap(activity, "Sign in");
	}

	private String accounts() {
		// Maps each stored account to its name, for example "[owly, bird]" after two sign-ins.
		return Arrays.toString(Arrays.stream(AccountManager.get(context).getAccountsByType(Constants.ACCOUNT_TYPE)).map(account -> account.name).toArray());
	}

}
