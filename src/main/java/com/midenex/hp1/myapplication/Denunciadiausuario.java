/*
 * Shows the signed-in user's denuncias from a SOAP web service and lets the user open one and then
 * go back. onCreate reads the stored credentials from single-line files in internal storage into
 * fields, shows a progress dialog and starts LoadDenuncias. That task's background call fills an
 * array of DenunciaSummary rows, and its onPostExecute turns them into list text. Tapping a row
 * stores the row's estado value in denuncia and starts LoadDenunciaContent, which calls a second
 * SOAP method with that value and replaces the list adapter. Tapping any row of that view starts
 * LoadDenuncias again, so the credential fields must be loaded before either task runs.
 */
package com.midenex.hp1.myapplication;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class Denunciadiausuario extends AppCompatActivity {

    /**
     * Shared by both tasks: each onPostExecute installs its own adapter and click listener, so the
     * list shows either the summary view or the content view.
     */
    private ListView listView;
    /**
     * Holds the first line of codigo111.txt and is sent as the cip parameter of the summary
     * request.
     */
    private String codigo;
    /**
     * Holds the first line of cip.txt and is sent as usuario in both requests.
     */
    private String usuario;
    private String clave;
    private String imei;
    private String contenido;
    private Button detailButton;
    /**
     * Nulled after dismissal, so dismissProgress can run more than once (from onPostExecute and
     * from onDestroy) without touching a dialog that is already gone.
     */
    private ProgressDialog progressDialog;
    /**
     * Set on the UI thread by a tap on a summary row just before LoadDenunciaContent starts; that
     * task's background thread then reads it as the denuncia parameter.
     */
    private String denuncia;

    /**
     * Reads only the first line of imei.txt from app-private storage. If the file is missing, the
     * error is logged and imei keeps its previous value (null on first load).
     */
    private void loadImei() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("imei.txt")));
            imei = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadClave()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("clave.txt")));
            clave = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadCip()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("cip.txt")));
            usuario = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadCodigo()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("codigo111.txt")));
            codigo = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadNombre()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("nombre.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadIdCia()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("idCia.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadNombreCia()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("nombreCia.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denunciadiausuario);
        // All stored values are read synchronously on the UI thread before the task below starts,
        // because its background thread reads codigo, usuario, clave and imei.
        loadNombreCia();
        loadNombre();
        loadIdCia();
        loadCodigo();
        loadCip();
        loadClave();
        loadImei();

        detailButton= (Button) findViewById(R.id.btnDetalle);
        // Keeps the soft keyboard from opening on its own when the screen appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        listView = (ListView) findViewById(R.id.listadenuncia);

        //  declaración de ventana de progreso
        progressDialog = new ProgressDialog(Denunciadiausuario.this);
        progressDialog.setMessage("Cargando Datos. La consulta  puede demorar unos segundos...");
        // The dialog stays up until LoadDenuncias.onPostExecute or onDestroy dismisses it.
        progressDialog.show();

        // Runs the SOAP call off the UI thread, because Android rejects network access on the main
        // thread.
        new LoadDenuncias().execute();

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void dismissProgress() {
        //Terminamos el Dialogo
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Dismisses a dialog that is still showing when the user leaves before the call returns, so
     * the dialog is not left attached to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    /**
     * Fetches the user's summary list. The background step only fills items and reports success;
     * the UI step builds the text and wires up the list.
     */
    private class LoadDenuncias extends AsyncTask<String, Integer, Boolean> {
        /**
         * Written on the background thread and read in onPostExecute and in the click listener. It
         * stays null if the call fails before the array is allocated.
         */
        private DenunciaSummary [] items;
        @Override
        protected Boolean doInBackground(String... params) {
            // Starts true and becomes false on any exception, such as a network error, a response
            // that is not a SoapObject, or a row with fewer than eight properties.
            Boolean result = true;

            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "denunciasUsuario";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            String URL= "https://services.example/APP247/ConsultaSidpol.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // The service's cip parameter is filled from codigo (from codigo111.txt), while
            // usuario comes from cip.txt.
            request.addProperty("cip",codigo);
            request.addProperty("usuario",usuario);
            request.addProperty("clave",clave);
            request.addProperty("imei",imei);

            // SOAP 1.1 envelope for a .NET service
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 writes the parameters in the namespace-qualified form that
            // ASMX services read; without it, the service may see the parameters as missing.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject lista = (SoapObject) envelope.getResponse();
                // One slot per child of the response, so an empty result gives a zero-length array
                // rather than a failure.
                items = new DenunciaSummary[lista.getPropertyCount()];
                for (int i = 0; i < items.length; i++) {

                    SoapObject row = (SoapObject) lista.getProperty(i);
                    DenunciaSummary item = new DenunciaSummary();
                    // Positions are fixed: index 0 goes to estado (shown as the denuncia id), 1 to
                    // delito, 2 to modalidad, 3 to situacion, 4 to 6 to paterno, materno and
                    // nombre, and 7 to conclusiones. If the service reorders its columns, the
                    // fields shift with no error.
                    item.delito = row.getProperty(1).toString();
                    item.modalidad= row.getProperty(2).toString();
                    item.situacion= row.getProperty(3).toString();
                    item.paterno = row.getProperty(4).toString();
                    item.materno= row.getProperty(5).toString();
                    item.nombre= row.getProperty(6).toString();
                    item.conclusiones = row.getProperty(7).toString();
                    item.estado=row.getProperty(0).toString();
                    items[i] = item;
                }
            } catch (Exception ex) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result)  {
            // Closes the dialog whether or not the call succeeded.
            dismissProgress();
            try {
                if (result) {
                    String[] entries = new String[items.length];
                    for (int i = 0; i < items.length; i++) {
                        // A row with estado 12, delito X, situacion Y and nombre, paterno and
                        // materno A, B and C becomes the lines "ID_DENUNCIA:  12", "DELITO:
                        // X", "SITUACION:  Y" and "NOMBRE:  A B C". The given name comes before
                        // the two surnames.
                        entries[i] = "ID_DENUNCIA:  " + items[i].estado + "\n"+"DELITO:       " + items[i].delito + "\n"+ "SITUACION:  " + items[i].situacion + "\n"+"NOMBRE:  "+ items[i].nombre+" "+items[i].paterno+" "+ items[i].materno +"\n";
                    }
                    // The three-argument ArrayAdapter constructor needs text_view to be a layout
                    // whose root is a TextView.
                    final ArrayAdapter adapter = new ArrayAdapter(Denunciadiausuario.this, R.layout.text_view, entries);

                    listView.setAdapter(adapter);
                    dismissProgress();

                    // Replaces the listener that LoadDenunciaContent may have left, so taps open a
                    // detail again.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Toast.makeText(Denunciadiausuario.this, "presione denuncia para volver al listado", Toast.LENGTH_SHORT).show();
                            // The position indexes items directly because this adapter is never
                            // filtered, so list order matches items. The chosen estado becomes the
                            // key for the content request.
                            denuncia = items[position].estado;
                            // A new task instance is needed for each tap, because an AsyncTask can
                            // only execute once.
                            new LoadDenunciaContent().execute();
                        }
                    });


                    listView.setAdapter(adapter);
                    // A successful, non-empty load returns here. A failed call or an empty list
                    // falls through to the toast, because the toast sits outside the if.
                    if (items.length != 0) {
                        return;
                    }
                }
                Toast.makeText(Denunciadiausuario.this, "sin datos",Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

            }

        }
    }

    /**
     * Fetches one denuncia's content, using the key held in denuncia, and shows it in place of the
     * summary list with a different row layout.
     */
    private class LoadDenunciaContent extends AsyncTask<String, Integer, Boolean> {
        private DenunciaSummary [] items;
        @Override
        protected Boolean doInBackground(String... params) {
            // Any exception, including a row with fewer than five properties, makes the result
            // false.
            Boolean result = true;

            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "contenidodenuncia";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            String URL= "https://services.example/APP247/ConsultaSidpol.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // Reads denuncia, which the summary click set before starting this task.
            request.addProperty("denuncia",denuncia);
            request.addProperty("usuario",usuario);
            request.addProperty("clave",clave);
            request.addProperty("imei",imei);

            // SOAP 1.1 envelope for a .NET service
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject lista = (SoapObject) envelope.getResponse();
                items = new DenunciaSummary[lista.getPropertyCount()];
                for (int i = 0; i < items.length; i++) {

                    SoapObject row = (SoapObject) lista.getProperty(i);
                    DenunciaSummary item = new DenunciaSummary();
                    // Only indexes 1 to 4 are read; index 3 is the text later shown under
                    // CONTENIDO.
                    item.delito = row.getProperty(1).toString();
                    item.modalidad= row.getProperty(2).toString();
                    item.situacion= row.getProperty(3).toString();
                    item.paterno = row.getProperty(4).toString();

                    contenido=row.getProperty(3).toString();

                    items[i] = item;
                }
            } catch (Exception ex) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            try {
                if (result) {
                    String[] entries = new String[items.length];
                    for (int i = 0; i < items.length; i++) {
                        // Each entry shows delito, a blank line, CONTENIDO with the index-3 value,
                        // and then the index-4 value on its own line.
                        entries[i] = items[i].estado + "\n"+"DELITO:       " + items[i].delito + "\n\n"+ "CONTENIDO:  " + items[i].situacion + "\n"+items[i].paterno+"\n";
                    }
                    final ArrayAdapter adapter = new ArrayAdapter(Denunciadiausuario.this, R.layout.text_view2, entries);

                    listView.setAdapter(adapter);

                    // Any tap in the content view reloads the summary list. No progress dialog
                    // appears during that reload, because the dialog field is already null.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            new LoadDenuncias().execute();
                        }
                    });
                    listView.setAdapter(adapter);
                    // An empty or failed result falls through to the "sin datos" toast.
                    if (items.length != 0) {
                        return;
                    }
                }
                Toast.makeText(Denunciadiausuario.this, "sin datos",Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

            }
        }
    }
}
