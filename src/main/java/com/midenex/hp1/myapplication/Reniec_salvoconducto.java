package com.midenex.hp1.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Reniec_salvoconducto extends android.support.v7.app.AppCompatActivity {

    private EditText namesInput, paternalNameInput, maternalNameInput, fatherNameInput, motherNameInput, birthDateInput,
            addressInput;
    private String searchDni, userName, c2dmCode, password, dni, email, birthDate, address, photo;
    private CardView cardView;
    
    // metodos carga de datos desde memoria
    private String userCode, accessKey, imei, macAddress, ipAddress;

    private void loadUserCode() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            userCode = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }

    private void loadAccessKey() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            accessKey = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }

    private void loadImei() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            imei = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }

    private void loadIpAddress() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("ip.txt")));
            ipAddress = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadMacAddress() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("mac.txt")));
            macAddress = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }
    
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reniec_salvoconducto);
        Button bntActivar = (Button) findViewById(R.id.btnActivar);
        namesInput = findViewById(R.id.txtNombres);
        paternalNameInput = findViewById(R.id.txtPaterno);
        maternalNameInput = findViewById(R.id.txtMaterno);
        fatherNameInput = findViewById(R.id.txtPadre);
        motherNameInput = findViewById(R.id.txtMadre);
        birthDateInput = findViewById(R.id.txtFecNac);
        addressInput = findViewById(R.id.txtDireccion);
        ImageView imageView = findViewById(R.id.imageView5);
        cardView = (CardView) findViewById(R.id.card_reniec);
        isNetworkConnected();
        loadIpAddress();
        loadMacAddress();
        loadUserCode();
        loadAccessKey();
        loadImei();
        Bundle bundle = getIntent().getExtras();
        searchDni = bundle.getString("DNI");
        new SalvoconductoSearchTask().execute();

    }
    
    private class SalvoconductoSearchTask extends AsyncTask<String, Integer, Boolean> {
        String NAMESPACE = "http://tempuri.org/";
        String URL = "https://acceso1.policia.gob.pe/APP247/ConsultaSidpol.asmx";
        String METHOD_NAME = "consultaDniCompleto";
        String NAMESPACE_METODO = "http://tempuri.org/consultaDniCompleto";
    
        private DenunciaRecord[] records;
    
        @Override
        protected Boolean doInBackground(String... params) {
        
            d.a.e.h request = new d.a.e.h(NAMESPACE, METHOD_NAME);
            request.b("dni", searchDni);
            request.b("usuario", userCode);
            request.b("clave", accessKey);
            request.b("imei", imei);
            request.b("ip", ipAddress);
            request.b("mac", macAddress);
        
        
            d.a.e.j envelope = new d.a.e.j(110);
            envelope.n = true;
            envelope.a(request);
            d.a.f.a_2 transport = new d.a.f.a_2(URL);
        
            boolean result = false;
        
            try {
                transport.a(NAMESPACE_METODO, envelope);
                d.a.e.h resultS = (d.a.e.h) envelope.a();
                records = new DenunciaRecord[resultS.a()];
    
                for (int i = 0; i < records.length; i++) {
                    d.a.e.h ic = (d.a.e.h) resultS.a(i);
    
                    DenunciaRecord r = new DenunciaRecord();
    
                    r.nombre = ic.c("NombreUsuario").toString();
                    r.idComisaria = ic.c("CodigoC2DM").toString();
                    r.tipificacion = ic.c("Clave").toString();
                    try {
                        r.fechaHecho = ic.c("Dni").toString();
                    } catch (Exception e) {
                    }
                    r.situacion = ic.c("Correo").toString();
                    r.estado = ic.c("fechanac").toString();
                    r.comisaria = ic.c("direccion").toString();
                    r.foto = ic.c("Foto").toString();
    
    
                    userName = ic.c("NombreUsuario").toString();
                    c2dmCode = ic.c("CodigoC2DM").toString();
                    password = ic.c("Clave").toString();
                    try {
                        dni = ic.c("Dni").toString();
                    } catch (Exception e) {
                    }
                    email = ic.c("Correo").toString();
                    birthDate = ic.c("fechanac").toString();
                    address = ic.c("direccion").toString();
                    photo = ic.c("Foto").toString();
    
    
                    records[i] = r;
    
                }
    
                result = true;
    
            } catch (Exception e) {
    
            }
            return result;
        }
    
        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {
        
        
                    String[] denunciaStrings = new String[records.length];
        
                    ArrayAdapter<String> adapterdenuncia = new ArrayAdapter<String>(Reniec_salvoconducto.this,
                            R.layout.text_view, denunciaStrings);
        
                    // cargar imagen
                    byte[] decodedString = photo.getBytes();
        
                    ImageView imageView = (ImageView) findViewById(R.id.imageView5);
        
                    // Convert BASE64 to Byte
                    byte[] decodedBytes = Base64.decode(decodedString, 0);
                    Bitmap mbitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    imageView.setImageBitmap(mbitmap);
        
                    //obtenimos datos
                    namesInput.setText(userName);
                    paternalNameInput.setText(c2dmCode);
                    maternalNameInput.setText(password);
                    motherNameInput.setText(email);
                    fatherNameInput.setText(dni);
                    birthDateInput.setText(birthDate);
                    addressInput.setText(address);
                    cardView.setVisibility(View.VISIBLE);
        
                }
            } catch (Exception e) {
            }
    
        }
        
    }
    
    
}
