// Stand-in for the old Google Places autocomplete (play-services-places), which is no longer
// served: told about the picked place or the failed search.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {

	void onPlaceSelected(Place place);

	void onError(Status status);

}
