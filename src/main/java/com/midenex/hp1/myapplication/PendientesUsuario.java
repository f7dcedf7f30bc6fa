/*
 * Lists the signed-in user's pending complaints and, on a tap, shows one complaint's content in
 * the same ListView. onCreate reads identifiers from internal files into fields, then
 * EstadoDenunciasTask calls estadodenunciaUsuario in the background, formats each row as a
 * multi-line string and installs a filterable ArrayAdapter. Tapping an entry maps its string back
 * to a DenunciaSummary, stores that id in denuncia and runs ContenidoTask, which calls
 * contenidodenuncia and replaces the adapter. Tapping any content line runs EstadoDenunciasTask
 * again. denuncia must be set before ContenidoTask starts, and codigo, cip, clave and imei must be
 * read before the first task.
 */
package com.midenex.hp1.myapplication;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PendientesUsuario extends AppCompatActivity {

    private String cip;
    private String imei;
    private String clave;
    /**
     * Sent to the service as cipE; filled from codigo111.txt.
     */
    private String codigo;
    /**
     * Id of the tapped complaint, written by the list click handler and read by ContenidoTask as
     * its denuncia parameter.
     */
    private String denuncia;
    private String contenido;

    private ListView listView;
    private EditText searchBox;

    private ProgressDialog progressDialog;
    /**
     * Nulls the field after dismissing, so the second call in onPostExecute, the one in onDestroy
     * and any call from a later reload do nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Keeps only the first line; a missing file is logged and leaves codigo null, and an empty
     * file also yields null.
     */
    private void readCodigo(){
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("codigo111.txt")));
            codigo = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    private void readCip() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            cip = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readClave() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            clave = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readNombreCia() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("nombreCia.txt")));
            fin.readLine();
            fin.close();

        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readImei() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            imei = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    private void readNombre() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("nombre.txt")));
            fin.readLine();
            fin.close();

        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readIdCia() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("idCia.txt")));
            fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendientes_usuario);

        readNombreCia();
        readNombre();
        readIdCia();
        readCodigo();
        readClave();
        readImei();
        readCip();

        // Keeps the keyboard hidden on entry so the search box does not open it automatically.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cargando Datos. La consulta  puede demorar unos segundos...");
        progressDialog.show();

        searchBox = (EditText)findViewById(R.id.etSearchbox);
        Button buttonSearch = (Button) findViewById(R.id.btnBuscar12);
        listView = (ListView) findViewById(R.id.listapendiente);
        // Runs after every file read above, because doInBackground reads codigo, cip, clave and
        // imei from the fields.
        new EstadoDenunciasTask().execute();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
    /**
     * Holds its parsed rows in denuncias so both onPostExecute and the click handler it installs
     * can reach them after doInBackground returns.
     */
    private class EstadoDenunciasTask extends AsyncTask<String, Integer, Boolean>{

        private DenunciaSummary[] denuncias;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result= true;

            // Create request
            SoapObject request = new SoapObject("http://tempuri.org/", "estadodenunciaUsuario");
            request.addProperty("cipE", codigo);
            // estadoD is always sent with the same fixed code; only the user fields vary.
            request.addProperty("estadoD", "EDPE");
            request.addProperty("usuario", cip);
            request.addProperty("clave", clave);
            request.addProperty("imei", imei);

            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2 needs dotNet set to true to serialize parameters the way a .NET ASMX service
            // reads them.
            envelope.dotNet = true;

            // Set output SOAP object
            envelope.setOutputSoapObject(request);

            // Create HTTP call object
            HttpTransportSE httpTransport = new HttpTransportSE("https://soap.example/APP247/ConsultaSidpol.asmx");

            try {
                // Invole web service
                httpTransport.call("http://tempuri.org/estadodenunciaUsuario", envelope);

                // Get the response
                SoapObject response = (SoapObject) envelope.getResponse();

                // One DenunciaSummary per response property; each row must have at least six
                // children, read by position 0 to 5.
                denuncias = new DenunciaSummary[response.getPropertyCount()];

                for (int i = 0; i < denuncias.length; i++) {
                    SoapObject row = (SoapObject) response.getProperty(i);
                    DenunciaSummary item = new DenunciaSummary();
                    item.idComisaria = row.getProperty(0).toString();
                    item.tipificacion = row.getProperty(1).toString();
                    item.fechaHecho = row.getProperty(2).toString();
                    item.estado = row.getProperty(3).toString();
                    item.paterno = row.getProperty(4).toString();
                    item.materno = row.getProperty(5).toString();
                    denuncias[i] = item;
                }
            } catch (Exception ex) {

                // Any failure, whether transport, parsing or a row with too few children, reports
                // false, and onPostExecute then shows "sin datos".
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Closes the loading dialog on both the success and failure paths.
            dismissProgress();
            try {
                if (result) {
                // Example entry: "NRO DE DENUNCIA:  id", "MODALIDAD: tipificacion", "FECHA
                // REGISTRO:  fechaHecho" and then "estado paterno materno", each on its own line.
                String[] denunciaContenido= new String[denuncias.length];
                for(int i=0; i<denuncias.length; i=i+1){

                      denunciaContenido[i]="NRO DE DENUNCIA:  "+ denuncias[i].idComisaria+"\n" + "MODALIDAD: "+ denuncias[i].tipificacion +"\n"
                              +"FECHA REGISTRO:  "+ denuncias[i].fechaHecho+"\n" + denuncias[i].estado+ " " +denuncias[i].paterno+" "+denuncias[i].materno+"\n" ;
                  }

                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        PendientesUsuario.this, R.layout.text_view, denunciaContenido);
                listView.setAdapter(adapter);

                    dismissProgress();
                    searchBox.addTextChangedListener(new TextWatcher() {
                        @Override

                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // ArrayAdapter's built-in filter keeps entries whose text, or any word
                            // after a space, starts with the typed text, ignoring case, and it
                            // runs asynchronously.
                            adapter.getFilter().filter(charSequence);

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Toast.makeText(PendientesUsuario.this, "presione denuncia para volver al listado",
                                    Toast.LENGTH_SHORT).show();
                            // The clicked position refers to the filtered list, so the displayed
                            // string is looked up in the full denunciaContenido array to recover
                            // the original index. Example: with filter "x", the only visible row
                            // at position 0 may be index 3 in the full array, giving denuncias[3].
                            // Identical strings resolve to the first match.
                            denuncia = denuncias[java.util.Arrays.asList(denunciaContenido).indexOf(parent.getItemAtPosition(position))].idComisaria;
                            new ContenidoTask().execute();

                        }
                    });

                    // Assign it to ListView
                listView.setAdapter(adapter);

                // A successful call with zero rows leaves an empty list and shows the same "sin
                // datos" toast as a failed call.
                if(denuncias.length ==0) Toast.makeText(PendientesUsuario.this, "sin datos",
                        Toast.LENGTH_SHORT).show();
            } else Toast.makeText(PendientesUsuario.this, "sin datos",
                    Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }

        }
    }
    /**
     * Reuses DenunciaSummary as a holder, so its fields carry different data here than in
     * EstadoDenunciasTask.
     */
    private class ContenidoTask extends AsyncTask<String, Integer, Boolean>{

        private DenunciaSummary[] denuncias;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result= true;

            // Create request
            SoapObject request = new SoapObject("http://tempuri.org/", "contenidodenuncia");
            // denuncia holds the id chosen in the list click handler; it must be set before
            // execute is called.
            request.addProperty("denuncia", denuncia);
            request.addProperty("usuario", cip);
            request.addProperty("clave", clave);
            request.addProperty("imei", imei);

            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            // Set output SOAP object
            envelope.setOutputSoapObject(request);

            // Create HTTP call object
            HttpTransportSE httpTransport = new HttpTransportSE("https://soap.example/APP247/ConsultaSidpol.asmx");

            try {
                // Invole web service
                httpTransport.call("http://tempuri.org/contenidodenuncia", envelope);

                // Get the response
                SoapObject response = (SoapObject) envelope.getResponse();

                denuncias = new DenunciaSummary[response.getPropertyCount()];

                for (int i = 0; i < denuncias.length; i++) {
                    SoapObject row = (SoapObject) response.getProperty(i);
                    DenunciaSummary item = new DenunciaSummary();
                    // Positions used: 1 into idComisaria (shown as DELITO), 2 into tipificacion, 3
                    // into fechaHecho (shown as CONTENIDO) and 4 into situacion, so every row
                    // needs at least five children.
                    item.idComisaria = row.getProperty(1).toString();
                    item.tipificacion = row.getProperty(2).toString();
                    item.fechaHecho = row.getProperty(3).toString();
                    item.situacion =row.getProperty(4).toString();
                    // Overwritten on each row, so contenido ends up holding property 3 of the last
                    // row.
                    contenido =row.getProperty(3).toString();
                    denuncias[i] = item;
                }
            } catch (Exception ex) {

                // Any failure reports false, and onPostExecute then shows "sin datos" and leaves
                // the list unchanged.
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    String[] denunciaContenido= new String[denuncias.length];
                    for(int i=0; i<denuncias.length; i=i+1){

                        // Example entry: estado, then "DELITO:       " with the property 1 value,
                        // a blank line, "CONTENIDO:  " with the property 3 value, and then
                        // situacion.
                        denunciaContenido[i]= denuncias[i].estado+ "\n" + "DELITO:       " +denuncias[i].idComisaria+"\n"+  "\n"
                                +"CONTENIDO:  "+ denuncias[i].fechaHecho+"\n" + denuncias[i].situacion+ "\n" ;
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            PendientesUsuario.this, R.layout.text_view2, denunciaContenido);
                    listView.setAdapter(adapter);


                    // Tapping any content line starts a fresh EstadoDenunciasTask, which rebuilds
                    // the pending list and its adapter.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            new EstadoDenunciasTask().execute();

                        }
                    });

                    // Assign it to ListView
                    listView.setAdapter(adapter);

                    // A successful call with zero rows shows the same "sin datos" toast as a
                    // failed call.
                    if(denuncias.length ==0) Toast.makeText(PendientesUsuario.this, "sin datos",
                            Toast.LENGTH_SHORT).show();
                } else Toast.makeText(PendientesUsuario.this, "sin datos",
                        Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
            }

        }
    }
}
