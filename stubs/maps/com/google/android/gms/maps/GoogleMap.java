// Stand-in for the Google Maps Android API v2's GoogleMap: it draws nothing and keeps the markers
// and the last camera move it is given, so that a run can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public final List<MarkerOptions> marcadores = new ArrayList<MarkerOptions>();
	public CameraUpdate camara;

	public final void addMarker(MarkerOptions opciones) {
		marcadores.add(opciones);
	}

	public final void moveCamera(CameraUpdate update) {
		camara = update;
	}
}
