/*
 * Looks up a protected person and records a visit or a report about them through a SOAP service.
 * In onCreate the activity reads the officer credentials from internal files and the location and
 * company code from the intent extras. A person is found either by scanning a code, which runs
 * onActivityResult, BuscarPersonaTask and then CargarImagenTask, or by typing a DNI, which runs
 * BuscarDniTask. The lookup tasks store codigoMedida, codPersona and codigoFoto in fields, and the
 * later write tasks read those fields. RegistrarVisitaTask and GrabarMedidasTask both call the
 * same save operation, and both then open Eventos1.
 */
package com.midenex.hp1.myapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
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

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The fields are shared between the UI thread and the AsyncTask background methods. There is no
 * locking, so every value a task needs must be set before that task's execute call.
 */
public class Escanermedidas extends AppCompatActivity {

    /**
     * Holds the first line of cip.txt, or null if that file could not be read. Every request sends
     * it as cip, and the save requests also send it as usuario.
     */
    private String cip;
    /**
     * Holds the first line of clave.txt and is sent with every request. It stays null when the
     * file is missing.
     */
    private String clave;
    private TextView nacionalidadView;
    private TextView codigoDptoView;
    private TextView codigoProvView;
    private Button btnActivar;
    private TextView mensajeView;
    private TextView fechaNacView;
    private EditText txtDni;
    private Button btnBuscarDni;
    /**
     * Set by the lookup tasks from property 1 of each result row, so it ends up with the last
     * row's value. It becomes the photo file name once ".png" is added.
     */
    private String codigoFoto;
    /**
     * Set only by the dialog in mostrarDialogoGrabar: "1" when rbSi is chosen, "2" when rbNo is
     * chosen. GrabarMedidasTask sends it.
     */
    private String datoSolicitado;
    /**
     * Built in the lookup tasks' onPostExecute, and read by descargarImagen instead of that
     * method's argument.
     */
    private String urlFoto;
    private ImageView fotoPersona;
    private TextView lblNombre;
    private TextView lblApellidoPat;
    private TextView lblApellidoMat;
    private EditText txtComentarios;
    private RadioButton rbContinuar;
    private RadioButton rbMasVisitas;
    private RadioButton rbNoMasVisitas;
    private Button btnRegistrar;
    /**
     * latitud and longitud come from the LATITUD and LONGITUD extras and are sent unchanged by
     * both save tasks.
     */
    private String latitud;
    private String longitud;
    final Activity activity = this;
    private String codCia;
    /**
     * Property 0 of the last row from the most recent lookup. RegistrarVisitaTask sends it as
     * codMedida.
     */
    private String codigoMedida;
    private int longitudCodigo;
    /**
     * One of three fixed phrases, chosen by the visit radio buttons. It is null until one of them
     * is clicked, and RegistrarVisitaTask sends whatever it holds.
     */
    private String tipoVisita;
    private String comentarioVisita;
    /**
     * Holds the scanned text after onActivityResult, or property 6 of the last row after a DNI
     * lookup. BuscarPersonaTask and RegistrarVisitaTask both read it.
     */
    private String codPersona;
    private Button btnNo;
    /**
     * Set to "si" or "no" by hayConexion. onCreate and btnActivar test this field instead of the
     * method's return value.
     */
    private String estadoConexion;
    /**
     * The text typed in the dialog. GrabarMedidasTask sends it both as codMedida and as
     * codPersona.
     */
    private String codMedidaDni;
    private String comentarioGrabar;
    private LinearLayout panelC;

    // descarga la imagen de urlFoto; el parametro no se usa
    private Bitmap descargarImagen (String imageHttpAddress){
        // Opens a plain connection and decodes the stream into a Bitmap. The only caller is
        // CargarImagenTask.doInBackground, which keeps the network work off the UI thread. It
        // returns null on an IOException, and BitmapFactory also returns null when the bytes are
        // not an image.
        URL imageUrl = null;
        Bitmap imagen = null;
        try{
            imageUrl = new URL(urlFoto);
            HttpURLConnection conn= (HttpURLConnection) imageUrl.openConnection();
            conn.connect();
            imagen = BitmapFactory.decodeStream(conn.getInputStream());

        }catch(IOException ex){
            ex.printStackTrace();
        }

        return imagen;

    }
    //metodo para leer cip al archivo generado
    private void leerCip(){
        // Reads only the first line of the file. If the file is missing or cannot be read, the
        // exception is logged and cip keeps its earlier value, null at startup.
        try {
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("cip.txt")));

            // readLine returns null for an empty file, so an empty file also leaves cip null.
            cip = fin.readLine();
            fin.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    //metodo para leer clave al archivo generado
    private void leerClave(){
        // Works the same way as leerCip but for clave.txt. Both must run before any task is
        // executed, and onCreate calls them first.
        try {
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("clave.txt")));

            clave = fin.readLine();
            fin.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    /**
     * Returns the connection state and also stores it in estadoConexion as "si" or "no".
     * getActiveNetworkInfo returns null when there is no default network, which counts as "no".
     */
    public boolean hayConexion(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if ((activeNetwork != null) && (activeNetwork.isConnected())) {
            estadoConexion="si";
            return true;
        } else {
            estadoConexion="no";
            return false;
        }
    }
    /**
     * Builds the dialog for a person who was not found. It sets datoSolicitado and then, only if a
     * DNI or code was typed, starts GrabarMedidasTask with the comment and code taken from the
     * dialog.
     */
    public void mostrarDialogoGrabar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.custom_dialog5, null);
        builder.setView(view);
        final RadioButton rbSi = (RadioButton) view.findViewById(R.id.rbdSi);
        final RadioButton rbNo = (RadioButton) view.findViewById(R.id.rbdNo);
        final EditText observacionView = (EditText) view.findViewById(R.id.txtObs);
        final EditText dniInput = (EditText) view.findViewById(R.id.txtDni2);
        // Starts with rbSi checked and datoSolicitado at "1", so the sent value matches the
        // default choice even if neither button is touched.
        rbSi.setChecked(true);
        datoSolicitado="1";
        // Each listener unchecks the other button and sets datoSolicitado, so only one choice
        // appears selected and the field follows the last click.
        rbSi.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rbNo.setChecked(false);
                        datoSolicitado="1";
                    }
                }
        );
        rbNo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rbSi.setChecked(false);
                        datoSolicitado="2";
                    }
                }
        );
        // Cancel has an empty handler. The dialog closes and no field that GrabarMedidasTask reads
        // is changed.
        builder.setNegativeButton("CANCELAR",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setPositiveButton("GRABAR",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The texts are copied into fields here, on the UI thread, because
                        // GrabarMedidasTask reads them later in the background.
                        comentarioGrabar = observacionView.getText().toString();
                        codMedidaDni = dniInput.getText().toString();
                        // With an empty code the dialog still closes, since the positive button
                        // dismisses it. Only a toast appears and nothing is sent.
                        if (codMedidaDni.isEmpty()) {
                            Toast.makeText(Escanermedidas.this,
                                    "INGRESE DNI DE LA PERSONA NO ENCONTRADA O CODIGO DE LA MEDIDA DE PROTECCION", Toast.LENGTH_LONG).show();
                        }
                        else {
                            new GrabarMedidasTask().execute();
                        }
                    }
                });
        builder.create().show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null when this result did not come from the scanner. Such
        // results fall through to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the user cancelled the scan, and the activity then opens
            // Eventos1.
            if (result.getContents() == null) {
                Log.d("Ubicacion","Token Cancelado");
                Toast.makeText(this, "Accion cancelada", Toast.LENGTH_LONG).show();
                Intent intent2 = new Intent(this, Eventos1.class);
                startActivity(intent2);
            } else {
                Log.d("Ubicacion","Token OK");
                String codigo= result.getContents();
                // The scanned text is stored before the lookup starts, because BuscarPersonaTask
                // reads codPersona in the background.
                codPersona=codigo;
                // Only codes up to 12 characters are looked up. For example, an 8-character code
                // runs BuscarPersonaTask, while a 13-character code only shows the "codigo
                // invalido" toast.
                if (codigo.length() <13) {
                    new BuscarPersonaTask().execute();
                }else{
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
        setContentView(R.layout.activity_escanermedidas);
        // Credentials are loaded before any button can start a task that sends them.
        leerCip();
        leerClave();
        btnActivar= (Button) findViewById(R.id.btnActivar);
        btnNo= (Button)findViewById(R.id.btnNo);
        ListView listClientes = (ListView) findViewById(R.id.lstClientes);
        final TextView lblDni = (TextView)findViewById(R.id.lblDniag);
         lblNombre = (TextView)findViewById(R.id.lblNombreag);
         lblApellidoPat = (TextView)findViewById(R.id.lblApellidopat);
         lblApellidoMat = (TextView)findViewById(R.id.lblApellidomat);
        fechaNacView = (TextView)findViewById(R.id.lblFechanac);
        nacionalidadView=(TextView)findViewById(R.id.lblNacionalidad);
        codigoDptoView=(TextView)findViewById(R.id.lblCodigodpto);
        codigoProvView=(TextView)findViewById(R.id.lblCodigoprov);
        mensajeView=(TextView)findViewById(R.id.lblMensaje);
        WebView web1=(WebView)findViewById(R.id.web1);
        txtDni=(EditText)findViewById(R.id.txtDni);
        btnBuscarDni=(Button)findViewById(R.id.btnBuscarDni22);
        WebView web2=(WebView)findViewById(R.id.web1);
        rbContinuar=(RadioButton)findViewById(R.id.rbdContinuar);
        rbMasVisitas=(RadioButton)findViewById(R.id.rbdMasVisitas);
        rbNoMasVisitas=(RadioButton)findViewById(R.id.rbdNoMasVisitas);
        txtComentarios=(EditText)findViewById(R.id.txtComentarios);
        btnRegistrar=(Button)findViewById(R.id.btnRegistrar);
        panelC=(LinearLayout) findViewById(R.id.panelC);
        // Requires the starting intent to carry extras. getExtras returns null when there are
        // none, and the next line would then throw. The LATITUD, LONGITUD and CODCIA keys are used
        // by the save tasks.
        Bundle extras=getIntent().getExtras();
        latitud=extras.getString("LATITUD");
        longitud=extras.getString("LONGITUD");
        codCia=extras.getString("CODCIA");
        // These three listeners keep only one visit option checked by clearing the other two by
        // hand. Each sets tipoVisita to the phrase RegistrarVisitaTask will send.
        rbNoMasVisitas.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rbMasVisitas.setChecked(false);
                        rbContinuar.setChecked(false);
                        tipoVisita="No requiere visitas";
                    }
                }
        );
        rbMasVisitas.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rbNoMasVisitas.setChecked(false);
                        rbContinuar.setChecked(false);
                        tipoVisita="Incrementar Visitas";
                    }
                }
        );
        rbContinuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rbNoMasVisitas.setChecked(false);
                        rbMasVisitas.setChecked(false);
                        tipoVisita="continuar con las visitas";
                    }
                }
        );
        fotoPersona=(ImageView)findViewById(R.id.person_photo11) ;
        // Registering copies the comment text into comentarioVisita on the UI thread, then sends
        // the visit with the codigoMedida and codPersona left by the last lookup.
        btnRegistrar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        comentarioVisita=txtComentarios.getText().toString();
                        new RegistrarVisitaTask().execute();
                    }
                }
        );
        // Keeps the keyboard hidden when the screen opens, so it does not cover the result panels.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // The state is read once at startup. The scanner opens right away only when estadoConexion
        // is "no"; otherwise the user starts it with btnActivar.
        hayConexion();
        if(estadoConexion == "no"){
            IntentIntegrator integrator = new IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("ESCANER MEDIDAS DE PROTECCION");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        }
        if (estadoConexion=="no"){
            Toast.makeText(this,
                    "Revise su conexion a internet", Toast.LENGTH_LONG).show();
        }

        // Refreshes the connection state first. It then starts BuscarPersonaTask with the current
        // codPersona, before the scan, so that lookup uses the previous code, or null on first
        // use. The scan result later starts its own lookup from onActivityResult.
        btnActivar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hayConexion();
                        new BuscarPersonaTask().execute();


                        // panel1 is hidden while scanning. The lookup's onPostExecute shows it
                        // again when rows come back, or sets it to GONE when there are none.
                        if(estadoConexion == "si" ) {
                            LinearLayout panel1 = (LinearLayout) findViewById(R.id.panel1);
                            panel1.setVisibility(View.INVISIBLE);
                            IntentIntegrator integrator = new IntentIntegrator(activity);
                            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                            integrator.setPrompt("ESCANER MEDIDAS DE PROTECCION");
                            integrator.setCameraId(0);
                            integrator.setBeepEnabled(false);
                            integrator.setBarcodeImageEnabled(false);
                            integrator.initiateScan();
                        }
                        if (estadoConexion=="no"){
                            Toast.makeText(Escanermedidas.this,
                                    "Revise su conexion a internet", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        // Looks up by the typed DNI. hayConexion only updates estadoConexion here, and the task
        // runs whatever the result.
        btnBuscarDni.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hayConexion();
                        new BuscarDniTask().execute();
                    }
                }
        );
        // Opens the dialog for saving a report about a person or protection measure that was not
        // found.
        btnNo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mostrarDialogoGrabar();
                    }
                }
        );


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Shows a spinner while descargarImagen runs, then puts the result in fotoPersona and closes
     * the spinner. The lookup tasks start it once they have built urlFoto.
     */
    private class CargarImagenTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so onPreExecute must run first,
         * and AsyncTask guarantees that order.
         */
        ProgressDialog dialogo;

        @Override
        protected Bitmap doInBackground(String... params) {

            Log.i("doInBackground", "Entra en doInBackground");
            // The address is passed in, but descargarImagen reads urlFoto instead. Both hold the
            // same value because the lookup tasks pass urlFoto itself.
            String imageHttpAddress = params[0];

            return descargarImagen(imageHttpAddress);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // setear a imageview
            super.onPostExecute(result);


            // A null result, such as a failed download, clears the image view instead of keeping
            // the previous photo.
            fotoPersona.setImageBitmap(result);
            dialogo.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // carga en un dialog
            super.onPreExecute();
            dialogo = new ProgressDialog(Escanermedidas.this);
            dialogo.setMessage("Cargando Imagen de Agraviada");
            // The spinner can be dismissed by the user, but the download keeps running and still
            // sets the image.
            dialogo.setCancelable(true);
            dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialogo.show();
        }
    }
    /**
     * Sends the dialog data to grabarDatosMedidas. The result is true only when the service
     * answers with the primitive "1".
     */
    private class GrabarMedidasTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... arg0) {
            boolean grabado = false;

            // The namespace and operation name must match the service contract, and the SOAP
            // action on the call below must use the same name.
            SoapObject request = new SoapObject("http://tempuri.org/",
                    "grabarDatosMedidas");
            request.addProperty("cip", cip);
            request.addProperty("clave", clave);
            request.addProperty("latitud", latitud);
            request.addProperty("longitud", longitud);
            request.addProperty("usuario", cip);
            request.addProperty("codcia", codCia);
            // The one typed code fills both codMedida and codPersona, because the dialog asks for
            // a single value.
            request.addProperty("codMedida", codMedidaDni);
            request.addProperty("codPersona", codMedidaDni);
            request.addProperty("datoSolicitado", datoSolicitado);
            request.addProperty("comentario", comentarioGrabar);



            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet makes ksoap2 write the request in the form ASP.NET web services expect.
            // Without it the parameters may not bind on the server.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(

                    "https://consulta.example/APP247/ConsultaSidpol.asmx");
            try {

                httpTransport.call("http://tempuri.org/grabarDatosMedidas",
                        envelope);
                SoapPrimitive resultado_xml =(SoapPrimitive)envelope.getResponse();


                String res = resultado_xml.toString();
                // Any other answer gives false. So does any exception, including a response that
                // is not a SoapPrimitive, because the empty catch leaves grabado at false.
                grabado = res.equals("1");


            } catch (Exception e) {
            }
            // Eventos1 opens whether the save worked or not, and before onPostExecute shows the
            // toast.
            Intent intent = new Intent(Escanermedidas.this, Eventos1.class);
            startActivity(intent);


            return grabado;
        }

        @Override
        protected void onPostExecute(Boolean grabado) {
            // The toast is built from this activity's context after Eventos1 has already been
            // started.
            if (grabado) {
                Toast.makeText(Escanermedidas.this,
                        "SE GRABÓ CORRECTAMENTE", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Escanermedidas.this,
                        "error de servicio", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Works the same way as GrabarMedidasTask, with the same operation, but sends the visit data
     * from the main screen instead of the dialog values.
     */
    private class RegistrarVisitaTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... arg0) {
            boolean grabado = false;

            SoapObject request = new SoapObject("http://tempuri.org/",
                    "grabarDatosMedidas");
            request.addProperty("cip", cip);
            request.addProperty("clave", clave);
            request.addProperty("latitud", latitud);
            request.addProperty("longitud", longitud);
            request.addProperty("usuario", cip);
            request.addProperty("codcia", codCia);
            // Both identifiers come from the last lookup. If no lookup has finished, they are
            // null, or codPersona holds only the raw scanned text.
            request.addProperty("codMedida", codigoMedida);
            request.addProperty("codPersona", codPersona);
            // The visit phrase fills datoSolicitado. It is null if no visit radio button was
            // clicked.
            request.addProperty("datoSolicitado", tipoVisita);
            request.addProperty("comentario", comentarioVisita);



            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(

                    "https://consulta.example/APP247/ConsultaSidpol.asmx");
            try {

                httpTransport.call("http://tempuri.org/grabarDatosMedidas",
                        envelope);
                SoapPrimitive resultado_xml =(SoapPrimitive)envelope.getResponse();


                String res = resultado_xml.toString();
                // The result is "1" for success, as in GrabarMedidasTask. Exceptions are swallowed
                // and leave false.
                grabado = res.equals("1");


            } catch (Exception e) {
            }

            // Eventos1 opens whatever the outcome, before onPostExecute runs.
            Intent intent = new Intent(Escanermedidas.this, Eventos1.class);
            startActivity(intent);

            return grabado;
        }

        @Override
        protected void onPostExecute(Boolean grabado) {
            if (grabado) {
                // On success mensajeView is made visible, and it is never hidden again here.
                mensajeView.setVisibility(View.VISIBLE);
                Toast.makeText(Escanermedidas.this,
                        "SE REGISTRO LA VISITA CORRECTAMENTE", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Escanermedidas.this,
                        "error de servicio", Toast.LENGTH_LONG).show();
            }
        }
    }
    ///////////////////////BACTER PERSONA PROTEGIDA PARA VISITA///////////////////////
    private class BuscarPersonaTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Filled in doInBackground and read in onPostExecute. It stays null if the call failed
         * before the array was created.
         */
        private PersonRecord[] personas;

        @Override
        protected Boolean doInBackground(String... arg0) {

            // Starts true and becomes false only when an exception occurs. An empty but valid
            // response therefore still reaches the "sin datos" branch that checks the count.
            boolean result = true;

            SoapObject request = new SoapObject("http://tempuri.org/",
                    "qrpersonas");
            request.addProperty("cip", cip);
            request.addProperty("clave", clave);
            // Looks up by codPersona, which is the scanned text when this runs from
            // onActivityResult.
            request.addProperty("c_persona", codPersona);


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(

                    "https://consulta.example/APP247/ConsultaSidpol.asmx");

            try {

                httpTransport.call("http://tempuri.org/qrpersonas",
                        envelope);
                // The response is a SoapObject whose properties are rows. Each row is itself a
                // SoapObject read by position from 0 to 8.
                SoapObject resultado_xml =(SoapObject)envelope.getResponse();

                int tamaño = resultado_xml.getPropertyCount();
                // One record per row. If a row has fewer than nine properties, getProperty throws
                // and the whole result becomes false.
                personas = new PersonRecord[tamaño];
                for (int i = 0; i < personas.length; i++)
                {
                    SoapObject soapObject =(SoapObject)resultado_xml.getProperty(i);

                    PersonRecord persona = new PersonRecord();
                    persona.c2dmCode=soapObject.getProperty(0).toString();
                    persona.name=soapObject.getProperty(1).toString();
                    persona.password=soapObject.getProperty(2).toString();
                    persona.email=soapObject.getProperty(3).toString();
                    persona.year=soapObject.getProperty(4).toString();
                    persona.dni=soapObject.getProperty(5).toString();
                    persona.document=soapObject.getProperty(6).toString();
                    persona.expiryDate=soapObject.getProperty(7).toString();
                    persona.maternalSurname=soapObject.getProperty(8).toString();
                    // document is assigned twice, so it ends with property 0, the same value
                    // codigoMedida gets. nacionalidadView and the list text therefore show that
                    // value.
                    persona.document=soapObject.getProperty(0).toString();


                    // These fields are overwritten on every row, so they keep the last row's
                    // values while the labels show row 0. For example, with two rows the photo and
                    // codMedida come from row 2 and the name from row 1.
                    codigoFoto =soapObject.getProperty(1).toString();
                    codigoMedida=soapObject.getProperty(0).toString();

                    longitudCodigo=persona.document.length();

                    personas[i] = persona;

                }


            } catch (Exception e) {
                // Any failure in the call, the cast or the row reading ends here. onPostExecute
                // then shows "sin datos" without touching personas.
                result=false;
            }




            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The outer catch silently drops any exception from building the UI, such as a missing
            // view.
            try {

                if (result == true) {
                    // One summary string is built per row from property 2 and property 0.
                    String[] items = new String[personas.length];

                    for(int i=0; i<personas.length; i++){
                        items[i] = "NRO DE DENUNCIA:       "+personas[i].password+"\n"+
                                "MODALIDAD:       "+personas[i].document+"\n\n";
                    }

                    ArrayAdapter<String> adaptador =
                            new ArrayAdapter<String>(Escanermedidas.this,
                                    R.layout.activity_escanermedidas, items);
                    int cantidad=personas.length;

                    // With zero rows, panel1 is set to GONE and btnActivar stays visible, so the
                    // user can scan again.
                    if(cantidad ==0){
                        Toast.makeText(Escanermedidas.this,
                                "sin datos", Toast.LENGTH_SHORT).show();
                        LinearLayout panel1 = (LinearLayout) findViewById(R.id.panel1);
                        panel1.setVisibility(View.GONE);
                    }

                    // With rows found, the panel appears and btnActivar is hidden, so another scan
                    // from this screen needs a new start of the activity.
                    if(cantidad !=0){
                        LinearLayout panel1 = (LinearLayout) findViewById(R.id.panel1);
                        panel1.setVisibility(View.VISIBLE);
                        btnActivar.setVisibility(View.GONE);

                        // The labels take row 0 by position: lblNombre gets property 4,
                        // lblApellidoPat property 2, lblApellidoMat property 3, fechaNacView
                        // property 5, nacionalidadView property 0, codigoDptoView property 7 and
                        // codigoProvView property 8.
                        lblNombre.setText(personas[0].year.toString());
                        lblApellidoPat.setText(personas[0].password.toString());
                        lblApellidoMat.setText(personas[0].email.toString());
                        fechaNacView.setText(personas[0].dni.toString());
                        nacionalidadView.setText(personas[0].document.toString());
                        codigoDptoView.setText(personas[0].expiryDate.toString());
                        codigoProvView.setText(personas[0].maternalSurname.toString());

                        // Uses codigoFoto from the last row. For example, a codigoFoto of "123"
                        // gives a file named "123.png" appended to the fixed folder path.
                        String nombreFoto=codigoFoto+".png";
                        urlFoto="http://archivos.example/proteccion_registro/archivos/"+nombreFoto;
                        // urlFoto is set before the task starts, because descargarImagen reads the
                        // field.
                        new CargarImagenTask().execute(urlFoto);
                        // panelC holds the visit options. It is shown only when rows exist, so
                        // registering a visit needs a successful lookup first.
                        panelC.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Reached only when doInBackground failed. personas may be null here, so it is
                    // not read.
                    Toast.makeText(Escanermedidas.this,
                            "sin datos", Toast.LENGTH_SHORT).show();

                }

            }catch(Exception ex){}
        }

    }
    ///////////////////////BACTER PERSONA PROTEGIDA POR DNI///////////////////////
    private class BuscarDniTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Holds the same kind of array as in BuscarPersonaTask, but filled from a DNI search.
         */
        private PersonRecord[] personas;

        @Override
        protected Boolean doInBackground(String... arg0) {

            boolean result = true;

            SoapObject request = new SoapObject("http://tempuri.org/",
                    "qrpersonas");
            request.addProperty("cip", cip);
            request.addProperty("clave", clave);
            // Reads the DNI from txtDni inside doInBackground, on the background thread. An empty
            // box sends an empty string.
            request.addProperty("c_persona", txtDni.getText().toString());


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(

                    "https://consulta.example/APP247/ConsultaSidpol.asmx");

            try {

                httpTransport.call("http://tempuri.org/qrpersonas",
                        envelope);
                SoapObject resultado_xml =(SoapObject)envelope.getResponse();

                int tamaño = resultado_xml.getPropertyCount();
                personas = new PersonRecord[tamaño];
                for (int i = 0; i < personas.length; i++)
                {
                    SoapObject soapObject =(SoapObject)resultado_xml.getProperty(i);

                    PersonRecord persona = new PersonRecord();
                    persona.c2dmCode=soapObject.getProperty(0).toString();
                    persona.name=soapObject.getProperty(1).toString();
                    persona.password=soapObject.getProperty(2).toString();
                    persona.email=soapObject.getProperty(3).toString();
                    persona.year=soapObject.getProperty(4).toString();
                    persona.dni=soapObject.getProperty(5).toString();
                    persona.document=soapObject.getProperty(6).toString();
                    persona.expiryDate=soapObject.getProperty(7).toString();
                    persona.maternalSurname=soapObject.getProperty(8).toString();
                    persona.document=soapObject.getProperty(0).toString();


                    codigoFoto =soapObject.getProperty(1).toString();
                    codigoMedida=soapObject.getProperty(0).toString();
                    // Unlike the scan lookup, this also sets codPersona, from property 6 of the
                    // last row. A visit registered after a DNI search sends that value, not the
                    // typed DNI.
                    codPersona=soapObject.getProperty(6).toString();

                    longitudCodigo=persona.document.length();

                    personas[i] = persona;

                }


            } catch (Exception e) {
                // Any exception, including short rows or an unexpected response type, ends here
                // with false.
                result=false;
            }




            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {

                if (result == true) {
                    String[] items = new String[personas.length];

                    for(int i=0; i<personas.length; i++){
                        items[i] = "NRO DE DENUNCIA:       "+personas[i].password+"\n"+
                                "MODALIDAD:       "+personas[i].document+"\n\n";
                    }

                    ArrayAdapter<String> adaptador =
                            new ArrayAdapter<String>(Escanermedidas.this,
                                    R.layout.activity_escanermedidas, items);
                    int cantidad=personas.length;

                    // Zero rows shows "sin datos" and hides panel1, as in the scan lookup.
                    if(cantidad ==0){
                        Toast.makeText(Escanermedidas.this,
                                "sin datos", Toast.LENGTH_SHORT).show();
                        LinearLayout panel1 = (LinearLayout) findViewById(R.id.panel1);
                        panel1.setVisibility(View.GONE);
                    }

                    // The UI is filled from row 0 using the same positions as BuscarPersonaTask,
                    // with the photo named after the last row's property 1.
                    if(cantidad !=0){
                        LinearLayout panel1 = (LinearLayout) findViewById(R.id.panel1);
                        panel1.setVisibility(View.VISIBLE);
                        btnActivar.setVisibility(View.GONE);

                        lblNombre.setText(personas[0].year.toString());
                        lblApellidoPat.setText(personas[0].password.toString());
                        lblApellidoMat.setText(personas[0].email.toString());
                        fechaNacView.setText(personas[0].dni.toString());
                        nacionalidadView.setText(personas[0].document.toString());
                        codigoDptoView.setText(personas[0].expiryDate.toString());
                        codigoProvView.setText(personas[0].maternalSurname.toString());

                        // Builds the photo address the same way as BuscarPersonaTask, and
                        // CargarImagenTask reads it from urlFoto.
                        String nombreFoto=codigoFoto+".png";
                        urlFoto="http://archivos.example/proteccion_registro/archivos/"+nombreFoto;
                        new CargarImagenTask().execute(urlFoto);
                        panelC.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Shown when the call or parsing failed. A valid response with zero rows shows
                    // the same "sin datos" message from the branch above.
                    Toast.makeText(Escanermedidas.this,
                            "sin datos", Toast.LENGTH_SHORT).show();

                }

            }catch(Exception ex){}
        }

    }
}
