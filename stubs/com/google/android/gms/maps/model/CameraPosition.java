// Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which can't run
// here: where the camera looks and how close.
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(final LatLng target, final float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {

		private LatLng mTarget = new LatLng(0, 0);
		private float mZoom;

		public Builder target(final LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(final float zoom) {
			mZoom = zoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(mTarget, mZoom);
		}

	}

}
