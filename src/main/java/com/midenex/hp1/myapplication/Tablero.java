/*
 * Activity that only displays the activity_tablero layout; it holds no state and handles no input
 * in code.
 */
package com.midenex.hp1.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mobilesiri.volleycustomlistviewSS.R;

public class Tablero extends AppCompatActivity {
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_tablero);
    }
}
