/*
 * Shows a searchable list of cases, and lets the user drill down from a case to its complaints and
 * from a complaint to its content. On start, four values are read from private files; every SOAP
 * call to the service sends them. Each list load first fetches a JSON array over Volley, then
 * calls the usuariospendientes SOAP method on a background thread, and pairs SOAP row i with JSON
 * element i to build CaseItem rows in records. A click on a case runs LoadUserComplaintsTask, and
 * a click on a complaint runs LoadComplaintContentTask. A click on a content row restores the case
 * list from the cached records.
 */
package com.midenex.hp1.myapplication;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import com.cases.data.model.CaseItem;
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

public class conDenunica extends AppCompatActivity {
    // LogCat tag
    private static final String TAG = Activos.class.getSimpleName();
    /**
     * Filled by the load methods and sent as SOAP properties. A field stays null if its file
     * cannot be read. denuncia is set only when a complaint row is clicked.
     */
    private String clave, idComisaria, imei, usuario, denuncia;
    private ListView listView;
    private Button listButton;
    private ProgressDialog progressDialog;
    ArrayList<String>listadenuncia=new ArrayList<>();
    ArrayList<String>listadat2=new ArrayList<>();
    /**
     * Backing list shared with the CaseListAdapter. It is only changed on the UI thread, inside
     * runnables posted by the load threads, and it is reused to rebuild the case view.
     */
    private List<CaseItem> records = new ArrayList<CaseItem>();
    private CaseListAdapter adapter;
    private EditText searchBox;
    /**
     * The id sent as idUsuario by LoadUserComplaintsTask. A case click sets it, and so does each
     * row of a button refresh.
     */
    private String selectedUserId;
    /**
     * Kept so LoadComplaintContentTask can put the case click handler back after it has been
     * replaced.
     */
    private AdapterView.OnItemClickListener personClick;

    /**
     * Only the first line of the file is kept. An empty file gives null from readLine, and a
     * missing file leaves the field unchanged with only a log entry.
     */
    private void loadCip(){
        try{
            BufferedReader fin =new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            usuario=fin.readLine();
            fin.close();

        }catch(Exception ex){
            Log.e("Ficheros","Error al leer fichero desde memoria interna");
        }

    }
    private void loadClave(){
        try{
            BufferedReader fin =new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            clave=fin.readLine();
            fin.close();

        }catch(Exception ex){
            Log.e("Ficheros","Error al leer fichero desde memoria interna");
        }

    }
    private void loadImei(){
        try{
            BufferedReader fin =new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            imei=fin.readLine();
            fin.close();

        }catch(Exception ex){
            Log.e("Ficheros","Error al leer fichero desde memoria interna");
        }

    }
    private void loadIdCia(){
        try{
            BufferedReader fin =new BufferedReader(new InputStreamReader(openFileInput("idCia.txt")));
            idComisaria=fin.readLine();
            fin.close();

        }catch(Exception ex){
            Log.e("Ficheros","Error al leer fichero desde memoria interna");
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_denunica);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



        // These must run before any request is built, because every SOAP call reads these fields
        // when it is created.
        loadIdCia();
        loadCip();
        loadClave();
        loadImei();

        // initializing list view
        listView = (ListView) findViewById(R.id.list);
        adapter = new CaseListAdapter(this, records);
        listView.setAdapter(adapter);
        searchBox = (EditText) findViewById(R.id.etSearchbox);

        listButton = (Button)findViewById(R.id.btnLista);

        // showing progress dialog before making http request
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // A permit-all policy means network or disk work on the main thread is not flagged by
        // StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The listener is stored in personClick as well as installed, so it can be reattached
        // later.
        listView.setOnItemClickListener(personClick =
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View container, int position, long id) {
                        // The item comes from the adapter at the clicked position, so it is the
                        // visible row even when the list is filtered.
                        CaseItem item = (CaseItem) (parent.getItemAtPosition(position));
                        CharSequence text = item.getUserId();
                        selectedUserId = text.toString();
                        // The task reads selectedUserId in doInBackground, so the field must be
                        // set before execute.
                        new LoadUserComplaintsTask().execute();
                    }
                }
        );

        // Reloads the case list from both sources, replacing the current rows.
        listButton.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The JSON array only supplies the InYear value for each row, matched to
                        // the SOAP rows by position.
                        JsonArrayRequest jsonReq = new JsonArrayRequest(
                                "http://api.example/comisarias/json2.json",
                                new Response.Listener<JSONArray>() {
                                    private SalvoconductoParams[] salvoconductos;
                                    @Override
                                    public void onResponse(JSONArray response) {

                                        SoapObject request = new SoapObject("http://tempuri.org/", "usuariospendientes");
                                        request.addProperty("idComisaria", idComisaria);
                                        request.addProperty("usuario", usuario);
                                        request.addProperty("clave", clave);
                                        request.addProperty("imei", imei);

                                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                                        // dotNet makes the envelope use the encoding style that
                                        // .NET ASMX services expect.
                                        envelope.dotNet = true;
                                        envelope.setOutputSoapObject(request);
                                        HttpTransportSE httpTransport = new HttpTransportSE("https://api.example/APP247/ConsultaSidpol.asmx");

                                        Log.d(TAG, response.toString());
                                        // Dismissed as soon as the JSON arrives, before the SOAP
                                        // call has finished.
                                        dismissProgressDialog();
                                        // The SOAP call blocks, so it runs on a new thread. Only
                                        // the UI updates are posted back.
                                        new Thread(new Runnable() { @Override public void run() {
                                        try {
                                            httpTransport.call("http://tempuri.org/usuariospendientes", envelope);
                                            SoapObject result = (SoapObject) envelope.getResponse();
                                            // records and the adapter are touched only from the UI
                                            // thread, so the row building is posted there.
                                            runOnUiThread(new Runnable() { @Override public void run() {
                                            // Cleared first so a refresh replaces the old rows
                                            // instead of appending to them.
                                            records.clear();
                                            // The array length is used only as the loop bound,
                                            // which equals the number of SOAP rows.
                                            salvoconductos = new SalvoconductoParams[result.getPropertyCount()];

                                            for (int i = 0; i < salvoconductos.length; ++i) {
                                                try {
                                                    // If the JSON array has fewer elements than there
                                                    // are SOAP rows, this throws JSONException and that
                                                    // row is skipped.
                                                    JSONObject cur = response.getJSONObject(i);
                                                    SoapObject row = (SoapObject) result.getProperty(i);
                                                    SalvoconductoParams temp = new SalvoconductoParams();
                                                    temp.comisaria = row.getProperty(1).toString();
                                                    // Overwritten on every row, so after the loop it
                                                    // holds the last row's id until a case click sets it
                                                    // again.
                                                    selectedUserId = row.getProperty(1).toString();
                                                    String imageUrl = row.getProperty(1).toString();
                                                    // the photo folder is the last character of the id
                                                    char caracter = imageUrl.charAt(imageUrl.length()-1);
                                                    String letra=Character.toString (caracter);

                                                    imageUrl = "https://photos.example/fotostit/"+letra+"/"+row.getProperty(1).toString()+".jpg";
                                                    // Properties 5, 3 and 4 are joined with single
                                                    // spaces in that order. For example, "Ana", "Diaz"
                                                    // and "Ruiz" give "Ana Diaz Ruiz".
                                                    String nombres  = row.getProperty(5).toString()+" "+row.getProperty(3).toString()+" "+row.getProperty(4).toString();
                                                    int year = cur.getInt("InYear");
                                                    String delito = row.getProperty(0).toString();
                                                    String userId = selectedUserId;
                                                    CaseItem obj = new CaseItem();
                                                    obj.setTitle(row.getProperty(2).toString());
                                                    obj.setImageUrl(imageUrl);
                                                    obj.setNames(nombres);
                                                    obj.setYear(year);
                                                    obj.setDelito(delito);
                                                    obj.setUserId(userId);


                                                    records.add(obj);

                                                    // One watcher with empty bodies is added for each
                                                    // row; all of them stay attached to searchBox.
                                                    searchBox.addTextChangedListener(new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {

                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable editable) {

                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            }});
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (XmlPullParserException e) {
                                            e.printStackTrace();
                                        }

                                        // Posted after the row-building runnable, so the main
                                        // looper runs it afterwards and the adapter sees the
                                        // finished list. It runs even when the SOAP call failed.
                                        runOnUiThread(new Runnable() { @Override public void run() {
                                        adapter.notifyDataSetChanged();
                                        }});
                                        }}).start();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d(TAG, "Error: " + error.getMessage());
                                dismissProgressDialog();
                            }
                        });
                        AppController.getInstance().addToRequestQueue(jsonReq);
                    }
                }
        );
        // First load, issued from onCreate. It builds rows the same way as the button, but it does
        // not clear records first and its watchers do filter.
        JsonArrayRequest jsonReq = new JsonArrayRequest(
                "http://api.example/comisarias/json2.json",
                new Response.Listener<JSONArray>() {
                    private SalvoconductoParams[] salvoconductos;
                    @Override
                    public void onResponse(JSONArray response) {

                        SoapObject request = new SoapObject("http://tempuri.org/", "usuariospendientes");
                        request.addProperty("idComisaria", idComisaria);
                        request.addProperty("usuario", usuario);
                        request.addProperty("clave", clave);
                        request.addProperty("imei", imei);

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);
                        HttpTransportSE httpTransport = new HttpTransportSE("https://api.example/APP247/ConsultaSidpol.asmx");

                        Log.d(TAG, response.toString());
                        dismissProgressDialog();
                        new Thread(new Runnable() { @Override public void run() {
                        try {
                            httpTransport.call("http://tempuri.org/usuariospendientes", envelope);
                            SoapObject result = (SoapObject) envelope.getResponse();
                            // No clear is needed here, because records starts empty when the
                            // activity is created.
                            runOnUiThread(new Runnable() { @Override public void run() {
                            salvoconductos = new SalvoconductoParams[result.getPropertyCount()];

                            for (int i = 0; i < salvoconductos.length; ++i) {
                                try {
                                    JSONObject cur = response.getJSONObject(i);
                                    SoapObject row = (SoapObject) result.getProperty(i);
                                    SalvoconductoParams temp = new SalvoconductoParams();
                                    String imageUrl = row.getProperty(1).toString();
                                    // the photo folder is the last character of the id
                                    char caracter = imageUrl.charAt(imageUrl.length()-1);
                                    String letra=Character.toString (caracter);

                                    imageUrl = "https://photos.example/fotostit/"+letra+"/"+row.getProperty(1).toString()+".jpg";
                                    String nombres  = row.getProperty(5).toString()+" "+row.getProperty(3).toString()+" "+row.getProperty(4).toString();
                                    int year = cur.getInt("InYear");
                                    String delito = row.getProperty(0).toString();
                                    // The id is read straight from the row, so this path leaves
                                    // selectedUserId untouched.
                                    String userId = row.getProperty(1).toString();

                                    CaseItem obj = new CaseItem();
                                    obj.setTitle(row.getProperty(2).toString());
                                    obj.setImageUrl(imageUrl);
                                    obj.setNames(nombres);
                                    obj.setYear(year);
                                    obj.setDelito(delito);
                                    obj.setUserId(userId);


                                    records.add(obj);

                                    // One watcher is added per row. Each one calls adapter.filter
                                    // with the full search text on every change.
                                    searchBox.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                                            adapter.filter(sequence.toString());
                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {

                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            }});
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }

                        runOnUiThread(new Runnable() { @Override public void run() {
                        adapter.notifyDataSetChanged();
                        }});
                        }}).start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dismissProgressDialog();
            }
        });
        // Sent through the app-wide Volley queue held by AppController.
        AppController.getInstance().addToRequestQueue(jsonReq);

    }
    /**
     * Dismisses a dialog that may still be showing, so it does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // dismissing the progress dialog
        this.dismissProgressDialog();
    }
    /**
     * Setting the field to null makes later calls do nothing, so the response handlers and
     * onDestroy can each call this.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Fetches the complaints for selectedUserId and replaces the case list with one text row per
     * complaint. Clicking a row then loads that complaint's content.
     */
    private class LoadUserComplaintsTask extends AsyncTask<String, Integer, Boolean> {


        DenunciaSummary[] items;

        @Override
        protected Boolean doInBackground(String... params) {

            // Becomes false on any exception during the call or the parsing.
            boolean result=true;

            SoapObject request= new SoapObject("http://tempuri.org/", "DenunciaxUsuarios");
            request.addProperty("idUsuario",selectedUserId);
            request.addProperty("idComisaria",idComisaria);
            request.addProperty("usuario",usuario);
            request.addProperty("clave",clave);
            request.addProperty("imei",imei);

            // Declara el objeto derespuesta, le envía el objeto de la solicitud y el
            // Lenguaje de SOAP 1.1
            SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transporte = new HttpTransportSE("https://api.example/APP247/ConsultaSidpol.asmx");

            try {

                transporte.call("http://tempuri.org/DenunciaxUsuarios",envelope);

                SoapObject response = (SoapObject) envelope.getResponse();

                // One DenunciaSummary per SOAP row; zero rows gives an empty array, and
                // onPostExecute then shows a toast.
                items= new DenunciaSummary[response.getPropertyCount()];

                for(int i=0;i<items.length;i++)
                {
                    SoapObject row =(SoapObject)response.getProperty(i);
                    DenunciaSummary record = new DenunciaSummary();
                    // Properties 0 to 6 are read in fixed order. A row with fewer properties
                    // throws, which marks the whole call as failed.
                    record.idComisaria = row.getProperty(0).toString();
                    record.tipificacion = row.getProperty(1).toString();
                    record.fechaHecho = row.getProperty(2).toString();
                    record.estado = row.getProperty(3).toString();
                    record.paterno= row.getProperty(4).toString();
                    record.materno =row.getProperty(5).toString();
                    record.nombre = row.getProperty(6).toString();


                    items[i]=record;
                }
            } catch (Exception e) {
                result=false;
            }


            return result;
        }




        protected void onPostExecute(Boolean result) {
            // Any exception while building the view is caught and ignored, which leaves the
            // previous list on screen.
            try {

                if(result)
                {
                    String[] lst= new String[items.length];
                    for(int p=0;p<items.length;p++)
                    {

                        // Each row is one multi-line string, with the name shown as nombre,
                        // materno, paterno. For example: "ID DENUNCIA: 42", then "MODALIDAD: ...",
                        // and so on.
                        lst[p]="ID DENUNCIA:       " + items[p].idComisaria +"\n" +
                                "MODALIDAD:       " + items[p].tipificacion +"\n" +
                                "FECHA REGISTRO:  " + items[p].fechaHecho +"\n" +
                                "DENUNCIANTE:    " + items[p].nombre +"  "+ items[p].materno+ " "+items[p].paterno + "\n";

                    }

                    // Replaces the CaseListAdapter on the list view; records itself is not
                    // changed.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(conDenunica.this,R.layout.text_view,lst);

                    // attaching data adapter to list view

                    listView.setAdapter(dataAdapter);

                    dismissProgressDialog();
                    searchBox.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                            // Uses the ArrayAdapter's own filter, which changes which strings are
                            // shown and where.
                            dataAdapter.getFilter().filter(sequence);
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    listView.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View container, int position, long id) {
                                    // Positions shift when filtering, so the clicked string is
                                    // looked up in the unfiltered lst to find its index in items.
                                    // Identical strings resolve to the first match.
                                    denuncia = items[java.util.Arrays.asList(lst).indexOf(parent.getItemAtPosition(position))].idComisaria;
                                    new LoadComplaintContentTask().execute();
                                }
                            });
                    listView.setAdapter(dataAdapter);

                    // A successful call with no rows gives an empty list and this toast.
                    if (items.length==0){
                        Toast.makeText(conDenunica.this, "SIN DATOS ", Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(conDenunica.this, "SIN DATOS", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
            }
        }
    }
    /**
     * Fetches the content of the complaint in denuncia and shows it as text rows. Clicking any row
     * returns to the case list.
     */
    private class LoadComplaintContentTask extends AsyncTask<String, Integer, Boolean> {


        DenunciaSummary[] items;

        @Override
        protected Boolean doInBackground(String... params) {

            boolean result=true;

            SoapObject request= new SoapObject("http://tempuri.org/", "contenidodenuncia");
            // denuncia holds the idComisaria of the complaint clicked in the previous view.
            request.addProperty("denuncia",denuncia);
            request.addProperty("usuario",usuario);
            request.addProperty("clave",clave);
            request.addProperty("imei",imei);

            // Declara el objeto derespuesta, le envía el objeto de la solicitud y el
            // Lenguaje de SOAP 1.1
            SoapSerializationEnvelope envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transporte = new HttpTransportSE("https://api.example/APP247/ConsultaSidpol.asmx");

            try {

                transporte.call("http://tempuri.org/contenidodenuncia",envelope);

                SoapObject response = (SoapObject) envelope.getResponse();

                items= new DenunciaSummary[response.getPropertyCount()];

                for(int i=0;i<items.length;i++)
                {
                    SoapObject row =(SoapObject)response.getProperty(i);
                    DenunciaSummary record = new DenunciaSummary();
                    // Fields are reused with different meanings. Property 1 goes to idComisaria,
                    // shown as DELITO; property 3 goes to fechaHecho, shown as CONTENIDO.
                    // tipificacion is stored but not displayed.
                    record.idComisaria = row.getProperty(1).toString();
                    record.tipificacion = row.getProperty(2).toString();
                    record.fechaHecho = row.getProperty(3).toString();
                    record.situacion = row.getProperty(4).toString();


                    items[i]=record;
                }
            } catch (Exception e) {
                result=false;
            }


            return result;
        }




        protected void onPostExecute(Boolean result) {
            try {

                if(result)
                {
                    String[] lst= new String[items.length];
                    for(int p=0;p<items.length;p++)
                    {

                        // Example layout: "DELITO: x", a blank line, "CONTENIDO: y", then the
                        // situacion text on its own line.
                        lst[p]="DELITO:       " + items[p].idComisaria +"\n\n" +
                                "CONTENIDO:  " + items[p].fechaHecho +"\n" +
                                items[p].situacion + "\n";

                    }

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(conDenunica.this,R.layout.text_view2,lst);

                    listView.setAdapter(dataAdapter);

                    // Clicking any content row, whatever its position, goes back to the case list.
                    listView.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View container, int position, long id) {

                                    // Clears any search filter on the previous case adapter before
                                    // it is discarded.
                                    adapter.filter("");
                                    // The new adapter wraps the same records list, so the cases
                                    // come back without a new request.
                                    adapter = new CaseListAdapter(conDenunica.this, records);
                                    listView.setAdapter(adapter);
                                    // Reattaches the stored case click handler, so clicking a case
                                    // again starts LoadUserComplaintsTask.
                                    listView.setOnItemClickListener(personClick);

                                }
                            });
                    listView.setAdapter(dataAdapter);

                    // An empty result and a failed call both end in the same short toast.
                    if (items.length==0){
                        Toast.makeText(conDenunica.this, "sin datos", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(conDenunica.this, "sin datos", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }
        }
    }
}
