/*
 * Shows the long name for the category code it was started with and loads the sender's document
 * number from dni.txt in private storage. On enviar it sends the typed text as a SOAP
 * RegistroEventoApp call from a background AsyncTask. The fields categoria, dni and detalle are
 * shared state: onCreate and enviar fill them on the main thread before the task reads them. The
 * task reports success only when the reply is the text 1, and only then does onPostExecute clear
 * the input.
 */
package com.midenex.hp1.myapplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Tip form opened by SegundoMenu. NOMBRE holds the category code (p, c, d, f, t or a); the text
 * is sent to RegistroEventoApp as Eventos sends a report.
 */
public class Main2Activity extends AppCompatActivity {
    private String categoria;
    private String dni;
    private String detalle;
    private TextView lblCategoria;
    private EditText txtInformacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        lblCategoria = (TextView) findViewById(R.id.lblCategoria);
        txtInformacion = (EditText) findViewById(R.id.txtInformacion);

        Bundle extras = getIntent().getExtras();
        categoria = extras.getString("NOMBRE");
        lblCategoria.setText(nombreCategoria(categoria));

        leerFichero();
    }

    /**
     * Maps the six known one-letter codes to display labels; any other code is shown unchanged,
     * e.g. x shows x.
     */
    private String nombreCategoria(String codigo) {
        if (codigo.equals("p")) {
            return "DELITOS CONTRA EL PATRIMONIO (ROBOS, ASALTOS, ETC)";
        }
        if (codigo.equals("c")) {
            return "CORRUPCION DE FUNCIONARIOS";
        }
        if (codigo.equals("d")) {
            return "COMERCIALIZACION ILEGAL DE DROGAS";
        }
        if (codigo.equals("f")) {
            return "VIOLENCIA FAMILIAR";
        }
        if (codigo.equals("t")) {
            return "TERRORISMO";
        }
        if (codigo.equals("a")) {
            return "ACCIDENTES DE TRANSITO";
        }
        return codigo;
    }

    public void enviar(View v) {
        // Read here on the main thread because doInBackground must not touch views; pressing twice
        // starts two independent sends.
        detalle = txtInformacion.getText().toString();
        new RegistroInformacionTask().execute();
    }

    private void leerFichero() {
        try {
            // If the file is missing, dni stays null and the error is only logged. If the file is
            // empty, readLine also returns null.
            BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput("dni.txt")));
            dni = br.readLine();
            br.close();
        } catch (Exception error) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private class RegistroInformacionTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... none) {
            boolean result = false;

            SoapObject request = new SoapObject("http://tempuri.org/", "RegistroEventoApp");
            request.addProperty("id", categoria);
            request.addProperty("detalle", detalle);
            request.addProperty("valor", "j");
            request.addProperty("codigo", dni);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 write the request in the form .NET asmx services expect; the SOAPAction
            // below is the namespace followed by the method name.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE("http://servicio1.example/panico1/consultas.asmx");

            try {
                httpTransport.call("http://tempuri.org/" + "RegistroEventoApp", soapEnvelope);

                // A reply that is not a primitive makes this cast throw, and the catch turns that
                // into false, as it does network errors and SOAP faults.
                SoapPrimitive soapResult = (SoapPrimitive) soapEnvelope.getResponse();

                result = soapResult.toString().equals("1");
            } catch (Exception exception) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean wsResult) {
            if (wsResult) {
                Toast.makeText(Main2Activity.this, "Se grabo correctamente", Toast.LENGTH_SHORT).show();
                // The text is kept after a failure so it can be sent again.
                txtInformacion.setText("");
            } else {
                Toast.makeText(Main2Activity.this, "error de servicio", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
