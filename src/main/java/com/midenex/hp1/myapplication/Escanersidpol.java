/*
 * Scans a barcode or QR code with the ZXing integrator, then sends the scanned text with two
 * credentials read from internal files to a SOAP service and shows the first returned row in a set
 * of labels. onCreate reads cip and clave, checks connectivity and starts the scan.
 * onActivityResult stores the scanned text in codigoToken and runs SidpolQueryTask, whose
 * onPostExecute fills the labels and sets estadoCode from the row's status field. docResultado
 * then runs DocumentResultTask only when estadoCode is 2, sending the same codigoToken to a second
 * service to fill the detail labels. Both tasks share the progress dialog, which is closed through
 * dismissProgress.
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Escanersidpol extends AppCompatActivity {
    /**
     * Stays 0 until a query returns, becomes 1 for status "EDPE" and 2 for "EDRE"; docResultado
     * acts only on 2.
     */
    private int estadoCode;
    private int modalidadLength;
    /**
     * Holds the activity so the scan can be started from inside the anonymous click listener,
     * where this refers to the listener.
     */
    final Activity self =this;
    private String cip;
    private String clave;
    /**
     * Set to "si" or "no" by checkConnection and read by the code right after each call.
     */
    private String connectionStatus;
    /**
     * The scanned text; SidpolQueryTask sends it as "id" and DocumentResultTask sends it as
     * "denuncia".
     */
    private String codigoToken;
    private TextView complainantLabel;
    private TextView crimeLabel;
    private TextView documentLabel;
    private TextView responseLabel;
    private TextView investigationLabel;
    private TextView labelEstadoDetalle;
    private TextView labelEstado;
    private TextView labelEfectivo;

    private TextView comisariaLabel;
    private TextView fechaLabel;
    private ProgressDialog progressDialog;


    /**
     * Returns true and stores "si" only when there is an active network that reports itself
     * connected. getActiveNetworkInfo returns null when there is no default network, and that case
     * gives "no".
     */
    public boolean checkConnection(){
        ConnectivityManager cm =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()){
            connectionStatus ="si";
            return true;
        }
        else{
            connectionStatus="no";
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // parseActivityResult returns null for request codes the integrator did not issue, so
        // those results go to super in the else branch.
        IntentResult result=IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result!= null){
            // leer el contenido
            if (result.getContents()== null){


                // An empty result means the scan was cancelled, so the user is sent back to
                // MainActivity.
                Log.d("Ubicacion", "Token Cancelado");
                Toast.makeText(this, "Accion cancelada", Toast.LENGTH_LONG).show();
                Intent m = new Intent(this, MainActivity.class);
                startActivity(m);
            }
            else{
                // lectura de contenido

                Log.d("Ubicacion", "Token OK");

                codigoToken = result.getContents().toString();

                // Only texts shorter than 13 characters are queried: a 12-character code starts
                // the task, while a 13-character one only shows "codigo invalido".
                if(codigoToken.length() <13 ){
                    // The dialog can be created after execute because onPostExecute is posted to
                    // this same main thread and runs only after this method returns, so
                    // dismissProgress will find it.
                    new SidpolQueryTask().execute();
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Cargando Datos. La consulta  puede demorar unos segundos...");
                    progressDialog.show();

                }
                else{
                    Toast.makeText(this, "codigo invalido", Toast.LENGTH_SHORT).show();
                }

            }
        }
        else{
            super.onActivityResult(requestCode, resultCode, intent);

        }

    }


    /**
     * The null check and the reset to null let the tasks and onDestroy all call this in any order
     * without closing the dialog twice.
     */
    private void dismissProgress() {
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes any dialog still showing so it does not outlive the activity's window.
        dismissProgress();
    }


    /**
     * Runs the first query off the main thread. doInBackground fills records and onPostExecute
     * reads it on the main thread. Any exception, whether from the network, a cast or a missing
     * property, turns the result into false.
     */
    private class SidpolQueryTask extends AsyncTask<String, Integer, Boolean>{
        private PersonRecord[] records;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = true;

            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "sidpolid";
            String SOAP_ACTION = "http://tempuri.org/sidpolid";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addProperty("cip", cip);
            request.addProperty("clave", clave);
            request.addProperty("id", codigoToken);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the request the way an ASMX (.NET) service expects.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE("https://servicio1.example/APP247/ConsultaSidpol.asmx");

            try{
                transport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject)envelope.getResponse();
                // One record per child of the response. Each child must be a SoapObject with at
                // least nine properties, read by position 0 to 8 into record fields whose names do
                // not describe what the labels later show.
                records = new PersonRecord[response.getPropertyCount()];

                for(int ii = 0; ii < records.length; ii++){
                    SoapObject soapRow = (SoapObject)response.getProperty(ii);
                    PersonRecord record = new PersonRecord();
                    record.userName = soapRow.getProperty(0).toString();
                    record.c2dmCode = soapRow.getProperty(1).toString();
                    record.password = soapRow.getProperty(2).toString();
                    record.email = soapRow.getProperty(3).toString();
                    record.year = soapRow.getProperty(4).toString();
                    record.dni = soapRow.getProperty(5).toString();
                    record.document = soapRow.getProperty(6).toString();
                    record.expiryDate = soapRow.getProperty(7).toString();
                    record.maternalSurname = soapRow.getProperty(8).toString();
                    // Overwritten on every row, so after the loop it holds the length of the last
                    // row's document field.
                    modalidadLength=record.document.length();
                    records[ii] = record;

                }

            }
            catch (Exception ex){
                success = false;

            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                int ii = 0;
                if (result) {
                    String[] rows = new String[records.length];

                    for(ii = 0; ii < rows.length; ii++){
                        rows[ii] = "NRO DE DENUNCIA:       " + records[ii].password + "\nMODALIDAD:       " + records[ii].document + "\n\n";
                    }


                    ArrayAdapter<String> adap = new ArrayAdapter<String>(Escanersidpol.this, R.layout.activity_main, rows);

                    dismissProgress();

                    int count = records.length;
                    // With no rows, the toast is shown and the result panel is hidden.
                    if (count == 0) {

                        Toast.makeText(Escanersidpol.this, "sin datos", Toast.LENGTH_SHORT).show();
                        LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                        ll.setVisibility(View.GONE);
                        }
                        if (count != 0) {

                         LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                         ll.setVisibility(View.VISIBLE);

                            // Hides the rescan button once results are on screen.
                            btnAceptar.setVisibility(View.GONE);

                            complainantLabel.setText(records[0].email.toString());
                            labelEfectivo.setText(records[0].maternalSurname.toString());
                            // Joins the password, userName and c2dmCode fields (positions 2, 0 and
                            // 1) with single spaces.
                            crimeLabel.setText(records[0].password.toString() +" "+ records[0].userName.toString()+" "+records[0].c2dmCode.toString());
                            comisariaLabel.setText(records[0].document.toString());
                            // Position 5 (dni) is shown as the incident date and position 4 (year)
                            // as the registration date.
                            fechaLabel.setText("FECHA HECHO            "+records[0].dni.toString() + "\nFECHA DE REGISTRO " + records[0].year.toString()  );


                            // Position 7 carries the status. "EDPE" gives estadoCode 1 and "EDRE"
                            // gives 2; any other value leaves estadoCode and labelEstado as they
                            // were.
                            String status =records[0].expiryDate.toString();

                                if(status.equals("EDPE")){
                                    labelEstado.setText("LA DENUNCIA SE ENCUENTRA EN PROCESO DE INVESTIGACION");
                                    estadoCode=1;

                                }
                                if (status.equals("EDRE")) {
                                    estadoCode=2;
                                    labelEstado.setText("LA DENUNCIA SE ENCUENTRA TRAMITADA HAGA CLICK AQUI PARA VER EL DETALLE");

                                }


                       }


                    }
                    else {
                      // The request failed, so the dialog is closed and the same "sin datos" toast
                      // as the empty case is shown.
                      dismissProgress();
                      Toast.makeText(Escanersidpol.this, "sin datos", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception ex) {
                }

        }
    }

    /**
     * Starts the detail query only after a query has set estadoCode to 2. Otherwise the call does
     * nothing.
     */
    public void docResultado (View v){
        if(estadoCode==2){
            new DocumentResultTask().execute();
        }

    }


    /**
     * Queries a second service for the scanned code and fills the detail labels. It reads only
     * positions 4, 6, 7 and 8 of each row, and the other record fields keep their defaults.
     */
    private class DocumentResultTask extends AsyncTask<String, Integer, Boolean>{
        private PersonRecord[] records;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = true;

            String NAMESPACE = "http://tempuri.org/";
            String METHOD_NAME = "documentoresultado";
            String SOAP_ACTION = "http://tempuri.org/documentoresultado";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addProperty("denuncia", codigoToken);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);



            HttpTransportSE transport = new HttpTransportSE("https://servicio2.example/QRSidpol/WebService1.asmx");

            try{
                transport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject)envelope.getResponse();
                records = new PersonRecord[response.getPropertyCount()];

                for(int ii = 0; ii < records.length; ii++){


                    SoapObject soapRow = (SoapObject)response.getProperty(ii);
                    PersonRecord record = new PersonRecord();

                    // Position 4 goes to userName, 6 to c2dmCode, 7 to password and 8 to email.
                    record.userName = soapRow.getProperty(4).toString();
                    record.c2dmCode = soapRow.getProperty(6).toString();
                    record.password = soapRow.getProperty(7).toString();
                    record.email = soapRow.getProperty(8).toString();

                      records[ii] = record;

                }

            }
            catch (Exception ex){
                success = false;

            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try{
                int ii = 0;
                if (result) {
                    String[] rows = new String[records.length];

                    for(ii = 0; ii < rows.length; ii++){
                        rows[ii] = "NRO DE DENUNCIA:       " + records[ii].password + "\nMODALIDAD:       " + records[ii].document + "\n\n";
                    }


                    ArrayAdapter<String> adap = new ArrayAdapter<String>(Escanersidpol.this, R.layout.activity_main, rows);

                    dismissProgress();


                    int count = records.length;
                    // With no rows, the toast is shown and panel1 is kept visible, so the first
                    // query's labels stay on screen.
                    if (count == 0) {

                        Toast.makeText(Escanersidpol.this, "LA DENUNCIA NO GENERO DOCUMENTACION , OBRA COMO CONSTANCIA EN LA COMISARIA", Toast.LENGTH_LONG).show();
                        LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                        ll.setVisibility(View.VISIBLE);

                        }
                        // With rows, the detail layout and panel1 are shown, and four detail
                        // labels are filled from the first row.
                        if (count != 0) {
                        RelativeLayout rl = (RelativeLayout) findViewById(R.id.resultado);
                         rl.setVisibility(View.VISIBLE);
                         LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                         ll.setVisibility(View.VISIBLE);

                        documentLabel.setText(records[0].userName.toString());
                        responseLabel.setText(records[0].c2dmCode.toString());
                        investigationLabel.setText(records[0].password.toString());
                        labelEstadoDetalle.setText(records[0].email.toString());

                        }


                    // When the first row's userName is exactly nine characters long, three detail
                    // labels are replaced with fixed texts. For example, a nine-character value
                    // shows "S/N", "OBRA COMO CONSTANCIA" and "ARCHIVO".
                    if(records[0].userName.length()== 9){
                        documentLabel.setText("S/N");
                        responseLabel.setText("OBRA COMO CONSTANCIA");
                        investigationLabel.setText("ARCHIVO");
                    }

                    }

                else {
                    // On failure, the first query is run again. Its onPostExecute refreshes the
                    // summary labels and estadoCode. panel1 is shown again.
                    Toast.makeText(Escanersidpol.this, "LA DENUNCIA NO GENERO DOCUMENTACION , OBRA COMO CONSTANCIA EN LA COMISARIA", Toast.LENGTH_SHORT).show();

                    new SidpolQueryTask().execute();

                    LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                    ll.setVisibility(View.VISIBLE);

                }
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Assigned in onCreate and hidden by SidpolQueryTask once results arrive.
     */
    private Button btnAceptar;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5);

        btnAceptar = (Button) findViewById(R.id.btnAceptar11);
        ListView lstClientes = (ListView) findViewById(R.id.lstClientes);
        complainantLabel = (TextView) findViewById(R.id.lblDniD);
        crimeLabel = (TextView) findViewById(R.id.lblColor);
        comisariaLabel  = (TextView) findViewById(R.id.lblComisaria);
        fechaLabel = (TextView) findViewById(R.id.lblFecha11);
        labelEstado = (TextView) findViewById(R.id.lblFecha1166);
        labelEfectivo = (TextView) findViewById(R.id.lblEfectivo);
        documentLabel = (TextView) findViewById(R.id.lblFecha116691);
        responseLabel = (TextView) findViewById(R.id.lblFecha11669131);
        investigationLabel = (TextView) findViewById(R.id.lblFecha1166913111);
        labelEstadoDetalle = (TextView) findViewById(R.id.lblFecha116691311142);


        // Both credential files are read before any scan because SidpolQueryTask sends cip and
        // clave. A missing file leaves that field null and only logs an error.
        leerFichero();

        Leerclave();



        // A scan starts right away only when a network is available. Otherwise only the toast is
        // shown.
        checkConnection();
        if(connectionStatus=="si") {

            // Accepts all barcode formats, uses camera 0, with no beep and no saved image. The
            // result arrives in onActivityResult.
            IntentIntegrator integrator = new IntentIntegrator(self);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("SCANER DE DENUNCIAS POLICIALES");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();


        }
        if(connectionStatus=="no"){

            Toast.makeText(this,"Revise su conexion a internet", Toast.LENGTH_LONG).show();


        }

        // Rescan: both result panels are hidden before the new scan, so the previous code's data
        // is not shown while the next one loads.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codigo a ejecutar después de hacer click
                checkConnection();
                if(connectionStatus=="si") {


                    LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                    ll.setVisibility(View.INVISIBLE);

                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.resultado);
                    rl.setVisibility(View.INVISIBLE);


                    IntentIntegrator integrator = new IntentIntegrator(self);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setPrompt("SCANER DE DENUNCIAS POLICIALES");
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();


                }
                if(connectionStatus=="no"){

                    Toast.makeText(Escanersidpol.this,"Revise su conexion a internet", Toast.LENGTH_LONG).show();


                }
            }
        });

    }

    /**
     * Reads the first line of clave.txt from the app's internal storage into clave. On any error
     * it logs, and clave keeps its previous value.
     */
    private void Leerclave() {

        try {
            InputStreamReader archivo = new InputStreamReader(
                    openFileInput("clave.txt"));
            BufferedReader br = new BufferedReader(archivo);
            clave = br.readLine();



            br.close();

        } catch (Exception error) {
            Log.e("Ficheros",
                    "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same as Leerclave, but reads the first line of cip.txt into cip.
     */
    private void leerFichero() {
        try {
            InputStreamReader archivo = new InputStreamReader(
                    openFileInput("cip.txt"));
            BufferedReader br = new BufferedReader(archivo);


             cip = br.readLine();

            br.close();
        } catch (Exception error) {
            Log.e("Ficheros",
                    "Error al leer fichero desde memoria interna");
        }
    }


}
