// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here: builds camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate(position);
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate(new CameraPosition(target, zoom));
	}

}
