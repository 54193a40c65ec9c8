// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here: the settings a new circle is drawn with.
package com.google.android.gms.maps.model;

public final class CircleOptions {

	LatLng center;
	double radius;
	int fillColor;
	float strokeWidth;
	int strokeColor;

	public CircleOptions center(final LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(final double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(final int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions strokeWidth(final float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public CircleOptions strokeColor(final int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

}
