// Stand-in for the old Google Places autocomplete (play-services-places), which is no longer
// served: a place that was picked.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

	LatLng getLatLng();

}
