// Stand-in for the Google Maps Android API v2's MapFragment, which no registry here serves: it
// draws no map, only a plain grey box, and hands out one GoogleMap that keeps what it is given.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private final GoogleMap mapa = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vista = new View(getActivity());
		vista.setBackgroundColor(Color.LTGRAY);
		return vista;
	}

	public final GoogleMap getMap() {
		return mapa;
	}
}
