/*
 * Serves as the first login screen and a launch router. On start it reads cip and pinv from
 * internal files and either jumps straight to MainActivity or Ingreso, or waits for input. On
 * click, LoginValidateTask calls the SOAP operation loginValidadoAguila6. When a row is HABILITADO
 * it saves cip, clave and datos, which Login2 later reads, and opens MainActivity on a cleared
 * task. At the same time, if no valid cached GCM token exists, GcmRegisterTask gets one, sends it
 * to RegistroCliente2 and caches it in shared preferences. getRegistrationId decides whether that
 * cache is still usable.
 */
package com.midenex.hp1.myapplication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginAguila extends AppCompatActivity {
    private EditText cipInput;
    /**
     * Static, so other classes can read the last cip. It is set from cip.txt at start and from the
     * input box on each click, and becomes null if cip.txt is empty.
     */
    static String cip = "";
    private String clave;
    private String pin;
    private String datos;
    private EditText claveInput;
    private Button acceptButton;
    private TextView mensajeText;
    /**
     * Read from pinv.txt. It is null when the file is missing or empty, and that null case routes
     * the same way as "no".
     */
    private String pinv;
    /**
     * Keeps its default of 0 when cip is null, which then counts as "no stored cip" in the routing
     * checks.
     */
    private int cipLength;



    /* Agregados para el GCM */
    private GoogleCloudMessaging gcm;

    private String registrationId;

    private Context appContext;

    /**
     * The sender ID passed to gcm.register when a token is requested.
     */
    String projectNumber = "YOUR_GCM_SENDER_ID";
    /**
     * Static and reset to null on each click. It holds the estado_aguila of the last row
     * processed, which onPostExecute uses to choose its toast.
     */
    static String estadoAguila;
    /**
     * Reads versionCode from this app's package. The package-not-found exception is rethrown
     * unchecked because the app's own package is expected to exist.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException ex) {
            throw new RuntimeException("Error al obtener versión: " + ex);
        }
    }

    /* Guarda el token del servidor de GCM y el nombre de usuario
     * en preferencias compartidas. */
    private void saveRegistration(Context context, String user, String regId) {
        // Uses the preferences file named after MainActivity, the same file getRegistrationId
        // reads. The two must keep the same file name and keys, or cached tokens are never found.
        // The context argument is used only to read the version code.
        final SharedPreferences prefs = this.getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        int appVersion = getVersionCode(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user", user);
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // 604800000 ms is 7 × 24 × 3600 × 1000, so the cached token is treated as valid for seven
        // days from when it is saved.
        editor.putLong("onServerExpirationTimeMs", System.currentTimeMillis() + 604800000);
        editor.commit();
    }


    /**
     * Sends the cip field as both usuario and cip, together with the token and cod, which
     * GcmRegisterTask passes as the typed cip. The user and pin arguments are not placed in the
     * request.
     */
    private boolean registerCliente(String cod,String regId, String user, String pin) {
        SoapObject request=new SoapObject("http://tempuri.org/", "RegistroCliente2");
        request.addProperty("usuario",cip);
        request.addProperty("regGCM",regId);
        request.addProperty("cip",cip);
        request.addProperty("codcia",cod);
        // SOAP 1.1
        SoapSerializationEnvelope envelope=new
                SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport=new HttpTransportSE("https://webservice.example/APP247/ConsultaSidpol.asmx");
        boolean ok = false;
        try
        {
            transport.call("http://tempuri.org/RegistroCliente2", envelope);
            SoapPrimitive resultado_xml =(SoapPrimitive)envelope.getResponse();
            String res = resultado_xml.toString();
            // Only a response whose text is exactly "1" counts as success. Any other value, or any
            // exception, returns false.
            if (res.equals("1")) {
                ok = true;
                Log.d("GCMDemo", "Registrado en mi servidor.");
            }
        }
        catch (Exception ex)
        {
            Log.d("GCMDemo", "Error registro en mi servidor: " + ex.getCause() + " || " + ex.getMessage());
        }
        return ok;
    }

    /* Comprueba si se ha guardado en preferencias compartidas el token
     * de GCM (o caducado o cambiado la versión de la app). En caso de
     * no existir, devuelve cadena vacía para registrarse de nuevo. */
    private String getRegistrationId(Context context) {
        // Returns an empty string whenever the cache is absent, from an older app version, past
        // its expiry, or stored for a different user. Callers treat that empty string as the
        // signal to register again.
        final SharedPreferences prefs = this.getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.length() == 0) {
            Log.d("GCMDemo", "Registro GCM no encontrado.");
            return "";
        }
        // Comprobar si la app fue restaurada, si el usuario cambió...
        String user = prefs.getString("user", "user");
        int appVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        // If no expiry was stored, the -1 default is always earlier than currentTimeMillis, so
        // such an entry counts as expired.
        long expirationTime = prefs.getLong("onServerExpirationTimeMs", -1);
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String expirationDate = sdf.format(new Date(expirationTime));
        Log.d("GCMDemo", "Registro GCM encontrado (usuario=" + user + ", version=" + appVersion +
                ", expira=" + expirationDate + ")");
        int currentVersion = getVersionCode(context);
        if (appVersion != currentVersion) {
            Log.d("GCMDemo", "Nueva versión de la aplicación.");
            return "";
        } else if (System.currentTimeMillis() > expirationTime) {
            Log.d("GCMDemo", "Registro GCM expirado.");
            return "";
        } else if (!cipInput.getText().toString().equals(user)) {
            Log.d("GCMDemo", "Nuevo nombre de usuario.");
            return "";
        }
        return registrationId;
    }



    /* Clase que se ejecuta en segundo plano para obtener el token del
     * servidor y guardarlo en preferencias compartidas. */
    private class GcmRegisterTask extends AsyncTask<String,Integer,String> {
        /**
         * arg[0] is the cip text from the click. It is sent to the server as codcia and saved as
         * the user. The registrationId field is written from this background thread and later read
         * by the click handler.
         */
        @Override
        protected String doInBackground(String... arg) {
            try {
                if (gcm == null)
                    gcm = GoogleCloudMessaging.getInstance(appContext);
                // Envío del PROJECT NUMBER al servidor de registro de Google
                registrationId = gcm.register(projectNumber);
                Log.d("GCMDemo", "Registrado en GCM");
                // The token is cached only after the server accepts it. If the server rejects it,
                // the cache stays empty and the next click registers again.
                if (registerCliente(arg[0],registrationId, cip,pin)){
                    saveRegistration(appContext, arg[0], registrationId);
                }
            } catch (IOException ex) {
                Log.d("GCMDemo", "Error registro en GCM:" + ex.getMessage());
            }
            return "";
        }
    }
    /**
     * Like the other save methods here, this overwrites its private file and only logs failures.
     * cip.txt and clave.txt are the files Login2 reads back.
     */
    private void saveDatos() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("datos1.txt", Context.MODE_PRIVATE));

            fout.write(datos);
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    private void saveCip() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("cip.txt", Context.MODE_PRIVATE));

            fout.write(cip);
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    private void saveClave() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("clave.txt", Context.MODE_PRIVATE));

            fout.write(clave);
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    private void loadCip() {
        try {
            BufferedReader fin = new BufferedReader(
                    new InputStreamReader(
                            openFileInput("cip.txt")));

            // An empty file makes readLine return null. That is why onCreate checks cip for null
            // before taking its length.
            cip=fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadPin() {
        try {
            BufferedReader fin = new BufferedReader(
                    new InputStreamReader(
                            openFileInput("pin.txt")));

            fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadPinv() {
        try {
            BufferedReader fin = new BufferedReader(
                    new InputStreamReader(
                            openFileInput("pinv.txt")));

            // Leaves pinv null if pinv.txt is missing, because the exception is caught before any
            // assignment.
            pinv=fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_aguila);
        acceptButton = (Button) findViewById(R.id.btnAceptar);
        cipInput = (EditText) findViewById(R.id.txtCip);
        mensajeText=(TextView)findViewById(R.id.txtMensajeA);
        claveInput = (EditText) findViewById(R.id.txtClave);
        ListView listView = (ListView) findViewById(R.id.listView33);

        loadCip();
        loadPinv();
        loadPin();



        appContext = this.getApplicationContext();
        gcm = GoogleCloudMessaging.getInstance(this);
        registrationId = getRegistrationId(appContext);
        // Lifts the main-thread policy for this thread, so network or disk calls made on the UI
        // thread after this point are not blocked by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // With pinv null or "no", the screen jumps to MainActivity only when a stored cip is
        // non-empty. Any other pinv value always goes to Ingreso. For example, pinv "no" with cip
        // "12345" opens MainActivity, while pinv "no" with an empty cip stays on this screen.
        if(cip!=null){
            cipLength=cip.length();
        }
        if(pinv!=null){
            if (pinv.equals("no")) {
                if (cipLength != 0) {
                    Intent intent = new Intent(LoginAguila.this, MainActivity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(LoginAguila.this, Ingreso.class);
                startActivity(intent);
            }
        }else{
            if (cipLength != 0) {
                Intent intent = new Intent(LoginAguila.this, MainActivity.class);
                startActivity(intent);
            }
        }


        acceptButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {


                // Overwrites the static cip before the tasks start, because both tasks read it as
                // the value to send.
                cip = cipInput.getText().toString();
                clave=claveInput.getText().toString();
                estadoAguila = null;
                // Validation and GCM registration run as separate tasks. The toast below appears
                // at once, before either task finishes.
                new LoginValidateTask().execute();

                // An empty registrationId is getRegistrationId's signal that no usable cache
                // exists. After GcmRegisterTask sets a token, later clicks skip registration.
                if (registrationId.equals("")) {
                    new GcmRegisterTask().execute(cipInput.getText().toString());
                }
                Toast.makeText(LoginAguila.this, "VALIDANDO INFORMACION", Toast.LENGTH_SHORT).show();



            }

        });
    }
    /**
     * Sends the cip and clave taken at click time and walks every returned row. A HABILITADO row
     * saves the session and starts MainActivity straight from the background thread. Any other
     * state shows the error text through runOnUiThread.
     */
    private class LoginValidateTask extends AsyncTask<String,Integer,Boolean> {

        private DenunciaSummary[] perfiles;



        @Override
        protected Boolean doInBackground(String... arg) {

            boolean resul=true;
            SoapObject request=new SoapObject("http://tempuri.org/", "loginValidadoAguila6");
            request.addProperty("cip",cip);
            request.addProperty("clave",clave);
            // SOAP 1.1
            SoapSerializationEnvelope envelope=new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport=new HttpTransportSE("https://webservice.example/APP247/ConsultaSidpol.asmx");
            try
            {
                transport.call("http://tempuri.org/loginValidadoAguila6", envelope);
                SoapObject response=(SoapObject)envelope.getResponse();
                perfiles=new DenunciaSummary[response.getPropertyCount()];
                for(int i=0; i<perfiles.length;i++) {
                    SoapObject soapObject = (SoapObject) response.getProperty(i);
                    DenunciaSummary perfil = new DenunciaSummary();
                    // Looked up by name rather than position, unlike the other fields, so it does
                    // not depend on column order.
                    estadoAguila=soapObject.getProperty("estado_aguila").toString();
                    if (estadoAguila.equals("HABILITADO")) {

                        perfil.nombre = soapObject.getProperty(0).toString();
                        perfil.comisaria = soapObject.getProperty(1).toString();
                        perfil.nombre = soapObject.getProperty(2).toString();
                        // Property 2 becomes datos and is written to datos1.txt by saveDatos just
                        // below.
                        datos=soapObject.getProperty(2).toString();
                        estadoAguila=soapObject.getProperty("estado_aguila").toString();
                        saveCip();
                        saveClave();
                        saveDatos();
                        Intent intent = new Intent(LoginAguila.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK clears the existing task. The back
                        // button then cannot return to this login screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    } else {
                        // Views may only be touched on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mensajeText.setText("CLAVE INCORRECTA O SE ENCUENTRA NO HABILITADO");
                            }
                        });
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure sets the result to false, but onPostExecute ignores that result and
                // looks only at estadoAguila.
                resul=false;
            }
            return resul;
        }

        protected void onPostExecute(Boolean result){
            // Putting the constant first means a null estadoAguila (no rows, or a failure before
            // the first row) matches neither branch, and no toast is shown.
            if("DESHABILITADO".equals(estadoAguila)) {
                Toast.makeText(LoginAguila.this, "CLAVE INCORRECTA O SE ENCUENTRA NO HABILITADO", Toast.LENGTH_SHORT).show();

            }
            if("HABILITADO".equals(estadoAguila)){
                Toast.makeText(LoginAguila.this, " ", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
