/*
 * Lets the user type an identity number, sends it with locally stored credentials and device
 * values to a SOAP web service, and fills a form and photo with the person's data from the reply.
 * onCreate first reads five single-line files from app-private storage into fields, then each
 * press of the search button copies the typed number into searchDni and starts ReniecSearchTask.
 * The task's doInBackground makes the SOAP call off the UI thread and writes the activity's string
 * fields. onPostExecute runs on the UI thread afterwards and copies those same fields into the
 * views, so what is displayed depends on the background step having finished. On failure a "sin
 * datos" toast is shown instead.
 */
package com.midenex.hp1.myapplication;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Reniec extends AppCompatActivity {

    // metodos carga de datos desde memoria

    private String userCode,accessKey,imei,macAddress,ipAddress;

    /**
     * Reads only the first line of cip.txt from the app's internal storage into userCode. If the
     * file is missing or unreadable, the exception is logged and userCode keeps its previous
     * value, which is null on the first load, and that value then goes into the request.
     */
    private void loadUserCode() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            userCode = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }
    /**
     * Same single-line read as loadUserCode, from clave.txt into accessKey.
     */
    private void loadAccessKey() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            accessKey = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }
    /**
     * Same single-line read, from imei.txt into imei.
     */
    private void loadImei() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            imei = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }
    /**
     * Same single-line read, from ip.txt into ipAddress.
     */
    private void loadIpAddress() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("ip.txt")));
            ipAddress = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    /**
     * Same single-line read, from mac.txt into macAddress.
     */
    private void loadMacAddress() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("mac.txt")));
            macAddress = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }


    /**
     * Written by doInBackground once per response row, so only the last row's values remain: with
     * three rows these hold row index 2. onPostExecute shows exactly these values.
     */
    private String searchDni,names,paternalName,maternalName,fatherName,motherName,birthDate,address,photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reniec);

        // All five loads run before any search can start, so every request carries the stored
        // values; they run on the UI thread each time the activity is created.
        loadUserCode();
        loadAccessKey();
        loadImei();
        loadMacAddress();
        loadIpAddress();

        final EditText dnireniec= (EditText) findViewById(R.id.txtDni111);

        FloatingActionButton bntBuscar= (FloatingActionButton) findViewById(R.id.btnBuscar);

        // permitAll turns off StrictMode's checks for this thread, including those on disk and
        // network use from the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        bntBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is taken when the button is pressed. Each press starts a new task, so
                // quick repeated presses run several searches that all write the same fields.
                searchDni=dnireniec.getText().toString();
                // Started with no arguments; doInBackground ignores params and reads the activity
                // fields directly.
                new ReniecSearchTask().execute();
                Toast.makeText(Reniec.this, "Buscando...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns true only when the SOAP call and the parsing of every row completed without an
     * exception; onPostExecute branches on that flag.
     */
    private class ReniecSearchTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * NAMESPACE and METHOD_NAME name the remote operation, and SOAP_ACTION is their
         * concatenation, sent as the action of the call.
         */
        String NAMESPACE = "http://tempuri.org/";
        String URL = "https://acceso1.policia.gob.pe/APP247/ConsultaSidpol.asmx";
        String METHOD_NAME = "consultaDniCompleto";
        String SOAP_ACTION = "http://tempuri.org/consultaDniCompleto";

        /**
         * One entry per response row, filled in doInBackground and read in onPostExecute, which
         * AsyncTask always runs after it.
         */
        private DenunciaRecord[] records;

        @Override
        protected Boolean doInBackground(String... params) {

            // The property names are the parameter names the remote method receives; any null
            // stored value is sent as it is.
            SoapObject request =new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("dni", searchDni);
            request.addProperty("usuario", userCode);
            request.addProperty("clave", accessKey);
            request.addProperty("imei",imei);
            request.addProperty("ip", ipAddress);
            request.addProperty("mac", macAddress);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet=true makes ksoap2 format the request the way ASP.NET SOAP services expect.
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE  transport=new HttpTransportSE(URL);

            boolean result = false;

            try {
                // Blocks until the reply arrives. Any network error or SOAP fault jumps to the
                // catch, leaving result false.
                transport.call(SOAP_ACTION,envelope);
                // Each child property of the response object is one row, so a reply with two rows
                // gives a records array of length 2.
                SoapObject response=(SoapObject) envelope.getResponse();
                records = new DenunciaRecord[response.getPropertyCount()];

                for (int i = 0; i < records.length; i++) {
                    SoapObject soapRow = (SoapObject) response.getProperty(i);

                    DenunciaRecord record = new DenunciaRecord();

                    record.nombre = soapRow.getProperty("NombreUsuario").toString();
                    record.idComisaria = soapRow.getProperty("CodigoC2DM").toString();
                    record.tipificacion = soapRow.getProperty("Clave").toString();
                    // Dni is read in its own try, so a row without it leaves fechaHecho null and
                    // parsing goes on. Any other missing property throws and ends the whole parse
                    // with result false.
                    try {record.fechaHecho = soapRow.getProperty("Dni").toString();}catch (Exception e){}
                    record.situacion = soapRow.getProperty("Correo").toString();
                    record.estado = soapRow.getProperty("fechanac").toString();
                    record.comisaria = soapRow.getProperty("direccion").toString();
                    record.foto = soapRow.getProperty("Foto").toString();


                    // The same properties are copied into the activity fields, overwriting the
                    // previous row's values on each pass.
                    names = soapRow.getProperty("NombreUsuario").toString();
                    paternalName = soapRow.getProperty("CodigoC2DM").toString();
                    maternalName = soapRow.getProperty("Clave").toString();
                    try {fatherName = soapRow.getProperty("Dni").toString();}catch (Exception e){}
                    motherName = soapRow.getProperty("Correo").toString();
                    birthDate = soapRow.getProperty("fechanac").toString();
                    address = soapRow.getProperty("direccion").toString();
                    photo = soapRow.getProperty("Foto").toString();


                    records[i] = record;

                }

                // Reached only after every row is parsed. A reply with zero rows still returns
                // true with an empty records array.
                result = true;

            } catch(Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {


                    String[] denunciaStrings = new String[records.length];

                    for (int i = 0; i < denunciaStrings.length; i++) {
                        DenunciaRecord record = records[i];

                        denunciaStrings[i] ="DELITO:       "+record.idComisaria+"\n\n"+"CONTENIDO:  "+record.fechaHecho+"\n"+record.materno+"\n";

                    }

                    ArrayAdapter<String> adapterdenuncia = new ArrayAdapter<String>(Reniec.this,
                            R.layout.text_view,denunciaStrings);

                    // cargar imagen
                    byte[] base64Bytes = photo.getBytes();

                    ImageView imageView = (ImageView) findViewById(R.id.imageView5);

                    // Convert BASE64 to Byte
                    byte[] decodedBytes = Base64.decode(base64Bytes, Base64.DEFAULT);
                    // decodeByteArray returns null when the bytes are not a decodable image, and
                    // setImageBitmap(null) leaves the view empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    imageView.setImageBitmap(bitmap);

                    //obtenimos datos

                    EditText namesInput = (EditText) findViewById(R.id.txtNombres111);
                    EditText paternalNameInput = (EditText) findViewById(R.id.txtPaterno111);
                    EditText maternalNameInput = (EditText) findViewById(R.id.txtMaterno111);
                    EditText hiddenMadreInput = (EditText) findViewById(R.id.txtMadre111);
                    EditText fatherNameInput = (EditText) findViewById(R.id.txtEmail111);
                    EditText motherNameInput = (EditText) findViewById(R.id.txtTelefono111);
                    EditText hiddenClaveInput = (EditText) findViewById(R.id.txtClave111);
                    EditText birthDateInput = (EditText) findViewById(R.id.txtFecNac);
                    EditText addressInput = (EditText) findViewById(R.id.txtDireccion);
                    // Shows the values left by the last parsed row.
                    namesInput.setText(names);
                    paternalNameInput.setText(paternalName);
                    maternalNameInput.setText(maternalName);
                    motherNameInput.setText(motherName);
                    fatherNameInput.setText(fatherName);
                    birthDateInput.setText(birthDate);
                    addressInput.setText(address);


                    CardView cardVreniec= (CardView) findViewById(R.id.card_view3);
                    // Made visible only after every field is set, so an exception anywhere above
                    // leaves the card hidden.
                    cardVreniec.setVisibility(View.VISIBLE);

                } else {

                    // Shown only when doInBackground returned false.
                    Toast.makeText(Reniec.this, "sin datos", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e) {
            }

        }

    }



}
