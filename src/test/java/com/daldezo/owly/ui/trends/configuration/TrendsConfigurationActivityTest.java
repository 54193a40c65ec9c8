/*
 * Exercises the trends-of-interest screen against the server with a signed-in user. It covers
 * adding, toggling and deleting trends, the limits of the deletion mode, result filters, and the
 * trends area picked on the map, which then changes the trending tweets shown. Stored state is
 * read back through the app's trends and settings repositories. Leaving the screen is checked
 * through the sticky TrendsOfInterestChangeEvent on the default EventBus. The TestApp.Gazetteer
 * shadow comes in through @Config, so the map search can find cities that a test adds to it.
 */
package com.daldezo.owly.ui.trends.configuration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Geocode;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.events.TrendsOfInterestChangeEvent;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.daldezo.owly.ui.map.MapActivity;
import com.daldezo.owly.ui.resultfilters.ResultFiltersActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trends of interest, opened as the dashboard's trends tab opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.Gazetteer.class)
public class TrendsConfigurationActivityTest {

	private User user;
	private TrendsConfigurationActivity activity;
	private final Screens screens = new Screens();

	@Before
	public void open() {
		// The server is reset and the user signed in before the screen is set up, so the screen
		// lists this user's trends from a reset server.
		TestApp.server().reset();
		user = TestApp.signIn("owly");
		activity = screens.setup(TrendsConfigurationActivity.class, TrendsConfigurationActivity.init(RuntimeEnvironment.getApplication())).get();
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	/**
	 * Reads the stored trends synchronously and joins them with toCSV. For example, after rain is
	 * tapped off, true gives "#owls" and false gives "#owls,rain".
	 */
	private String trends(final boolean onlySelected) {
		final AppDependenciesComponent app = OwlyApplication.getInstance().getDependenciesComponent();
		return (onlySelected ? app.trendsRepository().getSelectedTrendsSync(user) : app.trendsRepository().getAllTrendsSync(user)).getResult().toCSV();
	}

	/**
	 * Opens the add dialog with the action button, types the entry and confirms with Add.
	 * TestApp.play(200) then gives the trends time to be stored and listed before the caller
	 * checks them.
	 */
	private void add(final String trends) {
		activity.findViewById(R.id.actionButtonFl).performClick();
		Screen.type(activity, trends);
		Screen.tap(activity, "Add");
		TestApp.play(200);
	}

	private static AppSettings settings() {
		return OwlyApplication.getInstance().getSettingsRepository().getSync().getResult();
	}

	/** Opens the map of the intent, finds the Californian city there by its name and takes it by Done. */
	private void pickOnTheMap(final Intent intent, final String city) {
		// The map is set up as its own screen from the intent the trends screen started, and is
		// registered with screens so it is closed as well.
		final MapActivity map = screens.setup(MapActivity.class, intent).get();
		TestApp.play(500);
		// The autocomplete fragment's view is used as an EditText. The search action starts the
		// lookup, and until() waits for the match, shown as the city followed by ", CA, USA".
		final EditText search = (EditText) map.getFragmentManager().findFragmentById(R.id.autocompleteFragment).getView();
		search.setText(city);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestApp.until(() -> Screen.text(map).contains(city + ", CA, USA"));
		// Done hands the picked place back, and the short play gives the trends screen time to
		// take it.
		map.findViewById(R.id.doneBtnFab).performClick();
		TestApp.play(50);
	}

	@Test
	public void addToggleDeleteTrendsOfInterestAndLeave() {
		// The entry is split on commas and trimmed, so "#owls, rain" stores #owls and rain, both
		// selected.
		add("#owls, rain");
		assertTrue(Screen.text(activity).contains("#owls\nrain\n"));
		assertEquals("#owls,rain", trends(true));

		// A plain tap toggles the selection instead of deleting: rain stays among all trends but
		// leaves the selected ones.
		Screen.tap(activity, "rain");
		TestApp.play(200);
		assertEquals("#owls", trends(true));
		assertEquals("#owls,rain", trends(false));

		// A long tap enters the deletion mode with #owls picked. In that mode Result filters is
		// hidden, and the action button deletes the picked trends.
		Screen.longTap(activity, "#owls");
		assertTrue(Screen.text(activity).contains("Pick the trends to delete"));
		assertFalse(Screen.text(activity).contains("Result filters"));
		activity.findViewById(R.id.actionButtonFl).performClick();
		TestApp.play(500);
		assertFalse(Screen.text(activity).contains("#owls"));
		assertEquals("rain", trends(false));
		assertTrue(Screen.text(activity).contains("Result filters"));

		// left_button leaves the screen, and because trends changed, a sticky change event must be
		// left for the feed.
		activity.findViewById(R.id.left_button).performClick();
		assertTrue(activity.isFinishing());
		assertNotNull(EventBus.getDefault().getStickyEvent(TrendsOfInterestChangeEvent.class));
	}

	@Test
	public void inDeletionModeBuiltInCategoriesStayAndBackOnlyLeavesTheMode() {
		// Sports is one of the built-in categories, which the deletion mode must keep even when it
		// is picked.
		add("Sports, rain");
		// Which trends may be deleted is settled when the screen lists the stored ones.
		activity = screens.setup(TrendsConfigurationActivity.class, TrendsConfigurationActivity.init(RuntimeEnvironment.getApplication())).get();

		// In the deletion mode, back only leaves the mode. Result filters showing again proves the
		// normal mode is back.
		Screen.longTap(activity, "Sports");
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(Screen.text(activity).contains("Result filters"));

		// Both rain and Sports are picked, yet only rain is deleted, leaving Sports as the sole
		// trend.
		Screen.longTap(activity, "rain");
		Screen.tap(activity, "Sports");
		activity.findViewById(R.id.actionButtonFl).performClick();
		TestApp.play(500);
		assertEquals("Sports", trends(false));
	}

	@Test
	public void aRecreatedScreenKeepsItsTrendsAndStillEntersTheDeletionMode() {
		add("rain");
		final ActivityController<TrendsConfigurationActivity> screen = screens.setup(TrendsConfigurationActivity.class, TrendsConfigurationActivity.init(RuntimeEnvironment.getApplication()));
		// recreate() rebuilds the activity as a configuration change would, and the new instance
		// must still enter the deletion mode.
		activity = screen.recreate().get();

		Screen.longTap(activity, "rain");
		assertTrue(Screen.text(activity).contains("Pick the trends to delete"));
	}

	@Test
	public void onlyNewTrendsAreAddedAndAnEmptyEntryAddsNone() {
		add("rain");
		// rain is already stored, so only snow is new, and each trend is listed once.
		add("rain, snow");
		assertTrue(Screen.text(activity).contains("Trends\nrain\nsnow\n"));
		assertEquals("rain,snow", trends(true));

		// An entry of only a comma and spaces yields no trend. The dialog stays up and the stored
		// trends are unchanged.
		add(" , ");
		assertNotNull(Screen.dialog());
		assertEquals("rain,snow", trends(false));
	}

	@Test
	public void resultFiltersAreSavedAndLeavingTellsTheTrendsFeed() throws Exception {
		Screen.tap(activity, "Result filters");
		final Intent intent = Screen.nextStartedActivity(activity);
		final Activity filters = screens.setup(ResultFiltersActivity.class, intent).get();
		// Tapping Retweets turns that filter off. The check below expects it to be the first tweet
		// filter in the settings.
		Screen.tap(filters, "Retweets");
		filters.findViewById(R.id.right_button).performClick();

		assertFalse(settings().getTweetFilters().get(0).isEnabled());
		// A filter change alone counts as a change, so back still leaves the sticky event.
		activity.onBackPressed();
		assertNotNull(EventBus.getDefault().getStickyEvent(TrendsOfInterestChangeEvent.class));
	}

	@Test
	public void leavingUnchangedTellsNoOne() {
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(EventBus.getDefault().getStickyEvent(TrendsOfInterestChangeEvent.class));
	}

	@Test
	public void theTrendingTweetsAreThoseOfTheAreaPickedOnTheMap() throws Exception {
		TestApp.server().addUser("bird", "Bird");
		// Tweets at two cities' coordinates let the test tell which area the trending feed uses.
		TestApp.postAt("bird", "#owls in San Francisco", 37.78, -122.40);
		TestApp.postAt("bird", "#owls in Los Angeles", 34.05, -118.24);
		// #owls is stored as selected straight through the repository, so the trending feed
		// searches it.
		OwlyApplication.getInstance().getDependenciesComponent().trendsRepository().addOrUpdateTrend(new Trend("#owls").setSelected(true), user).blockingGet();
		final ActivityController<TweetsActivity> trending = screens.setup(TweetsActivity.class, TweetsActivity.init(RuntimeEnvironment.getApplication(), 3));
		// The starting area is San Francisco, so only that tweet shows. The feed is then paused
		// and stopped, to be brought back after the area changes.
		TestApp.until(() -> Screen.text(trending.get()).contains("#owls in San Francisco"));
		assertFalse(Screen.text(trending.get()).contains("#owls in Los Angeles"));
		trending.pause().stop();

		// The location permissions are granted first, so tapping the area opens the map instead of
		// asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		Screen.tap(activity, "San Francisco, CA, USA");
		TestApp.Gazetteer.add("Los Angeles", "CA", "USA", 34.05, -118.24);
		pickOnTheMap(Screen.nextStartedActivity(activity), "Los Angeles");
		activity.onBackPressed();

		// restart, start and resume bring the feed back to the foreground, where it must show the
		// Los Angeles tweet instead.
		trending.restart().start().resume();
		TestApp.until(() -> Screen.text(trending.get()).contains("#owls in Los Angeles"));
		assertFalse(Screen.text(trending.get()).contains("#owls in San Francisco"));
	}

	@Test
	public void theLocationOpensTheMapOnceAllowedAndShowsThePickedArea() throws Exception {
		Screen.tap(activity, "San Francisco, CA, USA");
		// Without the permissions, tapping the area asks for them before anything else.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		// Only one of the two permissions is granted here, and that must still produce the refusal
		// toast. 1000 is the request code handed back to the activity.
		activity.onRequestPermissionsResult(1000, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertEquals("The location permission is needed to pick the trends area.", ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		Screen.tap(activity, "San Francisco, CA, USA");
		final Intent intent = Screen.nextStartedActivity(activity);
		// The map intent must carry the stored trends geocode, compared through toCSV.
		assertEquals(settings().getTrendsGeocode().toCSV(), ((Geocode) intent.getSerializableExtra(MapActivity.EXTRA_GEOCODE)).toCSV());

		TestApp.Gazetteer.add("Sacramento", "CA", "USA", 38.58, -121.49);
		pickOnTheMap(intent, "Sacramento");
		// The picked city must replace the area shown on the trends screen.
		assertTrue(Screen.text(activity).contains("Sacramento, CA, USA"));
	}

}
