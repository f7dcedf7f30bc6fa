package com.midenex.hp1.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EscanerReniec extends android.support.v7.app.AppCompatActivity {
    private Button btnActivar;
    private EditText txtNombres, txtPaterno,txtMaterno,txtPadre,txtMadre,txtFecNac,txtDireccion;
    private String cipStr,lastToken,user,fotoToken,toke,toke2,resp1,resp2,claveStr,imeiStr,ipStr,macStr,estado,u2,pw2,dniToken;
    private CardView cardView2;
    final Activity activity = this;

    /**
     * Only the first line of the file is kept. If the file is missing or unreadable, cipStr keeps
     * its previous value (null on first load) and the error is only logged. The same holds for the
     * other three loaders.
     */
    private void cargarCip(){
        try{
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("cip.txt")));
            cipStr = fin.readLine();
            fin.close();
        }
        catch (Exception ex){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void cargarClave(){
        try{
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("clave.txt")));
            claveStr = fin.readLine();
            fin.close();
        }
        catch (Exception ex){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void cargarIP(){
        try{
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("ip.txt")));
            ipStr = fin.readLine();
            fin.close();
        }
        catch (Exception ex){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void cargarMAC(){
        try{
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("mac.txt")));
            macStr = fin.readLine();
            fin.close();
        }
        catch (Exception ex){
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * The result is also stored in estado, which callers read instead of the return value.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            estado="si";
            return true;
        }
        estado="no";
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Log.d("Ubicacion", "Token Cancelado");
                Toast.makeText(this, "Accion cancelada", Toast.LENGTH_LONG).show();
                // Cancelling starts MainActivity without finishing this activity, so this one
                // stays on the back stack.
                Intent intentMain = new Intent(this, MainActivity.class);
                startActivity(intentMain);
            } else {
                Log.d("Ubicacion", "Token OK");
                lastToken = scanResult.getContents();
                dniToken=lastToken;
                // Only tokens shorter than 9 characters start the query, so an empty token also
                // passes. Anything of 9 or more is rejected with a toast.
                if (lastToken.length() < 9) {
                    HiloConsultaDni minc = new HiloConsultaDni();
                    minc.execute();
                } else {
                    Toast.makeText(this, "codigo invalido", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A null result from the call above means this request is not handled here, so it is
            // passed to the superclass.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escaner_reniec);
        btnActivar=(Button)findViewById(R.id.btnActivar);
        txtNombres=(EditText)findViewById(R.id.txtNombres);
        txtPaterno=(EditText)findViewById(R.id.txtPaterno);
        txtMaterno=(EditText)findViewById(R.id.txtMaterno);
        txtPadre=(EditText)findViewById(R.id.txtPadre);
        txtMadre=(EditText)findViewById(R.id.txtMadre);
        txtFecNac=(EditText)findViewById(R.id.txtFecNac);
        txtDireccion=(EditText)findViewById(R.id.txtDireccion);
        ImageView avatar=(ImageView)findViewById(R.id.imageView5);
        cardView2=(CardView)findViewById(R.id.card_reniec);

        // isOnline must run before the checks below, which read estado.
        isOnline();
        cargarIP();
        cargarMAC();
        cargarCip();
        cargarClave();


        // estado is compared by reference, which matches only because isOnline assigns these same
        // string literals.
        if(estado=="si") {
            com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(activity);
            integrator.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("SCANER DE DNI");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        }
        if(estado=="no") {
            Toast.makeText(this,"Revise su conexion a internet",Toast.LENGTH_LONG).show();
        }

        btnActivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again on each click rather than reusing the result from
                // onCreate.
                isOnline();
                if (estado == "si") {
                    LinearLayout l1 = (LinearLayout) findViewById(R.id.panel1);
                    l1.setVisibility(View.INVISIBLE);
                    RelativeLayout l2 = (RelativeLayout) findViewById(R.id.resultado);
                    l2.setVisibility(View.INVISIBLE);
                    com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(activity);
                    integrator.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.ALL_CODE_TYPES);
                    integrator.setPrompt("SCANER DE DNI");
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.initiateScan();
                }
                if (estado == "no") {
                    Toast.makeText(EscanerReniec.this, "Revise su conexion a internet", Toast.LENGTH_LONG).show();
                }

            }
        });
    }


    // Consulta SOAP de los datos del DNI escaneado
    private class HiloConsultaDni extends AsyncTask<String, Integer, Boolean> {
        private DenunciaRecord[] per;
        private SoapObject request2;
        private SoapSerializationEnvelope envelope2;
        private HttpTransportSE transporte2;
        SoapObject resSOAP;

        @Override
        protected Boolean doInBackground(String... srt) {
            boolean resul = true;
            // The namespace and method name here must agree with the SOAP action passed at 212.
            request2 = new SoapObject("http://tempuri.org/", "consultaDniCompleto");
            request2.addProperty("dni",dniToken);//PARAMETROS ADICIONALES
            request2.addProperty("usuario",cipStr);
            request2.addProperty("clave",claveStr);
            request2.addProperty("imei",imeiStr);
            request2.addProperty("ip",ipStr);
            request2.addProperty("mac",macStr);

            envelope2 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope2.dotNet = true;
            envelope2.setOutputSoapObject(request2);
            transporte2 = new HttpTransportSE("https://soap.service.example/APP247/ConsultaSidpol.asmx");
            try {
                transporte2.call("http://tempuri.org/consultaDniCompleto", envelope2);
                resSOAP = (SoapObject) envelope2.getResponse();
                // One record is built per child of the response. A child that cannot be cast, or a
                // missing required field, throws and is reported as failure at 245.
                per = new DenunciaRecord[resSOAP.getPropertyCount()];
                for (int i = 0; i < per.length; i++) {

                    SoapObject ic2 = (SoapObject) resSOAP.getProperty(i);
                    DenunciaRecord pc2 = new DenunciaRecord();
                    pc2.nombre=ic2.getProperty("NombreUsuario").toString();
                    pc2.idComisaria=ic2.getProperty("CodigoC2DM").toString();
                    pc2.tipificacion=ic2.getProperty("Clave").toString();
                    // Dni alone is optional. When it is absent, pc2.dni stays unset and resp1
                    // keeps its value from an earlier record or query.
                    try{
                        pc2.fechaHecho=ic2.getProperty("Dni").toString();
                    }catch (Exception ex){}
                    pc2.situacion=ic2.getProperty("Correo").toString();
                    pc2.estado=ic2.getProperty("fechanac").toString();
                    pc2.comisaria=ic2.getProperty("direccion").toString();
                    pc2.foto=ic2.getProperty("Foto").toString();

                    // These fields are overwritten on every iteration, so the form shows only the
                    // last record's values. With zero records they keep their previous values.
                    user=ic2.getProperty("NombreUsuario").toString();
                    toke=ic2.getProperty("CodigoC2DM").toString();
                    toke2=ic2.getProperty("Clave").toString();
                    try{
                        resp1=ic2.getProperty("Dni").toString();
                    }catch (Exception ex){}

                    resp2=ic2.getProperty("Correo").toString();

                    u2=ic2.getProperty("fechanac").toString();
                    pw2=ic2.getProperty("direccion").toString();
                    fotoToken=ic2.getProperty("Foto").toString();
                    per[i] = pc2;
                }
            } catch (Exception exception) {
                resul = false;
            }
            return resul;
        }

        @Override
        protected void onPostExecute(Boolean resl) {
            if (resl) {
                try {
                    String[] datos = new String[per.length];
                    ArrayAdapter<String> adaptador = new ArrayAdapter<>(EscanerReniec.this, R.layout.text_view, datos);
                    // The photo is decoded before any text is set. A null fotoToken or invalid
                    // Base64 throws into the empty catch below, leaving the fields and card
                    // unchanged. Bytes that are not an image give a null bitmap, which clears the
                    // view.
                    byte[] buf = fotoToken.getBytes();
                    ImageView img = (ImageView) findViewById(R.id.imageView5);
                    byte[] imageAsBytes = Base64.decode(buf, Base64.DEFAULT);
                    img.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));

                    txtNombres.setText(user);
                    // The fields are filled from the renamed variables: toke holds CodigoC2DM,
                    // toke2 holds Clave, resp1 holds Dni, resp2 holds Correo, u2 holds fechanac
                    // and pw2 holds direccion.
                    txtPaterno.setText(toke);
                    txtMaterno.setText(toke2);
                    txtMadre.setText(resp2);
                    txtPadre.setText(resp1);
                    txtFecNac.setText(u2);
                    txtDireccion.setText(pw2);
                    cardView2.setVisibility(View.VISIBLE);

                }catch (Exception e){}
             }
         }
    }
}
