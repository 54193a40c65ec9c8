/*
 * Tests the first-run configuration pages, with ConfigurationActivity set up from its own init
 * intent after the server is reset, owly is signed in and the OwlyApp account is added. Each test
 * moves through the pages by tapping button texts. finishThePages taps Next twice and then Done,
 * so it assumes the first page is showing, and it returns the dashboard intent that Done fires.
 * Follow state is read back from the server through the API repository, and Screens owns every
 * activity set up here.
 */
package com.daldezo.owly.ui.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldezo.owly.R;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.fontcustomization.FontCustomizationActivity;
import com.daldezo.owly.ui.tweets.digest.TweetDigestConfigurationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The first-run pages, opened as the sign-in of the first account opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

	private User user;
	private ActivityController<ConfigurationActivity> controller;
	private ConfigurationActivity activity;
	private final Screens screens = new Screens();

	@Before
	public void start() {
		// Reset before signing in, so each test starts from an empty server; the OwlyApp account
		// added next is the one isFollowingTheAppPage checks.
		TestApp.server().reset();
		user = TestApp.signIn("owly");
		TestApp.server().addUser("OwlyApp", "Owly");
		controller = screens.setup(ConfigurationActivity.class, ConfigurationActivity.init(RuntimeEnvironment.getApplication()));
		activity = controller.get();
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private String next() {
		return activity.getString(R.string.configuration_activity_next_button_text);
	}

	private boolean isFollowingTheAppPage() {
		// Asks the server, with the signed-in account's credentials, whether that account follows
		// OwlyApp, rather than reading the app's local state.
		return TwitterAPI.getInstance().getUsersRepository().getUser(TestApp.account(user).getCredentials(), "OwlyApp", new Params.Builder().build()).isFollowing();
	}

	/** Taps Done on the last page: the dashboard opens. */
	private Intent finishThePages() {
		// Two Next taps reach the last page only when starting from the first.
		Screen.tap(activity, next());
		Screen.tap(activity, next());
		Screen.tap(activity, activity.getString(R.string.configuration_activity_done_button_text));
		assertTrue(activity.isFinishing());
		final Intent dashboard = shadowOf(activity).getNextStartedActivity();
		assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
		return dashboard;
	}

	@Test
	public void theFontPagePreviewsATweetInTheFontPickedOnTheFontScreen() {
		// The first page already shows the sample tweet before any font is chosen.
		assertTrue(Screen.text(activity).contains(activity.getString(R.string.font_customization_activity_sample_tweet_text)));
		Screen.tap(activity, activity.getString(R.string.configuration_font_fragment_fonts_button_text));
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FontCustomizationActivity.class.getName(), intent.getComponent().getClassName());
		// The configuration screen is paused and stopped while the font screen covers it, then
		// restarted below so that it reads the saved font.
		controller.pause().stop();

		final FontCustomizationActivity fonts = screens.setup(FontCustomizationActivity.class, intent).get();
		// Tapping the current font's name opens the list of fonts; OK confirms Noto Serif, and the
		// right button makes the font screen finish.
		Screen.tap(fonts, fonts.getAppSettings().getFont().getName());
		Screen.tap(fonts, "Noto Serif");
		Screen.tap(fonts, fonts.getString(R.string.ok));
		fonts.findViewById(R.id.right_button).performClick();
		assertTrue(fonts.isFinishing());

		controller.restart().resume();
		assertEquals("Noto Serif", activity.getAppSettings().getFont().getName());
		// The dashboard it ends at starts once: the font is not applied a second time.
		assertFalse(screens.setup(DashboardActivity.class, finishThePages()).get().isFinishing());
	}

	@Test
	public void theDigestPageOpensTheDigestSetup() {
		// The digest page is the second page, one Next away.
		Screen.tap(activity, next());
		Screen.tap(activity, activity.getString(R.string.configuration_tweet_digest_fragment_configure_button_text));
		assertEquals(TweetDigestConfigurationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doneFollowsTheAppPageWhenItsBoxStaysChecked() throws InterruptedException {
		finishThePages();
		// The follow happens after Done and off the main thread, so the test polls the server
		// rather than checking once.
		Screen.await(this::isFollowingTheAppPage);
	}

	@Test
	public void doneFollowsNothingWhenTheBoxesAreUnchecked() throws InterruptedException {
		// One tap on each box's title unchecks that box.
		Screen.tap(activity, activity.getString(R.string.configuration_done_fragment_follow_creators_check_box_title));
		Screen.tap(activity, activity.getString(R.string.configuration_done_fragment_follow_app_page_check_box_title));
		// Done starts its follows in the background: once what it started has ended, nothing is followed.
		TestApp.settle(this::finishThePages);
		assertFalse(isFollowingTheAppPage());
	}

}
