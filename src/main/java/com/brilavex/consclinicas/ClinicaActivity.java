/*
 * Shows the details of one clinic picked from the list in Consclinicas, which it finds by position
 * in the static Consclinicas.lstClinica. The labels are filled once in onCreate, and clinicaObj is
 * then reused by three button handlers. Those handlers open the map on the clinic's coordinates,
 * the dialer with its phone number, or its web page.
 */
package com.brilavex.consclinicas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ClinicaActivity extends Activity{
	Clinica clinicaObj = null;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalle_clinica);
		
		// The caller must send POSICION, because the -1 default is not a valid index into
		// lstClinica.
		int position = getIntent().getExtras().getInt(Constantes.POSICION, -1);
		
		//Obtener clinica a consultar
		clinicaObj = Consclinicas.lstClinica.get(position);
		
		TextView lblNombre = findViewById(R.id.nombre_label);
		TextView lblTelf = findViewById(R.id.telef_label);
		TextView lblDir = findViewById(R.id.direccion_label);
		TextView lblURL = findViewById(R.id.url_label);
		TextView lblFarmacia = findViewById(R.id.farmacia_label);
		
		lblNombre.setText(clinicaObj.getNombre());
		lblTelf.setText(clinicaObj.getTelefono());
		lblDir.setText(clinicaObj.getDireccion());
		lblURL.setText(clinicaObj.getUrl());
		// Only an indicator equal to IND_POSEE_FARMACIA (1) shows "Posee farmacia", and any other
		// value shows the negative text.
		lblFarmacia.setText(clinicaObj.getIndFarmacia() == Constantes.IND_POSEE_FARMACIA ? Constantes.POSEE_FARMACIA : Constantes.NO_POSEE_FARMACIA);
	}
	
	public void verMapa(View view){
		Intent mostrarMapa = new Intent(this, Mapa.class);
		// A value of 1 with coordinates asks for this one clinic, while the list screen's map
		// launcher sends 0 and no coordinates.
		mostrarMapa.putExtra(Constantes.VER_MAPA, 1);
		mostrarMapa.putExtra(Constantes.TEXT_LATITUD, clinicaObj.getLatitud());
		mostrarMapa.putExtra(Constantes.TEXT_LONGITUD, clinicaObj.getLongitud());
		
		startActivity(mostrarMapa);
	}
	
	public void llamadaTelefono(View view){
		// ACTION_DIAL only fills in the dialer, so no call is placed without the user.
		Intent llamarAClinica = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+clinicaObj.getTelefono()));
		startActivity(llamarAClinica);
	}
	
	public void pgWeb(View view){
		Intent mostrarPgWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(clinicaObj.getUrl()));
		startActivity(mostrarPgWeb);
	}
}
