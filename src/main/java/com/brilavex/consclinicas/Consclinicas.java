package com.brilavex.consclinicas;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. Loads the clinics from the web service in the background and shows name and address
 * per row. A tap opens ClinicaActivity for that row.
 */
public class Consclinicas extends ListActivity {
	
	JSONArray clinicas = null;
	/**
	 * clinicaList holds the row maps for the adapter. lstClinica holds the parsed Clinica objects
	 * of the list on top: each instance fills its own clinicaList and lstClinicaPropia, and
	 * onResume points lstClinica at the latter. lstClinica is static so ClinicaActivity can read a
	 * clinic by position without passing the object in the Intent.
	 */
	ArrayList<HashMap<String,String>> clinicaList;
	static List<Clinica> lstClinica = new ArrayList<Clinica>();
	List<Clinica> lstClinicaPropia = new ArrayList<Clinica>();
	
	// Progress Dialog
	private ProgressDialog pDialog;
	
	Spinner paisSpinner = null;
	Spinner estadoSpinner = null;
	Spinner ciudadSpinner = null;
	// Ids of the chosen country and state, and the states' rows, kept once comboList holds the
	// cities
	String idPais;
	String idEstado;
	ArrayList<HashMap<String,String>> estadoList;
	static ArrayList<HashMap<String,String>> comboList;
	String[] placelist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consclinicas);
		// A new row list is made for each activity instance. Each search starts a new instance.
		clinicaList = new ArrayList<HashMap<String,String>>();
		
		ListView lv = getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(getApplicationContext(), ClinicaActivity.class);
				//Pasar posicion de clinica seleccionada a la otra actividad
				in.putExtra(Constantes.POSICION, position);
				startActivity(in);
			}
		});
		
		
		
	    Bundle extras = getIntent().getExtras();
	    // The search dialog starts this activity with pais, estado and ciudad extras. Without
	    // extras the unfiltered list is loaded.
	    if(extras != null){
	    	//Listar clínicas aplicando filtros de búsqueda
	    	String c = extras.getString("ciudad", "-1");
	    	new GetClinicasDet().execute(c);
	    }else{
			//Listar clínicas sin aplicar filtro de búsqueda
			new GetClinicas().execute();
	    }
	}
	
	
	@Override
	protected void onResume(){
		super.onResume();
		lstClinica = lstClinicaPropia;
	}
	
	@Override
	protected void onDestroy(){
		// A load that is still running must not leave its progress dialog's window behind, and
		// its onPostExecute then finds the dialog closed
		if (pDialog.isShowing())
			pDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.menu_buscar:
	    	mostrar_alertdialog_spinners();
	        return true;
	    case R.id.menu_mapa:
	        lanzarMapa(null);
	        return true;
	    // Any other item is also reported as handled, so it is never passed on to the superclass.
	    default:
	        return true;
	    }
	}
	
	public void lanzarMapa(View view){
		Intent mostrarMapa = new Intent(this, Mapa.class);
		// VER_MAPA = 0 and no coordinates. The detail screen sends 1 with a single clinic's
		// coordinates.
		mostrarMapa.putExtra(Constantes.VER_MAPA, 0);
		startActivity(mostrarMapa);
	}
	
	/**
	 * Builds the search dialog with country, state and city spinners. Choosing a country queries
	 * the states service and refills the state spinner; choosing a state does the same with the
	 * cities service and the city spinner.
	 */
	private void mostrar_alertdialog_spinners() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // ---Título
        TextView title = new TextView(this);
        title.setText("Busqueda Clinica");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.rgb(0, 153, 204));
        title.setTextSize(23);
        builder.setCustomTitle(title);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout_spinners = inflater.inflate(R.layout.activity_buscar, null);
        
        paisSpinner = layout_spinners.findViewById(R.id.paisSpinner);
        estadoSpinner = layout_spinners.findViewById(R.id.estadoSpinner);
        ciudadSpinner = layout_spinners.findViewById(R.id.ciudadSpinner);

        builder.setView(layout_spinners);
        // The dialog can only be closed through Cancel or Buscar.
        builder.setCancelable(false);
        // ---Botón cancel
        builder.setNegativeButton("Cancel", null);
        // ----Botón buscar
        builder.setPositiveButton("Buscar", new DialogInterface.OnClickListener() {
            // Starts a new Consclinicas on top with the search values as extras. The current list
            // stays on the back stack.
            public void onClick(DialogInterface dialog, int which) {
            	String ciudad = comboList.get(ciudadSpinner.getSelectedItemPosition()).get(Constantes.TAG_ID);
            	
            	Intent in = new Intent(Consclinicas.this, Consclinicas.class);
            	in.putExtra("pais", idPais);
            	in.putExtra("estado", idEstado);
            	in.putExtra("ciudad", ciudad);
				startActivity(in);
            }
          });
        // The spinners are filled after show(). They are the views given to setView, so the dialog
        // displays them once the adapters are set.
        builder.show();

        // spinners
        ArrayList<String> lista_p = new ArrayList<String>();
        lista_p.add("España");
        lista_p.add("Venezuela");
        ArrayAdapter<String> paises = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lista_p);
        paises.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paisSpinner.setAdapter(paises);
        
        // The spinner reports its initial selection once laid out, so the states query also runs
        // for the first country when the dialog opens.
        paisSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String pais = paisSpinner.getSelectedItem().toString();
				Log.i("SELCCCIONO","PAISSSSSSSSSSS"+pais);
				
				//Consultar WS de ESTADOS
				String url = Constantes.URL_ESTADOSWS+"?idpais=";
				
				AsyncWSCall task = new AsyncWSCall();
            	// The parameters are the base URL, the selected country name, and a tag stored
            	// under "combo" in each result row.
            	task.execute(url,pais,"estados");
		      }
		      public void onNothingSelected(AdapterView<?> parent) {
		      }
	    });
        
        estadoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String estado = estadoSpinner.getSelectedItem().toString();
				Log.i("SELCCCIONO","ESTADOOOOSSS "+estado);
				
				//Consultar WS de CIUDADES
				idEstado = estadoList.get(position).get(Constantes.TAG_ID);
				new AsyncWSCall().execute(Constantes.URL_CIUDADWS+"?idestado=",idEstado,"ciudades");
		      }
		      public void onNothingSelected(AdapterView<?> parent) {
		      }
	    });
	}
	
	
	/**
	 * Loads every clinic, appends to lstClinicaPropia and clinicaList, then binds the list on the UI
	 * thread.
	 */
	private class GetClinicas extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Consclinicas.this);
			pDialog.setMessage("Por favor espere...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... arg0){
			ServiceHandler sh = new ServiceHandler();
			String jsonStr = sh.makeServiceCall(Constantes.URL_CLINICASWS, 2);
			Log.d("Response: ", "> "+ jsonStr);
			
			// On a null response the lists stay as they are, and the adapter is still built in
			// onPostExecute.
			if(jsonStr != null){
				try{
					JSONArray jsonArr = new JSONArray(jsonStr);
					
					//Recorriendo todas las clinicas
					for(int i=0; i< jsonArr.length(); i++){
						JSONObject c = jsonArr.getJSONObject(i);
						// getString throws JSONException when a key is missing. That ends the
						// loop, and clinics parsed before it stay in both lists.
						String id = c.getString(Constantes.TAG_ID);
						String nombre = c.getString(Constantes.TAG_NOMBRE);
						String idCiudad = c.getString(Constantes.TAG_IDCIUDAD);
						String latitud = c.getString(Constantes.TAG_LATITUD);
						String longitud = c.getString(Constantes.TAG_LONGITUD);
						String url = c.getString(Constantes.TAG_URL);
						String telef = c.getString(Constantes.TAG_TELEFONO);
						String indFarmacia = c.getString(Constantes.TAG_INDFARMACIA);
						String especialidad = c.getString(Constantes.TAG_ESPECIALIDAD);
						String direccion = c.getString(Constantes.TAG_DIRECCION);
						
						//**********Un tmp hashmap para el objeto con sus controles
						HashMap<String, String> clinica = new HashMap<String, String>();
						
						// ind_farmacia and idciudad must be integer strings such as "1" or "5",
						// and latitud/longitud decimal strings such as "10.49".
						Clinica cliniObj = new Clinica(id,nombre,telef,direccion,url,Integer.parseInt(indFarmacia),Integer.parseInt(idCiudad),Double.parseDouble(latitud), Double.parseDouble(longitud),especialidad);
						// One entry goes into each list per clinic, in the same order, so a list
						// position indexes both.
						lstClinicaPropia.add(cliniObj);
						
						//adicionar cada hijo a HashMap
						clinica.put(Constantes.TAG_ID, id);
						clinica.put(Constantes.TAG_NOMBRE, nombre);
						clinica.put(Constantes.TAG_TELEFONO, telef);
						clinica.put(Constantes.TAG_DIRECCION, direccion);
						clinica.put(Constantes.TAG_URL, url);
						clinica.put(Constantes.TAG_INDFARMACIA, indFarmacia);
						clinica.put(Constantes.TAG_IDCIUDAD, idCiudad);
						clinica.put(Constantes.TAG_LATITUD, latitud);
						clinica.put(Constantes.TAG_LONGITUD, longitud);
						clinica.put(Constantes.TAG_ESPECIALIDAD, especialidad);
						
						//adicion el hashList al clinicaList
						clinicaList.add(clinica);
						
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else{
				Log.e("ServiceHandler","No hay datos en el json del servicio web");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			// Only nombre and direccion are shown, bound to R.id.nombre and R.id.direccion in
			// list_item.
			ListAdapter adapter = new SimpleAdapter(Consclinicas.this, clinicaList, R.layout.list_item, new String[]{Constantes.TAG_NOMBRE, Constantes.TAG_DIRECCION},
					new int[]{R.id.nombre, R.id.direccion});
			setListAdapter(adapter);
		}
	
	}
	
	
	
	/**
	 * Fetches a country's states or a state's cities and loads their names into estadoSpinner or
	 * ciudadSpinner.
	 */
	private class AsyncWSCall extends AsyncTask<String, Void, Void> {
		// "estados" or "ciudades": the spinner that the names fill
		private String combo;
		
		@Override
		protected void onPreExecute() {
			Log.i("consclinicas", "onPreExecute");
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Consclinicas.this);
			pDialog.setMessage("Por favor espere...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			ServiceHandler sh = new ServiceHandler();
			
			comboList = new ArrayList<HashMap<String,String>>();
			
			combo = params[2];
			String p = params[1];
			// For the states, "Venezuela" maps to id 1 and any other name to 2, giving e.g.
			// URL_ESTADOSWS + "?idpais=1". The names must match lista_p exactly. For the cities
			// params[1] is already the state's id.
			if(combo.equals("estados")){
				if(params[1].equals("Venezuela")){
					p = "1";
				}else{
					p = "2";
				}
				idPais = p;
			}
			
			String url = params[0];
			url += p;
			String jsonStr = sh.makeServiceCall(url, 2);
			Log.d("Response: ", "> "+ jsonStr);
			
			if(jsonStr != null){
				try{
					JSONArray jsonArr = new JSONArray(jsonStr);
					
					//Recorriendo todos los objetos
					for(int i=0; i< jsonArr.length(); i++){
						JSONObject c = jsonArr.getJSONObject(i);
						String id = c.getString(Constantes.TAG_ID);
						String nombre = c.getString(Constantes.TAG_NOMBRE);
						
						//**********Un tmp hashmap para el objeto con sus controles
						HashMap<String, String> valores = new HashMap<String, String>();
						
						//Asignar valores
						valores.put(Constantes.TAG_ID, id);
						valores.put(Constantes.TAG_NOMBRE, nombre);
						valores.put("combo", params[2]);
						//adicion el hashList al comboList
						comboList.add(valores);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else{
				Log.e("ServiceHandler","No hay datos en el json del servicio web estados");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			Log.i("consclinicas", "onPostExecute");
			
			// Dismiss the progress dialog
			if (pDialog.isShowing()){
				pDialog.dismiss();
			}
			
			// placelist keeps the order of comboList, so a spinner position finds the matching id
			// in comboList, or for the states in estadoList once the cities have replaced comboList.
			placelist = new String[comboList.size()];
			for(int i=0; i<comboList.size(); i++ ){
				placelist[i] = comboList.get(i).get(Constantes.TAG_NOMBRE);
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_dropdown_item_1line, placelist);
			if(combo.equals("ciudades")){
				ciudadSpinner.setAdapter(adapter);
			}else{
				estadoList = comboList;
				estadoSpinner.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Same parsing and binding as GetClinicas, but reads the clinics of the given city from the
	 * cities service.
	 */
	private class GetClinicasDet extends AsyncTask<String, Void, Void> {
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Consclinicas.this);
			pDialog.setMessage("Por favor espere...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		@Override
		protected Void doInBackground(String... arg0){
			ServiceHandler sh = new ServiceHandler();
			String urlclinicas_ws = Constantes.URL_CIUDADWS+"?idciudad="+arg0[0];
			String jsonStr = sh.makeServiceCall(urlclinicas_ws, 2);
			Log.d("Response: ", "> "+ jsonStr);
			
			if(jsonStr != null){
				try{
					JSONArray jsonArr = new JSONArray(jsonStr);
					
					//Recorriendo todas las clinicas
					for(int i=0; i< jsonArr.length(); i++){
						JSONObject c = jsonArr.getJSONObject(i);
						String id = c.getString(Constantes.TAG_ID);
						String nombre = c.getString(Constantes.TAG_NOMBRE);
						String idCiudad = c.getString(Constantes.TAG_IDCIUDAD);
						String latitud = c.getString(Constantes.TAG_LATITUD);
						String longitud = c.getString(Constantes.TAG_LONGITUD);
						String url = c.getString(Constantes.TAG_URL);
						String telef = c.getString(Constantes.TAG_TELEFONO);
						String indFarmacia = c.getString(Constantes.TAG_INDFARMACIA);
						String especialidad = c.getString(Constantes.TAG_ESPECIALIDAD);
						String direccion = c.getString(Constantes.TAG_DIRECCION);
						
						//**********Un tmp hashmap para el objeto con sus controles
						HashMap<String, String> clinica = new HashMap<String, String>();
						
						Clinica cliniObj = new Clinica(id,nombre,telef,direccion,url,Integer.parseInt(indFarmacia),Integer.parseInt(idCiudad),Double.parseDouble(latitud), Double.parseDouble(longitud),especialidad);
						lstClinicaPropia.add(cliniObj);
						
						//adicionar cada hijo a HashMap
						clinica.put(Constantes.TAG_ID, id);
						clinica.put(Constantes.TAG_NOMBRE, nombre);
						clinica.put(Constantes.TAG_TELEFONO, telef);
						clinica.put(Constantes.TAG_DIRECCION, direccion);
						clinica.put(Constantes.TAG_URL, url);
						clinica.put(Constantes.TAG_INDFARMACIA, indFarmacia);
						clinica.put(Constantes.TAG_IDCIUDAD, idCiudad);
						clinica.put(Constantes.TAG_LATITUD, latitud);
						clinica.put(Constantes.TAG_LONGITUD, longitud);
						clinica.put(Constantes.TAG_ESPECIALIDAD, especialidad);
						
						//adicion el hashList al clinicaList
						clinicaList.add(clinica);
						
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else{
				Log.e("ServiceHandler","No hay datos en el json del servicio web");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			ListAdapter adapter = new SimpleAdapter(Consclinicas.this, clinicaList, R.layout.list_item, new String[]{Constantes.TAG_NOMBRE, Constantes.TAG_DIRECCION},
					new int[]{R.id.nombre, R.id.direccion});
			setListAdapter(adapter);
		}
	
	}
	
}
