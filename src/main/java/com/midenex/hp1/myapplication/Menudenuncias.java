/*
 * Complaints menu whose handlers each start one screen with a bare Intent and no extras, so every
 * target must find what it needs on its own. The screen keeps no state and only inflates
 * activity_menudenuncias.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mobilesiri.volleycustomlistviewSS.R;

/**
 * Complaints menu: one button per complaints screen.
 */
public class Menudenuncias extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menudenuncias);
    }

    /**
     * Each handler has the public void name(View) form that a layout's android:onClick attribute
     * requires; renaming one breaks that binding at tap time.
     */
    public void porDni(View v) {
        Intent i = new Intent(this, denunciapordni.class);
        startActivity(i);
    }

    public void porFechas(View v) {
        Intent i = new Intent(this, denunciafechas.class);
        startActivity(i);
    }

    public void pendientes(View v) {
        Intent i = new Intent(this, PendientesUsuario.class);
        startActivity(i);
    }

    public void delDia(View v) {
        Intent i = new Intent(this, Denunciadiausuario.class);
        startActivity(i);
    }

    public void resueltas(View v) {
        Intent i = new Intent(this, Denunciasresueltasusuario.class);
        startActivity(i);
    }

    public void consultaDenuncias(View v) {
        Intent i = new Intent(this, conDenunica.class);
        startActivity(i);
    }

    public void bandeja(View v) {
        Intent i = new Intent(this, Bandeja.class);
        startActivity(i);
    }

    /**
     * Opens SegundoMenu, the category list that leads to Main2Activity's tip form.
     */
    public void informacion(View v) {
        Intent i = new Intent(this, SegundoMenu.class);
        startActivity(i);
    }

    public void qrDenuncia(View v) {
        Intent i = new Intent(this, Main5Activity.class);
        startActivity(i);
    }

    public void escanerSidpol(View v) {
        Intent i = new Intent(this, Escanersidpol.class);
        startActivity(i);
    }
}
