package com.brilavex.consclinicas;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a web service and returns the body of its answer.
 */
public class ServiceHandler {
	
	/**
	 * Method 2 sends a POST, as every caller asks; any other value sends a GET. Returns null when
	 * there is no answer.
	 */
	public String makeServiceCall(String url, int method){
		try{
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(method == 2 ? "POST" : "GET");
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder respuesta = new StringBuilder();
			String linea;
			while((linea = reader.readLine()) != null){
				respuesta.append(linea).append('\n');
			}
			reader.close();
			return respuesta.toString();
		}catch(IOException e){
			Log.e("ServiceHandler", "Sin respuesta de " + url, e);
			return null;
		}
	}
}
