/*
 * Screen that takes a search code, sends it with credentials read from internal files to a SOAP
 * service on a background thread, and shows the returned details in labels inside a hidden panel.
 * onCreate binds the views, shows an intro dialog, records the connection state and loads the
 * IMEI, key and CIP, all of which buscar and the request need. LookupTask writes the result into
 * activity fields in doInBackground, and onPostExecute reads them on the UI thread to fill the
 * labels. The clear button empties the field and hides the panel again.
 */
package com.midenex.hp1.myapplication;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Vehi extends AppCompatActivity {
    private EditText searchField;
    private FloatingActionButton clearButton;
    private TextView colorLabel;
    private TextView yearLabel;
    private TextView crimeLabel;
    private TextView statusLabel;
    private TextView authorityLabel;
    /**
     * deviceImei, storedKey and cip are read from files in onCreate and sent with every request;
     * any of them stays null if its file cannot be read.
     */
    private String deviceImei;
    private String storedKey;
    private String cip;
    /**
     * Holds "si" or "no" as set by checkConnection; buscar branches on it.
     */
    private String connectionStatus;
    private String searchCode;
    /**
     * color, status, authority, year and crime are written by the background task and read by
     * onPostExecute after it completes.
     */
    private String color;
    private String status;
    private String authority;
    private String year;
    private String crime;

    // Cargar CIP desde archivo de texto
    private void loadCip() {
        try {
            BufferedReader cipReader = new BufferedReader(
                    new InputStreamReader(openFileInput("cip.txt")));
            // Only the first line of the file is used.
            cip = cipReader.readLine();
            cipReader.close();
        } catch (Exception ex) {
            // A missing or unreadable file is only logged, so the request later carries a null
            // value for that property.
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    // Cargar clave almacenada desde archivo de texto
    private void loadStoredKey() {
        try {
            BufferedReader keyReader = new BufferedReader(
                    new InputStreamReader(openFileInput("clave.txt")));
            storedKey = keyReader.readLine();
            keyReader.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    // Cargar IMEI del dispositivo desde archivo de texto
    private void loadImei() {
        try {
            BufferedReader imeiReader = new BufferedReader(
                    new InputStreamReader(openFileInput("imei.txt")));
            deviceImei = imeiReader.readLine();
            imeiReader.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    // Mostrar diálogo informativo con opciones
    private void showInfoDialog() {
        final CharSequence[] dialogOptions = {"CONTINUAR", "ACERCA DE"};
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
        infoDialog.setTitle("AGENCIA CENTRAL DE SEGURIDAD SIEMPRE A SU SERVICIO");
        infoDialog.setItems(dialogOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // CONTINUAR and ACERCA DE each show an informational toast.
                if (dialogOptions[item] == "CONTINUAR") {
                    Toast.makeText(getApplicationContext(),
                            "UD PODRA REALIZAR HASTA 5 CONSULTAS DIARIAS. SEA RESPONSABLE CON LA INFORMACION",
                            Toast.LENGTH_LONG).show();
                } else if (dialogOptions[item] == "ACERCA DE") {
                    Toast.makeText(getApplicationContext(),
                            "APLICACION DESARROLLADA POR LA AGENCIA CENTRAL DE SEGURIDAD CON COLABORACION DE LA EMPRESA SOFTEJEMPLO",
                            Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();
                }
            }
        });
        infoDialog.show();
    }

    // Ejecutar búsqueda al hacer clic
    public void buscar(View view) {
        // The connection state is the one recorded when checkConnection last ran, which onCreate
        // does once; if it never ran, neither branch fires and the click does nothing.
        if (connectionStatus == "si") {
            // Read on the UI thread before the task starts, because doInBackground reads
            // searchCode from the activity field.
            searchCode = searchField.getText().toString();
            new LookupTask().execute();
            Toast.makeText(getApplicationContext(), "Buscando coincidencias", Toast.LENGTH_SHORT).show();
        }
        if (connectionStatus == "no") {
            Toast.makeText(this, "NO TIENE CONEXION A INTERNET NO PODRA REALIZAR LA CONSULTA", Toast.LENGTH_LONG).show();
        }
    }

    // Verificar conexión a Internet
    public boolean checkConnection() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Online only when an active network exists and reports connected; no active network
        // counts as offline.
        if (networkInfo != null && networkInfo.isConnected()) {
            connectionStatus = "si";
            return true;
        } else {
            connectionStatus = "no";
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehi);
        WebView web1 = (WebView) findViewById(R.id.web1);

        searchField = (EditText) findViewById(R.id.txtUsuario);
        colorLabel = (TextView) findViewById(R.id.lblColor69);
        yearLabel = (TextView) findViewById(R.id.lblAnio69);
        crimeLabel = (TextView) findViewById(R.id.lblDelito69);
        statusLabel = (TextView) findViewById(R.id.lblEstado69);
        authorityLabel = (TextView) findViewById(R.id.lblAutoridad69);
        clearButton = (FloatingActionButton) findViewById(R.id.btnLimpiar);

        showInfoDialog();
        // Must run before any search so connectionStatus is set.
        checkConnection();
        loadImei();
        loadStoredKey();
        // The three loads must finish before a search, since the request sends their values.
        loadCip();

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the result panel and the clear button; both reappear only after the next
                // lookup returning rows.
                searchField.setText("");
                ((RelativeLayout) findViewById(R.id.panel1q)).setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
            }
        });
    }

    // AsyncTask para consultar vehículo en WS
    private class LookupTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * One record per row of the response; onPostExecute uses its length to decide between
         * showing the panel and the no-result toast.
         */
        private RequisitoriaRecord[] items;

        @Override
        protected Boolean doInBackground(String... params) {
            String namespace = "http://tempuri.org/";
            String methodName = "lunasC1";
            boolean success = true;
            SoapObject request = new SoapObject(namespace, methodName);
            // The service reads these four properties by name, so the names must match what it
            // expects.
            request.addProperty("codigo", searchCode);
            request.addProperty("usuario", cip);
            request.addProperty("clave", storedKey);
            request.addProperty("imei", deviceImei);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the request in the form ASP.NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The transport posts the envelope to this service endpoint.
            HttpTransportSE httpTransport = new HttpTransportSE("https://acceso1.agencia.example/APP247/ConsultaSidpol.asmx");
            try {
                httpTransport.call("http://tempuri.org/lunasC1", envelope);
                SoapObject response = (SoapObject) envelope.getResponse();
                // Any failure from here on, such as a failed call, a response that is not a
                // SoapObject or a missing property, makes the whole lookup report failure.
                items = new RequisitoriaRecord[response.getPropertyCount()];
                for (int j = 0; j < items.length; j++) {
                    SoapObject row = (SoapObject) response.getProperty(j);
                    RequisitoriaRecord item = new RequisitoriaRecord();
                    // These three are read by position: properties 0, 1 and 2 of each row.
                    item.nombreUsuario  = row.getProperty(0).toString();
                    item.codigoC2dm = row.getProperty(1).toString();
                    item.clave = row.getProperty(2).toString();
                    // These names must be present; a missing one throws and fails the lookup,
                    // unlike Dni and NombreUsuario below, which fall back to "NO INDICA".
                    String colorText = row.getProperty("Correo").toString();
                    String crimeText = row.getProperty("CodigoC2DM").toString();
                    String statusText = row.getProperty("Clave").toString();
                    String authorityText;
                    String yearText;
                    try {
                        // Either a null property or an exception from the lookup gives the
                        // fallback text.
                        if (row.getProperty("Dni") != null) {
                            authorityText = row.getProperty("Dni").toString();
                        } else {
                            authorityText = "NO INDICA";
                        }
                    } catch (Exception ex) {
                        authorityText = "NO INDICA";
                    }
                    try {
                        if (row.getProperty("NombreUsuario") != null) {
                            yearText = row.getProperty("NombreUsuario").toString();
                        } else {
                            yearText = "NO INDICA";
                        }
                    } catch (Exception ex) {
                        yearText = "NO INDICA";
                    }
                    item.dni = authorityText;
                    // The activity fields are overwritten for every row, so with three rows the
                    // labels end up showing row three.
                    color = colorText;
                    year = yearText;
                    crime = crimeText;
                    status = statusText;
                    authority = authorityText;
                    items[j] = item;
                }
            } catch (Exception e) {
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the UI thread, so the views may be changed here.
            if (result) {
                String[] displayData = new String[items.length];
                for (int k = 0; k < items.length; k++) {
                    displayData[k] = "DNI  " + items[k].nombreUsuario + " NOMBRE " + items[k].codigoC2dm + " APELLIDO " + items[k].clave + " UNIDAD " + items[k].correo + " CADUCIDAD " + items[k].dni;
                }
                // Zero rows is a successful call but means no result; the panel is hidden and a
                // toast is shown instead.
                if (items.length != 0) {
                    ((RelativeLayout) findViewById(R.id.panel1q)).setVisibility(View.VISIBLE);
                    int charCount = authority.length();
                    colorLabel.setText("COLOR               :" + color);
                    yearLabel.setText("AÑO                    :" + year);
                    crimeLabel.setText("DELITO              :" + crime);
                    statusLabel.setText("ESTADO            :" + status);
                    authorityLabel.setText("AUTORIDAD    :" + authority);
                    clearButton.setVisibility(View.VISIBLE);
                    // When the authority text is exactly six characters long, the label set above
                    // is replaced with the fixed NO INDICA text.
                    if (charCount == 6) {
                        authorityLabel.setText("AUTORIDAD       :NO INDICA");
                    }
                } else {
                    ((RelativeLayout) findViewById(R.id.panel1q)).setVisibility(View.GONE);
                    Toast.makeText(Vehi.this, "el vehiculo consultado no tiene requsitorias", Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached for any call or parsing failure in doInBackground.
                Toast.makeText(Vehi.this, "error de servicio", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
