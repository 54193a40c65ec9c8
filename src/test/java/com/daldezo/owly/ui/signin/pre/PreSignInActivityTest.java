/*
 * Checks the welcome screen under Robolectric: its views fade and slide into place in the light
 * theme, and either sign-in button hands over to the sign-in screen and finishes. Each test opens
 * screens through the shared Screens holder, which the @After method closes.
 */
package com.daldezo.owly.ui.signin.pre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.daldezo.owly.R;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.theming.Themes;
import com.daldezo.owly.ui.signin.SignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PreSignInActivityTest {

	private final Screens screens = new Screens();

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	@Test
	public void theWelcomeScreenRevealsItsViewsInTheLightTheme() {
		// Only create() has run at this point, so the title is still fully transparent before any
		// reveal. The controller is registered with screens so that it is closed after the test.
		final ActivityController<PreSignInActivity> controller = screens.add(Robolectric.buildActivity(PreSignInActivity.class).create());
		final PreSignInActivity activity = controller.get();
		final TextView title = activity.findViewById(R.id.titleTv);
		assertEquals(0f, title.getAlpha(), 0f);

		controller.start().resume().visible();
		// The assertions below expect every reveal animation to have finished once 1250 ms of
		// main-looper time have passed.
		ShadowLooper.idleMainLooper(1250, TimeUnit.MILLISECONDS);
		assertEquals("Owly\nRead the people you care about, follow the trends you like and keep your timeline yours.\n"
				+ "Sign in\nHaving trouble signing in? Try the legacy sign in.\nLegacy sign in\n", Screen.text(activity));
		// The expected lift is a third of the display height, moving up. The integer division runs
		// before the negation, so a height of 800 pixels gives -266, not -266.67.
		final float up = -(activity.getResources().getDisplayMetrics().heightPixels / 3);

		// The title, description, both buttons and the info text must all end fully opaque and
		// lifted by the same amount.
		for(int id : new int[] {R.id.titleTv, R.id.descriptionTv, R.id.signInBtn, R.id.signInInfoTv, R.id.legacySignInBtn}) {
			assertEquals(1f, activity.findViewById(id).getAlpha(), 0f);
			assertEquals(up, activity.findViewById(id).getTranslationY(), 0f);
		}

		final View logo = activity.findViewById(R.id.illustrationIv);
		// Scale is compared with a small tolerance, unlike the exact alpha and translation checks.
		assertEquals(0.7f, logo.getScaleX(), 0.001f);
		assertEquals(up, logo.getTranslationY(), 0f);
		// The background and the title colour must both come from the light theme's toolbar
		// colours.
		assertEquals(Themes.OWLY_LIGHT.getToolbarTheme().getColor(), ((ColorDrawable) activity.findViewById(R.id.mainLayout).getBackground()).getColor());
		assertEquals(Themes.OWLY_LIGHT.getToolbarTheme().getPrimaryTextColor(), title.getCurrentTextColor());
	}

	@Test
	public void bothSignInButtonsOpenTheSignInScreenInItsPlace() {
		// Each button gets a fresh welcome screen, because tapping either one finishes the screen
		// it was on.
		for(String button : new String[] {"Sign in", "Legacy sign in"}) {
			final PreSignInActivity welcome = screens.setup(PreSignInActivity.class, null).get();
			Screen.tap(welcome, button);
			// The button label is the assertion message, so a failure names the button that broke.
			assertEquals(button, SignInActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
			assertTrue(button, welcome.isFinishing());
		}
	}

}
