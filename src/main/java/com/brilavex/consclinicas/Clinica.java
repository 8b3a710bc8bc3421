/*
 * Holds one clinic's values exactly as passed to the constructor and hands them out through
 * getters; id, idCiudad and especialidad have no getter, so once built they cannot be read back
 * from outside this class, while every other field can.
 */
package com.brilavex.consclinicas;

/**
 * One clinic as read from the clinics web service. Consclinicas builds it and ClinicaActivity and
 * Mapa read it.
 */
public class Clinica {
	private String id;
	private String nombre;
	private String telefono;
	private String direccion;
	private String url;
	private int indFarmacia;
	private int idCiudad;
	/**
	 * Degrees, as Mapa passes latitud and longitud straight into a LatLng for each marker.
	 */
	private double latitud;
	private double longitud;
	private String especialidad;
	
	public Clinica(String id, String nombre, String telefono, String direccion, String url, int indFarmacia, int idCiudad, double latitud, double longitud, String especialidad){
		this.id = id;
		this.nombre = nombre;
		this.telefono = telefono;
		this.direccion = direccion;
		this.url = url;
		this.indFarmacia = indFarmacia;
		this.idCiudad = idCiudad;
		this.latitud = latitud;
		this.longitud = longitud;
		this.especialidad = especialidad;
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public String getTelefono(){
		return telefono;
	}
	
	public String getDireccion(){
		return direccion;
	}
	
	public String getUrl(){
		return url;
	}
	
	public int getIndFarmacia(){
		return indFarmacia;
	}
	
	public double getLatitud(){
		return latitud;
	}
	
	public double getLongitud(){
		return longitud;
	}
}
