/*
 * Empty class that declares no fields or methods.
 */
package com.midenex.hp1.myapplication;

public class Activos {
}
