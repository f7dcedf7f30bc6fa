/*
 * Looks up complaints by national ID number through a SOAP web service and lets the user open one
 * complaint's content in the same list. onCreate loads the user code, password and device id from
 * internal files. The button then stores the typed number in dni and starts DniSearchTask. Its
 * rows replace the list; tapping one stores that record's id in complaintId and starts
 * ComplaintContentTask, and tapping a content row reruns DniSearchTask. Both tasks read the
 * activity fields when they run, so the rerun uses the number stored at the last button press, not
 * the current text.
 */
package com.midenex.hp1.myapplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class denunciapordni extends AppCompatActivity
{
    /**
     * Looked up on each button press; both tasks replace its adapter and click listener.
     */
    private ListView resultsList;
    private EditText dniInput;
    private Button searchButton;
    /**
     * Written only by the button handler.
     */
    private String dni;
    /**
     * Filled once in onCreate from internal files, like imei and userCip; a failed read leaves the
     * field null and logs the error.
     */
    private String password;
    private String imei;
    private String userCip;
    /**
     * Set from the tapped row just before ComplaintContentTask starts.
     */
    private String complaintId;

    /**
     * Reads the first line of cip.txt from app-private storage into userCip; any exception is
     * logged and swallowed.
     */
    private void loadCip()
    {
        try
        {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            userCip = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    /**
     * Same pattern, reading clave.txt into password.
     */
    private void loadPassword()
    {
        try
        {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            password = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    private void loadCompanyName()
    {
        try
        {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("nombreCia.txt")));
            fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    /**
     * Same pattern, reading imei.txt into imei.
     */
    private void loadImei()
    {
        try
        {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            imei = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadName()
    {
        try
        {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("nombre.txt")));
            fin.readLine();

            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    private void loadOfficeId()
    {
        try
        {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("idCia.txt")));
            fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denunciapordni);


        loadCompanyName();
        loadName();
        loadOfficeId();
        // Credentials load before the button listener is set, so every search sees them already
        // read.
        loadPassword();
        loadImei();
        loadCip();

        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dniInput = (EditText)findViewById(R.id.txtdni);
        searchButton = (Button)findViewById(R.id.btnConsultar);

        searchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The number is read at press time; an empty box sends an empty string.
                dni = dniInput.getText().toString();
                resultsList = ((ListView)findViewById(R.id.listapordni));
                // No progress dialog is shown; the list simply changes when the task finishes.
                new DniSearchTask().execute();
            }
        });
    }

    /**
     * Fetches complaints for dni; results is written in doInBackground and read on the UI thread
     * by onPostExecute and the row click listener.
     */
    private class DniSearchTask extends AsyncTask<String, Integer, Boolean>
    {

        private DenunciaSummary[] results;

        protected Boolean doInBackground(String[] parametros)
        {

            // SOAP operation buscardni in the tempuri.org namespace, with the same credential
            // properties as the content request.
            SoapObject request = new SoapObject("http://tempuri.org/", "buscardni");
            request.addProperty("dni", dni);
            request.addProperty("usuario", userCip);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // dotNet makes ksoap2 encode the request the way ASP.NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE clienteHttp = new HttpTransportSE("https://soap.service.example/Service.asmx");


            try {
                // Blocks this background thread until the reply arrives; the SOAPAction is the
                // namespace plus the operation name.
                clienteHttp.call("http://tempuri.org/buscardni", envelope);
                SoapObject response = (SoapObject) envelope.getResponse();
                // One array slot per child record; an empty reply gives an empty array and still
                // returns true.
                results = new DenunciaSummary[response.getPropertyCount()];

                for (int i = 0; i < this.results.length; i++) {
                    SoapObject complaint = (SoapObject) response.getProperty(i);
                    DenunciaSummary complaintSummary = new DenunciaSummary();

                    // Record children are read by fixed positions 0 to 7; a record with fewer than
                    // eight children throws, and the fetch returns false.
                    complaintSummary.idComisaria = complaint.getProperty(1).toString();
                    complaintSummary.tipificacion = complaint.getProperty(2).toString();
                    complaintSummary.fechaHecho = complaint.getProperty(3).toString();
                    complaintSummary.estado = complaint.getProperty(0).toString();
                    complaintSummary.paterno = complaint.getProperty(5).toString();
                    complaintSummary.materno = complaint.getProperty(6).toString();
                    complaintSummary.nombre = complaint.getProperty(7).toString();
                    complaintSummary.situacion = complaint.getProperty(4).toString();

                    this.results[i] = complaintSummary;
                }
                return true;
            } catch (Exception e) {
            }
            // Any network, cast or index failure ends here, which leads to the "sin datos" toast.
            return false;
        }

        protected void onPostExecute(Boolean result)
        {
            try {

                if (result) {
                    String[] complaintList = new String[results.length];
                    for (int i = 0; i < results.length; i++) {
                        // Row text: NRO DENUNCIA shows estado (position 0), DELITO shows
                        // idComisaria (1), SITUACION shows fechaHecho (3), and NOMBRE joins
                        // materno (6), situacion (4) and paterno (5).
                        complaintList[i] = ("NRO DENUNCIA:    " + results[i].estado + "\nDELITO:       " + results[i].idComisaria
                                + "\nSITUACION:  " + results[i].fechaHecho
                                + "\nNOMBRE:  " + results[i].materno + " " + results[i].situacion + " "
                                + results[i].paterno + "\n");
                    }

                    // Rows are built in results order, so a row's position is its index in
                    // results.
                    final ArrayAdapter adapter = new ArrayAdapter(denunciapordni.this, R.layout.text_view,
                            complaintList);
                    resultsList.setAdapter(adapter);


                    resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Toast.makeText(denunciapordni.this,
                                    "presione denuncia para volver al listado", Toast.LENGTH_SHORT).show();
                            // The position indexes results directly because the list in this
                            // activity is never filtered.
                            complaintId = results[position].estado;
                            // complaintId is set before the task starts, so the task sends this
                            // record's estado as denuncia.
                            new ComplaintContentTask().execute();
                        }

                    });

                    resultsList.setAdapter(adapter);

                    // A non-empty list returns here; zero records fall through to the toast.
                    if (results.length != 0)
                        return;
                }

                // Shown when the fetch failed or found nothing; exceptions while building the list
                // are swallowed by the catch below.
                Toast.makeText(denunciapordni.this, "sin datos", Toast.LENGTH_SHORT).show();
            }catch( Exception e){

            }
        }
    }
    /**
     * Fetches one complaint's content and shows it in the list in place of the search rows.
     */
    private class ComplaintContentTask extends AsyncTask<String, Integer, Boolean>{
        private DenunciaSummary[] results;

        protected Boolean doInBackground(String[] parameters) {
            SoapObject request = new SoapObject("http://tempuri.org/", "contenidodenuncia");
            // Sends the same credentials as the search, plus the id chosen by the tap.
            request.addProperty("denuncia", complaintId);
            request.addProperty("usuario", userCip);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE clienteHttp = new HttpTransportSE("https://soap.service.example/Service.asmx");
            try {
                clienteHttp.call("http://tempuri.org/contenidodenuncia", envelope);
                SoapObject response = (SoapObject) envelope.getResponse();

                results = new DenunciaSummary[response.getPropertyCount()];
                for (int i = 0; i < results.length; i++) {
                    SoapObject complaint = (SoapObject) response.getProperty(i);
                    DenunciaSummary complaintSummary = new DenunciaSummary();

                    // Only positions 1 to 4 are read from each record.
                    complaintSummary.idComisaria = complaint.getProperty(1).toString();
                    complaintSummary.tipificacion = complaint.getProperty(2).toString();
                    complaintSummary.fechaHecho = complaint.getProperty(3).toString();
                    complaintSummary.situacion = complaint.getProperty(4).toString();

                    results[i] = complaintSummary;
                }

                return true;
            }
            catch (Exception e) {

            }
            return false;
        }

        protected void onPostExecute(Boolean result)
        {
            try {


                if (result) {
                    String[] complaintList = new String[results.length];
                    for (int i = 0; i < results.length; i++) {
                        // Each row shows idComisaria (position 1) as DELITO, fechaHecho (3) as
                        // CONTENIDO and situacion (4) on its own line.
                        complaintList[i] = ("DELITO:       " + results[i].idComisaria + "\n\nCONTENIDO:  " + results[i].fechaHecho + "\n" + results[i].situacion + "\n");
                    }
                    ArrayAdapter adapter = new ArrayAdapter(denunciapordni.this, R.layout.text_view2,
                            complaintList);
                    resultsList.setAdapter(adapter);


                    resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // Tapping any content row reruns the search for the stored dni, which
                            // brings the list back.
                            new DniSearchTask().execute();
                        }
                    });
                    resultsList.setAdapter(adapter);
                    // Zero records leave an empty list and fall through to the toast.
                    if (results.length != 0) {
                        return;
                    }
                }

                Toast.makeText(denunciapordni.this, "sin datos", Toast.LENGTH_SHORT).show();
            }catch( Exception e){

            }

        }

    }
}
