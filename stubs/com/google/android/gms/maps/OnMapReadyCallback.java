// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here: told when the map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap map);

}
