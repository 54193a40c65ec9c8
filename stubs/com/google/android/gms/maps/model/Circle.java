// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here: a circle on the map, holding what the real one would draw.
package com.google.android.gms.maps.model;

public final class Circle {

	private LatLng mCenter;
	private double mRadius;
	private int mStrokeColor;
	private boolean mIsVisible = true;

	public Circle(final CircleOptions options) {
		mCenter = options.center;
		mRadius = options.radius;
		mStrokeColor = options.strokeColor;
	}

	public void setCenter(final LatLng center) {
		mCenter = center;
	}

	public void setRadius(final double radius) {
		mRadius = radius;
	}

	public void setStrokeColor(final int strokeColor) {
		mStrokeColor = strokeColor;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public void setVisible(final boolean visible) {
		mIsVisible = visible;
	}

}
