/*
 * Reads connection details from app-private files, checks the network, opens a barcode scanner,
 * sends the scanned value with those details to a SOAP service, and fills a card of text fields
 * and a photo from the reply. onCreate loads the cip, clave, ip and mac values, then starts the
 * scanner only when isOnline has set estado to "si". The button repeats that check and scan after
 * hiding two panels. The scan comes back through onActivityResult, which stores the value in
 * dniToken and may start HiloConsultaDni. That task reads dniToken and the loaded strings on a
 * worker thread and writes the result fields of the activity, which onPostExecute then shows on
 * the main thread.
 */
package com.midenex.hp1.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class EscanerReniec extends AppCompatActivity {
    private Button btnActivar;
    private EditText txtNombres, txtPaterno,txtMaterno,txtPadre,txtMadre,txtFecNac,txtDireccion;
    /**
     * Shared state: cipStr, claveStr, ipStr and macStr are filled by the cargar methods in
     * onCreate and read by HiloConsultaDni, while names, the parent names, birthDate, address and
     * photo are written by the task in the background and read in onPostExecute.
     */
    private String cipStr,lastToken,names,photo,paternalName,maternalName,fatherName,motherName,claveStr,imeiStr,ipStr,macStr,estado,birthDate,address,dniToken;
    private CardView cardView;
    /**
     * Kept so the anonymous click listener can pass this activity to IntentIntegrator.
     */
    final Activity activity = this;

    /**
     * Reads only the first line of cip.txt from app-private storage into cipStr. If the file is
     * missing or unreadable, the error is logged and cipStr keeps its previous value, which is
     * null on first use; an empty file makes readLine return null.
     */
    private void cargarCip(){
        try{
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("cip.txt")));
            cipStr = fin.readLine();
            fin.close();
        }
        catch (Exception ex){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same pattern as cargarCip, reading the first line of clave.txt into claveStr.
     */
    private void cargarClave(){
        try{
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("clave.txt")));
            claveStr = fin.readLine();
            fin.close();
        }
        catch (Exception ex){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same pattern as cargarCip, reading the first line of ip.txt into ipStr.
     */
    private void cargarIP(){
        try{
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("ip.txt")));
            ipStr = fin.readLine();
            fin.close();
        }
        catch (Exception ex){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same pattern as cargarCip, reading the first line of mac.txt into macStr.
     */
    private void cargarMAC(){
        try{
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("mac.txt")));
            macStr = fin.readLine();
            fin.close();
        }
        catch (Exception ex){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Sets estado to "si" when the active network reports connected, and to "no" otherwise,
     * including when no network is active at all. The callers in this class ignore the boolean and
     * read estado instead.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            estado="si";
            return true;
        }
        estado="no";
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner; those
        // are handed to the superclass in the final branch.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // Null contents means the user left the scanner without a code. MainActivity is then
            // started, and this activity is not finished.
            if (scanResult.getContents() == null) {
                Log.d("Ubicacion", "Token Cancelado");
                Toast.makeText(this, "Accion cancelada", Toast.LENGTH_LONG).show();
                Intent intentMain = new Intent(this, MainActivity.class);
                startActivity(intentMain);
            } else {
                Log.d("Ubicacion", "Token OK");
                lastToken = scanResult.getContents();
                dniToken=lastToken;
                // Only values of at most 8 characters are queried. For example, an 8-digit value
                // starts the request, while a 9-character value only shows a toast.
                if (lastToken.length() < 9) {
                    new HiloConsultaDni().execute();
                } else {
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
        setContentView(R.layout.activity_escaner_reniec);
        btnActivar=(Button)findViewById(R.id.btnActivar);
        txtNombres=(EditText)findViewById(R.id.txtNombres);
        txtPaterno=(EditText)findViewById(R.id.txtPaterno);
        txtMaterno=(EditText)findViewById(R.id.txtMaterno);
        txtPadre=(EditText)findViewById(R.id.txtPadre);
        txtMadre=(EditText)findViewById(R.id.txtMadre);
        txtFecNac=(EditText)findViewById(R.id.txtFecNac);
        txtDireccion=(EditText)findViewById(R.id.txtDireccion);
        ImageView avatar=(ImageView)findViewById(R.id.imageView5);
        cardView=(CardView)findViewById(R.id.card_reniec);

        // estado must be set before the checks below. The four file loads also finish here, before
        // any scan result can start the query that sends them.
        isOnline();
        cargarIP();
        cargarMAC();
        cargarCip();
        cargarClave();


        if(estado=="si") {
            IntentIntegrator integrator = new IntentIntegrator(activity);
            // ALL_CODE_TYPES accepts any format the scanner supports. Camera 0 is used, with no
            // beep and no saved barcode image.
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("SCANER DE DNI");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        }
        if(estado=="no") {
            Toast.makeText(this,"Revise su conexion a internet",Toast.LENGTH_LONG).show();
        }

        btnActivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check is repeated on every tap, so a connection lost or regained
                // since onCreate is taken into account.
                isOnline();
                if (estado == "si") {
                    // panel1 and resultado are hidden before the new scan starts.
                    LinearLayout ll = (LinearLayout) findViewById(R.id.panel1);
                    ll.setVisibility(View.INVISIBLE);
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.resultado);
                    rl.setVisibility(View.INVISIBLE);
                    IntentIntegrator integrator = new IntentIntegrator(activity);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setPrompt("SCANER DE DNI");
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                }
                if (estado == "no") {
                    Toast.makeText(EscanerReniec.this, "Revise su conexion a internet", Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    // Consulta SOAP de los datos del DNI escaneado
    private class HiloConsultaDni extends AsyncTask<String, Integer, Boolean> {
        /**
         * Holds one entry per child of the response. Later, only its length is read, to size the
         * array passed to the adapter.
         */
        private DenunciaRecord[] records;
        private SoapObject request;
        private SoapSerializationEnvelope envelope;
        private HttpTransportSE transport;
        SoapObject response;

        @Override
        protected Boolean doInBackground(String... params) {
            // Starts true and becomes false only when some step inside the try below throws.
            boolean result = true;
            // The namespace and method name here must agree with the SOAP action passed to call below.
            request = new SoapObject("http://tempuri.org/", "consultaDniCompleto");
            // The property names must match the service's parameter names. dniToken is the scanned
            // value, and cipStr is sent as usuario.
            request.addProperty("dni",dniToken);//PARAMETROS ADICIONALES
            request.addProperty("usuario",cipStr);
            request.addProperty("clave",claveStr);
            request.addProperty("imei",imeiStr);
            request.addProperty("ip",ipStr);
            request.addProperty("mac",macStr);

            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 writes the request in the form ASP.NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            transport = new HttpTransportSE("https://soap.service.example/APP247/ConsultaSidpol.asmx");
            try {
                transport.call("http://tempuri.org/consultaDniCompleto", envelope);
                // getResponse returns the body's result element. The cast needs a complex object,
                // so any other reply throws and the task reports failure.
                response = (SoapObject) envelope.getResponse();
                // One record is built per child of the response. A child that cannot be cast, or a
                // missing required field, throws and is reported as failure.
                records = new DenunciaRecord[response.getPropertyCount()];
                for (int i = 0; i < records.length; i++) {

                    SoapObject soapRow = (SoapObject) response.getProperty(i);
                    DenunciaRecord record = new DenunciaRecord();
                    // Each record field is read from a differently named SOAP property. For
                    // example, tipificacion comes from Clave, estado from fechanac and comisaria
                    // from direccion.
                    record.nombre=soapRow.getProperty("NombreUsuario").toString();
                    record.idComisaria=soapRow.getProperty("CodigoC2DM").toString();
                    record.tipificacion=soapRow.getProperty("Clave").toString();
                    // Dni alone is optional. When it is absent, record.fechaHecho stays unset and
                    // fatherName keeps its value from an earlier record or query.
                    try{
                        record.fechaHecho=soapRow.getProperty("Dni").toString();
                    }catch (Exception ex){}
                    record.situacion=soapRow.getProperty("Correo").toString();
                    record.estado=soapRow.getProperty("fechanac").toString();
                    record.comisaria=soapRow.getProperty("direccion").toString();
                    record.foto=soapRow.getProperty("Foto").toString();

                    // These activity fields are overwritten on each pass, so with several rows the
                    // last row's values are the ones shown. With zero rows, the loop does nothing
                    // and the fields keep any earlier values.
                    names=soapRow.getProperty("NombreUsuario").toString();
                    paternalName=soapRow.getProperty("CodigoC2DM").toString();
                    maternalName=soapRow.getProperty("Clave").toString();
                    try{
                        fatherName=soapRow.getProperty("Dni").toString();
                    }catch (Exception ex){}

                    motherName=soapRow.getProperty("Correo").toString();

                    birthDate=soapRow.getProperty("fechanac").toString();
                    address=soapRow.getProperty("direccion").toString();
                    photo=soapRow.getProperty("Foto").toString();
                    records[i] = record;
                }
            } catch (Exception exception) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On failure, no message is shown and the fields stay as they were.
            if (result) {
                try {
                    String[] datos = new String[records.length];
                    ArrayAdapter<String> adaptador = new ArrayAdapter<>(EscanerReniec.this, R.layout.text_view, datos);
                    // The photo is decoded before any text is set. A null photo or invalid
                    // Base64 throws into the empty catch below, leaving the fields and card
                    // unchanged. Bytes that are not an image give a null bitmap, which clears the
                    // view.
                    byte[] base64Bytes = photo.getBytes();
                    ImageView img = (ImageView) findViewById(R.id.imageView5);
                    byte[] imageAsBytes = Base64.decode(base64Bytes, Base64.DEFAULT);
                    img.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));

                    // The text fields are reached only after the photo was decoded without an
                    // exception.
                    txtNombres.setText(names);
                    txtPaterno.setText(paternalName);
                    txtMaterno.setText(maternalName);
                    txtMadre.setText(motherName);
                    txtPadre.setText(fatherName);
                    txtFecNac.setText(birthDate);
                    txtDireccion.setText(address);
                    // The card becomes visible only after all seven text fields have been set.
                    cardView.setVisibility(View.VISIBLE);

                }catch (Exception e){}
             }
         }
    }
}
