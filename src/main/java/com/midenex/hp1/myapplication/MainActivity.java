/*
 * Main menu whose public View-taking methods each start one screen with an explicit Intent. Only
 * aguila and formato carry data: both read txtNumero at tap time, Aguila6 gets it under NOMBRE,
 * and formato gets it under DNI with a fixed TIPO label. denuncias alone chooses its target, based
 * on whether a saved sign-in code can be read from the app's private files. Every other handler
 * starts its screen with no extras.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Main menu. Each button opens one screen; the number typed above the buttons is passed to
 * Aguila6 (CIP) and formato (DNI).
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Found once in onCreate; the handlers read its current text when tapped, so an empty field
     * sends an empty string, never null.
     */
    private EditText txtNumero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txtNumero = (EditText) findViewById(R.id.txtNumero);
    }

    public void aguila(View v) {
        Intent intent = new Intent(this, Aguila6.class);
        Bundle b = new Bundle();
        b.putString("NOMBRE", txtNumero.getText().toString());
        intent.putExtras(b);
        startActivity(intent);
    }

    public void formato(View v) {
        Intent intent = new Intent(this, formato.class);
        Bundle b = new Bundle();
        b.putString("DNI", txtNumero.getText().toString());
        // TIPO is a fixed label sent alongside the DNI text, whatever was typed.
        b.putString("TIPO", "DOCUMENTO NACIONAL DE IDENTIDAD");
        intent.putExtras(b);
        startActivity(intent);
    }

    public void vehi(View v) {
        Intent i = new Intent(this, Vehi.class);
        startActivity(i);
    }

    public void licencias(View v) {
        Intent i = new Intent(this, Licencias.class);
        startActivity(i);
    }

    public void reniec(View v) {
        Intent i = new Intent(this, Reniec.class);
        startActivity(i);
    }

    public void escanerReniec(View v) {
        Intent i = new Intent(this, EscanerReniec.class);
        startActivity(i);
    }

    public void salvoconducto(View v) {
        Intent i = new Intent(this, Salvoconducto.class);
        startActivity(i);
    }

    public void sunarpVehiculo(View v) {
        Intent i = new Intent(this, Sunarp_vehiculo.class);
        startActivity(i);
    }

    public void lunas(View v) {
        Intent i = new Intent(this, Lunas1.class);
        startActivity(i);
    }

    public void lunasPlaca(View v) {
        Intent i = new Intent(this, Lunasplaca.class);
        startActivity(i);
    }

    public void menuQr(View v) {
        Intent i = new Intent(this, menuQr2.class);
        startActivity(i);
    }

    public void escanerEventos(View v) {
        Intent i = new Intent(this, escanerEventos.class);
        startActivity(i);
    }

    // Complaints need the SIDPOL sign-in (Login2 writes codigo111.txt), as SidpolSirdic.sidpol asks for it
    public void denuncias(View v) {
        // Stays null when the file is missing or unreadable, since the exception is only logged.
        // It is also null when the file is empty, because readLine returns null at end of stream.
        // A file whose first line is blank gives an empty string and still counts as signed in.
        String savedCode = null;
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("codigo111.txt")));
            savedCode = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
        // For example, once Login2 has written codigo111.txt with any first line, a tap opens
        // Menudenuncias; on a fresh install the read fails and Login2 opens.
        Intent i = new Intent(this, savedCode != null ? Menudenuncias.class : Login2.class);
        startActivity(i);
    }

    public void tableroOrdenes(View v) {
        Intent i = new Intent(this, TableroOrdenes.class);
        startActivity(i);
    }

    /**
     * Opens Login; eventos and medidas below likewise open Control and Control2.
     */
    public void normas(View v) {
        Intent i = new Intent(this, Login.class);
        startActivity(i);
    }

    public void amber(View v) {
        Intent i = new Intent(this, Amber.class);
        startActivity(i);
    }

    public void directorio(View v) {
        Intent i = new Intent(this, Directorio_telefonico.class);
        startActivity(i);
    }

    public void consultaSunarp(View v) {
        Intent i = new Intent(this, ConsultaSunarp.class);
        startActivity(i);
    }

    public void osiptel(View v) {
        Intent i = new Intent(this, Consulta_osiptel.class);
        startActivity(i);
    }

    public void esinpol(View v) {
        Intent i = new Intent(this, esinpolmovil.class);
        startActivity(i);
    }

    public void eventos(View v) {
        Intent i = new Intent(this, Control.class);
        startActivity(i);
    }

    public void medidas(View v) {
        Intent i = new Intent(this, Control2.class);
        startActivity(i);
    }

    public void sidpolSirdic(View v) {
        Intent i = new Intent(this, SidpolSirdic.class);
        startActivity(i);
    }

    public void panel(View v) {
        Intent i = new Intent(this, Main4Activity.class);
        startActivity(i);
    }

    public void consultas(View v) {
        Intent i = new Intent(this, Consultas.class);
        startActivity(i);
    }

    public void tablero(View v) {
        Intent i = new Intent(this, Tablero.class);
        startActivity(i);
    }
}
