/*
 * Decides which screen opens first and records the device id. It seeds code and verification with
 * "sd", overwrites them from the first lines of stored files when those can be read, relaxes
 * StrictMode on the main thread, then starts Login2 when code is two characters long and Eventos1
 * otherwise. It also checks phone-state permission: only when that permission is already granted
 * does it read the device id and save it to imei.txt, where Bandeja later reads it.
 */
package com.midenex.hp1.myapplication;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Control extends AppCompatActivity {
    private String code;
    private String verification;
    private int loginCount;
    private String imei;

    /**
     * MODE_PRIVATE replaces any earlier contents of imei.txt with the current id; a write failure
     * is only logged.
     */
    private void saveImei() {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.openFileOutput("imei.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(this.imei);
            outputStreamWriter.close();
        } catch (Exception exception) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    private void loadCode() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("codigo111.txt")));
            this.code = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception exception) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Reads and discards the first line of push.txt; the only visible effect is a log entry when
     * the file cannot be read.
     */
    private void loadPush() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("push.txt")));
            reader.readLine();
            reader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadVerification() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("verifica.txt")));
            this.verification = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception exception) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        // Defaults are set before loading so each field has a value when its file is absent; with
        // code left at "sd" (length 2) the user goes to Login2.
        this.verification = "sd";
        this.code = "sd";
        this.loadCode();
        this.loadVerification();
        this.loadPush();

        // permitAll lifts the StrictMode checks on the main thread, so disk or network work done
        // there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // For example, a stored code of "12345" has length 5 and leads to Eventos1, while the
        // default "sd" leads to Login2.
        Intent intent = this.code.length() == 2 ?
                new Intent(this, Login2.class) :
                new Intent(this, Eventos1.class);

        // This activity is not finished, so it stays in the back stack beneath the screen it
        // starts.
        this.startActivity(intent);

        if (this.loginCount == 2) {
            this.startActivity(new Intent(this, Login2.class));
        }
        if (loginCount > 2) {
            this.startActivity(new Intent(this, Eventos1.class));
        }

        if (this.loginCount != 0) {
            if (this.verification.equals("2")) {
                startActivity(new Intent(this, Eventos1.class));
            }
            if (this.verification.equals("1")) {
                startActivity(new Intent(this, Eventos1.class));
            }
        }

        // are we permitted to read phone state?
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i("Mensaje", "No se tiene permiso.");
            // 225 is the request code for this permission request; on this launch the id is not
            // read or saved.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 225);
        } else {
            Log.i("Mensaje", "Se tiene permiso!");
            this.imei = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            this.saveImei();
        }
        return;
    }
}
