// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here: a point on the map in degrees.
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(final double latitude, final double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

}
