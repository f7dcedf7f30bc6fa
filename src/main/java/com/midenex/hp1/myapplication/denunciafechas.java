/*
 * Lists complaints for a chosen month from a SOAP web service and, on tap, shows one complaint's
 * content in the same list. onCreate reads the office id, device id, user code and password from
 * internal files into fields. It also wires a month spinner that keeps a two-digit code in
 * monthCode, and a search button that opens a progress dialog and starts MonthSearchTask. That
 * task's rows replace the list; tapping a row stores its id in complaintId and starts
 * ComplaintContentTask, whose rows replace the list again, and tapping one of those reruns
 * MonthSearchTask with the same month. Both tasks read the activity fields directly, so the files
 * must be loaded and a month selected before a search.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class denunciafechas extends AppCompatActivity
{

    /**
     * Holds the one-based month number as text, set by the spinner listener; monthCode is its
     * two-digit form sent to the service.
     */
    String monthNumber;
    String monthCode;
    /**
     * The credential and device fields below are filled once in onCreate from internal files; a
     * file that can't be read leaves its field null and only logs the error.
     */
    private String officeId;
    private String imei;
    private String userCip;
    private String password;
    /**
     * Set from the tapped result row just before ComplaintContentTask starts, which reads it in
     * the background.
     */
    private String complaintId;
    private EditText searchBox;
    private Button searchButton;
    /**
     * Set only by the search click and cleared by hideProgressDialog, so null means no dialog is
     * showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Looked up on each search click; both tasks replace its adapter and item click listener.
     */
    private ListView resultsList;
    private Spinner monthSpinner;

    /**
     * Dismisses and forgets the dialog, so later calls from onPostExecute or onDestroy do nothing.
     */
    private void hideProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * Reads the first line of cip.txt from app-private storage into userCip; any exception,
     * including a missing file, is logged and swallowed.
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
     * Same pattern as loadCip, reading clave.txt into password.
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
    /**
     * Same pattern, reading idCia.txt into officeId, which the month search sends as idcomisaria.
     */
    private void loadOfficeId()
    {
        try
        {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("idCia.txt")));
            officeId = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denunciafechas);


        // Credentials load before any listener exists, so every task sees them already read, or
        // null if a read failed.
        loadOfficeId();
        loadImei();
        loadPassword();
        loadCip();

        // Keeps the soft keyboard closed when the screen opens, even though the search box takes
        // input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchButton = (Button)findViewById(R.id.btnBuscar);
        searchBox = (EditText)findViewById(R.id.etSearchbox);

        monthSpinner = (Spinner)findViewById(R.id.CmbOpciones);
        // Position in this array is the month: index 0 is January, and the listener adds one.
        String[] options = {"Enero", "Febrero", "Marzo", " Abril", "Mayo", "Junio","Julio", "Agosto", "Setiembre", "Octubre", "Noviembre", "Diciembre"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(adapter);
        monthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
          // With ArrayAdapter the row id equals the position, so id + 1 is the month number.
          public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id)
        {
          // the service expects a two-digit month code
          monthNumber = Long.toString(id + 1);
          // Pads single digits: Marzo at id 2 gives "3" and then "03", while Octubre at id 9 gives
          // "10", kept as is. Only lengths 1 and 2 can occur with twelve options.
          int len = monthNumber.length();
          if (len == 1)
            monthCode = ("0" + monthNumber);
          if (len == 2)
            monthCode = monthNumber;
        }

          // Leaves monthCode at its last value when the selection clears.
          public void onNothingSelected(AdapterView<?> parent)
          {
          }
        });
        searchButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view) {
                // The list and spinner are looked up again here; the list reference is what both
                // tasks later fill.
                resultsList = ((ListView)findViewById(R.id.listafechas));
                monthSpinner = ((Spinner)findViewById(R.id.CmbOpciones));
                // The dialog opens before the task starts and is closed in
                // MonthSearchTask.onPostExecute or in onDestroy.
                progressDialog = new ProgressDialog(denunciafechas.this);
                progressDialog.setMessage("Cargando Datos. La consulta  puede demorar unos segundos...");
                progressDialog.show();



                // Runs on a background thread; monthCode and the credential fields are read when
                // doInBackground runs, not captured now.
                new MonthSearchTask().execute();
            }
        });
    }

    public void onDestroy()
    {
        super.onDestroy();
        hideProgressDialog();
    }

    /**
     * Fetches the month's complaints and shows them as text rows; results is written in
     * doInBackground and read on the UI thread in onPostExecute and in the row click listener.
     */
    private class MonthSearchTask extends AsyncTask<String, Integer , Boolean>{

        private DenunciaSummary[] results;

        protected Boolean doInBackground(String[] parameters) {

            // SOAP operation buscarmeses in the tempuri.org namespace; the property names below
            // must match the service's parameter names.
            SoapObject request = new SoapObject("http://tempuri.org/", "buscarmeses");
            request.addProperty("idcomisaria", officeId);
            request.addProperty("mes", monthCode);
            request.addProperty("usuario", userCip);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // dotNet makes ksoap2 encode the request the way ASP.NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE clienteHttp = new HttpTransportSE("https://soap.service.example/Service.asmx");

            try {
                // The SOAPAction is the namespace plus the operation name; this call blocks the
                // background thread until the reply arrives or it throws.
                clienteHttp.call("http://tempuri.org/buscarmeses", envelope);
                SoapObject response = (SoapObject) envelope.getResponse();

                // Each child of the response is one complaint record, so the array is sized to the
                // child count; zero children give an empty array and still return true.
                results = new DenunciaSummary[response.getPropertyCount()];
                for (int i = 0; i < results.length; i++) {
                    SoapObject complaint = (SoapObject) response.getProperty(i);
                    DenunciaSummary complaintSummary = new DenunciaSummary();

                    // Fields are read by fixed position in the record: 0 goes to estado, 1 to
                    // idComisaria, 2 to tipificacion, and so on up to 7 for nombre. A record with
                    // fewer than eight children throws, and the whole fetch returns false.
                    complaintSummary.idComisaria = complaint.getProperty(1).toString();
                    complaintSummary.tipificacion = complaint.getProperty(2).toString();
                    complaintSummary.fechaHecho = complaint.getProperty(3).toString();
                    complaintSummary.situacion = complaint.getProperty(4).toString();
                    complaintSummary.paterno = complaint.getProperty(5).toString();
                    complaintSummary.materno= complaint.getProperty(6).toString();
                    complaintSummary.nombre = complaint.getProperty(7).toString();
                    complaintSummary.estado = complaint.getProperty(0).toString();

                    results[i] = complaintSummary;

                }
                return true;
            } catch (Exception e) {}
            return false;
        }

        protected void onPostExecute(Boolean result)
        {
              // Closes the dialog first, so it goes away on both success and failure.
              hideProgressDialog();
              try{
            if (result) {
                String[] complaintList = new String[results.length];
                for (int i = 0; i < results.length; i++) {
                    // Row text by field: the ID_DENUNCIA line shows estado (position 0), DELITO
                    // shows idComisaria (1), SITUACION shows fechaHecho (3), and NOMBRE joins
                    // materno (6), paterno (5) and situacion (4).
                    complaintList[i] = ("ID_DENUNCIA:       " + results[i].estado + "\nDELITO:       " + results[i].idComisaria
                            + "\nSITUACION:  " + results[i].fechaHecho
                            + "\nNOMBRE:  " + results[i].materno + " " + results[i].paterno
                            +" " +results[i].situacion+"\n");
                }

                // The adapter is final because the search box watcher below filters it.
                final ArrayAdapter adapter = new ArrayAdapter(denunciafechas.this, R.layout.text_view,
                        complaintList);
                resultsList.setAdapter(adapter);


                hideProgressDialog();



                resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Toast.makeText(denunciafechas.this,
                                "presione denuncia para volver al listado", Toast.LENGTH_SHORT).show();
                        // The row text is looked up in the full unfiltered list to find its index
                        // in results, since positions shift while a filter is applied; if two rows
                        // have identical text, indexOf picks the first.
                        complaintId = results[java.util.Arrays.asList(complaintList).indexOf(parent.getItemAtPosition(position))].estado;
                        // complaintId is set before the task starts, so its doInBackground sends
                        // this record's estado value as denuncia.
                        new ComplaintContentTask().execute();
                    }

                });

                resultsList.setAdapter(adapter);

                // Each keystroke filters the list through ArrayAdapter's default filter on the row
                // strings.
                searchBox.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        adapter.getFilter().filter(s);
                    }

                });

                // A non-empty list ends here; an empty one falls through to the "sin datos" toast.
                if (results.length != 0)
                    return;
            }

            // Reached when the fetch failed or returned zero records.
            Toast.makeText(denunciafechas.this, "sin datos", Toast.LENGTH_SHORT).show();
        }catch( Exception e){

              }


        }
    }
    /**
     * Fetches one complaint's content and shows it in the same list, replacing the month rows.
     */
    private class ComplaintContentTask extends AsyncTask<String, Integer, Boolean>{
        private DenunciaSummary[] results;

        protected Boolean doInBackground(String[] parameters) {
            // Sends the id chosen by the tap, with the same credential fields as the month search
            // but no office or month.
            SoapObject request = new SoapObject("http://tempuri.org/", "contenidodenuncia");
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

                    // Only positions 1 to 4 of each record are read, so this task does not set
                    // estado, paterno, materno or nombre.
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
                        // Each row shows estado, then idComisaria (position 1) as DELITO,
                        // fechaHecho (3) as CONTENIDO and situacion (4) on its own line.
                        complaintList[i] = (results[i].estado + "\nDELITO:       " + results[i].idComisaria + "\n\nCONTENIDO:  " + results[i].fechaHecho + "\n" + results[i].situacion + "\n");
                    }
                    ArrayAdapter adapter = new ArrayAdapter(denunciafechas.this, R.layout.text_view2,
                            complaintList);
                    resultsList.setAdapter(adapter);


                    // Tapping any content row reruns the month search with the current monthCode,
                    // which brings the list back; no progress dialog opens for this rerun.
                    resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            new MonthSearchTask().execute();
                        }
                    });
                    resultsList.setAdapter(adapter);
                    // Zero records leave the list empty and fall through to the toast.
                    if (results.length != 0) {
                        return;
                    }
                }

                Toast.makeText(denunciafechas.this, "sin datos", Toast.LENGTH_SHORT).show();
        }catch( Exception e){

              }

        }

    }
}
