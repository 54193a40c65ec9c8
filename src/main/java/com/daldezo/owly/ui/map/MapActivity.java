/*
 * Lets the user pick a circular area on a Google map and saves it as the trends geocode in the app
 * settings. The area's center follows the camera target, shown by a pin fixed over the map, and
 * its radius comes from a seek bar. Camera callbacks hide the area circles when a move starts and
 * keep them on the target while it moves. When the camera settles they show the circles again with
 * a grow-then-pulse animation and look up place names for the new center, which are merged into
 * the shared mGeocode. Two flags let one camera move skip those steps, and all map work waits
 * until onMapReady sets mMap.
 */
package com.daldezo.owly.ui.map;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Geocode;
import com.daldezo.owly.db.tables.old.SettingsTableOld;
import com.daldezo.owly.events.LocationPickedEvent;
import com.daldezo.owly.listeners.SeekBarChangeListener;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;
import com.daldezo.owly.ui.widget.advancedseekbar.components.TextPointer;
import com.daldezo.owly.util.ActivityUtils;
import com.daldezo.owly.util.LocationObtainingUtil;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.location.LocationInfoFetcher;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.greenrobot.eventbus.EventBus;

public final class MapActivity extends BaseActivity implements MapActivityContract.View, View.OnClickListener,
                                                                   OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnCameraIdleListener,
                                                                   GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener {

    public static final String TAG = "MapActivity";

    /**
     * Intent key for a serializable Geocode that gives the area to start from; init stores it, and
     * fetchExtras reads it.
     */
    public static final String EXTRA_GEOCODE = "geocode";

    /**
     * Bundle keys used by onSaveState and onRestoreState to carry the picked area and the two
     * outcome flags across recreation.
     */
    private static final String SAVED_STATE_CURRENT_LOCATION = "current_location";
    private static final String SAVED_STATE_GEOCODE = "geocode";
    private static final String SAVED_STATE_WAS_LOCATION_INFO_FETCHING_SUCCESSFUL = "was_location_info_fetching_successful";
    private static final String SAVED_STATE_IS_ACTION_CONFIRMED = "is_action_confirmed";

    /**
     * Seek bar bounds in meters; the geocode keeps its radius in whole kilometers, so the range is
     * 10 to 1000 km.
     */
    private static final int MIN_AREA_RADIUS = 10_000; // 10km
    private static final int MAX_AREA_RADIUS = 1_000_000; // 1_000km

    /**
     * One shared decelerating curve, used by both the background grow and each pulse, so both slow
     * down as they reach full size.
     */
    private static final Interpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator(2.0f);
    private static final long BACKGROUND_CIRCLE_ANIMATION_DURATION = 1_000L; // 1 second
    private static final long PULSING_CIRCLE_ANIMATION_DURATION = 2_000L; // 2 seconds

    /**
     * Both circles are created in onMapReady and are null until then.
     */
    private Circle mBackgroundCircle;
    private Circle mPulsingCircle;
    /**
     * Null until onMapReady; isMapInitialized tests it, and radius changes and camera moves are
     * ignored while it is null.
     */
    private GoogleMap mMap;

    /**
     * When true, the next camera move hides the circles on start and re-shows and re-animates them
     * when idle; onCameraIdle sets it back to true after each settle.
     */
    private boolean mShouldHideTheAreaCircles;
    /**
     * When false, the next onCameraIdle skips the place-name lookup once and then sets it back to
     * true.
     */
    private boolean mShouldLoadTheLocationInformation;

    /**
     * Set only by a successful lookup and cleared at the start of each new one; the pick is posted
     * on exit only while it is true.
     */
    private boolean mWasLocationInfoFetchingSuccessful;
    /**
     * Set by the done button so that onBackPressed knows the pick was confirmed rather than
     * abandoned.
     */
    private boolean mIsActionConfirmed;

    /**
     * The area being edited: the seek bar writes its radius, and lookups overwrite its city,
     * state, country and location.
     */
    private Geocode mGeocode;
    /**
     * Cached device fix, reused by the my-location button so that only the first press requests a
     * new update.
     */
    private com.daldezo.owly.api.model.Location mCurrentLocation;
    private LocationObtainingUtil mLocationObtainingUtil;
    private MapActivityContract.ActionListener mActionListener;

    private RelativeLayout mMainLayoutRl;
    private LinearLayout mBottomBarLl;
    private LinearLayout mMarkerDummyContainerLl;
    private ImageView mRadiusIconIv;
    private ImageView mMarkerDummyIv;
    private ImageView mMarkerDummyPeakIv;

    private FloatingActionButton mMyLocationBtnFab;
    private FloatingActionButton mDoneBtnFab;
    private FrameLayout mMapContainerFl;

    private TextPointer mPointer;
    private AdvancedSeekBar mRadiusSeekBar;
    private PlaceAutocompleteFragment mAutocompleteFragment;

    private int mBackgroundCircleColor;
    private int mBackgroundCircleStrokeColor;
    private int mPulsingCircleStrokeColor;
    private int mCircleStrokeWidth;

    private int mMarkerPeakSize;
    private Drawable mMarkerPeakIcon;
    private Drawable mMarkerIcon;

    private LocationInfoFetcher mLocationInfoFetcher;
    private AreaAnimator mAnimator;

    private GradientDrawable mRadiusIconBackgroundDrawable;

    /**
     * Animates the camera to a place chosen in the search field; the camera settling then triggers
     * the normal name lookup.
     */
    private final PlaceSelectionListener mOnPlaceSelectedListener = new PlaceSelectionListener() {
        @Override
        public void onPlaceSelected(final Place place) {
            moveCamera(place.getLatLng(), true);
        }

        @Override
        public void onError(Status status) {
            showToast(resources.getString(R.string.map_activity_place_selection_error));
        }
    };

    /**
     * Converts the platform fix to the app's Location model, caches it in mCurrentLocation and
     * animates the camera to it.
     */
    private final LocationObtainingUtil.Listener mLocationChangeListener = new LocationObtainingUtil.Listener() {
        @Override
        public void onLocationReceived(final Location location) {
            mCurrentLocation = new com.daldezo.owly.api.model.Location(
                    location.getLatitude(),
                    location.getLongitude()
            );

            moveCamera(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), true);
        }
    };

    /**
     * Keeps the drawn radius, the stored radius and the pointer label in step while the seek bar
     * moves.
     */
    private final AdvancedSeekBar.OnChangeListener mOnRadiusChangeListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(final AdvancedSeekBar seekBar, final float progressValue, final boolean isFromUser) {
            if(isMapInitialized()) {
                mBackgroundCircle.setRadius(progressValue);
                // Progress is in meters and the geocode stores whole kilometers, truncated: 25,600
                // m gives 25.
                mGeocode.setRadius((int)(progressValue / 1_000.0f));
                mPointer.setText(mGeocode.toHumanReadableRadius());
            }
        }

        // When the finger lifts, decides whether the new radius needs a new zoom level.
        @Override
        public void onTouchTrackingEnded(final AdvancedSeekBar seekBar) {
            if(!isMapInitialized()) {
                return;
            }

            // If the current zoom is one level or more away from the zoom this radius calls for,
            // the camera must zoom. Example: at zoom 11 and a radius of 100,000 m the target is 16
            // - log2(300) ≈ 7.77, truncated to 7, so the distance is 4 and an animated zoom
            // follows.
            mShouldHideTheAreaCircles = (Math.abs(mMap.getCameraPosition().zoom - calculateTheZoomLevelForAreaRadius(seekBar.getPrimaryProgress())) >= 1.0f);
            // A zoom-only move keeps the same center, but it still goes through the hide, show and
            // lookup path in onCameraIdle exactly when the circles are hidden.
            mShouldLoadTheLocationInformation = mShouldHideTheAreaCircles;

            // When both flags are false the camera snaps without animation, the circles stay
            // visible, and the next idle only resets the flags without a lookup.
            moveCamera(mMap.getCameraPosition().target, mShouldHideTheAreaCircles);
        }
    };

    /**
     * Picks a zoom so the whole area fits: 16 minus log2 of three times the radius in km,
     * truncated toward zero. 10,000 m gives 16 - log2(30) ≈ 11.09, so 11; 1,000,000 m gives 16 -
     * log2(3000) ≈ 4.45, so 4.
     */
    private int calculateTheZoomLevelForAreaRadius(final float radiusInMeters) {
        return (int)(16 - Math.log(3 * radiusInMeters / 1_000.0f) / Math.log(2.0));
    }

    private CircleOptions createCircle(final LatLng center, final double radius, final int fillColor, final float strokeWidth, final int strokeColor) {
        final CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(center);
        circleOptions.radius(radius);
        circleOptions.fillColor(fillColor);
        circleOptions.strokeWidth(strokeWidth);
        circleOptions.strokeColor(strokeColor);

        return circleOptions;
    }

    /**
     * Reuses the cached fix if there is one; otherwise it requests one update, and
     * mLocationChangeListener moves the camera when that update arrives.
     */
    private void determineTheCurrentLocation() {
        if(mCurrentLocation == null) {
            mLocationObtainingUtil.requestASingleUpdate();
        } else {
            moveCamera(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), true);
        }
    }

    /**
     * Takes the starting area from the intent; without one, it falls back to a fixed default
     * geocode parsed from a CSV string.
     */
    private void fetchExtras() {
        if(getIntent() != null && getIntent().getSerializableExtra(EXTRA_GEOCODE) != null) {
            mGeocode = (Geocode)getIntent().getSerializableExtra(EXTRA_GEOCODE);
        } else {
            mGeocode = new Geocode().fromCSV("37.781157,-122.398720,100mi,San Francisco,CA,USA");
        }
    }

    /**
     * Builds the intent with no geocode extra, so fetchExtras falls back to the default area.
     */
    public static Intent init(final Context context) {
        return init(context, null);
    }

    public static Intent init(final Context context, final Geocode geocode) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_GEOCODE, geocode);

        return intent;
    }

    /**
     * Themes the bar and sets up the radius seek bar. The pointer text and the starting progress
     * come from mGeocode, so this must run after fetchExtras.
     */
    private void initBottomBar() {
        final Theme theme = getAppSettings().getTheme();

        mBottomBarLl = findViewById(R.id.bottomBar);
        ThemingUtil.Main.toolbar(mBottomBarLl, theme);

        mRadiusIconIv = findViewById(R.id.radiusIconIv);
        ThemingUtil.Main.toolbarButton(mRadiusIconIv, theme);
        Utils.setBackgroundDrawable(mRadiusIconIv, mRadiusIconBackgroundDrawable);

        mRadiusSeekBar = findViewById(R.id.seekBar);
        ThemingUtil.apply(mRadiusSeekBar, theme);

        // The pointer label above the thumb shows the geocode's radius, and
        // mOnRadiusChangeListener updates it as the thumb moves.
        mPointer = new TextPointer(mRadiusSeekBar, mRadiusSeekBar.getPointerColor(), mRadiusSeekBar.getPointerSize());
        mPointer.setText(mGeocode.toHumanReadableRadius());
        mRadiusSeekBar.setPointer(mPointer);

        mRadiusSeekBar.setMinPrimaryProgress(MIN_AREA_RADIUS);
        mRadiusSeekBar.setMaxPrimaryProgress(MAX_AREA_RADIUS);
        // Kilometers back to meters for the seek bar, for example 160 km gives 160,000 m. This is
        // set before the change listener is attached.
        mRadiusSeekBar.setPrimaryProgress((mGeocode != null) ? mGeocode.getRadius() * 1_000 : MIN_AREA_RADIUS);
        mRadiusSeekBar.setOnChangeListener(mOnRadiusChangeListener);
    }

    private void initMainContentContainer() {
        final Theme theme = getAppSettings().getTheme();

        mMapContainerFl = findViewById(R.id.mapHolderFl);

        mMarkerDummyContainerLl = findViewById(R.id.markerDummyContainerLl);
        // Lifts the fixed pin by half the icon height so that its lower tip, rather than its
        // middle, sits on the center of the map, which is the camera target.
        mMarkerDummyContainerLl.setTranslationY(-(mMarkerIcon.getIntrinsicHeight() / 2.0f));
        // Stays hidden until onMapReady, so the pin never shows over an empty container.
        mMarkerDummyContainerLl.setVisibility(View.GONE);

        mMarkerDummyIv = findViewById(R.id.markerDummyIv);
        mMarkerDummyIv.setImageDrawable(mMarkerIcon);

        mMarkerDummyPeakIv = findViewById(R.id.markerDummyPeakIv);
        mMarkerDummyPeakIv.setImageDrawable(mMarkerPeakIcon);

        mMyLocationBtnFab = findViewById(R.id.myLocationBtnFab);
        mMyLocationBtnFab.setOnClickListener(this);
        ThemingUtil.Main.actionButton(mMyLocationBtnFab, theme);

        mDoneBtnFab = findViewById(R.id.doneBtnFab);
        mDoneBtnFab.setOnClickListener(this);
        ThemingUtil.Main.actionButton(mDoneBtnFab, theme);
    }

    /**
     * Called from onStart after a delay. It reuses a map fragment already attached under TAG
     * instead of adding a second one.
     */
    void initMapFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        SupportMapFragment fragment = (SupportMapFragment)fragmentManager.findFragmentByTag(TAG);

        if(fragment == null) {
            fragment = SupportMapFragment.newInstance();

            fragmentManager.beginTransaction()
                    .replace(R.id.mapHolderFl, fragment, TAG)
                    .commit();
        }

        // Asks for the map only while mMap is still null, so later starts do not run onMapReady
        // and add circles again.
        if(!isMapInitialized()) {
            fragment.getMapAsync(this);
        }
    }

    /**
     * Sets up the place search field with the current area's name and colors the status bar and
     * the recents entry from the theme.
     */
    @SuppressLint("NewApi")
    private void initToolbar() {
        mAutocompleteFragment = (PlaceAutocompleteFragment)getFragmentManager().findFragmentById(R.id.autocompleteFragment);
        mAutocompleteFragment.setHint(resources.getString(R.string.map_activity_place_search_hint));
        mAutocompleteFragment.setText(mGeocode.toHumanReadableLocationName());
        mAutocompleteFragment.setOnPlaceSelectedListener(mOnPlaceSelectedListener);

        Utils.setStatusBarColor(this, getAppSettings().getTheme().getGeneralTheme().getTranslucentStatusBarColor());
        Utils.setRecentsToolbarColor(this, getAppSettings().getTheme().getGeneralTheme().getPrimaryColor());
    }

    private boolean isMapInitialized() {
        return (mMap != null);
    }

    /**
     * Any lookup still running is cancelled before a new one starts for the given point.
     */
    private void loadLocationInfo(final LatLng location, final LocationInfoFetcher.Listener listener) {
        if(mLocationInfoFetcher != null) {
            mLocationInfoFetcher.cancel(true);
        }

        mLocationInfoFetcher = LocationInfoFetcher.fetchInfo(
                this,
                new com.daldezo.owly.api.model.Location(location.latitude, location.longitude), listener
        );
    }

    /**
     * Every move also sets the zoom from the current seek bar radius, so recentering keeps the
     * whole area in view. Before the map is ready, the call does nothing.
     */
    private void moveCamera(final LatLng location, final boolean animate) {
        if(!isMapInitialized()) {
            return;
        }

        if(animate) {
            final CameraPosition.Builder positionBuilder = new CameraPosition.Builder();
            positionBuilder.target(location);
            positionBuilder.zoom(calculateTheZoomLevelForAreaRadius(mRadiusSeekBar.getPrimaryProgress()));
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(positionBuilder.build()));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, calculateTheZoomLevelForAreaRadius(mRadiusSeekBar.getPrimaryProgress())));
        }
    }

    /**
     * Saves the area without waiting for a lookup, then leaves through onBackPressed, which
     * decides whether to post the event.
     */
    private void onDoneButtonClicked() {
        // getAppSettings() reads the stored settings anew on each call, so one read is changed and saved.
        final AppSettings settings = getAppSettings();
        settings.setTrendsGeocode(mGeocode);
        SettingsTableOld.saveSettings(this, settings);

        mIsActionConfirmed = true;
        onBackPressed();
    }

    private void onMyLocationButtonClicked() {
        if(Utils.isLocationEnabled(this)) {
            determineTheCurrentLocation();
        } else {
            // The positive button opens the system location settings; either button closes the
            // dialog.
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    dismissDialog();
                }
            };

            showDialog(
                    "",
                    resources.getString(R.string.map_activity_location_services_disabled_message),
                    resources.getString(R.string.settings),
                    resources.getString(R.string.cancel),
                    listener
            );
        }
    }

    /**
     * Used as the handler for the no-internet dialog, where any button only closes it.
     */
    public void onDialogButtonClicked(final DialogInterface dialog, final int whichButton) {
        dismissDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_activity_layout;
    }

    /**
     * The presenter is kept as the action listener as well as being returned to the base class.
     */
    @Override
    protected Presenter createPresenter() {
        final MapActivityPresener presenter = new MapActivityPresener(this);
        mActionListener = presenter;
        return presenter;
    }

    @Override
    protected boolean canObserveNetworkStateChanges() {
        return true;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * The views are wired in this order; initMainContentContainer needs mMarkerIcon, and
     * initToolbar and initBottomBar need mGeocode, all of which preInit sets earlier.
     */
    @Override
    protected void init() {
        mMainLayoutRl = findViewById(R.id.mainLayout);

        initToolbar();
        initMainContentContainer();
        initBottomBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The pick is posted only if it was confirmed and the latest lookup succeeded. Because the
        // event is sticky, a subscriber that registers later still receives it.
        if(mIsActionConfirmed && mWasLocationInfoFetchingSuccessful) {
            EventBus.getDefault().postSticky(new LocationPickedEvent(mGeocode));
        }

        Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
    }

    /**
     * Runs when a camera move settles and finishes the hide-and-reload cycle started in
     * onCameraMoveStarted.
     */
    @Override
    public void onCameraIdle() {
        // Circles hidden at move start are shown again and regrow from zero, then pulse.
        if(mShouldHideTheAreaCircles) {
            mAnimator.showCircles();
            mAnimator.startAnimation(true);
        }

        // Resets to the default, so only the one move requested by onTouchTrackingEnded keeps the
        // circles up.
        mShouldHideTheAreaCircles = true;

        // Skips exactly one lookup and re-arms the flag, for example for the first jump to a
        // geocode that already carries its names.
        if(!mShouldLoadTheLocationInformation) {
            mShouldLoadTheLocationInformation = true;
            return;
        }

        // Cleared before the request, so a lookup that fails or is still running blocks the pick
        // from being posted.
        mWasLocationInfoFetchingSuccessful = false;

        final LocationInfoFetcher.Listener listener = new LocationInfoFetcher.Listener() {
            @Override
            public void success(final Geocode geocode) {
                mWasLocationInfoFetchingSuccessful = true;

                // Only the name fields and point are replaced; the radius set by the seek bar
                // stays.
                mGeocode.setCity(geocode.getCity());
                mGeocode.setState(geocode.getState());
                mGeocode.setCountry(geocode.getCountry());
                mGeocode.setLocation(geocode.getLocation());

                mAutocompleteFragment.setText(mGeocode.toHumanReadableLocationName());
            }

            @Override
            public void failure(final Exception error) {
                showToast(resources.getString(R.string.map_activity_place_selection_error));
            }
        };

        // The lookup runs for the point under the fixed pin, which is the camera target.
        loadLocationInfo(mMap.getCameraPosition().target, listener);
    }

    /**
     * Drags both circles with the target so the area stays under the pin during a move.
     */
    @Override
    public void onCameraMove() {
        mAnimator.setAreaLocation(mMap.getCameraPosition().target);
    }

    /**
     * Hides the circles and stops their animation for the whole move unless a snap-only move
     * cleared the flag.
     */
    @Override
    public void onCameraMoveStarted(final int reason) {
        if(mShouldHideTheAreaCircles) {
            mAnimator.hideCircles();
            mAnimator.stopAnimation();
        }
    }

    /**
     * Routes clicks from the two floating buttons; this activity is their only click listener.
     */
    @Override
    public void onClick(final View v) {
        switch(v.getId()) {
            case R.id.myLocationBtnFab : {
                onMyLocationButtonClicked();
                break;
            }
            case R.id.doneBtnFab : {
                onDoneButtonClicked();
                break;
            }
        }
    }

    @Override
    public void onDisconnected() {
        showMessageDialog(resources.getString(R.string.map_activity_internet_not_available_message), this::onDialogButtonClicked);
    }

    @Override
    public void onMapClick(final LatLng location) {
        moveCamera(location, true);
    }

    /**
     * Sets up the map and draws the area. The largest zoom in is capped at the level for the 10 km
     * minimum radius, which is level 11, so the smallest area still fits.
     */
    @Override
    public void onMapReady(final GoogleMap map) {
        mMap = map;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.setMaxZoomPreference(calculateTheZoomLevelForAreaRadius(10_000));

        mMarkerDummyContainerLl.setVisibility(View.VISIBLE);

        // Starts at the geocode's point, or at the current camera target when there is no geocode.
        final LatLng centerLocation = (mGeocode != null) ?
                                            new LatLng(mGeocode.getLocation().getLatitude(), mGeocode.getLocation().getLongitude()) :
                                            mMap.getCameraPosition().target;

        // The filled circle starts at the full seek bar radius, but the grow animation immediately
        // resets it to zero and grows it back.
        mBackgroundCircle = mMap.addCircle(
                createCircle(
                        centerLocation,
                        mRadiusSeekBar.getPrimaryProgress(),
                        mBackgroundCircleColor,
                        mCircleStrokeWidth,
                        mBackgroundCircleStrokeColor
                )
        );

        // The pulsing ring has a zero fill color and starts at radius zero; only its stroke is
        // seen, and it fades as the ring grows.
        mPulsingCircle = mMap.addCircle(
                createCircle(
                        centerLocation,
                        0.0,
                        0,
                        mCircleStrokeWidth,
                        mPulsingCircleStrokeColor
                )
        );

        mAnimator = new AreaAnimator(
                mBackgroundCircle,
                mPulsingCircle
        );

        mAnimator.startAnimation(true);

        // Camera listeners are registered only after the circles and the animator exist, since
        // every callback uses mAnimator.
        mMap.setOnMapClickListener(this);
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraIdleListener(this);

        // The jump is not animated; with a geocode, mShouldLoadTheLocationInformation is false, so
        // the idle after this jump skips the lookup once.
        if(mGeocode != null) {
            moveCamera(centerLocation, false);
        }
    }

    /**
     * Stops animation and location updates while the activity is not in front; onResume restarts
     * the animation from the grow step.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(mAnimator != null) {
            mAnimator.stopAnimation();
        }

        if(mLocationObtainingUtil.isReceivingUpdates()) {
            mLocationObtainingUtil.cancelUpdates();
        }
    }

    /**
     * Releases the location helper, removes the map listeners, stops the animator and cancels any
     * lookup, then nulls them.
     */
    @Override
    protected void onRecycle() {
        super.onRecycle();

        if(mLocationObtainingUtil != null) {
            mLocationObtainingUtil.recycle();
            mLocationObtainingUtil = null;
        }

        if(mMap != null) {
            mMap.setOnMapClickListener(null);
            mMap.setOnCameraMoveStartedListener(null);
            mMap.setOnCameraMoveListener(null);
            mMap.setOnCameraIdleListener(null);
        }

        if(mAnimator != null) {
            mAnimator.stopAnimation();
            mAnimator = null;
        }

        if(mLocationInfoFetcher != null) {
            mLocationInfoFetcher.cancel(true);
            mLocationInfoFetcher = null;
        }
    }

    /**
     * Restores the saved area and flags, then re-arms the circle flag.
     */
    @Override
    protected void onRestoreState(final Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            mCurrentLocation = (com.daldezo.owly.api.model.Location)savedInstanceState.getSerializable(SAVED_STATE_CURRENT_LOCATION);
            mGeocode = (Geocode)savedInstanceState.getSerializable(SAVED_STATE_GEOCODE);
            mWasLocationInfoFetchingSuccessful = savedInstanceState.getBoolean(SAVED_STATE_WAS_LOCATION_INFO_FETCHING_SUCCESSFUL, false);
            mIsActionConfirmed = savedInstanceState.getBoolean(SAVED_STATE_IS_ACTION_CONFIRMED, false);
        }

        mShouldHideTheAreaCircles = true;
        // A lookup is skipped on the first settle only when an area is already known; with no
        // geocode, the first settle fetches names.
        mShouldLoadTheLocationInformation = (mGeocode == null);

        super.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(mAnimator != null) {
            mAnimator.startAnimation(true);
        }
    }

    /**
     * Saves what onRestoreState reads back.
     */
    @Override
    protected void onSaveState(final Bundle outState) {
        super.onSaveState(outState);

        outState.putSerializable(SAVED_STATE_CURRENT_LOCATION, mCurrentLocation);
        outState.putSerializable(SAVED_STATE_GEOCODE, mGeocode);
        outState.putBoolean(SAVED_STATE_WAS_LOCATION_INFO_FETCHING_SUCCESSFUL, mWasLocationInfoFetchingSuccessful);
        outState.putBoolean(SAVED_STATE_IS_ACTION_CONFIRMED, mIsActionConfirmed);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map fragment is attached 250 ms after each start, not immediately.
        postMessageDelayed(this::initMapFragment, 250L); // the map gets initialized with a delay
    }

    /**
     * Runs the setup that later init steps depend on: it locks portrait, reads the starting area,
     * loads dimensions and theme colors, and builds the marker icons and the location helper.
     */
    @Override
    protected void preInit() {
        super.preInit();

        ActivityUtils.requestScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        fetchExtras();

        mCircleStrokeWidth = resources.getDimensionPixelSize(R.dimen.map_activity_map_circle_stroke_width);
        mMarkerPeakSize = resources.getDimensionPixelSize(R.dimen.map_activity_marker_peak_size);

        final Theme theme = getAppSettings().getTheme();

        mBackgroundCircleColor = theme.getMapTheme().getBackgroundCircleColor();
        mBackgroundCircleStrokeColor = theme.getMapTheme().getBackgroundCircleStrokeColor();
        mPulsingCircleStrokeColor = theme.getMapTheme().getPulsingCircleStrokeColor();

        // The pin is drawn with the theme's marker color; mutate keeps the color and stroke
        // changes on these drawables from affecting other users of the same resources.
        mMarkerIcon = Utils.getColoredDrawable(this, R.mipmap.ic_place_black_48dp, theme.getMapTheme().getMarkerColor());
        mMarkerPeakIcon = ContextCompat.getDrawable(this, R.mipmap.ic_brightness_1_black_18dp);
        mMarkerPeakIcon.mutate();

        mRadiusIconBackgroundDrawable = (GradientDrawable)ContextCompat.getDrawable(this, R.drawable.icon_outline_circle_background);
        mRadiusIconBackgroundDrawable.mutate();
        mRadiusIconBackgroundDrawable.setStroke(resources.getDimensionPixelSize(R.dimen.media_button_outline_width), theme.getGeneralTheme().getPrimaryTextColor());

        // Fixes from the helper reach mLocationChangeListener, and onPause cancels updates that
        // are still running.
        mLocationObtainingUtil = LocationObtainingUtil.init(this);
        mLocationObtainingUtil.setListener(mLocationChangeListener);

        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }

    /**
     * Animates the two area circles: the filled background grows from zero to the seek bar radius
     * over one second, then a ring repeatedly grows to that radius while fading, every two
     * seconds.
     */
    class AreaAnimator {
        private ValueAnimator mBackgroundAnimator;
        private ValueAnimator mPulsingCircleAnimator;
        private Circle mBackgroundCircle;
        private Circle mPulsingCircle;

        public AreaAnimator(final Circle backgroundCircle, final Circle pulsingCircle) {
            mBackgroundCircle = backgroundCircle;
            mPulsingCircle = pulsingCircle;
        }

        /**
         * Cancels whichever of the two animators is running; each start method calls it first, so
         * only one animation drives the circles at a time.
         */
        private void cancelAnimation() {
            if(mBackgroundAnimator != null && mBackgroundAnimator.isRunning()) {
                mBackgroundAnimator.cancel();
            }

            if(mPulsingCircleAnimator != null && mPulsingCircleAnimator.isRunning()) {
                mPulsingCircleAnimator.cancel();
            }
        }

        /**
         * Plays the one-second grow of the filled circle and, when startPulsing is true, starts
         * the endless pulse once the grow ends.
         */
        private void startBackgroundAnimation(final boolean startPulsing) {
            cancelAnimation();

            mBackgroundAnimator = ValueAnimator.ofFloat(0, 1);
            mBackgroundAnimator.addUpdateListener(this::updateBackgroundRadius);

            mBackgroundAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(final Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(startPulsing) {
                        startPulsingAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                // Both radii drop to zero at the start, so the area always regrows from the center
                // even if a pulse had left the ring wide.
                @Override
                public void onAnimationStart(Animator animation) {
                    mBackgroundCircle.setRadius(0.0);
                    mPulsingCircle.setRadius(0.0);
                }
            });

            mBackgroundAnimator.setInterpolator(ANIMATION_INTERPOLATOR);
            mBackgroundAnimator.setDuration(BACKGROUND_CIRCLE_ANIMATION_DURATION);
            mBackgroundAnimator.start();
        }

        /**
         * Loops forever, restarting from zero each cycle, until cancelAnimation stops it.
         */
        private void startPulsingAnimation() {
            cancelAnimation();

            mPulsingCircleAnimator = ValueAnimator.ofFloat(0, 1);
            mPulsingCircleAnimator.addUpdateListener(this::updatePulsingCircle);
            mPulsingCircleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mPulsingCircleAnimator.setRepeatMode(ValueAnimator.RESTART);
            mPulsingCircleAnimator.setInterpolator(ANIMATION_INTERPOLATOR);
            mPulsingCircleAnimator.setDuration(PULSING_CIRCLE_ANIMATION_DURATION);
            mPulsingCircleAnimator.start();
        }

        /**
         * Scales the current seek bar radius by the animated fraction, so a radius change during
         * the grow is picked up right away.
         */
        public void updateBackgroundRadius(final ValueAnimator animator) {
            float value = (Float)animator.getAnimatedValue();
            mBackgroundCircle.setRadius(value * mRadiusSeekBar.getPrimaryProgress());
        }

        /**
         * Scales the ring in the same way; the alpha falls from 255 at value 0 to 127 at 0.5 and
         * to 0 at 1, while the RGB part of the stroke is kept.
         */
        public void updatePulsingCircle(final ValueAnimator animator) {
            float value = (Float)animator.getAnimatedValue();
            mPulsingCircle.setRadius(value * mRadiusSeekBar.getPrimaryProgress());
            // fades the stroke out as the circle grows
            mPulsingCircle.setStrokeColor((((int)(255 * (1 - value))) << 24) | (mPulsingCircle.getStrokeColor() & 0x00ffffff));
        }

        public void hideCircles() {
            mBackgroundCircle.setVisible(false);
            mPulsingCircle.setVisible(false);
        }

        public void setAreaLocation(final LatLng location) {
            mBackgroundCircle.setCenter(location);
            mPulsingCircle.setCenter(location);
        }

        public void showCircles() {
            mBackgroundCircle.setVisible(true);
            mPulsingCircle.setVisible(true);
        }

        /**
         * With pulsing true, the grow runs first and the pulse starts only after it ends.
         */
        public void startAnimation(final boolean pulsing) {
            if(pulsing) {
                startBackgroundAnimation(true);
            } else {
                startBackgroundAnimation(false);
                startPulsingAnimation();
            }
        }

        public void stopAnimation() {
            cancelAnimation();
        }

    }

}
