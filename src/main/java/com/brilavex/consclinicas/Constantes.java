/*
 * Shared keys and texts: the JSON field names the clinic and place parsers read, Intent extra keys
 * passed between activities, the pharmacy labels, and the base web service URLs.
 */
package com.brilavex.consclinicas;

public class Constantes {
	//json node names
	public static final String TAG_ID = "id";
	public static final String TAG_NOMBRE = "nombre";
	public static final String TAG_IDCIUDAD = "idciudad";
	public static final String TAG_LATITUD = "latitud";
	public static final String TAG_LONGITUD = "longitud";
	public static final String TAG_URL = "url";
	public static final String TAG_TELEFONO = "telefono";
	/**
	 * The value under this field is parsed as an int and compared with IND_POSEE_FARMACIA.
	 */
	public static final String TAG_INDFARMACIA = "ind_farmacia";
	public static final String TAG_ESPECIALIDAD = "especialidades";
	public static final String TAG_DIRECCION = "direccion";
	
	public static final String POSICION = "posicion";
	
	public static final int IND_POSEE_FARMACIA = 1;
	
	public static final String POSEE_FARMACIA = "Posee farmacia";
	public static final String NO_POSEE_FARMACIA = "No posee farmacia";
	
	/**
	 * Its value is 1 for one clinic's coordinates, 0 for the general map.
	 */
	public static final String VER_MAPA = "general";
	
	public static final String TEXT_LATITUD = "latitud";
	public static final String TEXT_LONGITUD = "longitud";
	
	//Web Services
	public static String URL_CLINICASWS = "http://api.example/clinicas_ws.php/";
	/**
	 * Callers append the query, for example "?idpais=" plus 1 or 2; the cities URL takes
	 * "?idestado=" or "?idciudad=".
	 */
	public static String URL_ESTADOSWS = "http://api.example/estados_ws.php";
	public static String URL_CIUDADWS = "http://api.example/ciudades_ws.php";
}
