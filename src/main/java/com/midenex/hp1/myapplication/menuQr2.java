/*
 * Presents two images as a menu. Tapping the document image opens the Escanersidpol activity,
 * while tapping the phone image only shows an "En Mantenimiento" toast and opens nothing.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

public class menuQr2 extends AppCompatActivity {
    private ImageView cellView;
    private ImageView docView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_qr2);

        docView = (ImageView) findViewById(R.id.imgDoc);
        cellView = (ImageView) findViewById(R.id.imgCel);

        docView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no extras, so Escanersidpol starts without any data from this
                // menu.
                Intent i = new Intent(menuQr2.this, Escanersidpol.class);
                startActivity(i);
            }
        });
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(menuQr2.this,"En Mantenimiento",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
