/*
 * The constructor takes four connection values and keeps none of them, so instances carry no
 * state.
 */
package com.midenex.hp1.myapplication;

public class ConnectionParams {

    public ConnectionParams(final String dId, final String url, final String method, final int method2) {
    }
}
