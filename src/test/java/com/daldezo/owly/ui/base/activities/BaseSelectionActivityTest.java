/*
 * Drives the three selection pickers through a real dashboard. Each test signs in, sets up the
 * dashboard, taps a settings row, checks that the row starts the expected picker, and sets that
 * picker up from the intent the dashboard fired. A pick is made by moving the ViewPager and
 * tapping the pick button. The picker is then left with back, and the dashboard is restarted and
 * resumed so its settings page can act on the result. The dashboard's controller is kept so that
 * open and leave can move it through its lifecycle in the right order, and the Screens instance
 * owns every activity set up here.
 */
package com.daldezo.owly.ui.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.daldezo.owly.R;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.itempurchase.ItemPurchaseActivity;
import com.daldezo.owly.ui.selection.header.HeaderSelectionActivity;
import com.daldezo.owly.ui.selection.theme.ThemeSelectionActivity;
import com.daldezo.owly.ui.selection.transitionanimation.TransitionAnimationSelectionActivity;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The theme, header and transition pickers, opened from the settings page of the dashboard as a
 * user does; the pick goes back to the dashboard, whose settings page saves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // tall enough for every settings row to be laid out
public class BaseSelectionActivityTest {

	private final Screens screens = new Screens();
	/**
	 * Kept as a controller rather than an activity, so that open can pause and stop it and leave
	 * can restart and resume it around the picker.
	 */
	private ActivityController<DashboardActivity> dashboard;

	@Before
	public void start() {
		TestApp.signIn("owly");
		dashboard = screens.setup(DashboardActivity.class, DashboardActivity.init(RuntimeEnvironment.getApplication()));
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private AppSettings settings() {
		// Read from the live dashboard each time, so after leave it holds what the settings page
		// saved.
		return dashboard.get().getAppSettings();
	}

	/** Taps the settings row and opens the picker it starts over the dashboard. */
	private <T extends BaseSelectionActivity<?>> T open(final String row, final Class<T> picker) {
		Screen.tap(dashboard.get(), row);
		// The intent comes from the dashboard's shadow rather than being built here, so the picker
		// receives whatever extras the row put in it.
		final Intent intent = shadowOf(dashboard.get()).getNextStartedActivity();
		assertEquals(picker.getName(), intent.getComponent().getClassName());
		// Pausing and stopping the dashboard matches a new activity covering it, which is the
		// state leave restarts it from.
		dashboard.pause().stop();
		return screens.setup(picker, intent).get();
	}

	/** Shows the page, as a swipe does, and taps the pick button. */
	private static void pick(final Activity picker, final int page) {
		((ViewPager) picker.findViewById(R.id.viewPager)).setCurrentItem(page, false);
		// The page was set without smooth scrolling just above, so it is already current when this
		// tap reaches the picker.
		Screen.tap(picker, picker.getString(R.string.base_selection_activity_pick_button));
	}

	/** Leaves the picker: the dashboard comes back. */
	private void leave(final Activity picker) {
		// Back hands the picker's result over; restart then resume lets the dashboard take it, and
		// idling the main looper runs what it posted, such as the restart the header test checks.
		picker.onBackPressed();
		dashboard.restart().resume();
		ShadowLooper.idleMainLooper();
	}

	private static boolean isLocked(final Activity picker, final int page) {
		// The tests treat a tab that carries an icon as locked and a tab with none as free.
		return (((TabLayout) picker.findViewById(R.id.tabLayout)).getTabAt(page).getIcon() != null);
	}

	@Test
	public void aPaidThemeIsLockedAndOpensThePurchaseScreen() {
		// The theme before picking, compared after leaving to show that a locked pick changed
		// nothing.
		final String theme = settings().getTheme().getName();
		final ThemeSelectionActivity picker = open("Theme", ThemeSelectionActivity.class);
		// Page 3 holds a paid theme, so tapping pick there shows the pro dialog instead of
		// applying the theme.
		assertTrue(isLocked(picker, 3));
		pick(picker, 3);

		assertTrue(Screen.text(picker).contains(picker.getString(R.string.base_selection_activity_pro_dialog_title)));
		Screen.tap(picker, picker.getString(R.string.base_selection_activity_pro_dialog_positive_button));
		// The dialog's positive button starts the purchase screen and applies nothing.
		assertEquals(ItemPurchaseActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

		leave(picker);
		assertEquals(theme, settings().getTheme().getName());
		// With the theme unchanged, the dashboard does not finish itself.
		assertFalse(dashboard.get().isFinishing());
	}

	@Test
	public void aFreeHeaderIsAppliedAndKeptAndAPaidOneIsLocked() {
		final HeaderSelectionActivity picker = open("Header", HeaderSelectionActivity.class);
		// Pages follow HeaderViewType's ordinal order, so the enum value selects the page.
		assertTrue(isLocked(picker, HeaderViewType.ROUNDY.ordinal()));
		pick(picker, HeaderViewType.ROUNDY.ordinal());
		assertNotNull(Screen.dialog());
		// Declining the dialog keeps the picker open for the next pick.
		Screen.tap(picker, picker.getString(R.string.base_selection_activity_pro_dialog_negative_button));

		pick(picker, HeaderViewType.BASIC.ordinal());
		leave(picker);

		assertEquals(HeaderViewType.BASIC, settings().getHeaderViewType());
		// A header change makes the dashboard finish and start a new DashboardActivity, unlike the
		// theme and transition cases, where it keeps running.
		assertTrue(dashboard.get().isFinishing());
		assertEquals(DashboardActivity.class.getName(), shadowOf(dashboard.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTransitionAnimationIsKeptWithoutARestart() {
		final TransitionAnimationSelectionActivity picker = open("Transition animations", TransitionAnimationSelectionActivity.class);
		assertFalse(isLocked(picker, 2));
		pick(picker, 2);
		assertNull(Screen.dialog());
		leave(picker);

		// Page 2 holds "Scaling I". It is saved and shown on the settings page while the dashboard
		// keeps running.
		assertEquals("Scaling I", settings().getTransitionAnimations().getName());
		assertFalse(dashboard.get().isFinishing());
		assertTrue(Screen.text(dashboard.get()).contains("Scaling I"));
	}

}
