// Stand-in for the Google Maps Android API v2's CameraUpdate: the place and zoom to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	public final LatLng posicion;
	public final float zoom;

	CameraUpdate(LatLng posicion, float zoom) {
		this.posicion = posicion;
		this.zoom = zoom;
	}
}
