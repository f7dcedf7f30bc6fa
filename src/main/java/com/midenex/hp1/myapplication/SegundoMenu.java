/*
 * Menu of report categories whose public methods taking a View serve as click handlers. Each of
 * the six category handlers shows a toast describing its category, overwrites informacion.txt
 * through writeInfoFile, and starts Main2Activity with a one-letter NOMBRE extra. onCreate sets
 * the layout, looks up the menu's images and labels, and asks for storage and camera permissions
 * when they are missing. The answers come back through onRequestPermissionsResult under request
 * codes 1 and 300.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.OutputStreamWriter;

public class SegundoMenu extends AppCompatActivity {
    /**
     * Opened with MODE_PRIVATE, so each call replaces the file with the single line "e". A write
     * failure is only logged, and the caller still starts the next activity.
     */
    private void writeInfoFile() {
        try {
            final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(this.openFileOutput("informacion.txt", MODE_PRIVATE));
            outputStreamWriter.write("e");
            outputStreamWriter.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    /**
     * Sends NOMBRE "p"; the handlers differ only in toast text and this letter, so the letter is
     * the only category marker in the intent.
     */
    public void comunes(final View view) {
        Toast.makeText(this, "BRINDARA INFORMACION DE DELITOS CONTRA EL PATRIMONIO (ROBOS, ASALTOS,ETC, SE MANTENDRA RESERVA DE SU IDENTIDAD", Toast.LENGTH_LONG).show();
        this.writeInfoFile();
        final Intent intent = new Intent(this, Main2Activity.class);
        final Bundle extras = new Bundle();
        extras.putString("NOMBRE", "p");
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    /**
     * Same sequence, with NOMBRE "c".
     */
    public void corru(final View view) {
        Toast.makeText(this, "BRINDARA INFORMACION DE CORRUPCION DE FUNCIONARIOS, SE MANTENDRA RESERVA DE SU IDENTIDAD", Toast.LENGTH_LONG).show();
        this.writeInfoFile();
        final Intent intent = new Intent(this, Main2Activity.class);
        final Bundle extras = new Bundle();
        extras.putString("NOMBRE", "c");
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    /**
     * Writes the file before showing the toast, the reverse of the other handlers; neither step
     * depends on the other, so the outcome is the same. Sends NOMBRE "d".
     */
    public void drogas(final View view) {
        this.writeInfoFile();
        Toast.makeText(this, "BRINDARA INFORMACION SOBRE COMERCIALIZACION ILEGAL DE DROGAS, SE MANTENDRA RESERVA DE SU IDENTIDAD", Toast.LENGTH_LONG).show();
        final Intent intent = new Intent(this, Main2Activity.class);
        final Bundle extras = new Bundle();
        extras.putString("NOMBRE", "d");
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    /**
     * Same sequence, with NOMBRE "f".
     */
    public void familiar(final View view) {
        Toast.makeText(this, "BRINDARA INFORMACION DE VIOLENCIA FAMILIAR, SE MANTENDRA RESERVA DE SU IDENTIDAD", Toast.LENGTH_LONG).show();
        this.writeInfoFile();
        final Intent intent = new Intent(this, Main2Activity.class);
        final Bundle extras = new Bundle();
        extras.putString("NOMBRE", "f");
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_segundo_menu);
        final ImageView comunesIcon = (ImageView)this.findViewById(R.id.person_photo);
        final ImageView corrupcionIcon = (ImageView)this.findViewById(R.id.person_photo1);
        final ImageView drogasIcon = (ImageView)this.findViewById(R.id.person_photo11s);
        final ImageView familiarIcon = (ImageView)this.findViewById(R.id.person_photo11);
        final ImageView terrorIcon = (ImageView)this.findViewById(R.id.person_photo11st);
        final TextView comunesLabel = (TextView)this.findViewById(R.id.lblDniD1);
        final TextView corrupcionLabel = (TextView)this.findViewById(R.id.lblFamilia1);
        final TextView drogasLabel = (TextView)this.findViewById(R.id.lblFamilia122s);
        final TextView familiarLabel = (TextView)this.findViewById(R.id.lblFamilia122);
        final TextView terrorLabel = (TextView)this.findViewById(R.id.lblFamilia122st);
        // Request storage and camera permissions when not yet granted
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Request code 1 is what onRequestPermissionsResult checks to recognise this answer.
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 1);
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            // Code 300 marks the camera request; both requests can be issued in the same onCreate
            // as separate calls.
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.CAMERA" }, 300);
        }
    }

    /**
     * Codes other than 1 and 300 return at once; for the two known codes only the first grant
     * result is read.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode != 1) {
            if (requestCode != 300) {
                return;
            }
            // grantResults can be empty when the permission request is interrupted, so index 0 is
            // read only after the length check.
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
            return;
        }
        if (grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    /**
     * Same sequence, with NOMBRE "t".
     */
    public void terror(final View view) {
        Toast.makeText(this, "BRINDARA INFORMACION DE TERRORISMO, SE MANTENDRA RESERVA DE SU IDENTIDAD", Toast.LENGTH_LONG).show();
        this.writeInfoFile();
        final Intent intent = new Intent(this, Main2Activity.class);
        final Bundle extras = new Bundle();
        extras.putString("NOMBRE", "t");
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    /**
     * Same sequence, with NOMBRE "a"; the letter is not the method name's initial, so look it up
     * here rather than infer it.
     */
    public void transito(final View view) {
        Toast.makeText(this, "BRINDARA INFORMACION DE ACCIDENTES DE TRANSITO, SE MANTENDRA RESERVA DE SU IDENTIDAD", Toast.LENGTH_LONG).show();
        this.writeInfoFile();
        final Intent intent = new Intent(this, Main2Activity.class);
        final Bundle extras = new Bundle();
        extras.putString("NOMBRE", "a");
        intent.putExtras(extras);
        this.startActivity(intent);
    }
}
