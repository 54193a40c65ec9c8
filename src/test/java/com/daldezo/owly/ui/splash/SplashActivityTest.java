/*
 * Drives the splash screen's licence flow. With no allow given, the invalid-licence dialog is
 * shown, and its buttons close the app or open the store page. A check error offers a retry, and a
 * failed start toasts and finishes. An allowed licence routes to the welcome screen, or to the
 * dashboard when an account is signed in. A fresh SplashActivity is set up before each test, and
 * its private licence callback and presenter are read by reflection through field().
 */
package com.daldezo.owly.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.signin.pre.PreSignInActivity;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Screens screens = new Screens();
	private SplashActivity activity;

	@Before
	public void start() {
		// Setup runs before each test body, so a test that signs in does so after the splash has
		// started but before it allows the licence.
		activity = screens.setup(SplashActivity.class, null).get();
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	@Test
	public void theRefusedLicenceShowsTheInvalidLicenceDialog() {
		// The whole screen text is the assertion message, so a failure shows what was on screen.
		final String screen = Screen.text(activity);
		assertTrue(screen, screen.contains("Invalid licence"));
		assertTrue(screen, screen.contains("Buy the app"));
		assertTrue(screen, screen.contains("Close the app"));
	}

	@Test
	public void closeTheAppClosesIt() {
		Screen.tap(activity, "Close the app");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buyTheAppOpensTheStorePage() {
		Screen.tap(activity, "Buy the app");
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString(), intent.getDataString().contains("id=com.daldezo.owly"));
	}

	@Test
	public void aCheckErrorOffersRetryAndRetryChecksAgain() throws Exception {
		// applicationError is called straight on the activity's callback. Idling the main looper
		// then lets the resulting dialog be drawn before its text is read.
		licenseCallback().applicationError(3);
		ShadowLooper.idleMainLooper();
		assertTrue(Screen.text(activity).contains("Licence check failed"));

		Screen.tap(activity, "Retry");
		// Retry checks again, and here that check ends refused, so the invalid-licence dialog
		// comes back.
		assertTrue(Screen.text(activity).contains("Invalid licence"));
	}

	@Test
	public void aFailedStartShowsTheErrorAndCloses() throws Exception {
		// The ErrorConsumer wraps the activity's own presenter, read from its private
		// mActionListener field. It is fed an IOException as a failed start would deliver one.
		new ErrorConsumer((SplashActivityPresenter) field("mActionListener")).accept(new IOException());
		assertEquals("The app could not start. Please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void behindTheLicenceWithNoAccountTheWelcomeScreenOpens() throws Exception {
		licenseCallback().allow(0x0100);
		assertEquals(PreSignInActivity.class.getName(), Screen.nextStartedActivity(activity).getComponent().getClassName());
		// No dialog may remain once the splash routes on.
		assertNull(Screen.dialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void behindTheLicenceWithAnAccountTheDashboardOpens() throws Exception {
		// A signed-in account before the allow changes the route from the welcome screen to the
		// dashboard.
		TestApp.signIn("owly");
		licenseCallback().allow(0x0100);
		assertEquals(DashboardActivity.class.getName(), Screen.nextStartedActivity(activity).getComponent().getClassName());
	}

	private LicenseCheckerCallback licenseCallback() throws Exception {
		return (LicenseCheckerCallback) field("mLicenseCheckerCallback");
	}

	/**
	 * Reads any private field of the set-up activity by name, and callers cast the result to the
	 * type they expect.
	 */
	private Object field(final String name) throws Exception {
		final Field field = SplashActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

}
