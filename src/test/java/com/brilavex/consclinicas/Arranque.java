package com.brilavex.consclinicas;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import clinicasws.ServicioClinicas;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (Robolectric hosts the app): serves stubs/servicio/datos.json with the stand-in clinics
 * service, launches the manifest's launcher activity and prints each list row as shown.
 * mvn -B -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
	
	@Test
	public void iniciar() throws Exception {
		HttpServer servidor = ServicioClinicas.iniciar("stubs/servicio/datos.json");
		try{
			Intent inicio = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.brilavex.consclinicas");
			ListActivity lista = Robolectric.buildActivity(Class.forName(inicio.getComponent().getClassName()).asSubclass(ListActivity.class), inicio).setup().get();
			esperar(() -> lista.getListAdapter() != null);
			ListAdapter filas = lista.getListAdapter();
			for(int i = 0; i < filas.getCount(); i++){
				View fila = filas.getView(i, null, lista.getListView());
				System.out.println(((TextView) fila.findViewById(R.id.nombre)).getText() + " | " + ((TextView) fila.findViewById(R.id.direccion)).getText());
			}
		}finally{
			servidor.stop(0);
		}
	}
	
	/**
	 * Runs the main looper until listo holds, or for about ten seconds.
	 */
	static void esperar(BooleanSupplier listo) throws InterruptedException {
		for(int i = 0; i < 400 && !listo.getAsBoolean(); i++){
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}
}
