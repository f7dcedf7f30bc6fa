/*
 * Lists the user's resolved denuncias from a SOAP service, filters them by the text in a search
 * box, and shows the result document for a tapped row. onCreate loads the stored credentials from
 * files, shows a progress dialog and starts LoadResolvedDenuncias. That task's onPostExecute
 * builds the list and hooks the search box to the adapter's filter. On a tap, it stores the row's
 * id in denuncia, shows the detail button and starts LoadDocumentoResultado, which replaces the
 * list with the document text. Any tap on the document view reloads the resolved list, so both
 * tasks share listView, the credential fields and denuncia.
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

public class Denunciasresueltasusuario extends AppCompatActivity {

    private ListView listView;
    /**
     * Hooked to the resolved-list adapter's filter once that list has loaded.
     */
    private EditText etSearchbox;
    private String contenido;
    /**
     * Id of the tapped row (its delito field). It is set on the UI thread before
     * LoadDocumentoResultado reads it in the background.
     */
    private String denuncia;
    /**
     * First line of cip.txt, sent as usuario in both requests.
     */
    private String usuario;
    private String clave;
    private String imei;
    private Button detailButton;
    /**
     * Nulled once dismissed, so the repeated dismissProgress calls from onPostExecute and
     * onDestroy do nothing after the first.
     */
    private ProgressDialog progressDialog;

    /**
     * Reads the first line of imei.txt from app-private storage. A missing file is only logged and
     * leaves imei unset.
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

    private void loadUsuario()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("cip.txt")));
            usuario = bufferedReader.readLine();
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

    private void loadCodigo()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("codigo111.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denunciasresueltasusuario);
        // Stops the keyboard from opening for the search box when the screen first shows.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Credentials are read on the UI thread before the task starts, because its background
        // thread reads usuario, clave and imei.
        loadNombreCia();
        loadNombre();
        loadIdCia();
        loadCodigo();
        loadUsuario();
        loadClave();
        loadImei();


        detailButton= (Button) findViewById(R.id.btnDetalle);

        //  declaración de ventana de progreso
        progressDialog = new ProgressDialog(Denunciasresueltasusuario.this);
        progressDialog.setMessage("Cargando Datos. La consulta  puede demorar unos segundos...");
        progressDialog.show();


        // The views are looked up before the task is launched, so onPostExecute can use them.
        etSearchbox = (EditText) findViewById(R.id.etSearchbox);
        listView = (ListView) findViewById(R.id.listaresuelta);
        new LoadResolvedDenuncias().execute();
    }

    private void dismissProgress() {
        //Terminamos el Dialogo
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    /**
     * Loads the resolved list. The background step fills items; the UI step formats the entries,
     * attaches the search filter and the tap handler.
     */
    private class LoadResolvedDenuncias extends AsyncTask<String, Integer, Boolean> {
        private DenunciaSummary [] items;

        @Override
        protected Boolean doInBackground(String... params) {
            // Becomes false on any exception, including a response that is not a SoapObject or a
            // row with fewer than six properties.
            Boolean result = true;

            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "denunciasResultasUsuario";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            String URL= "https://services.example/APP247/ConsultaSidpol.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // Sends the fixed estado code EDRE together with the credentials; no cip parameter is
            // sent here.
            request.addProperty("estado","EDRE");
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
                    // This mapping differs from the other tasks. Index 0 is the denuncia id (kept
                    // in delito), 1 is modalidad, 2 is the registration date (kept in situacion),
                    // and 3 (kept in estado) is printed as a label before the names at indexes 4
                    // and 5.
                    item.delito = row.getProperty(0).toString();
                    item.modalidad= row.getProperty(1).toString();
                    item.situacion= row.getProperty(2).toString();
                    item.estado= row.getProperty(3).toString();
                    item.materno= row.getProperty(4).toString();
                    item.nombre= row.getProperty(5).toString();

                    items[i] = item;
                }
            } catch (Exception ex) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Closes the dialog on both success and failure.
            dismissProgress();

            try {
                if (result) {
                    String[] entries = new String[items.length];
                    for (int i = 0; i < items.length; i++) {
                        // A row with id 7, modalidad M, date D, label L and names A and B becomes
                        // "ID DENUNCIA:       7", "MODALIDAD:       M", "FECHA REGISTRO:  D" and
                        // "L:  A B" on separate lines.
                        entries[i] = "ID DENUNCIA:       " + items[i].delito +"\n"+ "MODALIDAD:       " + items[i].modalidad + "\n" + "FECHA REGISTRO:  " + items[i].situacion + "\n" + items[i].estado + ":  " + items[i].materno +" "+items[i].nombre+ "\n";
                    }
                    final ArrayAdapter adapter = new ArrayAdapter(Denunciasresueltasusuario.this, R.layout.text_view, entries);

                    listView.setAdapter(adapter);
                    dismissProgress();


                    // ArrayAdapter's default filter keeps an entry when its lowercased text, or a
                    // space-separated word of it, starts with the typed text. The filter runs
                    // asynchronously and changes what the list shows, but not the entries array.
                    etSearchbox.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // When user changed the Text
                            adapter.getFilter().filter(s);

                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Toast.makeText(Denunciasresueltasusuario.this, "presione denuncia para volver al listado", Toast.LENGTH_SHORT).show();
                            // After filtering, position refers to the filtered list, so the tapped
                            // entry's text is looked up in the full entries array to find its
                            // items index. For example, if only the third entry passes the filter,
                            // position 0 maps back to index 2. Entries with identical text resolve
                            // to the first match.
                            denuncia= items[java.util.Arrays.asList(entries).indexOf(parent.getItemAtPosition(position))].delito;
                            detailButton.setVisibility(View.VISIBLE);
                            // A fresh task is created for each tap, because an AsyncTask runs only
                            // once.
                            new LoadDocumentoResultado().execute();

                        }
                    });


                    listView.setAdapter(adapter);
                    // A successful but empty list and a failed call both end in a long SIN DATOS
                    // toast.
                    if (items.length != 0) {
                        return;
                    }
                    Toast.makeText(Denunciasresueltasusuario.this, "SIN DATOS ",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Denunciasresueltasusuario.this, "SIN DATOS",Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches the result document for the id held in denuncia and shows it in place of the
     * resolved list, using the text_view2 row layout.
     */
    private class LoadDocumentoResultado extends AsyncTask<String, Integer, Boolean> {
        private DenunciaSummary [] items;
        @Override
        protected Boolean doInBackground(String... params) {
            // Becomes false on any exception, including a row with fewer than eight properties.
            Boolean result = true;

            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "documentoresultado";
            String SOAP_ACTION = NAMESPACE + METHOD_NAME;
            String URL= "https://services.example/APP247/ConsultaSidpol.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // denuncia here is the id taken from the delito field of the tapped resolved row.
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
                    // Same positions as the summary screen: index 0 goes to estado and 1 to
                    // delito, 3 is shown as CONTENIDO, and 4 to 7 fill the document number,
                    // subject, destination and conclusions.
                    item.delito = row.getProperty(1).toString();
                    item.modalidad= row.getProperty(2).toString();
                    item.situacion= row.getProperty(3).toString();
                    item.paterno = row.getProperty(4).toString();
                    item.materno= row.getProperty(5).toString();
                    item.nombre= row.getProperty(6).toString();
                    item.conclusiones = row.getProperty(7).toString();
                    item.estado=row.getProperty(0).toString();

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
                        // Each entry starts with estado and delito, then a blank line and
                        // CONTENIDO, then a DOCUMENTO RESULTADO block that lists the values from
                        // indexes 4 to 7 under their labels.
                        entries[i] = items[i].estado + "\n"+"DELITO:       " + items[i].delito + "\n\n"+ "CONTENIDO:  " + items[i].situacion + "\n"+"DOCUMENTO RESULTADO\n\n"+"NRO DOC RESULTADO:  "+items[i].paterno+"\n"+"ASUNTO:   "+items[i].materno+"\n"+ "DESTINO:  "+ items[i].nombre+"\n"+ "CONCLUSIONES:  "+ items[i].conclusiones+"\n";
                    }
                    final ArrayAdapter adapter = new ArrayAdapter(Denunciasresueltasusuario.this, R.layout.text_view2, entries);

                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Any tap on the document view reloads the resolved list without a
                            // progress dialog, because the dialog field is already null.
                            new LoadResolvedDenuncias().execute();
                        }
                    });
                    listView.setAdapter(adapter);
                    if (items.length != 0) {
                        return;
                    }
                }
                // Reached for a failed call or an empty document list.
                Toast.makeText(Denunciasresueltasusuario.this, "sin datos",Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

            }
        }
    }
}
