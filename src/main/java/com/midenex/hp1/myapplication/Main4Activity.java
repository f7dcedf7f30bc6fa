/*
 * Shows the activity_main4 layout and nothing else; it sets up no state or listeners.
 */
package com.midenex.hp1.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mobilesiri.volleycustomlistviewSS.R;

public class Main4Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);
    }
}
