package com.midenex.hp1.myapplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Sunarp_vehiculo extends AppCompatActivity {
    private String placaQuery;
    private Button btnRqVehicular;
    private String usuario;
    private String clave;
    private String imei;
    private String ip;
    private String mac;
    private RadioGroup googleGroup;
    private String searchType;
    private TextView lblPlaca;
    private TextView lblSerie;
    private TextView lblMotor;
    private TextView lblVin;
    private TextView lblColor;
    private TextView lblMarca;
    private TextView lblModelo;
    private TextView lblSede;
    private TextView lblAnio;
    private TextView lblFabricacion;
    private TextView lblCilindrada;
    private TextView lblCategoria;
    private TextView lblCarroceria;
    private TextView lblPropietario;
    private ListView listView;
    private String serieQuery;
    private String motorQuery;
    private String vinQuery;
    private String partidaQuery;
    private EditText txtVal;
    private Button btnBuscarplaca;
    private Button btnBuscarSerie;
    private Button btnBuscarMotor;
    private Button btnBuscarVin;
    private Button btnBuscarPartida;
    private LinearLayout panel;
    private String placa;
    private String serie;
    private String motor;
    private String vin;
    private String color;
    private String marca;
    private String modelo;
    private String anio;
    private String carroceria;
    private String cilindrada;
    private String categoria;
    private String anio_modelo;
    private String sede;
    private String propietario;

    private void clearLabels() {
        this.lblPlaca.setText("SIN DATOS");
        this.lblSerie.setText("SIN DATOS");
        this.lblMotor.setText("SIN DATOS");
        this.lblVin.setText("SIN DATOS");
        this.lblColor.setText("SIN DATOS");
        this.lblMarca.setText("SIN DATOS");
        this.lblModelo.setText("SIN DATOS");
        this.lblSede.setText("SIN DATOS");
        this.lblAnio.setText("SIN DATOS");
        this.lblFabricacion.setText("SIN DATOS");
        this.lblCilindrada.setText("SIN DATOS");
        this.lblCategoria.setText("SIN DATOS");
        this.lblCarroceria.setText("SIN DATOS");
        this.lblPropietario.setText("SIN DATOS");
    }

    private void readUsuario() {
        try {
            BufferedReader archivo = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            this.usuario = archivo.readLine();
            archivo.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readClave() {
        try {
            BufferedReader archivo = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            this.clave = archivo.readLine();
            archivo.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readImei() {
        try {
            BufferedReader archivo = new BufferedReader(new InputStreamReader(openFileInput("imei.txt")));
            this.imei = archivo.readLine();
            archivo.close();
            archivo.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readIp() {
        try {
            BufferedReader archivo = new BufferedReader(new InputStreamReader(openFileInput("ip.txt")));
            this.ip = archivo.readLine();
            archivo.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readMac() {
        try {
            BufferedReader archivo = new BufferedReader(new InputStreamReader(openFileInput("mac.txt")));
            this.mac = archivo.readLine();
            archivo.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunarp_vehiculo);
        readUsuario();
        readClave();
        readImei();
        readIp();
        readMac();
        this.googleGroup = (RadioGroup) findViewById(R.id.radioGroup);
        this.lblPlaca = (TextView) findViewById(R.id.lblPlaca);
        this.lblSerie = (TextView) findViewById(R.id.lblSerie);
        this.lblMotor = (TextView) findViewById(R.id.lblMotor);
        this.lblVin = (TextView) findViewById(R.id.lblVin);
        this.lblColor = (TextView) findViewById(R.id.lblColor);
        this.lblMarca = (TextView) findViewById(R.id.lblMarca);
        this.lblModelo = (TextView) findViewById(R.id.lblModelo);
        this.lblSede = (TextView) findViewById(R.id.lblSede);
        this.lblFabricacion = (TextView) findViewById(R.id.lblFabricacion);
        this.lblCilindrada = (TextView) findViewById(R.id.lblCilindrada);
        this.lblCategoria = (TextView) findViewById(R.id.lblCategoria);
        this.lblCarroceria = (TextView) findViewById(R.id.lblCarroceria);
        this.lblAnio = (TextView) findViewById(R.id.lblAnio);
        this.lblPropietario = (TextView) findViewById(R.id.lblPropietario);
        this.listView = (ListView) findViewById(R.id.listaRq);
        this.txtVal = (EditText) findViewById(R.id.txtBuscar);
        RadioButton rdbregistralPlaca = (RadioButton) findViewById(R.id.rPlaca);
        RadioButton rdbregistralSerie = (RadioButton) findViewById(R.id.rSerie);
        RadioButton rdbregistralMotor = (RadioButton) findViewById(R.id.rMotor);
        RadioButton rdbregistralVin = (RadioButton) findViewById(R.id.rVin);
        RadioButton rdbregistralPartida = (RadioButton) findViewById(R.id.rPartida);
        this.panel = (LinearLayout) findViewById(R.id.panel1);
        this.btnRqVehicular = (Button) findViewById(R.id.btnRqVehicular);
        this.btnBuscarplaca = (Button) findViewById(R.id.btnBuscarplaca);
        this.btnBuscarPartida = (Button) findViewById(R.id.btnBuscarPartida);
        this.btnBuscarMotor = (Button) findViewById(R.id.btnBuscarMotor);
        this.btnBuscarSerie = (Button) findViewById(R.id.btnBuscarSerie);
        this.btnBuscarVin = (Button) findViewById(R.id.btnBuscarVin);
        this.txtVal.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        this.googleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn = (RadioButton) Sunarp_vehiculo.this.findViewById(checkedId);
                Sunarp_vehiculo.this.panel.setVisibility(8);
                Sunarp_vehiculo.this.listView.setAdapter(null);
                Sunarp_vehiculo.this.txtVal.setText("");
                Sunarp_vehiculo.this.searchType = btn.getText().toString();
                if (Sunarp_vehiculo.this.searchType.equals("PLACA")) {
                    Sunarp_vehiculo.this.btnBuscarplaca.setVisibility(0);
                    Sunarp_vehiculo.this.btnBuscarSerie.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarVin.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarMotor.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarPartida.setVisibility(8);
                }
                if (Sunarp_vehiculo.this.searchType.equals("SERIE")) {
                    Sunarp_vehiculo.this.btnBuscarSerie.setVisibility(0);
                    Sunarp_vehiculo.this.btnBuscarplaca.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarVin.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarPartida.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarMotor.setVisibility(8);
                }
                if (Sunarp_vehiculo.this.searchType.equals("MOTOR")) {
                    Sunarp_vehiculo.this.btnBuscarMotor.setVisibility(0);
                    Sunarp_vehiculo.this.btnBuscarplaca.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarSerie.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarVin.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarPartida.setVisibility(8);
                }
                if (Sunarp_vehiculo.this.searchType.equals("VIN")) {
                    Sunarp_vehiculo.this.btnBuscarVin.setVisibility(0);
                    Sunarp_vehiculo.this.btnBuscarplaca.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarSerie.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarMotor.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarPartida.setVisibility(8);
                }
                if (Sunarp_vehiculo.this.searchType.equals("PARTIDA")) {
                    Sunarp_vehiculo.this.btnBuscarPartida.setVisibility(0);
                    Sunarp_vehiculo.this.btnBuscarplaca.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarSerie.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarVin.setVisibility(8);
                    Sunarp_vehiculo.this.btnBuscarMotor.setVisibility(8);
                }
                Toast.makeText(Sunarp_vehiculo.this, Sunarp_vehiculo.this.searchType, 0).show();
            }
        });
        this.btnRqVehicular.setOnClickListener(new View.OnClickListener() {

            private class AsyncRequisitoria extends AsyncTask<String, Integer, Boolean> {
                private RequisitoriaRecord[] requisitorias;

                private AsyncRequisitoria() {
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "CapturaVehicular_Sunarp");
                    request.addProperty("codigo", Sunarp_vehiculo.this.placaQuery);
                    request.addProperty("usuario", Sunarp_vehiculo.this.usuario);
                    request.addProperty("clave", Sunarp_vehiculo.this.clave);
                    request.addProperty("imei", Sunarp_vehiculo.this.imei);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/CapturaVehicular_Sunarp", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        this.requisitorias = new RequisitoriaRecord[response.getPropertyCount()];
                        int i = 0;
                        while (i < this.requisitorias.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            RequisitoriaRecord requisitoria = new RequisitoriaRecord();
                            requisitoria.nombreUsuario = r.getProperty(0).toString();
                            requisitoria.codigoC2dm = r.getProperty(1).toString();
                            requisitoria.clave = r.getProperty(2).toString();
                            String xdni = "NO INDICA";
                            try {
                                if (r.getProperty("Dni") != null) {
                                    xdni = r.getProperty("Dni").toString();
                                } else {
                                    xdni = "NO INDICA";
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (r.getProperty("NombreUsuario") != null) {
                                    r.getProperty("NombreUsuario").toString();
                                }
                            } catch (Exception e2) {
                            }
                            requisitoria.dni = xdni;
                            this.requisitorias[i] = requisitoria;
                            i++;
                        }
                    } catch (Exception e3) {
                        resul = false;
                    }
                    return Boolean.valueOf(resul);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        ArrayAdapter<String> adapter;
                        if (result.booleanValue()) {
                            String[] toastRequisitoria = new String[this.requisitorias.length];
                            for (int i = 0; i < this.requisitorias.length; i++) {
                                toastRequisitoria[i] = "PLACA: " + Sunarp_vehiculo.this.placaQuery + "\nDELITO: " + this.requisitorias[i].codigoC2dm + "\nESTADO: " + " " + this.requisitorias[i].clave + "\nAUTORIDAD: " + " " + this.requisitorias[i].dni + "\n";
                            }
                            adapter = new ArrayAdapter<>(Sunarp_vehiculo.this, R.layout.text_view, toastRequisitoria);
                            Sunarp_vehiculo.this.listView.setAdapter(adapter);
                            if (this.requisitorias.length != 0) {
                                return;
                            }
                            Toast.makeText(Sunarp_vehiculo.this, "NO REGISTRA REQUISITORIA VEHICULAR A LA FECHA", 0).show();
                            Sunarp_vehiculo.this.listView.setAdapter(null);
                        } else {
                            Toast.makeText(Sunarp_vehiculo.this, "error de servicio", 0).show();
                            Sunarp_vehiculo.this.listView.setAdapter(null);
                        }
                    } catch (Exception e) {
                        Sunarp_vehiculo.this.listView.setAdapter(null);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                Sunarp_vehiculo.this.placaQuery = Sunarp_vehiculo.this.lblPlaca.getText().toString();
                Sunarp_vehiculo.this.listView.setAdapter(null);
                new AsyncRequisitoria().execute(new String[0]);
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", 0).show();
            }
        });
        this.btnBuscarplaca.setOnClickListener(new View.OnClickListener() {

            private class AsyncPlaca extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                private AsyncPlaca() {
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxPlaca");
                    request.addProperty("usuario", Sunarp_vehiculo.this.usuario);
                    request.addProperty("clave", Sunarp_vehiculo.this.clave);
                    request.addProperty("imei", "1");
                    request.addProperty("placa", Sunarp_vehiculo.this.placaQuery);
                    request.addProperty("ip", Sunarp_vehiculo.this.ip);
                    request.addProperty("mac", Sunarp_vehiculo.this.mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxPlaca", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            r.getProperty("placa").toString();
                            r.getProperty("serie").toString();
                            r.getProperty("motor").toString();
                            r.getProperty("vin").toString();
                            r.getProperty("color").toString();
                            r.getProperty("marca").toString();
                            r.getProperty("modelo").toString();
                            r.getProperty("anio").toString();
                            r.getProperty("carroceria").toString();
                            r.getProperty("cilindrada").toString();
                            r.getProperty("categoria").toString();
                            r.getProperty("anio_modelo").toString();
                            r.getProperty("sede").toString();
                            r.getProperty("propietario").toString();
                            Sunarp_vehiculo.this.placa = r.getProperty("placa").toString();
                            Sunarp_vehiculo.this.serie = r.getProperty("serie").toString();
                            Sunarp_vehiculo.this.motor = r.getProperty("motor").toString();
                            Sunarp_vehiculo.this.vin = r.getProperty("vin").toString();
                            Sunarp_vehiculo.this.color = r.getProperty("color").toString();
                            Sunarp_vehiculo.this.marca = r.getProperty("marca").toString();
                            Sunarp_vehiculo.this.modelo = r.getProperty("modelo").toString();
                            Sunarp_vehiculo.this.anio = r.getProperty("anio").toString();
                            Sunarp_vehiculo.this.carroceria = r.getProperty("carroceria").toString();
                            Sunarp_vehiculo.this.cilindrada = r.getProperty("cilindrada").toString();
                            Sunarp_vehiculo.this.categoria = r.getProperty("categoria").toString();
                            Sunarp_vehiculo.this.anio_modelo = r.getProperty("anio_modelo").toString();
                            Sunarp_vehiculo.this.sede = r.getProperty("sede").toString();
                            Sunarp_vehiculo.this.propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        // Toasts must be shown from the UI thread
                        Sunarp_vehiculo.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", 0).show();
                            }
                        });
                        resul = false;
                    }
                    return Boolean.valueOf(resul);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        if (result.booleanValue()) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            Sunarp_vehiculo.this.panel.setVisibility(0);
                            Sunarp_vehiculo.this.lblPlaca.setText(Sunarp_vehiculo.this.placa);
                            Sunarp_vehiculo.this.lblSerie.setText(Sunarp_vehiculo.this.serie);
                            Sunarp_vehiculo.this.lblMotor.setText(Sunarp_vehiculo.this.motor);
                            Sunarp_vehiculo.this.lblVin.setText(Sunarp_vehiculo.this.vin);
                            Sunarp_vehiculo.this.lblColor.setText(Sunarp_vehiculo.this.color);
                            Sunarp_vehiculo.this.lblMarca.setText(Sunarp_vehiculo.this.marca);
                            Sunarp_vehiculo.this.lblModelo.setText(Sunarp_vehiculo.this.modelo);
                            Sunarp_vehiculo.this.lblSede.setText(Sunarp_vehiculo.this.sede);
                            Sunarp_vehiculo.this.lblAnio.setText(Sunarp_vehiculo.this.anio);
                            Sunarp_vehiculo.this.lblFabricacion.setText(Sunarp_vehiculo.this.anio_modelo);
                            Sunarp_vehiculo.this.lblCilindrada.setText(Sunarp_vehiculo.this.cilindrada);
                            Sunarp_vehiculo.this.lblCategoria.setText(Sunarp_vehiculo.this.categoria);
                            Sunarp_vehiculo.this.lblCarroceria.setText(Sunarp_vehiculo.this.carroceria);
                            Sunarp_vehiculo.this.lblPropietario.setText(Sunarp_vehiculo.this.propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", 0).show();
                        Sunarp_vehiculo.this.panel.setVisibility(8);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                Sunarp_vehiculo.this.placaQuery = Sunarp_vehiculo.this.txtVal.getText().toString();
                Sunarp_vehiculo.this.listView.setAdapter(null);
                Sunarp_vehiculo.this.clearLabels();
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", 0).show();
                new AsyncPlaca().execute(new String[0]);
            }
        });
        this.btnBuscarSerie.setOnClickListener(new View.OnClickListener() {

            private class AsyncSerie extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                private AsyncSerie() {
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxSerie");
                    request.addProperty("usuario", Sunarp_vehiculo.this.usuario);
                    request.addProperty("clave", Sunarp_vehiculo.this.clave);
                    request.addProperty("imei", Sunarp_vehiculo.this.imei);
                    request.addProperty("serie", Sunarp_vehiculo.this.serieQuery);
                    request.addProperty("ip", Sunarp_vehiculo.this.ip);
                    request.addProperty("mac", Sunarp_vehiculo.this.mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxSerie", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            r.getProperty("placa").toString();
                            r.getProperty("serie").toString();
                            r.getProperty("motor").toString();
                            r.getProperty("vin").toString();
                            r.getProperty("color").toString();
                            r.getProperty("marca").toString();
                            r.getProperty("modelo").toString();
                            r.getProperty("anio").toString();
                            r.getProperty("carroceria").toString();
                            r.getProperty("cilindrada").toString();
                            r.getProperty("categoria").toString();
                            r.getProperty("anio_modelo").toString();
                            r.getProperty("sede").toString();
                            r.getProperty("propietario").toString();
                            Sunarp_vehiculo.this.placa = r.getProperty("placa").toString();
                            Sunarp_vehiculo.this.serie = r.getProperty("serie").toString();
                            Sunarp_vehiculo.this.motor = r.getProperty("motor").toString();
                            Sunarp_vehiculo.this.vin = r.getProperty("vin").toString();
                            Sunarp_vehiculo.this.color = r.getProperty("color").toString();
                            Sunarp_vehiculo.this.marca = r.getProperty("marca").toString();
                            Sunarp_vehiculo.this.modelo = r.getProperty("modelo").toString();
                            Sunarp_vehiculo.this.anio = r.getProperty("anio").toString();
                            Sunarp_vehiculo.this.carroceria = r.getProperty("carroceria").toString();
                            Sunarp_vehiculo.this.cilindrada = r.getProperty("cilindrada").toString();
                            Sunarp_vehiculo.this.categoria = r.getProperty("categoria").toString();
                            Sunarp_vehiculo.this.anio_modelo = r.getProperty("anio_modelo").toString();
                            Sunarp_vehiculo.this.sede = r.getProperty("sede").toString();
                            Sunarp_vehiculo.this.propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        resul = false;
                    }
                    return Boolean.valueOf(resul);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        if (result.booleanValue()) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            Sunarp_vehiculo.this.panel.setVisibility(0);
                            Sunarp_vehiculo.this.lblPlaca.setText(Sunarp_vehiculo.this.placa);
                            Sunarp_vehiculo.this.lblSerie.setText(Sunarp_vehiculo.this.serie);
                            Sunarp_vehiculo.this.lblMotor.setText(Sunarp_vehiculo.this.motor);
                            Sunarp_vehiculo.this.lblVin.setText(Sunarp_vehiculo.this.vin);
                            Sunarp_vehiculo.this.lblColor.setText(Sunarp_vehiculo.this.color);
                            Sunarp_vehiculo.this.lblMarca.setText(Sunarp_vehiculo.this.marca);
                            Sunarp_vehiculo.this.lblModelo.setText(Sunarp_vehiculo.this.modelo);
                            Sunarp_vehiculo.this.lblSede.setText(Sunarp_vehiculo.this.sede);
                            Sunarp_vehiculo.this.lblAnio.setText(Sunarp_vehiculo.this.anio);
                            Sunarp_vehiculo.this.lblFabricacion.setText(Sunarp_vehiculo.this.anio_modelo);
                            Sunarp_vehiculo.this.lblCilindrada.setText(Sunarp_vehiculo.this.cilindrada);
                            Sunarp_vehiculo.this.lblCategoria.setText(Sunarp_vehiculo.this.categoria);
                            Sunarp_vehiculo.this.lblCarroceria.setText(Sunarp_vehiculo.this.carroceria);
                            Sunarp_vehiculo.this.lblPropietario.setText(Sunarp_vehiculo.this.propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", 0).show();
                    }
                }
            }

            @Override
            public void onClick(View v) {
                Sunarp_vehiculo.this.serieQuery = Sunarp_vehiculo.this.txtVal.getText().toString();
                Sunarp_vehiculo.this.listView.setAdapter(null);
                Sunarp_vehiculo.this.clearLabels();
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", 0).show();
                new AsyncSerie().execute(new String[0]);
            }
        });
        this.btnBuscarMotor.setOnClickListener(new View.OnClickListener() {

            private class AsyncMotor extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                private AsyncMotor() {
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxMotor");
                    request.addProperty("usuario", Sunarp_vehiculo.this.usuario);
                    request.addProperty("clave", Sunarp_vehiculo.this.clave);
                    request.addProperty("imei", "1");
                    request.addProperty("motor", Sunarp_vehiculo.this.motorQuery);
                    request.addProperty("ip", Sunarp_vehiculo.this.ip);
                    request.addProperty("mac", Sunarp_vehiculo.this.mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxMotor", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            r.getProperty("placa").toString();
                            r.getProperty("serie").toString();
                            r.getProperty("motor").toString();
                            r.getProperty("vin").toString();
                            r.getProperty("color").toString();
                            r.getProperty("marca").toString();
                            r.getProperty("modelo").toString();
                            r.getProperty("anio").toString();
                            r.getProperty("carroceria").toString();
                            r.getProperty("cilindrada").toString();
                            r.getProperty("categoria").toString();
                            r.getProperty("anio_modelo").toString();
                            r.getProperty("sede").toString();
                            r.getProperty("propietario").toString();
                            Sunarp_vehiculo.this.placa = r.getProperty("placa").toString();
                            Sunarp_vehiculo.this.serie = r.getProperty("serie").toString();
                            Sunarp_vehiculo.this.motor = r.getProperty("motor").toString();
                            Sunarp_vehiculo.this.vin = r.getProperty("vin").toString();
                            Sunarp_vehiculo.this.color = r.getProperty("color").toString();
                            Sunarp_vehiculo.this.marca = r.getProperty("marca").toString();
                            Sunarp_vehiculo.this.modelo = r.getProperty("modelo").toString();
                            Sunarp_vehiculo.this.anio = r.getProperty("anio").toString();
                            Sunarp_vehiculo.this.carroceria = r.getProperty("carroceria").toString();
                            Sunarp_vehiculo.this.cilindrada = r.getProperty("cilindrada").toString();
                            Sunarp_vehiculo.this.categoria = r.getProperty("categoria").toString();
                            Sunarp_vehiculo.this.anio_modelo = r.getProperty("anio_modelo").toString();
                            Sunarp_vehiculo.this.sede = r.getProperty("sede").toString();
                            Sunarp_vehiculo.this.propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        resul = false;
                    }
                    return Boolean.valueOf(resul);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        if (result.booleanValue()) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            Sunarp_vehiculo.this.panel.setVisibility(0);
                            Sunarp_vehiculo.this.lblPlaca.setText(Sunarp_vehiculo.this.placa);
                            Sunarp_vehiculo.this.lblSerie.setText(Sunarp_vehiculo.this.serie);
                            Sunarp_vehiculo.this.lblMotor.setText(Sunarp_vehiculo.this.motor);
                            Sunarp_vehiculo.this.lblVin.setText(Sunarp_vehiculo.this.vin);
                            Sunarp_vehiculo.this.lblColor.setText(Sunarp_vehiculo.this.color);
                            Sunarp_vehiculo.this.lblMarca.setText(Sunarp_vehiculo.this.marca);
                            Sunarp_vehiculo.this.lblModelo.setText(Sunarp_vehiculo.this.modelo);
                            Sunarp_vehiculo.this.lblSede.setText(Sunarp_vehiculo.this.sede);
                            Sunarp_vehiculo.this.lblAnio.setText(Sunarp_vehiculo.this.anio);
                            Sunarp_vehiculo.this.lblFabricacion.setText(Sunarp_vehiculo.this.anio_modelo);
                            Sunarp_vehiculo.this.lblCilindrada.setText(Sunarp_vehiculo.this.cilindrada);
                            Sunarp_vehiculo.this.lblCategoria.setText(Sunarp_vehiculo.this.categoria);
                            Sunarp_vehiculo.this.lblCarroceria.setText(Sunarp_vehiculo.this.carroceria);
                            Sunarp_vehiculo.this.lblPropietario.setText(Sunarp_vehiculo.this.propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", 0).show();
                    }
                }
            }

            @Override
            public void onClick(View v) {
                Sunarp_vehiculo.this.clearLabels();
                Sunarp_vehiculo.this.motorQuery = Sunarp_vehiculo.this.txtVal.getText().toString();
                Sunarp_vehiculo.this.listView.setAdapter(null);
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", 0).show();
                new AsyncMotor().execute(new String[0]);
            }
        });
        this.btnBuscarVin.setOnClickListener(new View.OnClickListener() {

            private class AsyncVin extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                private AsyncVin() {
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxVin");
                    request.addProperty("usuario", Sunarp_vehiculo.this.usuario);
                    request.addProperty("clave", Sunarp_vehiculo.this.clave);
                    request.addProperty("imei", Sunarp_vehiculo.this.imei);
                    request.addProperty("vin", Sunarp_vehiculo.this.vinQuery);
                    request.addProperty("ip", Sunarp_vehiculo.this.ip);
                    request.addProperty("mac", Sunarp_vehiculo.this.mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxVin", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            r.getProperty("placa").toString();
                            r.getProperty("serie").toString();
                            r.getProperty("motor").toString();
                            r.getProperty("vin").toString();
                            r.getProperty("color").toString();
                            r.getProperty("marca").toString();
                            r.getProperty("modelo").toString();
                            r.getProperty("anio").toString();
                            r.getProperty("carroceria").toString();
                            r.getProperty("cilindrada").toString();
                            r.getProperty("categoria").toString();
                            r.getProperty("anio_modelo").toString();
                            r.getProperty("sede").toString();
                            r.getProperty("propietario").toString();
                            Sunarp_vehiculo.this.placa = r.getProperty("placa").toString();
                            Sunarp_vehiculo.this.serie = r.getProperty("serie").toString();
                            Sunarp_vehiculo.this.motor = r.getProperty("motor").toString();
                            Sunarp_vehiculo.this.vin = r.getProperty("vin").toString();
                            Sunarp_vehiculo.this.color = r.getProperty("color").toString();
                            Sunarp_vehiculo.this.marca = r.getProperty("marca").toString();
                            Sunarp_vehiculo.this.modelo = r.getProperty("modelo").toString();
                            Sunarp_vehiculo.this.anio = r.getProperty("anio").toString();
                            Sunarp_vehiculo.this.carroceria = r.getProperty("carroceria").toString();
                            Sunarp_vehiculo.this.cilindrada = r.getProperty("cilindrada").toString();
                            Sunarp_vehiculo.this.categoria = r.getProperty("categoria").toString();
                            Sunarp_vehiculo.this.anio_modelo = r.getProperty("anio_modelo").toString();
                            Sunarp_vehiculo.this.sede = r.getProperty("sede").toString();
                            Sunarp_vehiculo.this.propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        resul = false;
                    }
                    return Boolean.valueOf(resul);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        if (result.booleanValue()) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            Sunarp_vehiculo.this.panel.setVisibility(0);
                            Sunarp_vehiculo.this.lblPlaca.setText(Sunarp_vehiculo.this.placa);
                            Sunarp_vehiculo.this.lblSerie.setText(Sunarp_vehiculo.this.serie);
                            Sunarp_vehiculo.this.lblMotor.setText(Sunarp_vehiculo.this.motor);
                            Sunarp_vehiculo.this.lblVin.setText(Sunarp_vehiculo.this.vin);
                            Sunarp_vehiculo.this.lblColor.setText(Sunarp_vehiculo.this.color);
                            Sunarp_vehiculo.this.lblMarca.setText(Sunarp_vehiculo.this.marca);
                            Sunarp_vehiculo.this.lblModelo.setText(Sunarp_vehiculo.this.modelo);
                            Sunarp_vehiculo.this.lblSede.setText(Sunarp_vehiculo.this.sede);
                            Sunarp_vehiculo.this.lblAnio.setText(Sunarp_vehiculo.this.anio);
                            Sunarp_vehiculo.this.lblFabricacion.setText(Sunarp_vehiculo.this.anio_modelo);
                            Sunarp_vehiculo.this.lblCilindrada.setText(Sunarp_vehiculo.this.cilindrada);
                            Sunarp_vehiculo.this.lblCategoria.setText(Sunarp_vehiculo.this.categoria);
                            Sunarp_vehiculo.this.lblCarroceria.setText(Sunarp_vehiculo.this.carroceria);
                            Sunarp_vehiculo.this.lblPropietario.setText(Sunarp_vehiculo.this.propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", 0).show();
                    }
                }
            }

            @Override
            public void onClick(View v) {
                Sunarp_vehiculo.this.clearLabels();
                Sunarp_vehiculo.this.vinQuery = Sunarp_vehiculo.this.txtVal.getText().toString();
                Sunarp_vehiculo.this.listView.setAdapter(null);
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", 0).show();
                new AsyncVin().execute(new String[0]);
            }
        });
        this.btnBuscarPartida.setOnClickListener(new View.OnClickListener() {

            private class AsyncPartida extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                private AsyncPartida() {
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxPartida");
                    request.addProperty("usuario", Sunarp_vehiculo.this.usuario);
                    request.addProperty("clave", Sunarp_vehiculo.this.clave);
                    request.addProperty("imei", Sunarp_vehiculo.this.imei);
                    request.addProperty("partida", Sunarp_vehiculo.this.partidaQuery);
                    request.addProperty("ip", Sunarp_vehiculo.this.ip);
                    request.addProperty("mac", Sunarp_vehiculo.this.mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxPartida", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            r.getProperty("placa").toString();
                            r.getProperty("serie").toString();
                            r.getProperty("motor").toString();
                            r.getProperty("vin").toString();
                            r.getProperty("color").toString();
                            r.getProperty("marca").toString();
                            r.getProperty("modelo").toString();
                            r.getProperty("anio").toString();
                            r.getProperty("carroceria").toString();
                            r.getProperty("cilindrada").toString();
                            r.getProperty("categoria").toString();
                            r.getProperty("anio_modelo").toString();
                            r.getProperty("sede").toString();
                            r.getProperty("propietario").toString();
                            Sunarp_vehiculo.this.placa = r.getProperty("placa").toString();
                            Sunarp_vehiculo.this.serie = r.getProperty("serie").toString();
                            Sunarp_vehiculo.this.motor = r.getProperty("motor").toString();
                            Sunarp_vehiculo.this.vin = r.getProperty("vin").toString();
                            Sunarp_vehiculo.this.color = r.getProperty("color").toString();
                            Sunarp_vehiculo.this.marca = r.getProperty("marca").toString();
                            Sunarp_vehiculo.this.modelo = r.getProperty("modelo").toString();
                            Sunarp_vehiculo.this.anio = r.getProperty("anio").toString();
                            Sunarp_vehiculo.this.carroceria = r.getProperty("carroceria").toString();
                            Sunarp_vehiculo.this.cilindrada = r.getProperty("cilindrada").toString();
                            Sunarp_vehiculo.this.categoria = r.getProperty("categoria").toString();
                            Sunarp_vehiculo.this.anio_modelo = r.getProperty("anio_modelo").toString();
                            Sunarp_vehiculo.this.sede = r.getProperty("sede").toString();
                            Sunarp_vehiculo.this.propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        resul = false;
                    }
                    return Boolean.valueOf(resul);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        if (result.booleanValue()) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            Sunarp_vehiculo.this.panel.setVisibility(0);
                            Sunarp_vehiculo.this.lblPlaca.setText(Sunarp_vehiculo.this.placa);
                            Sunarp_vehiculo.this.lblSerie.setText(Sunarp_vehiculo.this.serie);
                            Sunarp_vehiculo.this.lblMotor.setText(Sunarp_vehiculo.this.motor);
                            Sunarp_vehiculo.this.lblVin.setText(Sunarp_vehiculo.this.vin);
                            Sunarp_vehiculo.this.lblColor.setText(Sunarp_vehiculo.this.color);
                            Sunarp_vehiculo.this.lblMarca.setText(Sunarp_vehiculo.this.marca);
                            Sunarp_vehiculo.this.lblModelo.setText(Sunarp_vehiculo.this.modelo);
                            Sunarp_vehiculo.this.lblSede.setText(Sunarp_vehiculo.this.sede);
                            Sunarp_vehiculo.this.lblAnio.setText(Sunarp_vehiculo.this.anio);
                            Sunarp_vehiculo.this.lblFabricacion.setText(Sunarp_vehiculo.this.anio_modelo);
                            Sunarp_vehiculo.this.lblCilindrada.setText(Sunarp_vehiculo.this.cilindrada);
                            Sunarp_vehiculo.this.lblCategoria.setText(Sunarp_vehiculo.this.categoria);
                            Sunarp_vehiculo.this.lblCarroceria.setText(Sunarp_vehiculo.this.carroceria);
                            Sunarp_vehiculo.this.lblPropietario.setText(Sunarp_vehiculo.this.propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", 0).show();
                    }
                }
            }

            @Override
            public void onClick(View v) {
                Sunarp_vehiculo.this.partidaQuery = Sunarp_vehiculo.this.txtVal.getText().toString();
                Sunarp_vehiculo.this.listView.setAdapter(null);
                Sunarp_vehiculo.this.clearLabels();
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", 0).show();
                new AsyncPartida().execute(new String[0]);
            }
        });
    }
}
