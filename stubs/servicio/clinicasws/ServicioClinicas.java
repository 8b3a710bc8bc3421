// Small working replacement for the clinics web service (clinicas_ws.php, estados_ws.php and
// ciudades_ws.php), which can't be had: an HTTP server on 127.0.0.1 that answers from a data file,
// such as stubs/servicio/datos.json. It is compiled with the tests and the start, not into the app.
package clinicasws;

import com.brilavex.consclinicas.Constantes;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicioClinicas {

	/**
	 * Serves the given data file on a free port of 127.0.0.1 and points the app's Constantes URLs
	 * at it.
	 */
	public static HttpServer iniciar(String archivoDatos) throws IOException, JSONException {
		JSONObject datos = new JSONObject(new String(Files.readAllBytes(Paths.get(archivoDatos)), StandardCharsets.UTF_8));
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", intercambio -> responder(intercambio, datos));
		servidor.start();
		String base = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
		Constantes.URL_CLINICASWS = base + "clinicas_ws.php/";
		Constantes.URL_ESTADOSWS = base + "estados_ws.php";
		Constantes.URL_CIUDADWS = base + "ciudades_ws.php";
		return servidor;
	}

	/**
	 * clinicas_ws.php/ gives every clinic; estados_ws.php?idpais=N that country's states;
	 * ciudades_ws.php?idestado=N that state's cities and ciudades_ws.php?idciudad=N that city's
	 * clinics. Anything else is answered 404.
	 */
	private static void responder(HttpExchange intercambio, JSONObject datos) throws IOException {
		String ruta = intercambio.getRequestURI().getPath();
		String consulta = intercambio.getRequestURI().getQuery();
		String[] parametro = consulta == null ? new String[]{"", ""} : consulta.split("=", 2);
		JSONArray respuesta = null;
		try {
			if (ruta.equals("/clinicas_ws.php/")) {
				respuesta = datos.getJSONArray("clinicas");
			} else if (ruta.equals("/estados_ws.php") && parametro[0].equals("idpais")) {
				respuesta = datos.getJSONObject("estados_por_pais").optJSONArray(parametro[1]);
			} else if (ruta.equals("/ciudades_ws.php") && parametro[0].equals("idestado")) {
				respuesta = datos.getJSONObject("ciudades_por_estado").optJSONArray(parametro[1]);
			} else if (ruta.equals("/ciudades_ws.php") && parametro[0].equals("idciudad")) {
				JSONArray clinicas = datos.getJSONArray("clinicas");
				respuesta = new JSONArray();
				for (int i = 0; i < clinicas.length(); i++) {
					if (clinicas.getJSONObject(i).optString("idciudad").equals(parametro[1])) {
						respuesta.put(clinicas.get(i));
					}
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (respuesta == null) {
			intercambio.sendResponseHeaders(404, -1);
			intercambio.close();
			return;
		}
		byte[] cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		intercambio.sendResponseHeaders(200, cuerpo.length);
		try (OutputStream salida = intercambio.getResponseBody()) {
			salida.write(cuerpo);
		}
	}
}
