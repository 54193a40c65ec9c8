// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here: a camera move, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(final CameraPosition position) {
		this.position = position;
	}

}
