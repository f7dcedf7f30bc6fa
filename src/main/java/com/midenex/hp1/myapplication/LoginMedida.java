/*
 * Logs a user in against a SOAP web service, stores the result in app-private files and then opens
 * Gps5. On creation the activity reads a stored cip and password from internal storage and shows
 * the cip in the form. Pressing accept takes the second password typed into the field and starts
 * LoginTask. Its background step calls the service and fills records, name, the company fields and
 * cipComisario from each returned row. Its UI-thread step writes those values to files when
 * exactly one row came back, then picks which verification flag to store by comparing cip with
 * cipComisario.
 */
package com.midenex.hp1.myapplication;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class LoginMedida extends AppCompatActivity{
    /**
     * Static, so it outlives a single activity instance. It stays null until a response row sets
     * it, and onPostExecute treats null as a failed login.
     */
    static String cipComisario;
    /**
     * Starts empty so the form field has a value to show when loadCip cannot read its file.
     */
    private String cip = "";
    private String name;
    private String password;
    private EditText cipField;
    private EditText passwordField;
    private Button acceptButton;
    private String companyName;
    private String companyId;
    private String sidpolPassword;

    /**
     * Every save method replaces its whole file with one value in MODE_PRIVATE. A failure,
     * including a null value reaching write, is caught and only logged, so the caller carries on
     * without knowing.
     */
    private void saveSidpolPassword()
    {
        try
        {
            String ruta="clavesidpol.txt";

            OutputStreamWriter archivo = new OutputStreamWriter(
                    openFileOutput(ruta, Context.MODE_PRIVATE));
            archivo.write(sidpolPassword);
            archivo.close();

        }catch (Exception ex)

        {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }

    }

    private void saveCompanyName()
    {
        try
        {
            String ruta="nombreCia.txt";

            OutputStreamWriter archivo = new OutputStreamWriter(
                    openFileOutput(ruta, Context.MODE_PRIVATE));
            archivo.write(companyName);
            archivo.close();

        }catch (Exception ex)

        {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }

    }
    private void saveCode()
    {
        try
        {
            String ruta="codigo111.txt";

            OutputStreamWriter archivo = new OutputStreamWriter(
                    openFileOutput(ruta, Context.MODE_PRIVATE));
            archivo.write(this.cip);
            archivo.close();

        }catch (Exception ex)

        {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }
    private void saveCompanyId()
    {
        try
        {
            String ruta="idCia.txt";

            OutputStreamWriter archivo = new OutputStreamWriter(
                    openFileOutput(ruta, Context.MODE_PRIVATE));
            archivo.write(companyId);
            archivo.close();

        }catch (Exception ex)

        {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }

    }
    private void saveName()
    {
        try
        {
            String ruta="nombre.txt";

            OutputStreamWriter archivo = new OutputStreamWriter(
                    openFileOutput(ruta, Context.MODE_PRIVATE));
            archivo.write(this.name);
            archivo.close();

        }catch (Exception ex)

        {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    /**
     * Writes "1" when the cip matches cipComisario. saveVerificaUsuario writes "2" to the same
     * file, so the file always holds the flag from the latest login that reached that point.
     */
    private void saveVerificaComisario()

    {
        try
        {
            String ruta="verifica.txt";

            OutputStreamWriter archivo = new OutputStreamWriter(
                    openFileOutput(ruta, Context.MODE_PRIVATE));
            archivo.write("1");
            archivo.close();

        }catch (Exception ex)

        {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }

    }

    private void saveVerificaUsuario()

    {
        try
        {
            String ruta="verifica.txt";

            OutputStreamWriter archivo = new OutputStreamWriter(
                    openFileOutput(ruta, Context.MODE_PRIVATE));
            archivo.write("2");
            archivo.close();

        }catch (Exception ex)

        {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }


    /**
     * Reads only the first line. If the file is missing, the exception is logged and cip keeps its
     * previous value.
     */
    private void loadCip()
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            this.cip = reader.readLine();
            reader.close();

        }
        catch (Exception ex)

        {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }
    /**
     * Opens the file that saveCode writes and reads its first line. A missing file is only logged.
     */
    private void loadCode()
    {
        try

        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("codigo111.txt")));
            reader.readLine();
            reader.close();
        }

        catch (Exception ex)

    {
        Log.e("Ficheros", "Error al leer fichero desde memoria interna");

    }
    }
    /**
     * Fills password, which LoginTask sends as the clave property. If the file cannot be read,
     * password stays null.
     */
    private void loadPassword()
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            this.password = reader.readLine();
            reader.close();

        }
        catch (Exception ex)

        {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_medida);

        // Must run before the cip field is filled below, or the field would show the empty
        // default.
        loadCip();

        loadCode();

        acceptButton = (Button)findViewById(R.id.btnAceptar);
        cipField = (EditText)findViewById(R.id.txtCip);
        passwordField = (EditText)findViewById(R.id.txtClave);

        final ListView listView=(ListView)findViewById(R.id.listView33);
        cipField.setText(this.cip);

        loadCode();

        loadPassword();

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cipField.setText(cip);
                // Only this second password is taken from the screen at click time. The cip and
                // password sent with it were read from files in onCreate.
                sidpolPassword=passwordField.getText().toString();
                // Clearing the shared static before each attempt stops a value left from an
                // earlier login from counting as success if this call fails.
                cipComisario = null;
                new LoginTask().execute();
            }
        });


    }

    /**
     * doInBackground runs off the UI thread, and its Boolean result is handed to onPostExecute on
     * the UI thread. The String parameters are not used.
     */
    class LoginTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Holds one entry per response row. It stays null if the call throws before the array is
         * created.
         */
        private SalvoconductoParams[] records;

        @Override
        protected Boolean doInBackground(String... params) {
            //SOAP
            String SOAP_ACTION = "http://tempuri.org/nuevologin";
            //METHOD
            String METHOD_NAME = "nuevologin";
            //NAMESPACE
            String NAMESPACE = "http://tempuri.org/";
            //URL
            String URL = "https://service.example/APP247/ConsultaSidpol.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("cip", cip);
            request.addProperty("clave", password);
            request.addProperty("clavesidpol", sidpolPassword);

            // Builds a SOAP 1.1 envelope. The dotNet flag tells ksoap2 to format the request the
            // way an ASP.NET .asmx service expects.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();

                // Each top-level property of the response is one row. A row must carry at least
                // nine properties (indices 0 to 8), or getProperty throws and the task returns
                // false.
                records = new SalvoconductoParams[response.getPropertyCount()];
                for (int i = 0; i < records.length; i++) {
                    SoapObject soapObject = (SoapObject) response.getProperty(i);
                    SalvoconductoParams record = new SalvoconductoParams();
                    record.cip = soapObject.getProperty(0).toString();
                    record.codComisaria = soapObject.getProperty(1).toString();
                    record.materno= soapObject.getProperty(2).toString();
                    record.grado= soapObject.getProperty(4).toString();
                    record.comisaria2= soapObject.getProperty(7).toString();
                    // For example, row values "A" at index 4, "B" at 2 and "C" at 3 give name "A B
                    // C". These fields are overwritten on every pass, so after several rows they
                    // hold the last row's values.
                    name = soapObject.getProperty(4).toString() + " " + soapObject.getProperty(2).toString() + " " + soapObject.getProperty(3).toString();
                    companyName = soapObject.getProperty(5).toString();
                    companyId = soapObject.getProperty(1).toString();
                    cipComisario = soapObject.getProperty(8).toString();
                    records[i] = record;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // When success is false nothing is saved, but control still falls through to the
            // cipComisario checks below.
            try {
                if (success) {
                    String[] items = new String[records.length];
                    for (int i = 0; i < records.length; i++) {
                        items[i] = "    cip        " + records[i].cip + "\n    id_comisaria  " + records[i].clave + "\n";

                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginMedida.this,
                            R.layout.text_view, items);

                    int numRecords = records.length;

                    // No rows means a toast. More than one row saves nothing and shows nothing
                    // here.
                    if (numRecords == 0) {

                        Toast.makeText(LoginMedida.this, "error de login", Toast.LENGTH_SHORT).show();
                    }

                    // Files are written only for exactly one row. saveCode stores the cip loaded
                    // in onCreate, not a value from the response.
                    if (numRecords == 1) {

                        saveCode();

                        saveCompanyName();

                        saveCompanyId();

                        saveName();

                        saveSidpolPassword();

                    }
                }
            } catch (Exception ex) {
            }
            // Null means no row set it, either because the call failed or because it returned no
            // rows.
            if (cipComisario == null) {
                Toast.makeText(LoginMedida.this, "Clave incorrecta", Toast.LENGTH_SHORT).show();
            }

            if (cipComisario != null) {
                // Both branches open Gps5. They differ only in the flag written to verifica.txt:
                // "1" when the logged-in cip equals cipComisario, "2" otherwise.
                if(cip.equals(cipComisario)) {
                    saveVerificaComisario();
                    Intent intent = new Intent(LoginMedida.this, Gps5.class);
                    startActivity(intent);
                } else{
                    saveVerificaUsuario();
                    Intent intent = new Intent(LoginMedida.this, Gps5.class);
                    startActivity(intent);
                }
            }

        }
    }
}
