/*
 * Six public String fields for document and holder data, each starting empty rather than null.
 */
package com.midenex.hp1.myapplication;

/**
 * Datos de salvoconducto devueltos por el servicio web.
 */
public class SalvoconductoRecord {
    public String tipoDoc = "";
    public String nroDoc = "";
    public String nombreCompleto = "";
    public String razonSocial = "";
    public String ruc = "";
    public String materno = "";
}
