/*
 * Scans a barcode with the ZXing integrator, takes its first eight characters as the dni, and uses
 * that value for two background jobs. One job is a SOAP RegistroIngreso call whose reply decides
 * between a success toast and an error toast. The other downloads a photo and shows it as a
 * rounded image. onCreate wires the views and radio buttons, checks connectivity, and starts a
 * scan at once if the device is online; the activate button repeats that check and scan. The scan
 * result arrives in onActivityResult, which sets dni and photoUrl before starting both tasks, so
 * those fields are in place before either task reads them.
 */
package com.midenex.hp1.myapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class escanerEventos extends AppCompatActivity {

    private Button activateButton;
    private TextView tokenView;
    final Activity activity = this;

    /**
     * Holds the first eight characters of the last accepted scan. RegistroIngresoTask reads it on
     * its worker thread, and it stays null until a code of at least eight characters has been
     * scanned.
     */
    String dni;
    private String scannedCode;
    /**
     * checkNetwork sets this to "si" or "no", and onCreate and the activate button branch on it
     * right after calling that method.
     */
    private String networkStatus;

    /**
     * onActivityResult builds this from dni just before starting PhotoLoadTask, and fetchPhoto
     * reads it.
     */
    String photoUrl;
    private ImageView photoView;

    private TextView messageView;

    private RadioButton continueRadio;
    private RadioButton moreVisitsRadio;
    private RadioButton noMoreVisitsRadio;

    /**
     * Holds the label of the last radio button clicked, set by the three click listeners; it stays
     * null until one of them is clicked.
     */
    private String visitType;

    private EditText commentsField;
    private Button registerButton;

    /**
     * Holds the text of commentsField, captured each time the register button is pressed.
     */
    private String comments;

    /*Download the person's photo*/
    private Bitmap fetchPhoto(String address){
        URL url = null;
        Bitmap bmp = null;

        // Opens an HTTP connection to the photoUrl field and decodes the response body into a
        // bitmap. An IOException is swallowed and gives null, and BitmapFactory also returns null
        // for data it cannot decode. PhotoLoadTask calls this on its worker thread.
        try {
            url = new URL(photoUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            bmp = BitmapFactory.decodeStream(inputStream);

        } catch (IOException e) {
        }
        return bmp;
    }

    /**
     * Runs fetchPhoto off the UI thread, then shows the result in photoView on the UI thread.
     */
    private class PhotoLoadTask extends AsyncTask<String, Void, Bitmap>{

        /**
         * The dialog is created in onPreExecute and dismissed only after the image has been set
         * successfully.
         */
        ProgressDialog progressDialog;

        @Override
        protected Bitmap doInBackground(String... params) {
            Log.i("doInBackground", "Entra en doInBackground");
            // Only the first argument is used; onActivityResult passes photoUrl here.
            String url = params[0];
            return fetchPhoto(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                // If the download failed, bitmap is null and bitmap.getHeight below throws, so the
                // catch leaves photoView as it was.
                RoundedBitmapDrawable RoundedImage = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                // The corner radius is the bitmap's own height, e.g. 300 for a 300-pixel-high
                // photo.
                RoundedImage.setCornerRadius(bitmap.getHeight());
                // Fixes the view at 502 by 502 pixels whatever the size of the downloaded photo.
                photoView.getLayoutParams().height = 502;
                photoView.getLayoutParams().width = 502;
                photoView.setImageDrawable(RoundedImage);
                progressDialog.dismiss();
            }catch (Exception e){
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(escanerEventos.this);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Opens cip.txt in app-private storage and reads its first line. A missing or unreadable file
     * is only logged, so onCreate continues.
     */
    private void readCipFile(){
        try{
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        }catch (Exception e){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Does the same for clave.txt: it reads the first line, and a failure is only logged.
     */
    private void readClaveFile(){
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        }catch (Exception e){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }

    /**
     * Sends the current dni to the RegistroIngreso SOAP operation and reports the outcome to the
     * user as a toast.
     */
    private class RegistroIngresoTask extends AsyncTask<String, Integer, Boolean>{

        @Override
        protected Boolean doInBackground(String... params) {
            // This stays false on any failure in the call, the cast or the reading of the reply,
            // because the catch below is empty.
            boolean registrado = false;
            SoapObject request = new SoapObject("http://tempuri.org/", "RegistroIngreso");
            request.addProperty("dni", dni);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet mode makes ksoap2 encode the request in the form that ASMX (.NET) services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE httpTransport = new HttpTransportSE("http://acceso1.agency.example/panico1/consultas.asmx");
            try{
                httpTransport.call("http://tempuri.org/RegistroIngreso", envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                // Only a reply whose text is exactly "1" counts as registered; "0", any other
                // text, or an exception gives false.
                registrado = response.toString().equals("1");

            }catch (Exception ex)
            {
            }
            return registrado;
        }

        @Override
        protected void onPostExecute(Boolean registrado) {
            // Runs on the UI thread and receives the value returned by doInBackground.
            if (registrado) {
                Toast.makeText(escanerEventos.this, "SE REGISTRO EL INGRESO CORRECTAMENTE", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(escanerEventos.this, "error de servicio", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed on to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(result != null) {
            // Null contents means the user cancelled the scan, in which case MainActivity is
            // started.
            if(result.getContents() == null) {
                Log.d("Ubicacion", "Token Cancelado");
                Toast.makeText(this, "Accion cancelada", Toast.LENGTH_LONG).show();
                Intent intent2 = new Intent(this, MainActivity.class);
                startActivity(intent2);
            } else {
                Log.d("Ubicacion", "Token OK");
                scannedCode = result.getContents();
                tokenView.setText(scannedCode);
                // Codes shorter than eight characters are rejected before substring could throw.
                // For example, a seven-character code shows a toast and starts no task.
                if (scannedCode.length() < 8) {
                    Toast.makeText(this, "codigo invalido", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, scanning "12345678ABC" gives dni "12345678" and the photo file name
                // 12345678.png.
                dni = scannedCode.substring(0,8);
                photoUrl = "http://acceso1.agency.example/centrales/fotos/"+ dni + ".png";
                // The two tasks start together and run independently; each one reads the dni and
                // photoUrl fields that were just set.
                new RegistroIngresoTask().execute();
                new PhotoLoadTask().execute(photoUrl);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they cannot find the
        // views.
        setContentView(R.layout.activity_escaner_eventos);

        // Both file reads run before any view lookup, and their failures are only logged.
        readCipFile();
        readClaveFile();

        activateButton = (Button) findViewById(R.id.btnActivar);
        ListView listview = (ListView) findViewById(R.id.lstClientes);
        TextView dniLabel = (TextView)findViewById(R.id.lblDniag);
        TextView nameLabel = (TextView)findViewById(R.id.lblNombreag);
        TextView paternalSurnameLabel = (TextView)findViewById(R.id.lblApellidopat);
        tokenView = (TextView)findViewById(R.id.lblTituloMedida);
        TextView maternalSurnameLabel = (TextView)findViewById(R.id.lblApellidomat);
        TextView birthDateLabel = (TextView)findViewById(R.id.lblFechanac);
        TextView nationalityLabel = (TextView)findViewById(R.id.lblNacionalidad);
        TextView departmentCodeLabel = (TextView)findViewById(R.id.lblCodigodpto);
        TextView provinceCodeLabel = (TextView)findViewById(R.id.lblCodigoprov);
        messageView = (TextView)findViewById(R.id.lblMensaje);
        WebView web1 = (WebView)findViewById(R.id.web1);
        continueRadio = (RadioButton)findViewById(R.id.rbdContinuar);
        moreVisitsRadio = (RadioButton)findViewById(R.id.rbdMasVisitas);
        noMoreVisitsRadio = (RadioButton)findViewById(R.id.rbdNoMasVisitas);
        commentsField = (EditText)findViewById(R.id.txtComentarios);
        registerButton = (Button)findViewById(R.id.btnRegistrar);
        LinearLayout horizontal = (LinearLayout)findViewById(R.id.panelC);
        photoView = (ImageView)findViewById(R.id.person_photo67o);

        // This code does not group the three radio buttons. Instead, each listener unchecks the
        // other two so that only one stays selected, then records its own label in visitType.
        noMoreVisitsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreVisitsRadio.setChecked(false);
                continueRadio.setChecked(false);
                visitType = "No requiere visitas";
            }
        });
        moreVisitsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noMoreVisitsRadio.setChecked(false);
                continueRadio.setChecked(false);
                visitType = "Incrementar Visitas";
            }
        });
        continueRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noMoreVisitsRadio.setChecked(false);
                moreVisitsRadio.setChecked(false);
                visitType = "continuar con las visitas";
            }
        });

        ImageView foto1 = (ImageView)findViewById(R.id.person_photo11);

        // Captures the comment text, re-sends the registration for the dni from the last scan, and
        // shows the message view.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comments = commentsField.getText().toString();
                new RegistroIngresoTask().execute();
                messageView.setVisibility(View.VISIBLE);
            }
        });

        // checkNetwork must run before the branches below because it is what sets networkStatus.
        checkNetwork();

        if(networkStatus == "si"){
            // When online, a scan starts as soon as the screen opens, and its result comes back
            // through onActivityResult.
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("ESCANER EVENTOS POLICIALES  ----  ACME TI");
            // Camera id 0 selects the device's first camera, and the beep and the saved barcode
            // image are both turned off.
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();

        }
        if(networkStatus == "no"){
            Toast.makeText(this, "Revise su conexion a internet", Toast.LENGTH_LONG).show();
        }


        // Each press clears the token text and checks connectivity again, so a connection gained
        // after opening lets the user scan without reopening the screen.
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetwork();
                tokenView.setText("");
                if(networkStatus == "si"){
                    IntentIntegrator integrator = new IntentIntegrator(activity);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setPrompt("ESCANER EVENTOS");
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                }
                if(networkStatus == "no"){
                    Toast.makeText(escanerEventos.this, "Revise su conexion a internet", Toast.LENGTH_LONG).show();

                }


            }
        });
    }

    /**
     * The device counts as online only when an active network exists and reports itself connected;
     * no active network at all counts as offline. The result is returned and also stored in
     * networkStatus as "si" or "no".
     */
    public boolean checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            networkStatus = "si";
            return true;
        } else {
            networkStatus = "no";
            return false;
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
