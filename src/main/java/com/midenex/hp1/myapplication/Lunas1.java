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

    final Activity activity = this;
    private ListView ListaConsulta2;
    private ListView ListaConsulta3;
    private ImageView img, img22, img44, img443;
    private Button btnAceptar, btnVerificar, btnImportante;
    private String token;
    private String token1;
    private String networkStatus;
    private TextView lblDniL, lblMarcaL, lblModeloL, lblColorL, lblAñoL, lblNombreL, lblPaternoL, lblMaternoL, lblMaterno2L, lblPermiso;
    private String cip, CLAVE, IMEI, IP;
    private String codigoid, dnitemp, DNI1INI, fotoname, dninuevo;
    private String urlAC, urlRENAV, urlFootp, urlFotoA, urlFoto, urlFotoReniec, urlFotoAuto, urlPNG;
    private int dniLongitud;

    private Bitmap obtenerFotoPersona(String url) {
        String validacion = urlFoto;
        Bitmap imageSpinTitle;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(validacion).openConnection();
            conn.connect();
            imageSpinTitle = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException ex) {
            fotoname = "ww";
            imageSpinTitle = null;
        }
        return imageSpinTitle;
    }

    private Bitmap obtenerFotoPersonaaa(String url) {
        String validacion = urlFotoAuto;
        Bitmap imageSpinTitle;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(validacion).openConnection();
            conn.connect();
            imageSpinTitle = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException ex) {
            ex.printStackTrace();
            imageSpinTitle = null;
        }
        return imageSpinTitle;
    }

    private void leerCip() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            cip = reader.readLine();
            reader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void leerClave() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            CLAVE = reader.readLine();
            reader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void leerImei() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            IMEI = reader.readLine();
            reader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    public void carrito(View view) {
        try {
            Toast.makeText(this, "error de servicio", Toast.LENGTH_SHORT).show();
            new CargarImagenAuto().execute(urlFotoAuto);
        } catch (Exception e) {
        }
    }

    public void carro(View view) {
        ((LinearLayout) findViewById(R.id.panel1)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.panel2)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.panel3)).setVisibility(View.VISIBLE);
    }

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

        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, result);
        if (scanResult != null) {
            if ((scanResult.getContents()) == null) {
                android.util.Log.d("Ubicacion", "Token Cancelado");
                Toast.makeText(this, "Accion cancelada", Toast.LENGTH_LONG).show();
                btnVerificar.setVisibility(View.GONE);

            } else {
                android.util.Log.d("Ubicacion", "Token OK");

                String ipp = IP;

                token1 = token = scanResult.getContents();

                String url = "http://" + ipp + "/servicioMininter/fotos/" + token1 + ".jpg";

                String textforwrite1 = scanResult.getContents();
                token = textforwrite1;
                token1 = textforwrite1;

                if (textforwrite1.length() < 11) {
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
        ListaConsulta2 = (ListView) findViewById(R.id.lstClientes);
        ListView listView2 = (ListView) findViewById(R.id.listView2);
        ListaConsulta3 = (ListView) findViewById(R.id.listView33);
        lblDniL = (TextView) findViewById(R.id.lblDniD);
        lblMarcaL = (TextView) findViewById(R.id.lblMarca);
        lblModeloL = (TextView) findViewById(R.id.lblModelo);
        lblColorL = (TextView) findViewById(R.id.lblColor);
        lblAñoL = (TextView) findViewById(R.id.lblAnio);
        lblNombreL = (TextView) findViewById(R.id.lblNombre);
        lblPaternoL = (TextView) findViewById(R.id.lblPaterno);
        lblMaternoL = (TextView) findViewById(R.id.lblMaterno);
        lblMaterno2L = (TextView) findViewById(R.id.lblMaterno2);
        lblPermiso = (TextView) findViewById(R.id.lblPermiso);
        btnImportante = (Button) findViewById(R.id.btnImportante);
        leerImei();
        leerClave();
        leerCip();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    btnImportante.setVisibility(View.VISIBLE);
                }
                if (networkStatus == "no") {
                    Toast.makeText(Lunas1.this, "Revise su conexion a internet", Toast.LENGTH_LONG).show();
                }
            }
        });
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

    private class ConsultaAutomotor extends AsyncTask<String, Integer, Boolean> {
        private Consulta[] Uconsulta;

        @Override
        protected Boolean doInBackground(String... params) {
            SoapObject request = new SoapObject("http://tempuri.org/", "ConsultasP");

            request.addProperty("usuario", cip);
            request.addProperty("codigo", token);
            request.addProperty("imei", IMEI);
            request.addProperty("clave", CLAVE);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            boolean resul = true;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://acceso1.consulta.example/APP247/ConsultaSidpol.asmx");

            try {

                androidHttpTransport.call("http://tempuri.org/ConsultasP", envelope);

                SoapObject response = (SoapObject) envelope.getResponse();
                Uconsulta = new Consulta[response.getPropertyCount()];
                for (int i = 0; i < Uconsulta.length; i++) {
                    SoapObject ic = (SoapObject) response.getProperty(i);
                    Consulta oficinas = new Consulta();
                    oficinas.id = ic.getProperty(0).toString();
                    oficinas.placa = ic.getProperty(1).toString();
                    oficinas.marca = ic.getProperty(2).toString();
                    oficinas.modelo = ic.getProperty(3).toString();
                    oficinas.color = ic.getProperty(4).toString();
                    oficinas.anio = ic.getProperty(5).toString();
                    oficinas.paterno = ic.getProperty(6).toString();
                    oficinas.materno = ic.getProperty(7).toString();
                    oficinas.nombre = ic.getProperty(8).toString();
                    oficinas.dni = ic.getProperty(9).toString();
                    oficinas.vencimiento = ic.getProperty(11).toString();
                    oficinas.razonSocial = ic.getProperty(13).toString();

                    dnitemp = ic.getProperty(9).toString();
                    codigoid = ic.getProperty(0).toString();

                    dniLongitud = oficinas.dni.length();

                    Uconsulta[i] = oficinas;
                }

            } catch (Exception e) {

                resul = false;
            }
            return resul;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result == true && Uconsulta.length == 0) {
                    Toast.makeText(Lunas1.this, "No existe datos para esta placa", Toast.LENGTH_SHORT).show();
                } else if (result == true) {

                    final String[] idps = new String[Uconsulta.length];

                    // An 8-character document number means a person; otherwise a company
                    if (dniLongitud == 8) {
                        for (int i = 0; i < Uconsulta.length; i++) {
                            idps[i] = "NOMBRE: " + Uconsulta[i].nombre + "\nAP_PATERNO: " + Uconsulta[i].paterno +
                                    "\nAP_MATERNO: " + Uconsulta[i].materno +
                                    "\nDNI: " + Uconsulta[i].dni;
                        }
                    }

                    if (dniLongitud != 8) {
                        for (int i = 0; i < Uconsulta.length; i++) {
                            idps[i] = "RAZON SOCIAL         " + Uconsulta[i].razonSocial + "\n";

                        }
                    }

                    ArrayAdapter<String> adaptador = new ArrayAdapter<>(Lunas1.this, android.R.layout.simple_list_item_1, idps);

                    ListaConsulta3.setAdapter(adaptador);

                    ListaConsulta3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> quienrecibeclick, View objetoforma, int ubicacionPel, long idespecibo) {

                            fotoname = "";

                            String departamento = idps[ubicacionPel];
                            dninuevo = departamento.substring(departamento.length() - 8, departamento.length());

                            urlAC = "http://acceso1.consulta.example/lunas/fotos/";
                            urlRENAV = "https://archivo.example/archivos/reniec_imagenes/Foto/";
                            urlFootp = DNI1INI + "A/Foto_";
                            urlFotoA = token + "A.jpg";
                            urlPNG = dnitemp + ".png";
                            urlFotoReniec = urlRENAV + urlFootp + dnitemp + ".jpg";
                            urlFoto = urlAC + urlFotoA;

                            urlFotoReniec = urlRENAV + urlFootp + dninuevo + ".jpg";
                            urlFoto = urlAC + urlFotoA;

                            String validar = fotoname;
                        }
                    });

                    ListaConsulta2.setAdapter(adaptador);
                    lblDniL.setText(Uconsulta[0].placa.toString());
                    lblMarcaL.setText(Uconsulta[0].marca.toString());
                    lblModeloL.setText(Uconsulta[0].modelo.toString());
                    lblColorL.setText(Uconsulta[0].color.toString());
                    lblAñoL.setText(Uconsulta[0].anio.toString());
                    lblNombreL.setText(Uconsulta[0].nombre.toString());
                    lblPaternoL.setText(Uconsulta[0].paterno.toString());
                    lblMaternoL.setText(Uconsulta[0].dni.toString());
                    lblMaterno2L.setText(Uconsulta[0].materno.toString());
                    lblPermiso.setText("VENCIMIENTO " + Uconsulta[0].vencimiento.toString());

                    urlFotoAuto = "http://acceso1.consulta.example/peritajes/fotos/" + lblDniL.getText().toString() + "a.jpg";

                    ((LinearLayout) findViewById(R.id.panel1)).setVisibility(View.VISIBLE);

                    int length = Uconsulta.length;

                    DNI1INI = dnitemp.substring(0, 1);
                    urlAC = "http://acceso1.consulta.example/lunas/fotos/";
                    urlRENAV = "https://archivo.example/archivos/reniec_imagenes/Foto/";
                    urlFootp = DNI1INI + "/Foto_";
                    urlFotoA = token + "A.jpg";

                    urlFotoReniec = urlRENAV + urlFootp + dnitemp + ".jpg";

                    urlFoto = urlAC + urlFotoA;

                    new CargarImagenPersona().execute(urlFoto);
                    new CargarImagenAuto().execute("http://acceso1.consulta.example/peritajes/fotos/we1919a.jpg");

                } else {
                    Toast.makeText(Lunas1.this, "error de servicio", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }

        }
    }
}
