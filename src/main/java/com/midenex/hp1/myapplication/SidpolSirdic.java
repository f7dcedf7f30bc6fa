/*
 * Activity that, on creation, reads the first line of the internal file codigo111.txt into
 * savedCode. When its sidpol handler runs, it routes to Eventos1 if a line was read and to Login2
 * otherwise.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SidpolSirdic extends AppCompatActivity {
    /**
     * Null when the file is missing, unreadable or empty, since readLine returns null at end of
     * stream; any line, even a blank one, counts as a stored code.
     */
    private String savedCode;

    private void readCodigoFile() {
        try {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("codigo111.txt")));
            this.savedCode = bufferedReader.readLine();
            bufferedReader.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_sidpol_sirdic);
        this.readCodigoFile();
    }

    // Opens the events screen when a code was stored, otherwise the login screen
    public void sidpol(final View view) {
        Intent intent;
        if (this.savedCode != null) {
            intent = new Intent(this, Eventos1.class);
        }
        else {
            intent = new Intent(this, Login2.class);
        }
        this.startActivity(intent);
    }
}
