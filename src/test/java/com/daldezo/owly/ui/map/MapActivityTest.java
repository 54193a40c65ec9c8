/*
 * Checks the trends area map, opened with the geocode held in the saved settings after a sign-in.
 * Geocoding goes through the TestApp.Gazetteer shadow, which knows only "Sacramento" unless reset.
 * open() waits for the map fragment and keeps its map via getMapAsync. touch() taps a view at a
 * given x, and TestApp.play lets time pass so posted work runs. Done writes the picked area to
 * settings as CSV and, in the test with a found place, leaves a sticky LocationPickedEvent;
 * leaving by back keeps the settings.
 */
package com.daldezo.owly.ui.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Geocode;
import com.daldezo.owly.events.LocationPickedEvent;
import com.daldezo.owly.testing.Screen;
import com.daldezo.owly.testing.Screens;
import com.daldezo.owly.testing.TestApp;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trends area map, opened as the trends configuration opens it (with the area the settings
 * hold), over the stand-in map and the device's geocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.Gazetteer.class)
public class MapActivityTest {

	private MapActivity activity;
	/**
	 * Filled by the getMapAsync callback in open(); the tests read the camera from it.
	 */
	private GoogleMap map;
	private final Screens screens = new Screens();

	@Before
	public void open() throws Exception {
		TestApp.server().reset();
		TestApp.signIn("owly");
		// Sacramento is the only place the shadow geocoder knows in these tests.
		TestApp.Gazetteer.add("Sacramento", "CA", "USA", 38.58, -121.49);
		activity = screens.setup(MapActivity.class, MapActivity.init(RuntimeEnvironment.getApplication(), settings())).get();
		// Lets the screen build its map fragment before the map is requested; the later play(50)
		// lets the callback set the field.
		TestApp.play(500);
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag(MapActivity.TAG)).getMapAsync(ready -> map = ready);
		TestApp.play(50);
	}

	/** Ends the screens the test opened, so that none of their work runs into the next test. */
	@After
	public void close() {
		screens.close();
	}

	private static Geocode settings() {
		// Reads the settings synchronously on each call, so the value saved by Done is seen at
		// once.
		return OwlyApplication.getInstance().getSettingsRepository().getSync().getResult().getTrendsGeocode();
	}

	private LatLng camera() {
		return map.getCameraPosition().target;
	}

	/** The stand-in map's view, which takes the taps. */
	private View mapView() {
		// The map fragment is found by MapActivity.TAG; its view receives the touches.
		return activity.getSupportFragmentManager().findFragmentByTag(MapActivity.TAG).getView();
	}

	private static void touch(final View view, final float x) {
		final long time = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap at the given x, halfway down
		// the view; play(200) then lets the handlers run.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
		TestApp.play(200);
	}

	@Test
	public void pickAnAreaByTappingAndTheRadiusBar() {
		// The camera starts at the longitude held in the settings.
		assertEquals(-122.39872, camera().longitude, 1e-6);

		// A tap at the right edge moves the camera east, past -122.0, and the lookup names
		// Sacramento.
		touch(mapView(), mapView().getWidth());
		assertTrue(camera().longitude > -122.0);
		TestApp.until(() -> Screen.text(activity).contains("Sacramento, CA, USA"));

		// The new radius looks the place up again; Done waits for it, as the place's name shows.
		final EditText place = (EditText) activity.getFragmentManager().findFragmentById(R.id.autocompleteFragment).getView();
		// The field is cleared so that the wait below can only pass after a new lookup.
		place.setText("");
		final View radiusBar = activity.findViewById(R.id.seekBar);
		// A tap at the right end of the radius bar sets the largest radius: zoom 4.0 here and
		// 1000km in the saved CSV.
		touch(radiusBar, radiusBar.getWidth());
		assertEquals(4.0f, map.getCameraPosition().zoom, 0.0f);
		TestApp.until(() -> "Sacramento, CA, USA".contentEquals(place.getText()));

		activity.findViewById(R.id.doneBtnFab).performClick();
		assertTrue(activity.isFinishing());
		// The CSV holds latitude, longitude, radius in km, then city, state and country.
		assertEquals(camera().latitude + "," + camera().longitude + ",1000km,Sacramento,CA,USA", settings().toCSV());
		assertEquals("Sacramento, CA, USA", EventBus.getDefault().getStickyEvent(LocationPickedEvent.class).attachment.toHumanReadableLocationName());
	}

	@Test
	public void placeSearchMovesTheCameraOrTellsOfNoPlace() {
		final EditText search = (EditText) activity.getFragmentManager().findFragmentById(R.id.autocompleteFragment).getView();
		search.setText("Sacramento");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestApp.play(200);
		assertEquals(38.58, camera().latitude, 1e-6);

		search.setText("Atlantis");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("The place could not be found.", ShadowToast.getTextOfLatestToast());
		assertEquals(38.58, camera().latitude, 1e-6);
	}

	@Test
	public void doneWithoutAKnownPlaceSavesTheRadiusAndTellsNoScreen() {
		// Reset empties the shadow geocoder, so every lookup in this test finds no place.
		TestApp.Gazetteer.reset();
		touch(mapView(), 0);
		final View radiusBar = activity.findViewById(R.id.seekBar);
		touch(radiusBar, 0);
		assertEquals("The place could not be found.", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.doneBtnFab).performClick();
		// The CSV keeps the starting coordinates and place name with the 10km radius set by the
		// tap at the bar's left end, and no sticky event is left.
		assertEquals("37.781157,-122.39872,10km,San Francisco,CA,USA", settings().toCSV());
		assertNull(EventBus.getDefault().getStickyEvent(LocationPickedEvent.class));
	}

	@Test
	public void leavingWithoutDoneKeepsTheSettings() {
		touch(activity.findViewById(R.id.seekBar), 0);
		activity.onBackPressed();

		// Back without Done leaves the stored radius at 161.
		assertEquals(161, settings().getRadius());
		assertNull(EventBus.getDefault().getStickyEvent(LocationPickedEvent.class));
	}

	@Test
	public void myLocationMovesTheCameraToTheDevicesFix() {
		// The fine location permission is granted so the button asks for a fix; the simulated GPS
		// fix then moves the camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		activity.findViewById(R.id.myLocationBtnFab).performClick();

		final Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(38.58);
		fix.setLongitude(-121.49);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestApp.play(200);

		assertEquals(-121.49, camera().longitude, 1e-6);
		TestApp.until(() -> Screen.text(activity).contains("Sacramento, CA, USA"));
	}

	@Test
	public void myLocationWithLocationServicesOffOffersTheirSettings() throws Exception {
		// With the GPS provider off, the button shows a dialog whose "Settings" opens the location
		// source settings and closes the dialog.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		activity.findViewById(R.id.myLocationBtnFab).performClick();
		assertTrue(Screen.text(activity).contains("Location services are turned off."));

		Screen.tap(activity, "Settings");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screen.nextStartedActivity(activity).getAction());
		assertNull(Screen.dialog());
	}

	@Test
	public void goingOfflineShowsADialog() {
		TestApp.network(true);
		assertFalse(Screen.text(activity).contains("No internet connection."));

		// Going offline while the screen is open shows the dialog, which OK dismisses.
		TestApp.network(false);
		assertTrue(Screen.text(activity).contains("No internet connection."));
		Screen.tap(activity, "OK");
		assertNull(Screen.dialog());
	}

}
