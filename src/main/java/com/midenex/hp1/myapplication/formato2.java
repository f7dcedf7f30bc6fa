/*
 * Shows the result of a salvoconducto lookup for one document number. onCreate loads stored
 * credentials from internal files and reads DNI and TIPO from the launching intent. It then starts
 * SalvoconductoTask, which calls the consultaSalvoconducto SOAP method off the UI thread, turns
 * each response row into a SalvoconductoRecord, sets the RENIEC button's visibility, and fills the
 * list in onPostExecute. The credential and document fields live on the activity and are shared by
 * onCreate, the task and the button listener, so the loads must finish before the task starts.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class formato2 extends AppCompatActivity {

    /**
     * usuario, imei and claveAcceso stay null when their file cannot be read. tipoDoc through ruc
     * are overwritten by each response row, so after the task they hold the last row's values.
     */
    private String usuario, imei, claveAcceso, dni, tipo, nroDoc,tipoDoc, nombreCompleto, ruc, empresa;

    private Button reniecButton;
    private ListView resultList;

    /**
     * Reads only the first line of cip.txt from app-private storage. A missing file or read error
     * is logged and leaves usuario unchanged.
     */
    private void loadCip() {
        try {
            BufferedReader fichero = new BufferedReader(
                    new InputStreamReader(openFileInput("cip.txt")));
            this.usuario = fichero.readLine();
            fichero.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadClave() {
        try {
            BufferedReader fichero = new BufferedReader(
                    new InputStreamReader(openFileInput("clave.txt")));
            this.claveAcceso = fichero.readLine();
            fichero.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadImei() {
        try {
            BufferedReader fichero = new BufferedReader(
                    new InputStreamReader(openFileInput("imei.txt")));
            this.imei = fichero.readLine();
            fichero.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadIp() {
        try {
            BufferedReader fichero = new BufferedReader(
                    new InputStreamReader(openFileInput("ip.txt")));
            // the value is read but not used
            fichero.readLine();
            fichero.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadMac() {
        try {
            BufferedReader fichero = new BufferedReader(
                    new InputStreamReader(openFileInput("mac.txt")));
            // the value is read but not used
            fichero.readLine();
            fichero.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formato2);
        this.loadImei();
        this.loadCip();
        this.loadClave();
        this.loadIp();
        this.loadMac();
        // The launching intent must carry extras holding DNI and TIPO. getExtras returns null when
        // there are none, and the getString calls would then throw.
        Bundle extras = getIntent().getExtras();
        this.dni = extras.getString("DNI");
        this.tipo = extras.getString("TIPO");

        reniecButton = (Button)findViewById(R.id.btnReniec);

        resultList = (ListView)findViewById(R.id.lista2);

        // Started only after the loads above, so doInBackground sends the credentials that were
        // just read.
        new SalvoconductoTask().execute();

        reniecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on only the DNI to Reniec_salvoconducto, under the same key it arrived
                // with.
                Intent intent = new Intent(formato2.this, Reniec_salvoconducto.class);
                Bundle b = new Bundle();
                b.putString("DNI", dni);
                //Add the bundle to the intent
                intent.putExtras(b);
                //Start the second activity
                startActivity(intent);
            }
        });
    }

    private class SalvoconductoTask extends AsyncTask<String, Integer, Boolean> {
        private SalvoconductoRecord[] records;
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            final String SOAP_ACTION = "http://tempuri.org/consultaSalvoconducto";
            final String METHOD = "consultaSalvoconducto";
            final String NAMESPACE = "http://tempuri.org/";
            final String URL = "https://consulta-service.example/APP247/ConsultaSidpol.asmx";
            SoapObject request = new SoapObject(NAMESPACE, METHOD);

            request.addProperty("usuario", usuario);
            request.addProperty("imei", imei);
            request.addProperty("clave", claveAcceso);
            request.addProperty("tipo", tipo);
            request.addProperty("dni", dni);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 serialize the request for a .NET ASMX endpoint such as
            // the .asmx URL above.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();
                SoapObject soapRow = null;
                // Each child of the response is one row. The array is sized from that count, so an
                // empty response gives a zero-length array and result stays true.
                records = new SalvoconductoRecord[response.getPropertyCount()];
                for (int i = 0; i < records.length; i++) {
                    SalvoconductoRecord record = new SalvoconductoRecord();
                    soapRow = (SoapObject) response.getProperty(i);
                    record.tipoDoc = soapRow.getProperty("x_destipodoc").toString();
                    record.nroDoc = soapRow.getProperty("x_nrodoc").toString();
                    // Joins given name, paternal and maternal surname with single spaces, e.g.
                    // "ANA", "PEREZ" and "RUIZ" give "ANA PEREZ RUIZ". A row missing any of these
                    // properties ends in an exception, and the whole call reports false.
                    record.nombreCompleto = soapRow.getProperty("x_nombre").toString()+" "+soapRow.getProperty("x_paterno").toString()+" "+soapRow.getProperty("x_materno").toString();
                    record.razonSocial = soapRow.getProperty("x_razonsocial").toString();
                    record.ruc = soapRow.getProperty("x_ruc").toString();

                    tipoDoc = soapRow.getProperty("x_destipodoc").toString();
                    nroDoc = soapRow.getProperty("x_nrodoc").toString();
                    nombreCompleto = soapRow.getProperty("x_nombre").toString()+" "+soapRow.getProperty("x_paterno").toString()+" "+soapRow.getProperty("x_materno").toString();
                    empresa = soapRow.getProperty("x_razonsocial").toString();
                    ruc = soapRow.getProperty("x_ruc").toString();

                    // Views may only be touched on the UI thread
                    if ("DOCUMENTO NACIONAL DE IDENTIDAD".equals(tipoDoc)){
                        // Each row posts its own visibility change, and posted runnables run in
                        // order, so the last row decides. For example, a DNI row followed by a row
                        // of another type leaves the button visible.
                        runOnUiThread(new Runnable() { public void run() { reniecButton.setVisibility(View.GONE); } });
                    }else{
                        runOnUiThread(new Runnable() { public void run() { reniecButton.setVisibility(View.VISIBLE); } });
                    }

                    records[i] = record;
                }
            } catch (Exception e) {
                result = false;
            }
            return result;
        }

        protected void onPostExecute(Boolean result) {
            String[] datos;
            try {
                // records is read only when result is true, because it can be null after a failed
                // call.
                if (result) {
                    datos = new String[records.length];
                    String line;
                    for (int i = 0; i < records.length; i++) {
                        // Each record becomes one multi-line list entry with labelled document
                        // type, number, name, company and RUC.
                        line = "TIPO DOC: " + records[i].tipoDoc + "\n" + "NRO DOC: " + records[i].nroDoc
                                + "\nNOMBRE Y APELLIDOS:  " + records[i].nombreCompleto  + " " + records[i].materno
                                + "\n" + "EMPRESA:  " + records[i].razonSocial + "\n" + "RUC:   " + records[i].ruc + "\n";
                        datos[i] = line;
                    }
                    ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(formato2.this, R.layout.text_view, datos);
                    resultList.setAdapter(listAdapter);
                    // A non-empty result returns here. A false result or zero records falls
                    // through to the "sin datos" toast, so an empty response shows an empty list
                    // plus the toast.
                    if (records.length != 0) {
                        return;
                    }
                }
                Toast.makeText(formato2.this, "sin datos", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {

            }
        }
    }
}
