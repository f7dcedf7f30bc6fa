/*
 * Only inflates its layout; this class sets no listeners, so anything interactive comes from the
 * layout's views.
 */
package com.midenex.hp1.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mobilesiri.volleycustomlistviewSS.R;

public class Consultas extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_consultas);
    }
}
