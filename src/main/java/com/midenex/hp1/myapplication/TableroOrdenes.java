/*
 * Board screen whose public methods taking a View act as click handlers. Three of them start
 * Ordenes with a NOMBRE label and a RUTA image address. legislacion and a tap on the
 * person_photo11 image both open showLoginDialog, which starts ComGen only for one fixed user and
 * password pair. principal and the Back key both start MainActivity.
 */
package com.midenex.hp1.myapplication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

public class TableroOrdenes extends AppCompatActivity {
    /**
     * Kept to attach the tap listener in onCreate.
     */
    private ImageView photoView;

    public void directiva(final View view) {
        final Intent intent = new Intent(this, Ordenes.class);
        final Bundle extras = new Bundle();
        extras.putString("NOMBRE", "DIRECTIVA");
        // The three Ordenes handlers differ only in these two extras; dirgen, for example, sends
        // "DIRGEN" with the ordenes.png image.
        extras.putString("RUTA", "http://app.example/APP247/imagenes/directivas.png");
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    public void dirgen(final View view) {
        final Intent intent = new Intent(this, Ordenes.class);
        final Bundle extras = new Bundle();
        extras.putString("NOMBRE", "DIRGEN");
        extras.putString("RUTA", "http://app.example/APP247/imagenes/ordenes.png");
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    public void legislacion(final View view) {
        // Shares the dialog with the image tap, so both entry points go through the same
        // credential check.
        this.showLoginDialog();
    }

    public void manuales(final View view) {
        final Intent intent = new Intent(this, Ordenes.class);
        final Bundle extras = new Bundle();
        extras.putString("NOMBRE", "MANUALES");
        extras.putString("RUTA", "http://app.example/APP247/imagenes/manuales.png");
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_tablero_ordenes);
        (this.photoView = (ImageView)this.findViewById(R.id.person_photo11)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                showLoginDialog();
            }
        });
    }

    /**
     * Back starts MainActivity; other keys take the default handling.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // No intent flags are set, so how MainActivity is placed follows its declared launch mode;
        // super.onKeyDown is not called for Back.
        this.startActivity(new Intent(this, MainActivity.class));
        return false;
    }

    public void principal(final View view) {
        this.startActivity(new Intent(this, MainActivity.class));
    }

    // Asks for user and password and opens ComGen only for the accepted pair
    public void showLoginDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null root is passed because the builder attaches the view through setView.
        final View dialogView = this.getLayoutInflater().inflate(R.layout.custom_dialog6, null);
        builder.setView(dialogView);
        final EditText userField = (EditText)dialogView.findViewById(R.id.txtCip);
        final EditText passwordField = (EditText)dialogView.findViewById(R.id.txtClave);
        // The empty listener still closes the dialog, since AlertDialog buttons dismiss it after
        // their callback.
        builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
            }
        });
        builder.setPositiveButton("INGRESAR", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int which) {
                final String user = userField.getText().toString();
                final String password = passwordField.getText().toString();
                // The comparison is exact and case-sensitive on the raw field text with no
                // trimming, so a trailing space fails.
                if (user.equals("USER_ID_PLACEHOLDER") && password.equals("PASSWORD_PLACEHOLDER")) {
                    // The return skips the refusal toast once ComGen has been started.
                    startActivity(new Intent(TableroOrdenes.this, ComGen.class));
                    return;
                }
                // Any other pair, including empty fields, lands here; the dialog has already
                // closed, so another attempt means opening it again.
                Toast.makeText(TableroOrdenes.this, "USUARIO NO AUTORIZADO", Toast.LENGTH_LONG).show();
            }
        });
        builder.create().show();
    }
}
