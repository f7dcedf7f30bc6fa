package com.midenex.hp1.myapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Aguila6 extends AppCompatActivity {

    private Button acceptButton;
    private Button saveCipButton;
    private TextView dniLabel;
    private TextView colorLabel;
    private TextView comisariaLabel;
    private TextView dateLabel;
    private TextView finalCodeLabel;
    private TextView cashLabel;
    private ProgressDialog progressDialog;
    private ImageView personPhoto;
    private ImageView secondPhoto;
    private String photoUrl;
    private String username;
    private String password;
    private String cipCode;
    private String name;
    private String imei;
    private String ipAddress;
    private String macAddress;
    private int nameLength;

    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap image = null;
        String initial = photoUrl;
        URL url = null;
        try {
            url = new URL(initial);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            image = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException e) {
        }

        return image;
    }

    public void nover(View view) {
        LinearLayout op2 = (LinearLayout) findViewById(R.id.panel2);
        op2.setVisibility(View.GONE);

        LinearLayout op = (LinearLayout) findViewById(R.id.panel1);
        op.setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void readCip() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")
            ));
            username = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readClave() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")
            ));
            password = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readImei() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")
            ));
            imei = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readIp() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("ip.txt")
            ));
            ipAddress = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readMac() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("mac.txt")
            ));
            macAddress = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aguila6);

        acceptButton = (Button) findViewById(R.id.btnAceptar11);
        saveCipButton = (Button) findViewById(R.id.btnGrabarCip);
        dniLabel = (TextView) findViewById(R.id.lblDniD);
        colorLabel = (TextView) findViewById(R.id.lblColor);
        comisariaLabel = (TextView) findViewById(R.id.lblComisaria);
        dateLabel = (TextView) findViewById(R.id.lblFecha11);
        cashLabel = (TextView) findViewById(R.id.lblEfectivo);
        finalCodeLabel = (TextView) findViewById(R.id.lblcodofin);
        personPhoto = (ImageView) findViewById(R.id.person_photo);
        secondPhoto = (ImageView)findViewById(R.id.img444);

        Bundle extras = getIntent().getExtras();
        name = extras.getString("NOMBRE");
        String tema = extras.getString("TEMA");
        String sede = extras.getString("SEDE");
        String usuario = extras.getString("USUARIO");

        int largo = name.length();

        // 6-digit codes are padded to 8 digits
        if (largo == 6) {
            cipCode = "00" + name;
        }

        if (largo == 8) {
            cipCode = name;
        }

        readCip();
        readClave();
        readImei();
        readIp();
        readMac();

        // it's time for some web services queries
        AguilaQueryTask queryTask = new AguilaQueryTask();
        queryTask.execute();

        // attaching behavior to buttons
        acceptButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Aguila6.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
        );

        saveCipButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    public void ver(View view) {
        LinearLayout op = (LinearLayout) findViewById(R.id.panel1);
        op.setVisibility(View.GONE);

        LinearLayout op2 = (LinearLayout) findViewById(R.id.panel2);
        op2.setVisibility(View.VISIBLE);
    }

    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Log.i("doInBackground", "Entra en doInBackground");
            String imageUrl = strings[0];
            Bitmap bitmap = downloadBitmap(imageUrl);

            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Aguila6.this); //Crea un nuevo proceso de dialogo
            progressDialog.setMessage("Cargando Imagen");
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            personPhoto.setImageBitmap(bitmap);
            secondPhoto.setImageBitmap(bitmap);
            dismissProgress();
        }
    }

    private class AguilaQueryTask extends AsyncTask<String, Integer, Boolean> {

        private PersonRecord[] aguilaPeople;

        @Override
        protected Boolean doInBackground(String... strings) {
            String SOAP_ACTION = "http://tempuri.org/datos_cip_maspe";
            String METHOD_NAME = "datos_cip_maspe";
            String NAMESPACE = "http://tempuri.org/";
            String URL = "https://portal.example/APP247/ConsultaSidpol.asmx";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("cipag", cipCode);
            request.addProperty("usuario", username);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);
            request.addProperty("ip", ipAddress);
            request.addProperty("mac", macAddress);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();

                aguilaPeople = new PersonRecord[response.getPropertyCount()];

                for (int i=0; i<aguilaPeople.length; ++i) {
                    SoapObject ic = (SoapObject) response.getProperty(i);
                    PersonRecord pr = new PersonRecord();
                    pr.givenNames = ic.getProperty(0).toString();
                    pr.c2dmCode = ic.getProperty(1).toString();
                    pr.password = ic.getProperty(2).toString();
                    pr.email = ic.getProperty(3).toString();
                    pr.year = ic.getProperty(4).toString();
                    pr.dni = ic.getProperty(5).toString();
                    pr.document = ic.getProperty(6).toString();
                    String name = pr.document;
                    nameLength = name.length();
                    aguilaPeople[i] = pr;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
                    String items[] = new String[aguilaPeople.length];
                    dismissProgress();
                    if (aguilaPeople.length != 0) {
                        // visible label panel
                        LinearLayout op2 = (LinearLayout) findViewById(R.id.panel1);
                        op2.setVisibility(View.VISIBLE);
                        dniLabel.setText(aguilaPeople[0].dni.toString());
                        colorLabel.setText(aguilaPeople[0].password.toString());
                        dateLabel.setText(aguilaPeople[0].email.toString());
                        comisariaLabel.setText(aguilaPeople[0].document.toString());
                        cashLabel.setText(aguilaPeople[0].c2dmCode.toString());
                        finalCodeLabel.setText(aguilaPeople[0].givenNames.toString());

                        // photo folder is the last character of the code
                        String image = null;
                        String requestUrl;
                        String nombre;
                        nombre = name;
                        int a = nombre.length();
                        char n = nombre.charAt(a-1);
                        image = Character.toString(n);

                        String urlInicial = "https://photos.example/fotostit/";
                        urlInicial = urlInicial + image + "/";
                        requestUrl = urlInicial + nombre + ".jpg";
                        photoUrl = requestUrl;

                        // it's time for some asynctask querying

                        ImageLoadTask task = new ImageLoadTask();
                        task.execute(photoUrl);
                    }
                } else {
                    Toast.makeText(Aguila6.this, "sin datos", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    }
}
