/*
 * Routes to the first screen: code starts as "sd", loadCode replaces it with the first line of
 * codigo111.txt when that file is readable, and a two-character code opens LoginMedida while any
 * other length opens Gps5. It reads the same file as Control but sends the user to different
 * screens.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Control2 extends AppCompatActivity {
    private String code;

    /**
     * On a missing or unreadable file the error is logged and code keeps its "sd" default, which
     * routes to LoginMedida.
     */
    private void loadCode() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("codigo111.txt")));
            this.code = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception exception) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_control2);

        this.code = "sd";
        this.loadCode();
        Intent intent = this.code.length() == 2 ?
                new Intent(this, LoginMedida.class) :
                new Intent(this, Gps5.class);
        // The activity is not finished, so pressing back from the started screen returns here.
        this.startActivity(intent);
    }
}
