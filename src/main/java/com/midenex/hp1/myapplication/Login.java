/*
 * Menu screen that uses the activity_tablero_ordenes layout. Its public methods take a View, the
 * signature that layout onClick attributes need. Four of them open Ordenes with a title under
 * NOMBRE and an image address under RUTA. principal, and also the back key, start MainActivity.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.mobilesiri.volleycustomlistviewSS.R;

public class Login extends AppCompatActivity {




    public void principal(View v) {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }



    /**
     * Ordenes receives the title and image address only through these two extras.
     */
    public void manuales(View v) {
        Intent intent2 = new Intent(this, Ordenes.class);
        Bundle b2 = new Bundle();
        b2.putString("NOMBRE", "MANUALES");
        b2.putString("RUTA", "http://service.example/app/imagenes/manuales.png");
        intent2.putExtras(b2);
        startActivity(intent2);
    }

    public void legislacion(View v) {
        Intent intent1 = new Intent(this, Ordenes.class);
        Bundle b1 = new Bundle();
        b1.putString("NOMBRE", "LEGISLACION");
        b1.putString("RUTA", "http://service.example/app/imagenes/normas.png");
        intent1.putExtras(b1);
        startActivity(intent1);
    }

    public void dirgen(View v) {
        Intent intent3 = new Intent(this, Ordenes.class);
        Bundle b3 = new Bundle();
        b3.putString("NOMBRE", "DIRGEN");
        b3.putString("RUTA", "http://service.example/app/imagenes/ordenes.png");
        intent3.putExtras(b3);
        startActivity(intent3);
    }
    public void directiva(View v) {
        Intent intent4 = new Intent(this, Ordenes.class);
        Bundle b4 = new Bundle();
        b4.putString("NOMBRE", "DIRECTIVA");
        b4.putString("RUTA", "http://service.example/app/imagenes/directivas.png");
        intent4.putExtras(b4);
        startActivity(intent4);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablero_ordenes);
    }

    /**
     * The back key starts a new MainActivity and skips super, so the default back handling in
     * onKeyDown never runs; every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        return false;
    }
}
