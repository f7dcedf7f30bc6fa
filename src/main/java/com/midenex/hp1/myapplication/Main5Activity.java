/*
 * Scans a code with the barcode scanner, looks the complaint up through a SOAP web service on a
 * background thread, and shows its details. The accept button checks connectivity and starts the
 * scan. onActivityResult stores the scanned text in complaintCode and, for codes under 13
 * characters, starts SidpolLookupTask behind a progress dialog. That task's onPostExecute fills
 * the labels and sets state, and docResultado runs ResultDocumentTask only once state is 2. Both
 * tasks read complaintCode from the activity, and ResultDocumentTask's failure path starts
 * SidpolLookupTask again for the same code.
 */
package com.midenex.hp1.myapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Main5Activity extends AppCompatActivity {

    // Layout elements
    private Button acceptButton;
    private Button scanButton;
    private TextView complainantLabel;
    private TextView crimeLabel;
    private TextView stationLabel;
    private TextView dateLabel;
    private TextView officerLabel;
    private TextView statusLabel;
    private TextView documentLabel;
    private TextView responseLabel;
    private TextView investigationLabel;
    private TextView resultLabel;

    // Progress dialog
    private ProgressDialog progressDialog;

    // Display and complaint codes stored as members
    private String displayCode;
    private String complaintCode;

    // Status of the complaint from the last lookup (2 = processed, details available)
    private int state;

    // Host
    private String host;

    // Length of the last modality
    private int modalityLength;

    // Activity
    final Activity activity = this;

    // Network state
    private String networkState;

    /**
     * This function dismisses the progress dialog.
     */
    private void dismissProgressDialog() {
        // Setting the field back to null makes later calls do nothing, so a dismissal from
        // onPostExecute followed by another from onDestroy does not touch an already closed
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void docResultado(View view) {
        // Only a lookup whose status came back as "EDRE" sets state to 2. Before any lookup, state
        // holds the default 0, and status "EDPE" sets 1, so in both of those cases a tap does
        // nothing.
        if (state == 2) {
            new ResultDocumentTask().execute();
        }
    }

    public boolean checkNetworkState() {
        // Sets networkState to "si" and returns true only when an active network exists and
        // reports itself connected; otherwise it sets "no". The callers in this class ignore the
        // return value and read networkState instead.
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if ((networkInfo != null) && networkInfo.isConnected()) {
            networkState = "si";
            return true;
        }

        networkState = "no";
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult gives null for results that did not come from the scanner, and those
        // are passed to the superclass at the end.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // Null contents means the scan ended without a code. Because scanButton and
            // acceptButton are the same Button object, hiding it hides the accept button as well.
            if (result.getContents() == null) {
                Log.d("Ubicacion", "Token Cancelado");
                Toast.makeText(this, "Accion cancelada", Toast.LENGTH_LONG).show();
                scanButton.setVisibility(View.GONE);
            } else {
                Log.d("Ubicacion", "Token OK");
                displayCode = complaintCode = result.getContents();
                String url = "http://" + host + "/servicioMininter/fotos/" + displayCode + ".jpg";
                complaintCode = result.getContents();
                int length = complaintCode.length();
                displayCode = complaintCode;
                // The length bound decides the path: for example, a 12-character code goes to the
                // lookup, while a 13-character code takes the else branch and is rejected.
                if (length < 13) {
                    // The task is started before the dialog is created. This still works because
                    // onPostExecute runs on the main thread, which cannot happen until this method
                    // has returned and progressDialog has been assigned.
                    new SidpolLookupTask().execute();
                    progressDialog = new ProgressDialog(this);

                    progressDialog.setMessage("Cargando Datos. La consulta  puede demorar unos segundos...");
                    progressDialog.show();
                } else {
                    // Codes of 13 or more characters are rejected
                    scanButton.setVisibility(View.GONE);
                    Toast.makeText(this, "codigo invalido", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);

        // Both fields refer to one view, so the click listener below and the visibility changes in
        // onActivityResult act on the same button.
        this.acceptButton = scanButton = (Button) findViewById(R.id.btnAceptar11);

        ListView listView = (ListView) findViewById(R.id.lstClientes);

        this.complainantLabel = (TextView) findViewById(R.id.lblDniD);
        this.crimeLabel = (TextView) findViewById(R.id.lblColor);
        this.stationLabel = (TextView) findViewById(R.id.lblComisaria);
        this.dateLabel = (TextView) findViewById(R.id.lblFecha11);
        this.statusLabel = (TextView) findViewById(R.id.lblFecha1166);
        this.officerLabel = (TextView) findViewById(R.id.lblEfectivo);
        this.documentLabel = (TextView) findViewById(R.id.lblFecha116691);
        this.responseLabel = (TextView) findViewById(R.id.lblFecha11669131);
        this.investigationLabel = (TextView) findViewById(R.id.lblFecha1166913111);
        this.resultLabel = (TextView) findViewById(R.id.lblFecha116691311142);

        //  Check network state
        checkNetworkState();

        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){

                // Connectivity is checked again on every tap, so a connection lost after onCreate
                // is reported here instead of surfacing as a failed lookup.
                checkNetworkState();

                if(networkState == "si"){
                    LinearLayout panelConsulta;
                    RelativeLayout resultadoDetalle;

                    panelConsulta =  (LinearLayout)findViewById(R.id.panel1);
                    resultadoDetalle =  (RelativeLayout)findViewById(R.id.resultado);
                    // Both panels are hidden before scanning, so details from an earlier complaint
                    // are not shown while the next one is scanned and looked up.
                    panelConsulta.setVisibility(View.INVISIBLE);
                    resultadoDetalle.setVisibility(View.INVISIBLE);

                    // Start the QR scanner
                    IntentIntegrator integrator = new IntentIntegrator(activity);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setPrompt("SCANER DE DENUNCIAS POLICIALES");
                    // Camera 0 is used, the beep is turned off, and no barcode image is stored
                    // with the result; only the decoded text reaches onActivityResult.
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                }

                if(networkState == "no"){
                    Toast.makeText(Main5Activity.this, "Revise su conexion a internet", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closing the dialog here keeps it from staying attached to a window that is being
        // destroyed while a lookup is still running.
        dismissProgressDialog();
    }

    /**
     * Calls the "sidpolid" operation with the scanned code as "id" and turns each child of the
     * response into a PersonRecord. The record's field names do not match what they hold: the
     * values are read by position 0 to 8 and shown by position, for example position 2 as the
     * complaint number and position 7 as the status code.
     */
    private class SidpolLookupTask extends AsyncTask<String, Integer, Boolean> {
        private PersonRecord[] items;

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean success = true;

            String SOAP_ACTION = "http://tempuri.org/sidpolid";
            String METHOD_NAME = "sidpolid";
            String NAMESPACE = "http://tempuri.org/";
            String URL = "https://denuncias.pnp.gob.pe/QRSidpol/WebService1.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addProperty("id", complaintCode);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // The dotNet flag makes ksoap2 build the request in the form .NET web services expect.
            // SOAP_ACTION is the namespace followed by the method name.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                // Any exception during the call, the response cast, or a missing property index is
                // caught and turns the result into false. items is only read in onPostExecute when
                // the result is true.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
                PersonRecord item;
                // The array is sized to the number of response children, so a response with no
                // children gives an empty array, which onPostExecute reports as "sin datos".
                items = new PersonRecord[resultsRequestSOAP.getPropertyCount()];

                for(int i = 0; i < items.length; i ++ ) {
                    SoapObject property = (SoapObject) resultsRequestSOAP.getProperty(i);

                    item = new PersonRecord();

                    item.userName = property.getProperty(0).toString();
                    item.c2dmCode = property.getProperty(1).toString();
                    item.password = property.getProperty(2).toString();
                    item.email = property.getProperty(3).toString();
                    item.year = property.getProperty(4).toString();
                    item.dni = property.getProperty(5).toString();
                    item.document = property.getProperty(6).toString();
                    item.expiryDate = property.getProperty(7).toString();
                    item.maternalSurname = property.getProperty(8).toString();

                    modalityLength = item.document.length();
                    items[i] = item;
                }

            } catch (Exception e) {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    String[] values = new String[items.length];

                    for( int i = 0; i < items.length; i++ ) {
                        values[i] = "NRO DE DENUNCIA:       " + items[i].password + "\n" +
                                "MODALIDAD:       " + items[i].document + "\n\n";
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Main5Activity.this, R.layout.activity_main, values);

                    // The dialog is dismissed before the count branches, so both the empty path
                    // and the non-empty path close it.
                    dismissProgressDialog();

                    int count = items.length;
                    if(count == 0)
                    {
                        Toast.makeText(Main5Activity.this, "sin datos", Toast.LENGTH_SHORT).show();
                        LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                        ll.setVisibility(View.GONE);

                    }

                    if(count != 0)
                    {
                        LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                        ll.setVisibility(View.VISIBLE);

                        // Only the first record is displayed, even when the response holds
                        // several.
                        complainantLabel.setText(items[0].email.toString());
                        officerLabel.setText(items[0].maternalSurname.toString());
                        // Positions 2, 0 and 1 are joined with single spaces; for example, the
                        // values "X", "Y" and "Z" display as "X Y Z".
                        crimeLabel.setText(items[0].password.toString() + " " + items[0].userName.toString() + " " + items[0].c2dmCode.toString());
                        stationLabel.setText(items[0].document.toString());
                        // Positions 4 and 5 are shown as two lines under the two fixed captions.
                        dateLabel.setText("FECHA HECHO            " + items[0].year.toString() + "\n" + "FECHA DE REGISTRO "+ items[0].dni.toString());
                        String status = items[0].expiryDate.toString();

                        // Only these two status codes change the display. Any other value leaves
                        // both the statusLabel text and state as they were after the previous
                        // lookup.
                        if(status.equals("EDPE"))
                        {
                            statusLabel.setText("LA DENUNCIA SE ENCUENTRA EN PROCESO DE INVESTIGACION");
                            state = 1;
                        }
                        if(status.equals("EDRE"))
                        {
                            state = 2;
                            statusLabel.setText("LA DENUNCIA SE ENCUENTRA TRAMITADA HAGA CLICK AQUI PARA VER EL DETALLE");
                        }
                    }
                } else {
                    // A failed call shows the same "sin datos" message as an empty result, so the
                    // user cannot tell the two cases apart.
                    dismissProgressDialog();
                    Toast.makeText(Main5Activity.this, "sin datos", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){}

        }
    }


    /**
     * Calls the "documentoresultado" operation, passing the same complaintCode as "denuncia".
     * Unlike the first lookup, this task creates no progress dialog of its own.
     */
    private class ResultDocumentTask extends AsyncTask<String, Integer, Boolean> {
        private PersonRecord[] items;

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean success = true;

            String SOAP_ACTION = "http://tempuri.org/documentoresultado";
            String METHOD_NAME = "documentoresultado";
            String NAMESPACE = "http://tempuri.org/";
            String URL = "https://denuncias.pnp.gob.pe/QRSidpol/WebService1.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addProperty("denuncia", complaintCode);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // A response that cannot be cast, or that lacks any of positions 4, 6, 7 or 8 in
                // an entry, ends in the catch block below and yields false.
                SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
                PersonRecord item;
                items = new PersonRecord[resultsRequestSOAP.getPropertyCount()];

                for(int i = 0; i < items.length; i ++ ) {
                    SoapObject property = (SoapObject) resultsRequestSOAP.getProperty(i);

                    item = new PersonRecord();

                    // This service's entries are read at positions 4, 6, 7 and 8, and the
                    // PersonRecord fields are reused for other meanings: userName holds the
                    // document, c2dmCode the response, password the investigation and email the
                    // result.
                    item.userName = property.getProperty(4).toString();
                    item.c2dmCode = property.getProperty(6).toString();
                    item.password = property.getProperty(7).toString();
                    item.email = property.getProperty(8).toString();

                    items[i] = item;
                }

            } catch (Exception e) {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    String[] values = new String[items.length];

                    for( int i = 0; i < items.length; i++ ) {
                        values[i] = "NRO DE DENUNCIA:       " + items[i].password + "\n" +
                                "MODALIDAD:       " + items[i].document + "\n\n";
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Main5Activity.this, R.layout.activity_main, values);

                    dismissProgressDialog();

                    int count = items.length;
                    // An empty response only shows a message and keeps panel1 visible. The
                    // resultado panel, hidden when the scan started, stays hidden.
                    if(count == 0)
                    {
                        Toast.makeText(Main5Activity.this, "LA DENUNCIA NO GENERO DOCUMENTACION , OBRA COMO CONSTANCIA EN LA COMISARIA", Toast.LENGTH_LONG).show();

                        LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                        ll.setVisibility(View.VISIBLE);

                    }

                    if(count != 0)
                    {
                        // Both panels are shown, and the four result labels are filled from the
                        // first entry only.
                        RelativeLayout rl = (RelativeLayout) findViewById(R.id.resultado);
                        rl.setVisibility(View.VISIBLE);

                        LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                        ll.setVisibility(View.VISIBLE);

                        documentLabel.setText(items[0].userName.toString());
                        responseLabel.setText(items[0].c2dmCode.toString());
                        investigationLabel.setText(items[0].password.toString());
                        resultLabel.setText(items[0].email.toString());
                    }
                    // A document value of exactly 9 characters replaces the document, response and
                    // investigation labels with pending text; for example, a 9-character document
                    // shows "S/N".
                    if(items[0].userName.length() == 9)
                    {
                        documentLabel.setText("S/N");
                        responseLabel.setText("A LA ESPERA DE RESPUESTA DE FISCALIA");
                        investigationLabel.setText("LA DENUNCIA SE ENCUENTRA EN INVESTIGACION");
                    }

                } else {
                    // When the call fails, the first lookup is run again for the same code so that
                    // panel1 shows its details. No progress dialog is shown for this second run.
                    Toast.makeText(Main5Activity.this, "LA DENUNCIA NO GENERO DOCUMENTACION , OBRA COMO CONSTANCIA EN LA COMISARIA", Toast.LENGTH_SHORT).show();

                    new SidpolLookupTask().execute();
                    LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                    ll.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){}
        }
    }
}
