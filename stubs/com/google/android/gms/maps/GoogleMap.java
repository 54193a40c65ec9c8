// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here. It keeps the camera and the circles and fires the camera and click listeners the way the
// real map does, after the call that caused them; it draws no tiles.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraMoveStartedListener {
		int REASON_GESTURE = 1;
		int REASON_DEVELOPER_ANIMATION = 3;

		void onCameraMoveStarted(int reason);
	}

	public interface OnCameraMoveListener {
		void onCameraMove();
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	private static final float MAX_ZOOM = 21.0f;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final UiSettings mUiSettings = new UiSettings();

	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f);
	private float mMaxZoom = MAX_ZOOM;

	private OnMapClickListener mOnMapClickListener;
	private OnCameraMoveStartedListener mOnCameraMoveStartedListener;
	private OnCameraMoveListener mOnCameraMoveListener;
	private OnCameraIdleListener mOnCameraIdleListener;

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setMaxZoomPreference(final float maxZoom) {
		mMaxZoom = maxZoom;
	}

	/**
	 * Nothing is drawn on screen: the returned circle only keeps its values.
	 */
	public Circle addCircle(final CircleOptions options) {
		return new Circle(options);
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public void moveCamera(final CameraUpdate update) {
		applyCameraUpdate(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
	}

	/**
	 * Jumps at once, like moveCamera; the real map moves over time and calls onCameraMove many
	 * times before idle.
	 */
	public void animateCamera(final CameraUpdate update) {
		applyCameraUpdate(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
	}

	public void setOnMapClickListener(final OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setOnCameraMoveStartedListener(final OnCameraMoveStartedListener listener) {
		mOnCameraMoveStartedListener = listener;
	}

	public void setOnCameraMoveListener(final OnCameraMoveListener listener) {
		mOnCameraMoveListener = listener;
	}

	public void setOnCameraIdleListener(final OnCameraIdleListener listener) {
		mOnCameraIdleListener = listener;
	}

	/**
	 * A tap at (x, y) on a map view of the given size, turned into the point under it with the
	 * Web Mercator projection of the current camera (256 px tiles).
	 */
	void performClick(final float x, final float y, final int width, final int height) {
		if(mOnMapClickListener == null) {
			return;
		}

		final double worldSize = 256.0 * Math.pow(2.0, mCameraPosition.zoom);
		final double centerX = (mCameraPosition.target.longitude + 180.0) / 360.0 * worldSize;
		final double sinLatitude = Math.sin(Math.toRadians(mCameraPosition.target.latitude));
		final double centerY = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldSize;
		final double pointX = centerX + (x - width / 2.0);
		final double pointY = centerY + (y - height / 2.0);
		final double longitude = pointX / worldSize * 360.0 - 180.0;
		final double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * pointY / worldSize))));

		mOnMapClickListener.onMapClick(new LatLng(latitude, longitude));
	}

	private void applyCameraUpdate(final CameraUpdate update, final int reason) {
		// Only the max zoom preference caps the new zoom; the real map also keeps zoom at or above
		// its minimum level.
		mCameraPosition = new CameraPosition(update.position.target, Math.min(update.position.zoom, mMaxZoom));

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mOnCameraMoveStartedListener != null) {
					mOnCameraMoveStartedListener.onCameraMoveStarted(reason);
				}

				if(mOnCameraMoveListener != null) {
					mOnCameraMoveListener.onCameraMove();
				}

				if(mOnCameraIdleListener != null) {
					mOnCameraIdleListener.onCameraIdle();
				}
			}
		});
	}

}
