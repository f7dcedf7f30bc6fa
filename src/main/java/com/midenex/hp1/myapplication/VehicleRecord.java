package com.midenex.hp1.myapplication;

/**
 * Registro de vehiculo; sus datos se guardan en Sunarp_vehiculo.
 */
public class VehicleRecord {
}
