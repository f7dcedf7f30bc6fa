/*
 * Looks up a scanned vehicle code through a SOAP service and shows the owner and vehicle data on
 * three switchable panels. Tapping btnAceptar checks connectivity and launches the barcode
 * scanner. onActivityResult stores the scanned code in placa and starts ConsultaAutomotor. Its
 * onPostExecute fills the labels and lists, builds photo addresses into shared fields, and starts
 * the person and vehicle image downloads. The credentials cip, CLAVE and IMEI must be read from
 * internal files in onCreate before any lookup runs, because the request sends whatever those
 * fields hold.
 */
package com.midenex.hp1.myapplication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Lunas1 extends AppCompatActivity {

    /**
     * Kept so the anonymous click listener can hand the Activity to IntentIntegrator, because
     * inside the listener `this` refers to the listener itself.
     */
    final Activity activity = this;
    private ListView listaClientes;
    private ListView listaResultados;
    /**
     * img and img44 receive the person photo from CargarImagenPersona; img22 and img443 receive
     * the vehicle photo from CargarImagenAuto.
     */
    private ImageView img, img22, img44, img443;
    private Button btnAceptar, btnVerificar, btnImportante;
    /**
     * Holds the last scanned code; it is sent as the "codigo" request property and is also part of
     * the photo file name in urlFotoA.
     */
    private String placa;
    private String codigoLeido;
    private String networkStatus;
    private TextView lblPlacaL, lblMarcaL, lblModeloL, lblColorL, lblAñoL, lblNombreL, lblPaternoL, lblDniL, lblMaternoL, lblPermiso;
    private String cip, CLAVE, IMEI, IP;
    /**
     * dnitemp and codigoid are overwritten for every response row, so after a lookup they hold the
     * values of the last row; dniInicial is derived from dnitemp in
     * ConsultaAutomotor.onPostExecute.
     */
    private String codigoid, dnitemp, dniInicial, errorFoto, dniSeleccionado;
    private String urlLunas, urlReniec, carpetaFoto, urlFotoA, urlFoto, urlFotoReniec, urlFotoAuto, urlPNG;
    /**
     * Length of the last row's document number; onPostExecute formats every row as a person when
     * it is 8 and as a company otherwise.
     */
    private int dniLongitud;

    /**
     * Runs on the background thread of CargarImagenPersona and downloads from the urlFoto field
     * rather than from its argument. On an IOException it sets errorFoto and returns null;
     * decodeStream also returns null for data it cannot decode, and onPostExecute passes null on
     * to the image views.
     */
    private Bitmap obtenerFotoPersona(String url) {
        String fotoUrl = urlFoto;
        Bitmap foto;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(fotoUrl).openConnection();
            conn.connect();
            foto = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException ex) {
            errorFoto = "ww";
            foto = null;
        }
        return foto;
    }

    /**
     * Same download pattern as obtenerFotoPersona, but it always reads the urlFotoAuto field, so
     * the address passed to CargarImagenAuto does not choose the image.
     */
    private Bitmap obtenerFotoPersonaaa(String url) {
        String fotoUrl = urlFotoAuto;
        Bitmap foto;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(fotoUrl).openConnection();
            conn.connect();
            foto = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException ex) {
            ex.printStackTrace();
            foto = null;
        }
        return foto;
    }

    /**
     * Reads only the first line of cip.txt from the app's private storage; if the file is missing,
     * the error is logged and cip keeps its previous value (null on first run), which is then sent
     * as the "usuario" request property.
     */
    private void leerCip() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            cip = reader.readLine();
            reader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same as leerCip, for the "clave" request property.
     */
    private void leerClave() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            CLAVE = reader.readLine();
            reader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same as leerCip, for the "imei" request property.
     */
    private void leerImei() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            IMEI = reader.readLine();
            reader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Shows a toast, then reloads the vehicle photo from urlFotoAuto, which stays null until a
     * lookup has succeeded; any exception is swallowed.
     */
    public void carrito(View view) {
        try {
            Toast.makeText(this, "error de servicio", Toast.LENGTH_SHORT).show();
            new CargarImagenAuto().execute(urlFotoAuto);
        } catch (Exception e) {
        }
    }

    /**
     * carro, nover and ver each make exactly one of panel1, panel2 and panel3 visible and hide the
     * other two.
     */
    public void carro(View view) {
        ((LinearLayout) findViewById(R.id.panel1)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.panel2)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.panel3)).setVisibility(View.VISIBLE);
    }

    /**
     * Besides returning the result, it records "si" or "no" in networkStatus, and the btnAceptar
     * listener reads that field instead of the return value.
     */
    public boolean hayConexion() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            networkStatus = "si";
            return true;
        }
        networkStatus = "no";
        return false;
    }

    public void nover(View view) {
        ((LinearLayout) findViewById(R.id.panel1)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.panel2)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.panel3)).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to the superclass; a result with null contents means the user left the scanner
        // without reading a code.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, result);
        if (scanResult != null) {
            if ((scanResult.getContents()) == null) {
                Log.d("Ubicacion", "Token Cancelado");
                Toast.makeText(this, "Accion cancelada", Toast.LENGTH_LONG).show();
                btnVerificar.setVisibility(View.GONE);

            } else {
                Log.d("Ubicacion", "Token OK");

                String ipp = IP;

                // placa is the value ConsultaAutomotor sends as "codigo", so it must be set before
                // the task starts.
                codigoLeido = placa = scanResult.getContents();

                String url = "http://" + ipp + "/servicioMininter/fotos/" + codigoLeido + ".jpg";

                String contenido = scanResult.getContents();
                placa = contenido;
                codigoLeido = contenido;

                // Codes of up to 10 characters are queried, so a 6-character plate such as
                // "ABC123" starts the lookup; anything of 11 or more is rejected with a toast.
                if (contenido.length() < 11) {
                    new ConsultaAutomotor().execute();
                } else {
                    btnVerificar.setVisibility(View.GONE);
                    Toast.makeText(this, "codigo invalido", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The credential files are read before the listeners are attached, so cip, CLAVE and IMEI
        // are filled before the first lookup can be triggered.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunas1);
        ImageView personPhoto = (ImageView) findViewById(R.id.person_photo);
        img = (ImageView) findViewById(R.id.person_photo11);
        img44 = (ImageView) findViewById(R.id.img44);
        img22 = (ImageView) findViewById(R.id.person_photo);
        img443 = (ImageView) findViewById(R.id.img443);
        ImageView personPhotoTt = (ImageView) findViewById(R.id.person_photo11tt);
        btnAceptar = (Button) findViewById(R.id.btnAceptar11);
        btnVerificar = (Button) findViewById(R.id.btnVerificar11);
        listaClientes = (ListView) findViewById(R.id.lstClientes);
        ListView listView2 = (ListView) findViewById(R.id.listView2);
        listaResultados = (ListView) findViewById(R.id.listView33);
        lblPlacaL = (TextView) findViewById(R.id.lblDniD);
        lblMarcaL = (TextView) findViewById(R.id.lblMarca);
        lblModeloL = (TextView) findViewById(R.id.lblModelo);
        lblColorL = (TextView) findViewById(R.id.lblColor);
        lblAñoL = (TextView) findViewById(R.id.lblAnio);
        lblNombreL = (TextView) findViewById(R.id.lblNombre);
        lblPaternoL = (TextView) findViewById(R.id.lblPaterno);
        lblDniL = (TextView) findViewById(R.id.lblMaterno);
        lblMaternoL = (TextView) findViewById(R.id.lblMaterno2);
        lblPermiso = (TextView) findViewById(R.id.lblPermiso);
        btnImportante = (Button) findViewById(R.id.btnImportante);
        leerImei();
        leerClave();
        leerCip();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called for its side effect on networkStatus; the two checks below then pick
                // either the scanner launch or the toast.
                hayConexion();
                if (networkStatus == "si") {
                    ((LinearLayout) findViewById(R.id.panel1)).setVisibility(View.INVISIBLE);
                    // Launches the barcode scanner; the result arrives in onActivityResult
                    IntentIntegrator integrator = new IntentIntegrator(activity);
                    integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setPrompt("CONTROL DE LUNAS OSCURECIDAS");
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                    // btnImportante is shown as soon as the scan starts, before any result is
                    // known.
                    btnImportante.setVisibility(View.VISIBLE);
                }
                if (networkStatus == "no") {
                    Toast.makeText(Lunas1.this, "Revise su conexion a internet", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Reruns the lookup with the current placa, so it repeats the last scanned query without
        // scanning again.
        btnVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Lunas1.this, "Accion cancelada", Toast.LENGTH_LONG).show();
                new ConsultaAutomotor().execute();
                ((LinearLayout) findViewById(R.id.panel1)).setVisibility(View.VISIBLE);
            }
        });
    }

    public void sal(View view) {
        try {
            Toast.makeText(this, "error de servicio", Toast.LENGTH_SHORT).show();
            new CargarImagenAuto().execute(urlFotoAuto);
        } catch (Exception e) {
        }
    }

    public void ver(View view) {
        ((LinearLayout) findViewById(R.id.panel1)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.panel2)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.panel3)).setVisibility(View.GONE);
    }

    /**
     * onPreExecute shows a cancellable spinner on the UI thread, doInBackground downloads the
     * vehicle photo, and onPostExecute puts the same bitmap into both img22 and img443, then
     * dismisses the spinner.
     */
    private class CargarImagenAuto extends AsyncTask<String, Void, Bitmap> {
        ProgressDialog dialogo;

        @Override
        protected Bitmap doInBackground(String... params) {
            Log.i("doInBackground", "Entra en doInBackground");
            String url = params[0];
            return obtenerFotoPersonaaa(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            img22.setImageBitmap(bitmap);
            img443.setImageBitmap(bitmap);
            dialogo.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogo = new ProgressDialog(Lunas1.this);
            dialogo.setMessage("Cargando Imagen Auto");
            dialogo.setCancelable(true);
            dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialogo.show();
        }
    }

    /**
     * Same three-step flow as CargarImagenAuto, but for the person photo, which is shown in img
     * and img44.
     */
    private class CargarImagenPersona extends AsyncTask<String, Void, Bitmap> {
        ProgressDialog dialogo;

        @Override
        protected Bitmap doInBackground(String... params) {
            Log.i("doInBackground", "Entra en doInBackground");
            String url = params[0];
            return obtenerFotoPersona(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            img.setImageBitmap(bitmap);
            img44.setImageBitmap(bitmap);
            dialogo.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogo = new ProgressDialog(Lunas1.this);
            dialogo.setMessage("Cargando Imagen");
            dialogo.setCancelable(true);
            dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialogo.show();
        }
    }

    /**
     * Calls the ConsultasP operation with the four stored values, then turns each row of the
     * response into a Consulta; onPostExecute reads the array and the shared fields it sets.
     */
    private class ConsultaAutomotor extends AsyncTask<String, Integer, Boolean> {
        private Consulta[] consultas;

        @Override
        protected Boolean doInBackground(String... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", "ConsultasP");

            request.addProperty("usuario", cip);
            request.addProperty("codigo", placa);
            request.addProperty("imei", IMEI);
            request.addProperty("clave", CLAVE);

            // The SOAP 1.1 envelope with dotNet set to true makes ksoap2 encode the request in the
            // form ASMX-style .NET services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            boolean resul = true;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://acceso1.consulta.example/APP247/ConsultaSidpol.asmx");

            try {

                androidHttpTransport.call("http://tempuri.org/ConsultasP", envelope);

                // Each child of the response is one row, and row fields are read by position: 0 to
                // 9 in order, then 11 as the expiry date and 13 as the company name; positions 10
                // and 12 are not read.
                SoapObject response = (SoapObject) envelope.getResponse();
                // An empty response gives a zero-length array, which onPostExecute reports as "no
                // data for this plate".
                consultas = new Consulta[response.getPropertyCount()];
                for (int i = 0; i < consultas.length; i++) {
                    SoapObject fila = (SoapObject) response.getProperty(i);
                    Consulta consulta = new Consulta();
                    consulta.id = fila.getProperty(0).toString();
                    consulta.placa = fila.getProperty(1).toString();
                    consulta.marca = fila.getProperty(2).toString();
                    consulta.modelo = fila.getProperty(3).toString();
                    consulta.color = fila.getProperty(4).toString();
                    consulta.anio = fila.getProperty(5).toString();
                    consulta.paterno = fila.getProperty(6).toString();
                    consulta.materno = fila.getProperty(7).toString();
                    consulta.nombre = fila.getProperty(8).toString();
                    consulta.dni = fila.getProperty(9).toString();
                    consulta.vencimiento = fila.getProperty(11).toString();
                    consulta.razonSocial = fila.getProperty(13).toString();

                    dnitemp = fila.getProperty(9).toString();
                    codigoid = fila.getProperty(0).toString();

                    // Overwritten on every pass, so a mixed response is formatted entirely by the
                    // last row's document length.
                    dniLongitud = consulta.dni.length();

                    consultas[i] = consulta;
                }

            } catch (Exception e) {

                // Any failure (transport, a cast, or a row with fewer than 14 properties) makes
                // the result false; consultas may then be null or only partly filled.
                resul = false;
            }
            return resul;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // When the result is false, consultas is not touched and the error toast is shown;
                // any exception inside this method is swallowed by the outer catch, so a partial
                // screen update can stop without a message.
                if (result == true && consultas.length == 0) {
                    Toast.makeText(Lunas1.this, "No existe datos para esta placa", Toast.LENGTH_SHORT).show();
                } else if (result == true) {

                    final String[] resultados = new String[consultas.length];

                    // An 8-character document number means a person; otherwise a company
                    if (dniLongitud == 8) {
                        for (int i = 0; i < consultas.length; i++) {
                            resultados[i] = "NOMBRE: " + consultas[i].nombre + "\nAP_PATERNO: " + consultas[i].paterno +
                                    "\nAP_MATERNO: " + consultas[i].materno +
                                    "\nDNI: " + consultas[i].dni;
                        }
                    }

                    // Company rows show only the company name and end with a newline.
                    if (dniLongitud != 8) {
                        for (int i = 0; i < consultas.length; i++) {
                            resultados[i] = "RAZON SOCIAL         " + consultas[i].razonSocial + "\n";

                        }
                    }

                    ArrayAdapter<String> adaptador = new ArrayAdapter<>(Lunas1.this, android.R.layout.simple_list_item_1, resultados);

                    listaResultados.setAdapter(adaptador);

                    listaResultados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            errorFoto = "";

                            String seleccion = resultados[position];
                            // Takes the last 8 characters of the row text; for a person row ending
                            // in "DNI: 12345678" this gives "12345678", while for a company row it
                            // takes the tail of the company line instead.
                            dniSeleccionado = seleccion.substring(seleccion.length() - 8, seleccion.length());

                            // The tapped row only rebuilds the photo address fields; it does not
                            // start any download.
                            urlLunas = "http://acceso1.consulta.example/lunas/fotos/";
                            urlReniec = "https://archivo.example/archivos/reniec_imagenes/Foto/";
                            // Unlike the folder built after the first lookup, this one adds "A"
                            // after the first digit, e.g. "4A/Foto_".
                            carpetaFoto = dniInicial + "A/Foto_";
                            urlFotoA = placa + "A.jpg";
                            urlPNG = dnitemp + ".png";
                            urlFotoReniec = urlReniec + carpetaFoto + dnitemp + ".jpg";
                            urlFoto = urlLunas + urlFotoA;

                            urlFotoReniec = urlReniec + carpetaFoto + dniSeleccionado + ".jpg";
                            urlFoto = urlLunas + urlFotoA;

                            String validar = errorFoto;
                        }
                    });

                    // The same adapter backs both lists, so they always show identical rows.
                    listaClientes.setAdapter(adaptador);
                    // The detail labels always come from the first row, even when several rows are
                    // returned.
                    lblPlacaL.setText(consultas[0].placa.toString());
                    lblMarcaL.setText(consultas[0].marca.toString());
                    lblModeloL.setText(consultas[0].modelo.toString());
                    lblColorL.setText(consultas[0].color.toString());
                    lblAñoL.setText(consultas[0].anio.toString());
                    lblNombreL.setText(consultas[0].nombre.toString());
                    lblPaternoL.setText(consultas[0].paterno.toString());
                    lblDniL.setText(consultas[0].dni.toString());
                    lblMaternoL.setText(consultas[0].materno.toString());
                    lblPermiso.setText("VENCIMIENTO " + consultas[0].vencimiento.toString());

                    // Built from the plate as returned by the service, not from the scanned text,
                    // e.g. "ABC123" becomes a file name ending in "ABC123a.jpg".
                    urlFotoAuto = "http://acceso1.consulta.example/peritajes/fotos/" + lblPlacaL.getText().toString() + "a.jpg";

                    ((LinearLayout) findViewById(R.id.panel1)).setVisibility(View.VISIBLE);

                    int length = consultas.length;

                    // The first character of the last row's document number names the photo
                    // folder, e.g. "41234567" gives "4/Foto_"; an empty number throws here, so
                    // neither photo task starts.
                    dniInicial = dnitemp.substring(0, 1);
                    urlLunas = "http://acceso1.consulta.example/lunas/fotos/";
                    urlReniec = "https://archivo.example/archivos/reniec_imagenes/Foto/";
                    carpetaFoto = dniInicial + "/Foto_";
                    urlFotoA = placa + "A.jpg";

                    urlFotoReniec = urlReniec + carpetaFoto + dnitemp + ".jpg";

                    urlFoto = urlLunas + urlFotoA;

                    // Must run after urlFoto is assigned above, because obtenerFotoPersona reads
                    // that field rather than its argument.
                    new CargarImagenPersona().execute(urlFoto);
                    // The fixed address passed here is ignored, because obtenerFotoPersonaaa
                    // downloads from urlFotoAuto, which was set a few lines above.
                    new CargarImagenAuto().execute("http://acceso1.consulta.example/peritajes/fotos/we1919a.jpg");

                } else {
                    // Reached when doInBackground returned false.
                    Toast.makeText(Lunas1.this, "error de servicio", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

        }
    }
}
