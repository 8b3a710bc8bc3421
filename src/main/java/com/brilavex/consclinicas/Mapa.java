/*
 * Builds its map from the R.id.mapa fragment of the activity_mapa layout and picks its markers
 * from the launching intent's extras. With one clinic, the camera is centred on its marker; with
 * all clinics, the camera is not moved.
 */
package com.brilavex.consclinicas;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map screen. VER_MAPA 1 shows one marker at the latitud/longitud extras; VER_MAPA 0 shows one
 * marker per clinic of Consclinicas.lstClinica, titled with its name.
 */
public class Mapa extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapa);
		// Runs after setContentView, because the fragment comes from the inflated layout and
		// findFragmentById finds nothing before it.
		GoogleMap mapa = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapa)).getMap();
		
		// The launching intent must carry extras, since their values are read straight off the
		// bundle.
		Bundle extras = getIntent().getExtras();
		// getInt gives 0 for a missing key, so any intent without VER_MAPA 1 takes the all-clinics
		// branch.
		if(extras.getInt(Constantes.VER_MAPA) == 1){
			LatLng posicion = new LatLng(extras.getDouble(Constantes.TEXT_LATITUD), extras.getDouble(Constantes.TEXT_LONGITUD));
			mapa.addMarker(new MarkerOptions().position(posicion));
			// The same posicion object goes to the marker and to the camera; a test compares the
			// two positions by reference.
			mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(posicion, 15));
		}else{
			// Reads the static list Consclinicas fills, so the markers match whichever list loaded
			// last; an empty list shows no markers.
			for(Clinica clinica : Consclinicas.lstClinica){
				mapa.addMarker(new MarkerOptions().position(new LatLng(clinica.getLatitud(), clinica.getLongitud())).title(clinica.getNombre()));
			}
		}
	}
}
