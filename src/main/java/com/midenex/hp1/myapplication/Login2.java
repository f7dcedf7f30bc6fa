/*
 * Runs a second login step on an Android screen: it reads a stored cip and clave from internal
 * files and calls the SOAP operation nuevologin with them plus a typed second password. The
 * background task turns each returned row into a SalvoconductoParams record and copies name,
 * company and comisario fields into the activity's fields. On the UI thread it lists the rows.
 * When exactly one row comes back it writes those fields to private files. It then compares the
 * returned comisario cip with the stored cip, records the role in verifica.txt and opens Eventos1.
 */
package com.midenex.hp1.myapplication;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class Login2 extends AppCompatActivity {
    private String cip = "";
    private EditText cipInput;
    private String clave;
    /**
     * Read from the second input box on each click and sent as the third SOAP parameter; it is
     * written to clavesidpol.txt only after a single-row success.
     */
    private String clavesidpol;
    private EditText claveInput;
    private Button acceptButton;
    private String nombre;
    private String nombreCia;
    private String idCia;
    /**
     * Static, so every instance of this activity shares it. It is reset to null before each query,
     * so if it is still null in onPostExecute, no row of that query supplied a value.
     */
    static String cipComisario;
    private ListView listView;

    /**
     * Each save method opens its file with MODE_PRIVATE, which replaces any earlier content. Any
     * failure, including writing a null field, is only logged, so callers never learn whether the
     * file was written.
     */
    private void saveClaveSidpol() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("clavesidpol.txt", Context.MODE_PRIVATE));

            fout.write(clavesidpol);
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    private void saveNombreCia() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("nombreCia.txt", Context.MODE_PRIVATE));

            fout.write(nombreCia);
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    private void saveCodigo() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("codigo111.txt", Context.MODE_PRIVATE));

            fout.write(cip);
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    private void saveIdCia() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("idCia.txt", Context.MODE_PRIVATE));

            fout.write(idCia);
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    private void saveNombre() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("nombre.txt", Context.MODE_PRIVATE));

            fout.write(nombre);
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    /**
     * Shares verifica.txt with saveVerificaUsuario, and both truncate it. The file therefore holds
     * only the role of the latest login: "1" here for comisario, "2" for other users.
     */
    private void saveVerificaComisario() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("verifica.txt", Context.MODE_PRIVATE));

            fout.write("1");
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }

    private void saveVerificaUsuario() {
        try {
            OutputStreamWriter fout=
                    new OutputStreamWriter(
                            openFileOutput("verifica.txt", Context.MODE_PRIVATE));

            fout.write("2");
            fout.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al escribir fichero a memoria interna");
        }
    }


    /**
     * cip.txt is the file LoginAguila.saveCip writes. If the file is missing, cip keeps its
     * initial empty string. If the file is empty, readLine returns null and cip becomes null.
     */
    private void loadCip() {
        try {
            BufferedReader fin = new BufferedReader(
                    new InputStreamReader(
                            openFileInput("cip.txt")));

            cip=fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Reads clave.txt, which LoginAguila.saveClave writes. This stored value, not anything typed
     * on this screen, is sent as the clave parameter. If the file is missing, clave stays null.
     */
    private void loadClave() {
        try {
            BufferedReader fin = new BufferedReader(
                    new InputStreamReader(
                            openFileInput("clave.txt")));

            clave=fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }
    private void loadPush() {
        try {
            BufferedReader fin = new BufferedReader(
                    new InputStreamReader(
                            openFileInput("push.txt")));

            fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        // Runs before the cipInput.setText call below, so the box shows the stored cip when the
        // screen opens.
        loadCip();
        acceptButton = (Button) findViewById(R.id.btnAceptar);
        cipInput = (EditText) findViewById(R.id.txtCip);
        claveInput = (EditText) findViewById(R.id.txtClave);
        listView = (ListView) findViewById(R.id.listView33);



        cipInput.setText(cip);
        loadPush();
        loadClave();
        acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Restores the box to the stored cip on every click, so any edit there is
                // discarded. The query always uses the value loaded from cip.txt.
                cipInput.setText(cip);
                clavesidpol = claveInput.getText().toString();
                cipComisario = null;
                new LoginQueryTask().execute();

            }
        });
    }

    /**
     * Builds and sends the request in doInBackground, off the UI thread. onPostExecute then runs
     * on the UI thread and uses the records array and the fields that doInBackground filled.
     */
    class LoginQueryTask extends AsyncTask<String,Integer,Boolean>{

        private SalvoconductoParams[] records;
        @Override

        protected Boolean doInBackground(String... strings) {

            boolean resul=true;
            SoapObject request=new SoapObject("http://tempuri.org/", "nuevologin");
            request.addProperty("cip",cip);
            request.addProperty("clave",clave);
            request.addProperty("clavesidpol",clavesidpol);

            // SOAP 1.1
            SoapSerializationEnvelope envelope=new
                    SoapSerializationEnvelope(SoapEnvelope.VER11);


            // Marks the envelope for a .NET ASMX service using SOAP 1.1. The action string passed
            // to transport.call must match the operation name given to the request object.
            envelope.dotNet=true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport=new HttpTransportSE("https://webservice.example/APP247/ConsultaSidpol.asmx");

            try
            {
                transport.call("http://tempuri.org/nuevologin", envelope);
                SoapObject response=(SoapObject)envelope.getResponse();
                // One record is made for each child of the response, so a response with no
                // children gives an empty array rather than null.
                records=new SalvoconductoParams[response.getPropertyCount()];

                for(int i=0; i<records.length;i++)
                {
                    SoapObject soapObject=(SoapObject)response.getProperty(i);
                    SalvoconductoParams record=new SalvoconductoParams();

                    record.cip=soapObject.getProperty(0).toString();
                    record.codComisaria=soapObject.getProperty(1).toString();
                    record.materno=soapObject.getProperty(2).toString();
                    record.grado=soapObject.getProperty(4).toString();
                    record.comisaria2=soapObject.getProperty(7).toString();
                    // Properties are read by position. If property 4 is "A", property 2 is "B" and
                    // property 3 is "C", nombre becomes "A B C". nombre and the three fields after
                    // it are overwritten on every row, so the last row's values win.
                    nombre=soapObject.getProperty(4).toString()+" "+soapObject.getProperty(2).toString()+" "+soapObject.getProperty(3).toString();
                    nombreCia=soapObject.getProperty(5).toString();
                    idCia=soapObject.getProperty(1).toString();
                    cipComisario=soapObject.getProperty(8).toString();

                    records[i]=record;
                }
            }
            catch (Exception e)
            {
                // Any network, cast or index failure sets the result to false. Rows handled before
                // the failure have already set nombre, idCia and cipComisario.
                resul=false;
            }

            return resul;

        }

        protected void onPostExecute(Boolean result){
            try{
                if(result) {

                    // Each list entry shows one row's cip and codComisaria on two indented lines.
                    // Items keep the order of records, so a list position maps directly back to
                    // its record.
                    String[] items = new String[records.length];
                    for (int i = 0; i < records.length; i++) {
                        items[i] = "    cip        " + records[i].cip + "\n    id_comisaria  " + records[i].codComisaria + "\n";
                    }


                    ArrayAdapter<String> adapter =
                            new ArrayAdapter(Login2.this,R.layout.text_view,items);
                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // Uses the clicked position as an index into records, which works
                            // because items and records have the same order.
                            Toast.makeText(Login2.this, records[position].cip, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Zero rows shows a login error. Exactly one row persists the session data.
                    // Two or more rows are only listed, with nothing saved.
                    if (records.length==0){
                        Toast.makeText(Login2.this, "error de login", Toast.LENGTH_SHORT).show();
                    }
                    if (records.length==1){
                        saveCodigo();
                        saveNombreCia();
                        saveIdCia();
                        saveNombre();
                        saveClaveSidpol();
                    }
                }
            }catch (Exception e){
            }
            // Runs even when the result is false, because the empty catch above swallows any error
            // from building the list. A failed call therefore usually ends here with cipComisario
            // still null.
            if(cipComisario==null){
                Toast.makeText(Login2.this, "Clave incorrecta", Toast.LENGTH_SHORT).show();

            }
            if(cipComisario!=null) {

                // Compares the stored cip with property 8 of the last row. For example, stored
                // "123" and returned "123" give the comisario path. Either path opens Eventos1;
                // only the value written to verifica.txt differs.
                if(cip.equals(cipComisario)) {
                    Toast.makeText(Login2.this, "Comisario", Toast.LENGTH_SHORT).show();
                    saveVerificaComisario();
                    Intent intent = new Intent(Login2.this, Eventos1.class);

                    startActivity(intent);

                }
                else{
                    Toast.makeText(Login2.this, "Usuario", Toast.LENGTH_SHORT).show();
                    saveVerificaUsuario();
                    Intent intent = new Intent(Login2.this, Eventos1.class);
                    startActivity(intent);
                }
            }
        }
    }
}
