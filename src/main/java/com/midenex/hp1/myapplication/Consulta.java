/*
 * Holds vehicle and owner fields as public Strings that start empty, so any field never assigned
 * reads as an empty string rather than null.
 */
package com.midenex.hp1.myapplication;

/**
 * Datos de vehiculo y propietario devueltos por el servicio web.
 */
public class Consulta {
    public String id = "";
    public String placa = "";
    public String marca = "";
    public String modelo = "";
    public String color = "";
    public String anio = "";
    public String paterno = "";
    public String materno = "";
    public String nombre = "";
    public String dni = "";
    public String vencimiento = "";
    public String razonSocial = "";
}
