/*
 * Four public String fields, each empty until set, with no behaviour.
 */
package com.midenex.hp1.myapplication;

/**
 * Datos de medidas devueltos por el servicio web.
 */
public class Medidas {
    public String c2dmCode = "";
    public String name = "";
    public String password = "";
    public String modalidad = "";
}
