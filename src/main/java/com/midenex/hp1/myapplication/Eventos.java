/*
 * Shows a location passed in the intent extras as a map in a WebView, and lets the user write
 * notes by typing or by speech recognition, then save them to a SOAP service against an event id.
 * onCreate reads the extras and the dni stored in an internal file, loads the map and wires three
 * image buttons. Send copies the text into notas and asks for confirmation in mostrarDlgGrabar.
 * Choosing "Grabar" runs registraEvento in a background task and, on success, clears the notes and
 * opens Atenciones. Exit goes to Eventos1 or Atenciones depending on the NAVEGA extra.
 */
package com.midenex.hp1.myapplication;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Eventos extends AppCompatActivity {

    private WebView webView;
    private String dni;
    private String notas;
    private String eventoId;
    private String navega;
    private TextView titulo;
    private ImageView btnEnviar,btnSalir,btnLimpiar;
    private EditText txtNotasSe;

    public class EventoHelper {
        EventoHelper(Context context){}
    }




    /**
     * Sends id, detalle, a fixed "valor" of "j" and the stored dni as "codigo". It returns true
     * only when the primitive response text equals "1", and any exception yields false. It does
     * network I/O, so it is called from the AsyncTask in mostrarDlgGrabar rather than on the main
     * thread.
     */
    private boolean registraEvento(String id, String detalle) {
        boolean res = false;
        String ws = "http://servicio1.example/panico1/consultas.asmx";
        String ns = "http://tempuri.org/";
        String mn = "RegistroEventoApp";
        SoapObject request;
        SoapSerializationEnvelope envelope;
        HttpTransportSE transport;
        SoapPrimitive response;

        request = new SoapObject(ns, mn);

        request.addProperty("id", id);
        request.addProperty("detalle", detalle);
        request.addProperty("valor", "j");
        request.addProperty("codigo", dni);

        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        transport = new HttpTransportSE(ws);
        try {
            transport.call(ns + mn, envelope);
            response = (SoapPrimitive) envelope.getResponse();

            res = response.toString().equals("1");

        } catch (java.lang.Exception ex) {
            ex.toString();
        }

        return res;
    }

    private void mostrarDlgGrabar() {

        final CharSequence[] items = {"Grabar", "Cancelar "};

        AlertDialog.Builder builder = new AlertDialog.Builder(Eventos.this);
        builder.setTitle("Esta Seguro de Grabar el reporte?");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item] == "Grabar") {
                    // The save runs off the main thread, and its result is handled back on the
                    // main thread in onPostExecute.
                    new AsyncTask<String, Integer, Boolean>() {
                        @Override
                        protected Boolean doInBackground(String... params) {
                            return registraEvento(eventoId, notas);
                        }

                        @Override
                        protected void onPostExecute(Boolean grabado) {
                            // On failure only a toast is shown, so the typed notes stay in place
                            // for another try.
                            if (!grabado) {
                                Toast.makeText(Eventos.this, "error de servicio", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            txtNotasSe.setText("");
                            Toast.makeText(Eventos.this,"Se grabo correctamente", Toast.LENGTH_SHORT).show();
                            Intent miIntent = new Intent(Eventos.this, Atenciones.class);
                            startActivity(miIntent);
                        }
                    }.execute();

                } else if (items[item] != "Cancelar" && items[item] != " ") {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }




    @Override
    protected void onActivityResult(int codigo, int resultado, Intent datos) {
        super.onActivityResult(codigo, resultado, datos);

        // Request code 1 is the speech recognizer launched by onClickImgBtnHablar. The first
        // result is appended to the existing notes after a space.
        switch (codigo){
            case 1:
                if(resultado == RESULT_OK && datos != null){
                    ArrayList<String> result =
                            datos.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String textoScaneado = result.get(0);

                    txtNotasSe.setText(txtNotasSe.getText()+" "+textoScaneado);
                }
                break;
        }
    }

    /**
     * Launches speech recognition with request code 1. If no installed activity handles the
     * intent, the user gets a toast instead.
     */
    public void onClickImgBtnHablar(View view){
        Intent intentActionRecognizeSpeech =
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intentActionRecognizeSpeech.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL, "es-MX");
        try{
            startActivityForResult(intentActionRecognizeSpeech,1);
        }
        catch(ActivityNotFoundException e){
            Toast.makeText(getApplicationContext(), "Tú dispositivo no soporta el reconocimiento por voz",Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos);

        webView= (WebView) findViewById(R.id.web1);
        titulo = (TextView)findViewById(R.id.txtTitulo);
        btnEnviar = (ImageView)findViewById(R.id.imagen2);
        btnSalir = (ImageView)findViewById(R.id.imagen3);
        btnLimpiar = (ImageView)findViewById(R.id.imagen4);
        txtNotasSe = (EditText)findViewById(R.id.txtNotas);
        TextView txtgrabarVozs=(TextView)findViewById(R.id.txtGrabarVoz);

        EventoHelper ubiHelper = new EventoHelper(this);



        webView.getSettings().setJavaScriptEnabled(true);

        // Obtenemos los datos enviados en el Bundle.
        Bundle bundle = this.getIntent().getExtras();

        // Reads the LATITUD, LONGITUD, DIRECCION, ID and NAVEGA extras. The starting intent must
        // carry a Bundle, since it is used without a null check.
        String latit = bundle.getString("LATITUD");
        String longit = bundle.getString("LONGITUD");

        String direccion = bundle.getString("DIRECCION");
        eventoId = bundle.getString("ID");
        navega = bundle.getString("NAVEGA");

        titulo.setText(direccion);

        // Loads dni before any save, because registraEvento sends it as "codigo".
        leerFichero();

        // Keeps the soft keyboard hidden when the screen opens, so the map stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Cargamos la ubicación en el webView.
        webView.loadUrl("https://maps.google.com/?q=" + latit + "," + longit);
        // Returning false lets the WebView follow links itself instead of passing them to another
        // app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codigo a ejecutar después de hacer click
                notas = txtNotasSe.getText().toString();
                mostrarDlgGrabar();
            }
        });
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


              // NAVEGA "e" returns to Eventos1 and "a" to Atenciones; any other value makes the
              // button do nothing.
              if(navega.equals("e")){
                  Intent i = new Intent(Eventos.this, Eventos1.class);
                  startActivity(i);
             }
                if(navega.equals("a")){
                    Intent i = new Intent(Eventos.this, Atenciones.class);
                    startActivity(i);
                }

            }
        });

        btnLimpiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtNotasSe.setText("");

            }
        });


    }


/**
 * Reads the first line of dni.txt from internal storage into dni. On error it only logs, and dni
 * stays as it was.
 */
private void leerFichero() {
    try {
        InputStreamReader archivo = new InputStreamReader(openFileInput("dni.txt"));
        BufferedReader br = new BufferedReader(archivo);
        dni = br.readLine();
        br.close();
    } catch (Exception error) {
        Log.e("Ficheros", "Error al leer fichero desde memoria interna");
    }
}

}
