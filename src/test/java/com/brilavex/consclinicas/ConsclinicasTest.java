/*
 * Drives the app's activities under Robolectric against a local clinics service that
 * ServicioClinicas serves from DATOS. A fresh server is started before each test and stopped after
 * it, and starting it points the Constantes URLs at its port. Helpers build a list and wait for
 * its adapter, click rows, buttons and menu items, and rebuild each started activity from its
 * intent. That lets the next screen's labels, and the markers and camera the map kept, be checked
 * against rows of the data file.
 */
package com.brilavex.consclinicas;

import static com.brilavex.consclinicas.Arranque.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import clinicasws.ServicioClinicas;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsclinicasTest {
	/**
	 * Read as a path from the working directory, both by the server and by the test that writes a
	 * variant of it.
	 */
	private static final String DATOS = "stubs/servicio/datos.json";
	private HttpServer servidor;
	
	@Before
	public void iniciar() throws Exception {
		servidor = ServicioClinicas.iniciar(DATOS);
	}
	
	@After
	public void parar() {
		servidor.stop(0);
	}
	
	/**
	 * esperar gives up after about ten seconds, so an adapter that never appears surfaces as a
	 * null in the assertions that follow.
	 */
	private static Consclinicas lista(ActivityController<Consclinicas> controlador) throws Exception {
		Consclinicas act = controlador.get();
		esperar(() -> act.getListAdapter() != null);
		return act;
	}
	
	private static Consclinicas lista() throws Exception {
		return lista(Robolectric.buildActivity(Consclinicas.class).setup());
	}
	
	/** The activity that desde started last, as it shows once started. */
	private static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		// getNextStartedActivity removes the intent it returns, so each start can be taken only
		// once.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		// Building from the recorded intent hands its extras to the new activity, the way the
		// screen opens in the app.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}
	
	private static ClinicaActivity detalle(Consclinicas act, int fila) {
		// The item listener gets position and id both set to fila; no row view is passed.
		act.getListView().performItemClick(null, fila, fila);
		return siguiente(act, ClinicaActivity.class);
	}
	
	/** What pressing the button boton of act starts. */
	private static Intent pulsar(Activity act, int boton) {
		act.findViewById(boton).performClick();
		return shadowOf(act).getNextStartedActivity();
	}
	
	private static String texto(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
	
	private static String nombreFila(Consclinicas act, int fila) {
		// List items are maps keyed by the Constantes tags, so the name is read without inflating
		// a row.
		return ((Map<?, ?>) act.getListAdapter().getItem(fila)).get(Constantes.TAG_NOMBRE).toString();
	}
	
	private static GoogleMap mapa(Mapa act) {
		// The same fragment Mapa drew into, whose single GoogleMap still holds the markers and
		// camera move it was given.
		return ((MapFragment) act.getFragmentManager().findFragmentById(R.id.mapa)).getMap();
	}
	
	@Test
	public void listaMuestraNombreYDireccionDeCadaClinica() throws Exception {
		ActivityController<Consclinicas> controlador = Robolectric.buildActivity(Consclinicas.class).setup();
		// Taken right after setup, before any waiting, so it is the progress dialog shown while
		// the clinics load.
		ProgressDialog espera = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Por favor espere...", shadowOf(espera).getMessage());
		Consclinicas act = lista(controlador);
		assertFalse(espera.isShowing());
		// Six rows, one for each clinic in DATOS; row 5 is the last.
		assertEquals(6, act.getListAdapter().getCount());
		View fila = act.getListAdapter().getView(5, null, act.getListView());
		assertEquals("Clínica Diagonal", ((TextView) fila.findViewById(R.id.nombre)).getText().toString());
		assertEquals("Av. Diagonal 500, Barcelona", ((TextView) fila.findViewById(R.id.direccion)).getText().toString());
	}
	
	@Test
	public void girarMientrasCargaCierraLaEsperaYLaNuevaListaTieneSoloSusFilas() throws Exception {
		// Holds the tasks' serial executor until both lists have started loading
		CountDownLatch suelta = new CountDownLatch(1);
		// This task occupies AsyncTask's serial executor, so the loads queued by both activities
		// wait until countDown.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { suelta.await(); } catch (InterruptedException e) {} });
		ActivityController<Consclinicas> vieja = Robolectric.buildActivity(Consclinicas.class).setup();
		ProgressDialog espera = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The first activity is destroyed while its load is still queued, and its dialog must
		// already be closed.
		vieja.pause().stop().destroy();
		assertFalse(espera.isShowing());
		ActivityController<Consclinicas> nueva = Robolectric.buildActivity(Consclinicas.class).setup();
		suelta.countDown();
		Consclinicas act = lista(nueva);
		// Six rather than twelve shows the first activity's queued load adds nothing to the new
		// list.
		assertEquals(6, act.getListAdapter().getCount());
		assertEquals("Clínica Diagonal", texto(detalle(act, 5), R.id.nombre_label));
	}
	
	@Test
	public void sinRespuestaDelServicioLaListaQuedaVacia() throws Exception {
		// With the server down the service call gets no answer; the list is expected to appear
		// with zero rows.
		servidor.stop(0);
		assertEquals(0, lista().getListAdapter().getCount());
	}
	
	@Test
	public void registroSinUnaClaveTerminaLaLecturaYQuedanLasAnteriores() throws Exception {
		JSONObject datos = new JSONObject(new String(Files.readAllBytes(Paths.get(DATOS)), "UTF-8"));
		JSONArray clinicas = datos.getJSONArray("clinicas");
		// Builds first clinic, a record holding only id, then second clinic; reading is expected
		// to stop at the incomplete record, leaving one row.
		datos.put("clinicas", new JSONArray().put(clinicas.get(0)).put(new JSONObject().put("id", "9")).put(clinicas.get(1)));
		File archivo = File.createTempFile("datos", ".json");
		Files.write(archivo.toPath(), datos.toString().getBytes("UTF-8"));
		servidor.stop(0);
		// The new server listens on a different port and repoints Constantes, and the After method
		// stops this one.
		servidor = ServicioClinicas.iniciar(archivo.getPath());
		Consclinicas act = lista();
		assertEquals(1, act.getListAdapter().getCount());
		assertEquals("Clínica Los Samanes", nombreFila(act, 0));
	}
	
	@Test
	public void filaAbreElDetalleDeSuClinica() throws Exception {
		Consclinicas act = lista();
		// Row 1 has no pharmacy and row 0 has one, so both texts of farmacia_label are checked.
		ClinicaActivity det = detalle(act, 1);
		assertEquals("Policlínica El Pinar", texto(det, R.id.nombre_label));
		assertEquals("02125550202", texto(det, R.id.telef_label));
		assertEquals("Calle Real de Sabana Grande, Caracas", texto(det, R.id.direccion_label));
		assertEquals("http://elpinar.example/", texto(det, R.id.url_label));
		assertEquals(Constantes.NO_POSEE_FARMACIA, texto(det, R.id.farmacia_label));
		assertEquals(Constantes.POSEE_FARMACIA, texto(detalle(act, 0), R.id.farmacia_label));
	}
	
	@Test
	public void botonLlamarAbreElMarcadorConElTelefono() throws Exception {
		Intent llamada = pulsar(detalle(lista(), 2), R.id.llamar_boton);
		assertEquals(Intent.ACTION_DIAL, llamada.getAction());
		assertEquals("tel:02615550303", llamada.getDataString());
	}
	
	@Test
	public void botonWebAbreLaPaginaDeLaClinica() throws Exception {
		Intent web = pulsar(detalle(lista(), 4), R.id.web_boton);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://retiro.example/", web.getDataString());
	}
	
	@Test
	public void cadaListaAbreSusClinicasAunTrasVolverDeUnaBusqueda() throws Exception {
		ActivityController<Consclinicas> primera = Robolectric.buildActivity(Consclinicas.class);
		Consclinicas inicial = lista(primera.setup());
		primera.pause();
		// The search intent carries pais, estado and ciudad as strings; this ciudad has Centro
		// Médico del Lago as its first clinic.
		Intent busqueda = new Intent().putExtra("pais", "1").putExtra("estado", "2").putExtra("ciudad", "2");
		ActivityController<Consclinicas> segunda = Robolectric.buildActivity(Consclinicas.class, busqueda);
		assertEquals("Centro Médico del Lago", texto(detalle(lista(segunda.setup()), 0), R.id.nombre_label));
		segunda.pause().stop();
		// Consclinicas.lstClinica is static, so this checks that the first list's row 0 still
		// opens its own clinic after the second list loaded others.
		primera.resume();
		assertEquals("Clínica Los Samanes", texto(detalle(inicial, 0), R.id.nombre_label));
	}
	
	@Test
	public void botonMapaMuestraUnMarcadorEnLaClinica() throws Exception {
		ClinicaActivity det = detalle(lista(), 5);
		det.findViewById(R.id.mapa_boton).performClick();
		GoogleMap mapa = mapa(siguiente(det, Mapa.class));
		assertEquals(1, mapa.marcadores.size());
		// Row 5's coordinates in DATOS; they pass through the intent extras unchanged.
		assertEquals(41.3930, mapa.marcadores.get(0).getPosition().latitude, 1e-9);
		assertEquals(2.1450, mapa.marcadores.get(0).getPosition().longitude, 1e-9);
		// LatLng has no equals of its own, so this passes only when marker and camera share the
		// very same object.
		assertEquals(mapa.marcadores.get(0).getPosition(), mapa.camara.posicion);
	}
	
	@Test
	public void menuMapaMuestraUnMarcadorPorClinicaConSuNombre() throws Exception {
		Consclinicas act = lista();
		shadowOf(act).clickMenuItem(R.id.menu_mapa);
		GoogleMap mapa = mapa(siguiente(act, Mapa.class));
		assertEquals(6, mapa.marcadores.size());
		// Expects markers in list order, so marker 3 carries row 3's name.
		assertEquals(nombreFila(act, 3), mapa.marcadores.get(3).getTitle());
		assertEquals(10.3991, mapa.marcadores.get(3).getPosition().latitude, 1e-9);
	}
	
	private static String primero(Spinner spinner) {
		// Null while the adapter is missing or empty, so esperar keeps polling as the spinners
		// load.
		return spinner.getAdapter() == null || spinner.getAdapter().getCount() == 0 ? null : spinner.getAdapter().getItem(0).toString();
	}
	
	@Test
	public void busquedaListaLasClinicasDeLaCiudadElegida() throws Exception {
		Consclinicas act = lista();
		shadowOf(act).clickMenuItem(R.id.menu_buscar);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog first loads the cities of the default country and state; each later selection
		// must wait for the city spinner to reload before the next one.
		esperar(() -> "Madrid".equals(primero(act.ciudadSpinner)));
		act.paisSpinner.setSelection(1);
		esperar(() -> "Caracas".equals(primero(act.ciudadSpinner)));
		act.estadoSpinner.setSelection(1);
		esperar(() -> "Maracaibo".equals(primero(act.ciudadSpinner)));
		act.ciudadSpinner.setSelection(1);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> !dialogo.isShowing());
		// peek leaves the intent in place for siguiente to take below.
		Intent busqueda = shadowOf(act).peekNextStartedActivity();
		assertEquals("1", busqueda.getStringExtra("pais"));
		assertEquals("2", busqueda.getStringExtra("estado"));
		Consclinicas resultado = siguiente(act, Consclinicas.class);
		esperar(() -> resultado.getListAdapter() != null);
		// The chosen city has exactly one clinic in DATOS.
		assertEquals(1, resultado.getListAdapter().getCount());
		assertEquals("Clínica Cabimas Norte", nombreFila(resultado, 0));
	}
	
	@Test
	public void cancelarCierraLaBusquedaSinBuscar() throws Exception {
		Consclinicas act = lista();
		shadowOf(act).clickMenuItem(R.id.menu_buscar);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		esperar(() -> !dialogo.isShowing());
		assertFalse(dialogo.isShowing());
		// Cancelling must start nothing, so no intent is left recorded.
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
