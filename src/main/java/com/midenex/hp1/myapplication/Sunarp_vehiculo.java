/*
 * Looks up one vehicle by plate, serial, engine, VIN or record number, picked with a radio group,
 * by calling a SOAP web service through ksoap2 and filling a panel of labels with the reply. A
 * separate button sends the plate shown in that panel to a second service method and lists the
 * entries it returns. onCreate first loads the stored credentials and device identifiers from
 * internal files into fields, then finds the views and wires the listeners. Each search click
 * copies the text field into a query field, clears the labels and starts an AsyncTask. Its
 * doInBackground writes the shared result fields on a worker thread, and its onPostExecute copies
 * them to the labels on the UI thread.
 */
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
    /**
     * Plate sent by the plate search and by the requisitoria query. The plate search takes it from
     * the text field; the requisitoria button overwrites it with whatever lblPlaca shows at click
     * time.
     */
    private String placaQuery;
    private Button btnRqVehicular;
    /**
     * Credentials and device values below are filled once in onCreate from the first line of
     * private files. Each stays null if its file can't be read, and the tasks send them exactly as
     * they are.
     */
    private String usuario;
    private String clave;
    private String imei;
    private String ip;
    private String mac;
    /**
     * Its checked button decides which of the five search buttons is visible; only the visible one
     * can start a lookup.
     */
    private RadioGroup searchTypeGroup;
    /**
     * Text of the checked radio button, compared against exact upper-case labels in the change
     * listener.
     */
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
    /**
     * Per-key query values, each set from the text field only by its own button's click and read
     * by the matching task's request.
     */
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
    /**
     * Result fields shared by all five vehicle tasks. They are written on the worker thread in
     * doInBackground and read in onPostExecute. Each loop pass overwrites them, so when a reply
     * holds several records only the last one reaches the labels.
     */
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

    /**
     * Resets all fourteen result labels so values from an earlier search are not left on screen
     * while a new one runs or after it fails. Every search click calls this before starting its
     * task. Because the requisitoria button reads lblPlaca, pressing it after a cleared or failed
     * search sends this text as the plate.
     */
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

    /**
     * Reads only the first line of the private file; any further lines are ignored. On a missing
     * file or I/O error the exception is logged and the field keeps its previous value, which is
     * null when the activity is first created.
     */
    private void readUsuario() {
        try {
            BufferedReader archivo = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")));
            this.usuario = archivo.readLine();
            archivo.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same single-line read as readUsuario, for the password value used in every request.
     */
    private void readClave() {
        try {
            BufferedReader archivo = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")));
            this.clave = archivo.readLine();
            archivo.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same single-line read, for the device identifier. Only the requisitoria, serial, VIN and
     * record-number requests send this stored value.
     */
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

    /**
     * Same single-line read, for the address value sent by the five vehicle searches but not by
     * the requisitoria query.
     */
    private void readIp() {
        try {
            BufferedReader archivo = new BufferedReader(new InputStreamReader(openFileInput("ip.txt")));
            this.ip = archivo.readLine();
            archivo.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same single-line read, for the hardware address value sent alongside ip by the five vehicle
     * searches.
     */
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
        // The layout must be set before any findViewById call below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunarp_vehiculo);
        // The files are read before any listener is attached, so a task can never start before the
        // credential fields have been loaded or left null.
        readUsuario();
        readClave();
        readImei();
        readIp();
        readMac();
        // The view ids below must exist in activity_sunarp_vehiculo; a missing id leaves its field
        // null and fails on first use.
        this.searchTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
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
        // The radio buttons are only looked up here and never used afterwards; the listener finds
        // the checked one again by id.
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
        // Upper-cases typed text as it is entered, so every query value read from txtVal is
        // already upper case.
        this.txtVal.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // A type change hides the result panel, empties the list and clears the text field, so
        // results from one key type are never shown next to input for another.
        this.searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn = (RadioButton) findViewById(checkedId);
                panel.setVisibility(View.GONE);
                listView.setAdapter(null);
                txtVal.setText("");
                // The choice rests on the button's visible text. Renaming a label in the layout
                // means none of the checks below match, and then no button visibility changes.
                searchType = btn.getText().toString();
                // Each branch shows exactly one search button and hides the other four. For
                // example, picking the "VIN" button leaves only btnBuscarVin visible.
                if (searchType.equals("PLACA")) {
                    btnBuscarplaca.setVisibility(View.VISIBLE);
                    btnBuscarSerie.setVisibility(View.GONE);
                    btnBuscarVin.setVisibility(View.GONE);
                    btnBuscarMotor.setVisibility(View.GONE);
                    btnBuscarPartida.setVisibility(View.GONE);
                }
                if (searchType.equals("SERIE")) {
                    btnBuscarSerie.setVisibility(View.VISIBLE);
                    btnBuscarplaca.setVisibility(View.GONE);
                    btnBuscarVin.setVisibility(View.GONE);
                    btnBuscarPartida.setVisibility(View.GONE);
                    btnBuscarMotor.setVisibility(View.GONE);
                }
                if (searchType.equals("MOTOR")) {
                    btnBuscarMotor.setVisibility(View.VISIBLE);
                    btnBuscarplaca.setVisibility(View.GONE);
                    btnBuscarSerie.setVisibility(View.GONE);
                    btnBuscarVin.setVisibility(View.GONE);
                    btnBuscarPartida.setVisibility(View.GONE);
                }
                if (searchType.equals("VIN")) {
                    btnBuscarVin.setVisibility(View.VISIBLE);
                    btnBuscarplaca.setVisibility(View.GONE);
                    btnBuscarSerie.setVisibility(View.GONE);
                    btnBuscarMotor.setVisibility(View.GONE);
                    btnBuscarPartida.setVisibility(View.GONE);
                }
                if (searchType.equals("PARTIDA")) {
                    btnBuscarPartida.setVisibility(View.VISIBLE);
                    btnBuscarplaca.setVisibility(View.GONE);
                    btnBuscarSerie.setVisibility(View.GONE);
                    btnBuscarVin.setVisibility(View.GONE);
                    btnBuscarMotor.setVisibility(View.GONE);
                }
                // Echoes the chosen search type back to the user as a short toast.
                Toast.makeText(Sunarp_vehiculo.this, searchType, Toast.LENGTH_SHORT).show();
            }
        });
        // Queries a second service method for entries tied to the plate in lblPlaca and shows them
        // as list rows instead of in the label panel.
        this.btnRqVehicular.setOnClickListener(new View.OnClickListener() {

            // Fetches the entries for placaQuery in the background and turns each one into a
            // multi-line list row once it finishes.
            private class AsyncRequisitoria extends AsyncTask<String, Integer, Boolean> {
                /**
                 * Filled by doInBackground and read by onPostExecute. It stays null if the call
                 * fails before the reply is sized.
                 */
                private RequisitoriaRecord[] requisitorias;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    // Unlike the vehicle searches, this request sends the plate as "codigo" and
                    // omits ip and mac.
                    SoapObject request = new SoapObject("http://tempuri.org/", "CapturaVehicular_Sunarp");
                    request.addProperty("codigo", placaQuery);
                    request.addProperty("usuario", usuario);
                    request.addProperty("clave", clave);
                    request.addProperty("imei", imei);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    // Tells ksoap2 to format the envelope the way ASP.NET web services expect, as
                    // the other five requests also do.
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        // This blocking network call is why the work sits in doInBackground and
                        // not on the UI thread.
                        androidHttpTransport.call("http://tempuri.org/CapturaVehicular_Sunarp", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        // One record per child element of the reply. For example, a reply with
                        // three children gives three records and three list rows.
                        this.requisitorias = new RequisitoriaRecord[response.getPropertyCount()];
                        int i = 0;
                        while (i < this.requisitorias.length) {
                            // The cast assumes every child is a complex element; a plain value
                            // throws and the outer catch reports failure.
                            SoapObject r = (SoapObject) response.getProperty(i);
                            RequisitoriaRecord requisitoria = new RequisitoriaRecord();
                            // The first three values are read by position, so a record with fewer
                            // than three children throws and fails the whole query.
                            requisitoria.nombreUsuario = r.getProperty(0).toString();
                            requisitoria.codigoC2dm = r.getProperty(1).toString();
                            requisitoria.clave = r.getProperty(2).toString();
                            // "Dni" is optional. The default text stays when the lookup returns
                            // null, and the empty inner catch keeps one record lacking it from
                            // failing the whole batch.
                            String autoridad = "NO INDICA";
                            try {
                                if (r.getProperty("Dni") != null) {
                                    autoridad = r.getProperty("Dni").toString();
                                } else {
                                    autoridad = "NO INDICA";
                                }
                            } catch (Exception e) {
                            }
                            requisitoria.dni = autoridad;
                            this.requisitorias[i] = requisitoria;
                            i++;
                        }
                    } catch (Exception e) {
                        // Any network, parsing or cast error ends the loop. The array may then be
                        // null or only partly filled, and onPostExecute sees false.
                        resul = false;
                    }
                    return resul;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        ArrayAdapter<String> adapter;
                        // On success each record becomes one multi-line row built from the plate
                        // and three record values, and the adapter is set even when there are
                        // none.
                        if (result) {
                            String[] toastRequisitoria = new String[this.requisitorias.length];
                            for (int i = 0; i < this.requisitorias.length; i++) {
                                toastRequisitoria[i] = "PLACA: " + placaQuery + "\nDELITO: " + this.requisitorias[i].codigoC2dm + "\nESTADO: " + " " + this.requisitorias[i].clave + "\nAUTORIDAD: " + " " + this.requisitorias[i].dni + "\n";
                            }
                            adapter = new ArrayAdapter<>(Sunarp_vehiculo.this, R.layout.text_view, toastRequisitoria);
                            listView.setAdapter(adapter);
                            // A non-empty reply stops here with the rows shown. An empty one falls
                            // through to the notice toast and the list is cleared again.
                            if (this.requisitorias.length != 0) {
                                return;
                            }
                            Toast.makeText(Sunarp_vehiculo.this, "NO REGISTRA REQUISITORIA VEHICULAR A LA FECHA", Toast.LENGTH_SHORT).show();
                            listView.setAdapter(null);
                        } else {
                            Toast.makeText(Sunarp_vehiculo.this, "error de servicio", Toast.LENGTH_SHORT).show();
                            listView.setAdapter(null);
                        }
                    } catch (Exception e) {
                        listView.setAdapter(null);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // The plate comes from the result label, not the text field, so a successful
                // vehicle search must have filled lblPlaca first.
                placaQuery = lblPlaca.getText().toString();
                listView.setAdapter(null);
                new AsyncRequisitoria().execute();
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", Toast.LENGTH_SHORT).show();
            }
        });
        this.btnBuscarplaca.setOnClickListener(new View.OnClickListener() {

            // Plate lookup. doInBackground fills the shared result fields, and onPostExecute shows
            // them in the panel when the call succeeded.
            private class AsyncPlaca extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxPlaca");
                    request.addProperty("usuario", usuario);
                    request.addProperty("clave", clave);
                    // This request and the engine request send the literal "1" as imei, while the
                    // serial, VIN and record-number requests send the stored value.
                    request.addProperty("imei", "1");
                    request.addProperty("placa", placaQuery);
                    request.addProperty("ip", ip);
                    request.addProperty("mac", mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxPlaca", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        // An empty reply makes the task report false, so onPostExecute changes
                        // nothing and the labels keep the text clearLabels set.
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            // Fields are read by name. Any missing one throws, skips the remaining
                            // records and lands in the catch below.
                            placa = r.getProperty("placa").toString();
                            serie = r.getProperty("serie").toString();
                            motor = r.getProperty("motor").toString();
                            vin = r.getProperty("vin").toString();
                            color = r.getProperty("color").toString();
                            marca = r.getProperty("marca").toString();
                            modelo = r.getProperty("modelo").toString();
                            anio = r.getProperty("anio").toString();
                            carroceria = r.getProperty("carroceria").toString();
                            cilindrada = r.getProperty("cilindrada").toString();
                            categoria = r.getProperty("categoria").toString();
                            anio_modelo = r.getProperty("anio_modelo").toString();
                            sede = r.getProperty("sede").toString();
                            propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        // Toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shown here because only the plate task warns the user about a
                                // failed call; the other four fail silently.
                                Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", Toast.LENGTH_SHORT).show();
                            }
                        });
                        resul = false;
                    }
                    return resul;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        // On false nothing happens here, so after an empty or failed reply the
                        // labels keep the text clearLabels set and the panel keeps its visibility.
                        if (result) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            panel.setVisibility(View.VISIBLE);
                            lblPlaca.setText(placa);
                            lblSerie.setText(serie);
                            lblMotor.setText(motor);
                            lblVin.setText(vin);
                            lblColor.setText(color);
                            lblMarca.setText(marca);
                            lblModelo.setText(modelo);
                            lblSede.setText(sede);
                            lblAnio.setText(anio);
                            // The "anio_modelo" value goes to lblFabricacion and the "anio" value
                            // to lblAnio; the other labels match their field names.
                            lblFabricacion.setText(anio_modelo);
                            lblCilindrada.setText(cilindrada);
                            lblCategoria.setText(categoria);
                            lblCarroceria.setText(carroceria);
                            lblPropietario.setText(propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", Toast.LENGTH_SHORT).show();
                        panel.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Reads the query at click time; later edits to the text field do not change a
                // lookup already running.
                placaQuery = txtVal.getText().toString();
                listView.setAdapter(null);
                clearLabels();
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", Toast.LENGTH_SHORT).show();
                // Started after the labels are cleared, so its onPostExecute can never be
                // overwritten by clearLabels from this same click.
                new AsyncPlaca().execute();
            }
        });
        this.btnBuscarSerie.setOnClickListener(new View.OnClickListener() {

            // Serial lookup. It follows the plate task's flow but sends serieQuery and the stored
            // imei.
            private class AsyncSerie extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxSerie");
                    request.addProperty("usuario", usuario);
                    request.addProperty("clave", clave);
                    request.addProperty("imei", imei);
                    request.addProperty("serie", serieQuery);
                    request.addProperty("ip", ip);
                    request.addProperty("mac", mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxSerie", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        // An empty reply reports false, just as in the plate task.
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            placa = r.getProperty("placa").toString();
                            serie = r.getProperty("serie").toString();
                            motor = r.getProperty("motor").toString();
                            vin = r.getProperty("vin").toString();
                            color = r.getProperty("color").toString();
                            marca = r.getProperty("marca").toString();
                            modelo = r.getProperty("modelo").toString();
                            anio = r.getProperty("anio").toString();
                            carroceria = r.getProperty("carroceria").toString();
                            cilindrada = r.getProperty("cilindrada").toString();
                            categoria = r.getProperty("categoria").toString();
                            anio_modelo = r.getProperty("anio_modelo").toString();
                            sede = r.getProperty("sede").toString();
                            propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        // Failures are reported only through the false result; no toast is shown,
                        // so the user sees just the cleared labels.
                        resul = false;
                    }
                    return resul;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        // Copies the shared fields written by doInBackground, which hold the last
                        // record of the reply.
                        if (result) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            panel.setVisibility(View.VISIBLE);
                            lblPlaca.setText(placa);
                            lblSerie.setText(serie);
                            lblMotor.setText(motor);
                            lblVin.setText(vin);
                            lblColor.setText(color);
                            lblMarca.setText(marca);
                            lblModelo.setText(modelo);
                            lblSede.setText(sede);
                            lblAnio.setText(anio);
                            lblFabricacion.setText(anio_modelo);
                            lblCilindrada.setText(cilindrada);
                            lblCategoria.setText(categoria);
                            lblCarroceria.setText(carroceria);
                            lblPropietario.setText(propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Reads the serial from the text field, which the AllCaps filter has already
                // upper-cased.
                serieQuery = txtVal.getText().toString();
                listView.setAdapter(null);
                clearLabels();
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", Toast.LENGTH_SHORT).show();
                new AsyncSerie().execute();
            }
        });
        this.btnBuscarMotor.setOnClickListener(new View.OnClickListener() {

            // Engine lookup. It follows the plate task's flow but sends motorQuery.
            private class AsyncMotor extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxMotor");
                    request.addProperty("usuario", usuario);
                    request.addProperty("clave", clave);
                    // Sends the literal "1" as imei, like the plate request.
                    request.addProperty("imei", "1");
                    request.addProperty("motor", motorQuery);
                    request.addProperty("ip", ip);
                    request.addProperty("mac", mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxMotor", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        // The reply size drives the loop, and zero makes the task report false.
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            placa = r.getProperty("placa").toString();
                            serie = r.getProperty("serie").toString();
                            motor = r.getProperty("motor").toString();
                            vin = r.getProperty("vin").toString();
                            color = r.getProperty("color").toString();
                            marca = r.getProperty("marca").toString();
                            modelo = r.getProperty("modelo").toString();
                            anio = r.getProperty("anio").toString();
                            carroceria = r.getProperty("carroceria").toString();
                            cilindrada = r.getProperty("cilindrada").toString();
                            categoria = r.getProperty("categoria").toString();
                            anio_modelo = r.getProperty("anio_modelo").toString();
                            sede = r.getProperty("sede").toString();
                            propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        // Failures end silently with a false result and the labels left as
                        // cleared.
                        resul = false;
                    }
                    return resul;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        // The label mapping matches the other searches, including anio_modelo
                        // going to lblFabricacion.
                        if (result) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            panel.setVisibility(View.VISIBLE);
                            lblPlaca.setText(placa);
                            lblSerie.setText(serie);
                            lblMotor.setText(motor);
                            lblVin.setText(vin);
                            lblColor.setText(color);
                            lblMarca.setText(marca);
                            lblModelo.setText(modelo);
                            lblSede.setText(sede);
                            lblAnio.setText(anio);
                            lblFabricacion.setText(anio_modelo);
                            lblCilindrada.setText(cilindrada);
                            lblCategoria.setText(categoria);
                            lblCarroceria.setText(carroceria);
                            lblPropietario.setText(propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Here the labels are cleared before the query is read; the order doesn't matter
                // because clearLabels touches only labels.
                clearLabels();
                motorQuery = txtVal.getText().toString();
                listView.setAdapter(null);
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", Toast.LENGTH_SHORT).show();
                new AsyncMotor().execute();
            }
        });
        this.btnBuscarVin.setOnClickListener(new View.OnClickListener() {

            // VIN lookup. It follows the plate task's flow but sends vinQuery with the stored
            // imei.
            private class AsyncVin extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxVin");
                    request.addProperty("usuario", usuario);
                    request.addProperty("clave", clave);
                    request.addProperty("imei", imei);
                    request.addProperty("vin", vinQuery);
                    request.addProperty("ip", ip);
                    request.addProperty("mac", mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxVin", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        // An empty reply reports false and leaves the cleared labels showing.
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            placa = r.getProperty("placa").toString();
                            serie = r.getProperty("serie").toString();
                            motor = r.getProperty("motor").toString();
                            vin = r.getProperty("vin").toString();
                            color = r.getProperty("color").toString();
                            marca = r.getProperty("marca").toString();
                            modelo = r.getProperty("modelo").toString();
                            anio = r.getProperty("anio").toString();
                            carroceria = r.getProperty("carroceria").toString();
                            cilindrada = r.getProperty("cilindrada").toString();
                            categoria = r.getProperty("categoria").toString();
                            anio_modelo = r.getProperty("anio_modelo").toString();
                            sede = r.getProperty("sede").toString();
                            propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        // As in the serial and engine tasks, a failed call shows no message.
                        resul = false;
                    }
                    return resul;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        // Copies the shared result fields into the labels and shows the panel.
                        if (result) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            panel.setVisibility(View.VISIBLE);
                            lblPlaca.setText(placa);
                            lblSerie.setText(serie);
                            lblMotor.setText(motor);
                            lblVin.setText(vin);
                            lblColor.setText(color);
                            lblMarca.setText(marca);
                            lblModelo.setText(modelo);
                            lblSede.setText(sede);
                            lblAnio.setText(anio);
                            lblFabricacion.setText(anio_modelo);
                            lblCilindrada.setText(cilindrada);
                            lblCategoria.setText(categoria);
                            lblCarroceria.setText(carroceria);
                            lblPropietario.setText(propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Clears the labels, then reads the VIN from the text field before starting the
                // task.
                clearLabels();
                vinQuery = txtVal.getText().toString();
                listView.setAdapter(null);
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", Toast.LENGTH_SHORT).show();
                new AsyncVin().execute();
            }
        });
        this.btnBuscarPartida.setOnClickListener(new View.OnClickListener() {

            // Record-number lookup. It follows the plate task's flow but sends partidaQuery with
            // the stored imei.
            private class AsyncPartida extends AsyncTask<String, Integer, Boolean> {
                private VehicleRecord[] vehicles;

                @Override
                protected Boolean doInBackground(String... params) {
                    boolean resul = true;
                    SoapObject request = new SoapObject("http://tempuri.org/", "SunarpVehicularxPartida");
                    request.addProperty("usuario", usuario);
                    request.addProperty("clave", clave);
                    request.addProperty("imei", imei);
                    // The request property name differs per search type, so each task must keep
                    // the name its service method expects.
                    request.addProperty("partida", partidaQuery);
                    request.addProperty("ip", ip);
                    request.addProperty("mac", mac);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE("https://ws.example/APP247/ConsultaSidpol.asmx");
                    try {
                        androidHttpTransport.call("http://tempuri.org/SunarpVehicularxPartida", envelope);
                        SoapObject response = (SoapObject) envelope.getResponse();
                        // An empty reply reports false and leaves the cleared labels showing.
                        this.vehicles = new VehicleRecord[response.getPropertyCount()];
                        if (this.vehicles.length == 0) {
                            resul = false;
                        }
                        int i = 0;
                        while (i < this.vehicles.length) {
                            SoapObject r = (SoapObject) response.getProperty(i);
                            VehicleRecord vehicle = new VehicleRecord();
                            placa = r.getProperty("placa").toString();
                            serie = r.getProperty("serie").toString();
                            motor = r.getProperty("motor").toString();
                            vin = r.getProperty("vin").toString();
                            color = r.getProperty("color").toString();
                            marca = r.getProperty("marca").toString();
                            modelo = r.getProperty("modelo").toString();
                            anio = r.getProperty("anio").toString();
                            carroceria = r.getProperty("carroceria").toString();
                            cilindrada = r.getProperty("cilindrada").toString();
                            categoria = r.getProperty("categoria").toString();
                            anio_modelo = r.getProperty("anio_modelo").toString();
                            sede = r.getProperty("sede").toString();
                            propietario = r.getProperty("propietario").toString();
                            this.vehicles[i] = vehicle;
                            i++;
                        }
                    } catch (Exception e) {
                        // Errors are swallowed into a false result with no message to the user.
                        resul = false;
                    }
                    return resul;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    try {
                        // Copies the shared result fields into the labels and shows the panel.
                        if (result) {
                            String[] toastRequisitoria = new String[this.vehicles.length];
                            for (int i = 0; i < this.vehicles.length; i++) {
                                toastRequisitoria[i] = "DNI     :        ";
                            }
                            panel.setVisibility(View.VISIBLE);
                            lblPlaca.setText(placa);
                            lblSerie.setText(serie);
                            lblMotor.setText(motor);
                            lblVin.setText(vin);
                            lblColor.setText(color);
                            lblMarca.setText(marca);
                            lblModelo.setText(modelo);
                            lblSede.setText(sede);
                            lblAnio.setText(anio);
                            lblFabricacion.setText(anio_modelo);
                            lblCilindrada.setText(cilindrada);
                            lblCategoria.setText(categoria);
                            lblCarroceria.setText(carroceria);
                            lblPropietario.setText(propietario);
                        }
                    } catch (Exception e) {
                        Toast.makeText(Sunarp_vehiculo.this, "No existe datos para esta placa", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Reads the record number at click time and starts the task only after the list
                // and labels are cleared.
                partidaQuery = txtVal.getText().toString();
                listView.setAdapter(null);
                clearLabels();
                Toast.makeText(Sunarp_vehiculo.this, "Buscando...", Toast.LENGTH_SHORT).show();
                new AsyncPartida().execute();
            }
        });
    }
}
