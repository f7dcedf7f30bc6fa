/*
 * Adds no members, so it behaves exactly as Atenciones.
 */
package com.midenex.hp1.myapplication;

public class Eventos1 extends Atenciones {}
