/*
 * Looks up a person's records through two SOAP operations and fills the screen with the results.
 * onCreate reads the stored user name, password, imei, IP and MAC from one-line files in
 * app-private storage, takes DNI and TIPO from the launching intent, and starts SalvoconductoTask.
 * That task calls consultaSalvoconducto and, on the UI thread, copies the last returned row into
 * the labels. Only when that row's document type is the national identity document does it start
 * DniLookupTask, which calls consultaDniCompleto and decodes the returned Base64 photo into the
 * image view. The tasks pass results through fields that each doInBackground fills before its
 * onPostExecute reads them.
 */
package com.midenex.hp1.myapplication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class formato extends AppCompatActivity {

    //DATOS SALVOCONDUCTO
    private String ruc;
    /**
     * These fields hold the values of the last row parsed by SalvoconductoTask, and its
     * onPostExecute shows them instead of reading salvoRecords.
     */
    private String businessName;
    private String docType;
    private String docNumber;
    private String fullName;

    //DATOS ENVIADOS AL SERVICIO
    private String userName;
    /**
     * These values are read from files in onCreate, and each one stays null if its file cannot be
     * read.
     */
    private String password;
    private String imei;
    private String ipAddress;
    private String macAddress;
    /**
     * Holds the TIPO extra from the intent, which is sent as the tipo parameter of
     * consultaSalvoconducto.
     */
    private String docRequestType;
    private String dni;

    private TextView docTypeView;
    private TextView docNumberView;
    private TextView nameView;
    private TextView businessView;
    private TextView rucView;

    /**
     * Each read method takes the first line of its file in app-private storage. A missing file is
     * logged and leaves the matching field null.
     */
    private void readCipFile(){
        try{
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            userName = bufferedReader.readLine();
            bufferedReader.close();
        }catch (Exception e){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readClaveFile(){
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            password = bufferedReader.readLine();
            bufferedReader.close();
        }catch (Exception e){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }

    private void readImeiFile(){
        try{
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            imei = bufferedReader.readLine();
            bufferedReader.close();
        }catch (Exception e){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readIpFile(){
        try{
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("ip.txt")));
            ipAddress = bufferedReader.readLine();
            bufferedReader.close();
        }catch (Exception e){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readMacFile(){
        try{
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("mac.txt")));
            macAddress = bufferedReader.readLine();
            bufferedReader.close();
        }catch (Exception e){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * SalvoconductoTask fills this on its worker thread. Its length, which is the number of
     * returned rows, decides in onPostExecute whether anything is shown.
     */
    private SalvoconductoRecord[] salvoRecords;
    /**
     * Holds one entry per row from consultaDniCompleto, with only the foto field set on each.
     */
    private DenunciaRecord[] dniRecords;


    /**
     * Holds the Foto value of the last row returned by consultaDniCompleto;
     * DniLookupTask.onPostExecute decodes it.
     */
    private String photoBase64;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formato);

        // All five file reads finish before the task starts, so the request fields are set by the
        // time the task reads them.
        readImeiFile();
        readCipFile();
        readClaveFile();
        readIpFile();
        readMacFile();

        //Get data from previous activity
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with both the DNI and TIPO extras.
        dni = extras.getString("DNI");
        docRequestType = extras.getString("TIPO");
        docTypeView = (TextView)findViewById(R.id.lblTipoDoc);
        docNumberView = (TextView)findViewById(R.id.lblNroDoc);
        nameView = (TextView)findViewById(R.id.lblNombre);
        businessView = (TextView)findViewById(R.id.lblRazon);
        rucView = (TextView)findViewById(R.id.lblRucEmpresa);
        TextView cityView = (TextView)findViewById(R.id.lblCiudad);
        ImageView personPhotoView = (ImageView)findViewById(R.id.imgFoto);


        // Only this first lookup starts here; DniLookupTask is started later from this task's
        // onPostExecute.
        new SalvoconductoTask().execute();


    }
    /**
     * Calls consultaSalvoconducto with the user name, imei, password, TIPO and dni, and stores the
     * returned rows.
     */
    private class SalvoconductoTask extends AsyncTask<String, Integer, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params) {

            SoapObject request = new SoapObject("http://tempuri.org/", "consultaSalvoconducto");
            request.addProperty("usuario", userName);
            request.addProperty("imei", imei);
            request.addProperty("clave", password);
            request.addProperty("tipo", docRequestType);
            request.addProperty("dni", dni);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE httpTransport = new HttpTransportSE("https://acceso1.agency.example/APP247/ConsultaSidpol.asmx");
            boolean resultado = false;
            try{
                httpTransport.call("http://tempuri.org/consultaSalvoconducto", envelope);

                SoapObject response = (SoapObject) envelope.getResponse();
                // Creates one record per property of the response. An empty response gives a
                // zero-length array and still counts as success.
                salvoRecords = new SalvoconductoRecord[response.getPropertyCount()];
                SalvoconductoRecord record;
                for (int i = 0; i < salvoRecords.length; i++) {
                    SoapObject soapRow = (SoapObject)response.getProperty(i);
                    record = new SalvoconductoRecord();
                    record.tipoDoc = soapRow.getProperty("x_destipodoc").toString();
                    record.nroDoc = soapRow.getProperty("x_nrodoc").toString();
                    record.nombreCompleto =  soapRow.getProperty("x_nombre").toString() + " " + soapRow.getProperty("x_paterno").toString() + " " + soapRow.getProperty("x_materno").toString();
                    record.razonSocial = soapRow.getProperty("x_razonsocial").toString();
                    record.ruc = soapRow.getProperty("x_ruc").toString();
                    // The display fields are overwritten on every pass, so after the loop they
                    // hold the last row. For example, with three rows the labels show row three.
                    docType = soapRow.getProperty("x_destipodoc").toString();
                    docNumber = soapRow.getProperty("x_nrodoc").toString();
                    fullName = soapRow.getProperty("x_nombre").toString() + " " + soapRow.getProperty("x_paterno").toString() + " " + soapRow.getProperty("x_materno").toString();
                    businessName = soapRow.getProperty("x_razonsocial").toString();
                    ruc = soapRow.getProperty("x_ruc").toString();
                    salvoRecords[i] = record;
                }
                // This line is reached only if the call and every row were parsed. Any exception
                // during the call or the parsing returns false instead.
                resultado = true;
            }catch (Exception ex)
            {
                resultado = false;
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(Boolean resultado)
        {


            String[] rows = null;
            try
            {

                // A false result shows a service error, while a true result with zero rows shows
                // nothing at all.
                if (resultado){

                    rows = new String[salvoRecords.length];
                    if(salvoRecords.length != 0){


                        docTypeView.setText(docType);
                        docNumberView.setText(docNumber);
                        nameView.setText(fullName);
                        businessView.setText(businessName);
                        rucView.setText(ruc);

                        // Only a row whose document type text equals this exact string starts the
                        // photo lookup; other document types show just the labels.
                        if("DOCUMENTO NACIONAL DE IDENTIDAD".equals(docType)){
                            new DniLookupTask().execute();
                        }

                    }

                }else{
                    Toast.makeText(formato.this, "error de servicio", Toast.LENGTH_SHORT).show();
                }

            }
            catch (Exception ex)
            {
                // Any exception while filling the views is reported as no salvoconducto found.
                Toast.makeText(formato.this, "No existe salvoconducto", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Calls consultaDniCompleto with the dni, credentials, imei, IP and MAC, then shows the
     * returned photo.
     */
    private class DniLookupTask extends AsyncTask<String, Integer, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... params) {

            SoapObject request = new SoapObject("http://tempuri.org/", "consultaDniCompleto");
            request.addProperty("dni", dni);
            request.addProperty("usuario", userName);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);
            request.addProperty("ip", ipAddress);
            request.addProperty("mac", macAddress);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE httpTransport = new HttpTransportSE("https://acceso1.agency.example/APP247/ConsultaSidpol.asmx");

            boolean resultado = false;
            try{

                httpTransport.call("http://tempuri.org/consultaDniCompleto", envelope);

                SoapObject response = (SoapObject) envelope.getResponse();
                dniRecords = new DenunciaRecord[response.getPropertyCount()];
                DenunciaRecord record;

                for (int i = 0; i < dniRecords.length; i++) {
                    SoapObject soapRow = (SoapObject)response.getProperty(i);
                    record = new DenunciaRecord();
                    record.foto = soapRow.getProperty("Foto").toString();
                    // With several rows, photoBase64 ends up holding the last row's photo.
                    photoBase64 = soapRow.getProperty("Foto").toString();

                    dniRecords[i] = record;
                }
                resultado = true;
            }catch (Exception ex)
            {
                resultado = false;
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(Boolean resultado)
        {


            String[] rows = null;
            try
            {

                if (resultado){
                    rows = new String[dniRecords.length];
                    for (int i = 0; i < rows.length; i++)
                    {
                        rows[i] = "DELITO:       "+ dniRecords[i].tipificacion + "\n\n" ;
                    }
                    ArrayAdapter<String> adp = new ArrayAdapter<String>(formato.this, R.layout.text_view, rows);
                    // Turns the Base64 text into image bytes and then into a bitmap. With zero
                    // rows photoBase64 is still null and getBytes throws, and invalid Base64 makes
                    // decode throw; both cases fall into the empty catch and leave the image view
                    // unchanged.
                    byte[] base64Bytes = photoBase64.getBytes();
                    ImageView imageView = (ImageView)findViewById(R.id.imgFoto);
                    byte[] decodedBytes = Base64.decode(base64Bytes, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, and setting a
                    // null bitmap clears the view.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    imageView.setImageBitmap(bitmap);


                }else{
                    // Reached when the call or the parsing of the rows failed.
                    Toast.makeText(formato.this, "sin datos", Toast.LENGTH_SHORT).show();
                }

            }
            catch (Exception ex)
            {

            }
        }
    }
}
