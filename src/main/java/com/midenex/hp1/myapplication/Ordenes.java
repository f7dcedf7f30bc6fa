/*
 * Shows a searchable list of CaseItem rows for the category passed in the "NOMBRE" extra, built
 * from two sources: a Volley JSON array fetch and, once that succeeds, a SOAP servicioHoy call
 * made on a worker thread with credentials read from internal files. SOAP row i is paired with
 * JSON element i only to take its year. onCreate fills cip, clave and imei before the request is
 * queued, because extract copies those fields into the SOAP request. The new rows are appended to
 * items on the UI thread and the shared adapter is notified. Taps open Directivas22, and the list
 * button or an emptied search box restart this screen with the same NOMBRE and RUTA.
 */
package com.midenex.hp1.myapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cases.data.model.CaseItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Ordenes extends AppCompatActivity {
    private static final String TAG = Activos.class.getSimpleName();

    private String imei;
    private String cip;
    private String clave;
    private ProgressDialog progressDialog;
    private ListView listView;
    private FloatingActionButton backButton;
    private FloatingActionButton listButton;
    private String nombre;
    private String ruta;
    private TextView label;
    private EditText searchBox;
    private List<CaseItem> items = new ArrayList<CaseItem>();
    private DocumentListAdapter adapter;

    public Ordenes() {
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Sets the field to null after dismissing, so calls from the success path, the error listener
     * and onDestroy act only once and later calls do nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reads only the first line of cip.txt from the app's private storage. A missing file is
     * logged and leaves cip null, and an empty file also gives null through readLine; either value
     * then goes into the SOAP request unchanged.
     */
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

    private void readImei() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            imei = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ordenes);
        // Callers must start this activity with extras holding NOMBRE and RUTA; without a bundle
        // getExtras returns null and the next line throws.
        final Bundle extras = getIntent().getExtras();
        //Recuperar información pasada en el intent
        nombre = extras.getString("NOMBRE");
        ruta = extras.getString("RUTA");
        // These reads must finish before the Volley request is queued below, since the worker
        // thread later reads imei, cip and clave to build the SOAP request.
        readImei();
        readCip();
        readClave();
        listView = (ListView) findViewById(R.id.list);
        label = (TextView) findViewById(R.id.lblPrincipal);
        Button btnSearch = (Button) findViewById(R.id.btnLista);
        label.setText(extras.getString("NOMBRE"));
        // The adapter receives the items list, which stays empty until the worker thread's results
        // are added through runOnUiThread.
        adapter = new DocumentListAdapter(this, items);
        backButton = (FloatingActionButton) findViewById(R.id.btnVolver);
        listButton = (FloatingActionButton) findViewById(R.id.btnListado);
        listView.setAdapter(adapter);
        searchBox = (EditText)findViewById(R.id.etSearchbox);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cargando...");
        progressDialog.show();
        // Keeps the keyboard closed on entry so it does not open for the search box automatically.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every row the adapter hands back is a CaseItem; only its nombre
                // is passed on, under the same NOMBRE key this screen reads.
                CaseItem caseItem = (CaseItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(Ordenes.this, Directivas22.class);
                final Bundle bundle = new Bundle();
                bundle.putString("NOMBRE", caseItem.getNombre());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new instance of this same screen with the current extras, which repeats
                // the whole fetch; the current instance is not finished.
                Intent myIntent = new Intent(Ordenes.this, Ordenes.class);
                Bundle bundle = new Bundle();
                bundle.putString("NOMBRE", nombre);
                bundle.putString("RUTA", ruta);
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TableroOrdenes is started with no extras.
                Intent myIntent = new Intent(Ordenes.this, TableroOrdenes.class);
                startActivity(myIntent);
            }
        });

        // The JSON array fetched here only supplies the InYear value for each SOAP row at the same
        // index; the rows themselves come from the SOAP call.
        com.android.volley.toolbox.JsonArrayRequest req = new com.android.volley.toolbox.JsonArrayRequest("http://203.0.113.10/orbit/json2.json",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A local class so the worker thread can collect results in rows, which
                        // the UI-thread runnable below reads once extract has returned.
                        class ExtractSoapData {
                            SalvoconductoParams[] salvoconductoParams;
                            List<CaseItem> rows = new ArrayList<CaseItem>();

                            public void extract() {
                                // initialize request object
                                SoapObject request = new SoapObject("http://tempuri.org/", "servicioHoy"); //Set up the request object
                                // Property names and their order must match the parameters
                                // servicioHoy expects.
                                request.addProperty("tipo", nombre);
                                request.addProperty("usuario", cip);
                                request.addProperty("imei", imei);
                                request.addProperty("clave", clave);
                                // Create envelope
                                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                                // ksoap2 needs dotNet set to true to serialize parameters the way
                                // a .NET ASMX service reads them.
                                envelope.dotNet = true;

                                // Set output SOAP object
                                envelope.setOutputSoapObject(request);

                                // Create HTTP call object
                                HttpTransportSE httpTransport = new HttpTransportSE("https://soap.example/APP247/ConsultaSidpol.asmx");
                                Log.d(TAG, response.toString());
                                // The dialog is closed when extract starts, before the SOAP call
                                // below returns.
                                dismissProgress();
                                try {
                                    // Invole web service
                                    httpTransport.call("http://tempuri.org/servicioHoy", envelope);
                                    // Each property of the response is one row; its child
                                    // properties are read by position.
                                    SoapObject soapResponse = (SoapObject) envelope.getResponse();
                                    salvoconductoParams = new SalvoconductoParams[soapResponse.getPropertyCount()];

                                    for (int i = 0; i < salvoconductoParams.length; i++) {
                                        try {
                                            // optJSONObject returns null when the JSON array is
                                            // shorter than the SOAP result or holds no object at
                                            // i; such a row is still added, just without a year.
                                            JSONObject obj = response.optJSONObject(i);
                                            SoapObject soapRow = (SoapObject) soapResponse.getProperty(i);
                                            SalvoconductoParams salvoDet = new SalvoconductoParams();
                                            String id = soapRow.getProperty(0).toString();
                                            StringBuffer sb = new StringBuffer();
                                            String lastChar;
                                            lastChar = sb.append(id.charAt(id.length()-1)).toString();

                                            String url = ruta;
                                            CaseItem item = new CaseItem();

                                            // Positions used: 0 numero de denuncia, 3 modalidad
                                            // del hecho, 4 rtf and 6 modalidad del delito, so
                                            // every row needs at least seven properties.
                                            item.setModalidadDelito(soapRow.getProperty(6).toString());
                                            item.setRtfDenuncia(soapRow.getProperty(4).toString());
                                            if (obj != null) {
                                                // getInt throws when InYear is missing or not
                                                // numeric; the catch below then skips only this row
                                                // because rows.add is not reached. Example: 5 SOAP
                                                // rows where element 2 lacks InYear give 4 items.
                                                item.setYear(obj.getInt("InYear"));
                                            }
                                            item.setNumeroDenuncia(soapRow.getProperty(0).toString());
                                            item.setModalidadHecho(soapRow.getProperty(3).toString());
                                            rows.add(item);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The watcher is registered only after a SOAP response has
                                    // been parsed. Each text change narrows the adapter with its
                                    // filter.
                                    searchBox.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                            adapter.filter(charSequence.toString());
                                            // Clearing the box, for example deleting its last
                                            // character, restarts this screen with the same extras
                                            // instead of undoing the filter.
                                            if (searchBox.getText().toString().equals("")) {
                                                Intent myIntent = new Intent(Ordenes.this, Ordenes.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("NOMBRE", nombre);
                                                bundle.putString("RUTA", ruta);
                                                myIntent.putExtras(bundle);
                                                startActivity(myIntent);
                                            }
                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {

                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (XmlPullParserException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        final ExtractSoapData soapData = new ExtractSoapData();
                        // The SOAP call blocks, so it runs on a new thread; items and the adapter
                        // are touched only through runOnUiThread after extract returns.
                        new Thread(new Runnable() {
                            public void run() {
                                soapData.extract();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Appends rather than replaces; each instance fetches
                                        // once, so items holds only this run's rows.
                                        items.addAll(soapData.rows);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }).start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed JSON fetch skips the SOAP call entirely; only the log entry and the
                // closed dialog remain.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dismissProgress();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still showing so it is not left attached to a destroyed
        // window.
        dismissProgress();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // For Back, super.onKeyDown is not called, so the default finish does not happen;
        // TableroOrdenes is opened on top instead.
        Intent intent = new Intent(Ordenes.this, TableroOrdenes.class);
        startActivity(intent);
        return false;
    }
}
