/*
 * Runs the same identity-number lookup as Reniec but starts it on its own: onCreate takes the
 * number from the launching intent's "DNI" extra, binds the form views once into fields, loads the
 * five stored values and starts SalvoconductoSearchTask. The task's doInBackground fills the
 * string fields from the SOAP reply. onPostExecute then copies them into the cached views and
 * reveals the card. There is no search button and no failure toast; when the lookup fails the card
 * simply stays hidden.
 */
package com.midenex.hp1.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Reniec_salvoconducto extends AppCompatActivity {

    /**
     * Bound once in onCreate so that onPostExecute can fill them without looking them up again.
     */
    private EditText namesInput, paternalNameInput, maternalNameInput, fatherNameInput, motherNameInput, birthDateInput,
            addressInput;
    /**
     * Written once per response row in doInBackground, so only the last row's values reach the
     * form.
     */
    private String searchDni, names, paternalName, maternalName, fatherName, motherName, birthDate, address, photo;
    private CardView cardView;
    
    // metodos carga de datos desde memoria
    private String userCode, accessKey, imei, macAddress, ipAddress;

    /**
     * Reads the first line of cip.txt into userCode. On any error it logs and leaves userCode as
     * it was, null on first use.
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
     * Same single-line read, from clave.txt into accessKey.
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
     * Returns false when there is no active network at all; otherwise it reports whether the
     * active network is connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reniec_salvoconducto);
        Button bntActivar = (Button) findViewById(R.id.btnActivar);
        namesInput = findViewById(R.id.txtNombres);
        paternalNameInput = findViewById(R.id.txtPaterno);
        maternalNameInput = findViewById(R.id.txtMaterno);
        fatherNameInput = findViewById(R.id.txtPadre);
        motherNameInput = findViewById(R.id.txtMadre);
        birthDateInput = findViewById(R.id.txtFecNac);
        addressInput = findViewById(R.id.txtDireccion);
        ImageView imageView = findViewById(R.id.imageView5);
        cardView = (CardView) findViewById(R.id.card_reniec);
        isNetworkConnected();
        // The stored values must be loaded before the task starts, because the request reads these
        // fields.
        loadIpAddress();
        loadMacAddress();
        loadUserCode();
        loadAccessKey();
        loadImei();
        // The activity must be started with extras holding a "DNI" string; without extras,
        // getExtras returns null and the next line throws during onCreate.
        Bundle bundle = getIntent().getExtras();
        searchDni = bundle.getString("DNI");
        // Runs once per activity creation, so a recreated activity starts a fresh search.
        new SalvoconductoSearchTask().execute();

    }
    
    /**
     * Same request and parsing as ReniecSearchTask; returns true only when the call and every row
     * parsed without an exception.
     */
    private class SalvoconductoSearchTask extends AsyncTask<String, Integer, Boolean> {
        String NAMESPACE = "http://tempuri.org/";
        String URL = "https://acceso1.policia.gob.pe/APP247/ConsultaSidpol.asmx";
        String METHOD_NAME = "consultaDniCompleto";
        String SOAP_ACTION = "http://tempuri.org/consultaDniCompleto";
    
        /**
         * Sized to the number of response rows and filled in doInBackground before onPostExecute
         * runs.
         */
        private DenunciaRecord[] records;
    
        @Override
        protected Boolean doInBackground(String... params) {
        
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("dni", searchDni);
            request.addProperty("usuario", userCode);
            request.addProperty("clave", accessKey);
            request.addProperty("imei", imei);
            request.addProperty("ip", ipAddress);
            request.addProperty("mac", macAddress);
        
        
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Formats the request the way ASP.NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);
        
            boolean result = false;
        
            try {
                // Blocks until the reply arrives. Network errors or SOAP faults go to the catch
                // and leave result false.
                transport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();
                records = new DenunciaRecord[response.getPropertyCount()];
    
                for (int i = 0; i < records.length; i++) {
                    SoapObject soapRow = (SoapObject) response.getProperty(i);
    
                    DenunciaRecord record = new DenunciaRecord();
    
                    record.nombre = soapRow.getProperty("NombreUsuario").toString();
                    record.idComisaria = soapRow.getProperty("CodigoC2DM").toString();
                    record.tipificacion = soapRow.getProperty("Clave").toString();
                    // A missing Dni leaves fechaHecho null without ending the parse; any other
                    // missing property aborts the whole parse.
                    try {
                        record.fechaHecho = soapRow.getProperty("Dni").toString();
                    } catch (Exception e) {
                    }
                    record.situacion = soapRow.getProperty("Correo").toString();
                    record.estado = soapRow.getProperty("fechanac").toString();
                    record.comisaria = soapRow.getProperty("direccion").toString();
                    record.foto = soapRow.getProperty("Foto").toString();
    
    
                    // The activity fields are overwritten on every pass; with three rows they end
                    // up holding row index 2.
                    names = soapRow.getProperty("NombreUsuario").toString();
                    paternalName = soapRow.getProperty("CodigoC2DM").toString();
                    maternalName = soapRow.getProperty("Clave").toString();
                    try {
                        fatherName = soapRow.getProperty("Dni").toString();
                    } catch (Exception e) {
                    }
                    motherName = soapRow.getProperty("Correo").toString();
                    birthDate = soapRow.getProperty("fechanac").toString();
                    address = soapRow.getProperty("direccion").toString();
                    photo = soapRow.getProperty("Foto").toString();
    
    
                    records[i] = record;
    
                }
    
                // Set only after all rows are parsed. A reply with zero rows still yields true.
                result = true;
    
            } catch (Exception e) {
    
            }
            return result;
        }
    
        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // When the result is false nothing is shown, and the card stays hidden.
                if (result) {
        
        
                    String[] denunciaStrings = new String[records.length];
        
                    ArrayAdapter<String> adapterdenuncia = new ArrayAdapter<String>(Reniec_salvoconducto.this,
                            R.layout.text_view, denunciaStrings);
        
                    // cargar imagen
                    byte[] base64Bytes = photo.getBytes();
        
                    ImageView imageView = (ImageView) findViewById(R.id.imageView5);
        
                    // Convert BASE64 to Byte
                    byte[] decodedBytes = Base64.decode(base64Bytes, Base64.DEFAULT);
                    // A null bitmap, from bytes that are not an image, leaves the image view
                    // empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    imageView.setImageBitmap(bitmap);
        
                    //obtenimos datos
                    namesInput.setText(names);
                    paternalNameInput.setText(paternalName);
                    maternalNameInput.setText(maternalName);
                    motherNameInput.setText(motherName);
                    fatherNameInput.setText(fatherName);
                    birthDateInput.setText(birthDate);
                    addressInput.setText(address);
                    // Made visible last, so the card appears only when every step above has
                    // succeeded.
                    cardView.setVisibility(View.VISIBLE);
        
                }
            } catch (Exception e) {
            }
    
        }
        
    }
    
    
}
