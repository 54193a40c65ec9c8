// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here: the map's on-screen controls. The stand-in draws none, so the settings change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

	public void setMapToolbarEnabled(final boolean enabled) {}

	public void setMyLocationButtonEnabled(final boolean enabled) {}

	public void setRotateGesturesEnabled(final boolean enabled) {}

}
