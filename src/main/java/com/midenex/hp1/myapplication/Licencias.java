/*
 * Looks up a record by a typed DNI through the consultaLicencia SOAP operation and shows its
 * fields in a card. onCreate reads cip, clave, imei, mac and ip from internal files and relaxes
 * the StrictMode thread policy. Each search press stores the DNI and starts ConsultaLicenciaTask.
 * The task sends all these values, copies named properties of each returned row into activity
 * fields, and onPostExecute writes those fields into the text views and reveals card_view3. Rows
 * are written into the same fields, so only the last row's values are shown.
 */
package com.midenex.hp1.myapplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Licencias extends AppCompatActivity {

	private static final String NAMESPACE = "http://tempuri.org/";

	private static final String URL = "https://service.example/app/Consulta.asmx";

	private TextView nombresView;
	private TextView paternoView;
	private TextView maternoView;
	private TextView licenciaView;
	private TextView categoriaView;
	private TextView estadoView;
	private TextView revalidacionView;
	private TextView fechaEmisionView;

	/**
	 * Filled in onCreate from internal files; any file that is missing leaves its field null, and
	 * null is then sent in the request.
	 */
	private String cip;
	private String clave;
	private String dni;
	private String nombres;
	private String paterno;
	private String materno;
	private String licencia;
	private String categoria;
	private String estado;
	private String revalidacion;
	private String fechaEmision;

	private String mac;

	private String imei;
	private String ip;
	/**
	 * Same first-line file-reading pattern as in the other screens; a failure is only logged.
	 */
	private void readCip() {
		try {
			BufferedReader fin =
					new BufferedReader(
							new InputStreamReader(
									openFileInput("cip.txt")));

			cip = fin.readLine();
			fin.close();
		} catch (Exception ex) {
			Log.e("Ficheros", "Error al leer fichero desde memoria interna");
		}

	}
	private void readClave() {
		try {
			BufferedReader fin =
					new BufferedReader(
							new InputStreamReader(
									openFileInput("clave.txt")));

			clave = fin.readLine();

			fin.close();
		} catch (Exception ex) {
			Log.e("Ficheros", "Error al leer fichero desde memoria interna");
		}

	}
	private void readImei() {
		try {
			BufferedReader fin =
					new BufferedReader(
							new InputStreamReader(
									openFileInput("imei.txt")));

			imei = fin.readLine();

			fin.close();
		} catch (Exception ex) {
			Log.e("Ficheros", "Error al leer fichero desde memoria interna");
		}

	}

	private void readIp() {
		try {
			BufferedReader fin =
					new BufferedReader(
							new InputStreamReader(
									openFileInput("ip.txt")));

			ip = fin.readLine();

			fin.close();
		} catch (Exception ex) {
			Log.e("Ficheros", "Error al leer fichero desde memoria interna");
		}

	}


	private void readMac() {
		try {
			BufferedReader fin =
					new BufferedReader(
							new InputStreamReader(
									openFileInput("mac.txt")));

			mac = fin.readLine();

			fin.close();
		} catch (Exception ex) {
			Log.e("Ficheros", "Error al leer fichero desde memoria interna");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_licencias);

		nombresView = (TextView) findViewById(R.id.txtNombres);
		paternoView = (TextView) findViewById(R.id.txtPaterno);
		maternoView = (TextView) findViewById(R.id.txtMaterno);
		licenciaView = (TextView) findViewById(R.id.txtLicencia);
		categoriaView = (TextView) findViewById(R.id.txtCategoria);
		estadoView = (TextView) findViewById(R.id.txtEstado);
		revalidacionView = (TextView) findViewById(R.id.txtRevalidacion);
		fechaEmisionView = (TextView) findViewById(R.id.txtFechaEmision);

		// Must run before any search, because the task reads these fields when it builds the
		// request.
		readCip();
		readClave();
		readImei();
		readMac();
		readIp();

		final EditText dniView = (EditText) findViewById(R.id.txtDni);
		ImageButton buscarView = (FloatingActionButton) findViewById(R.id.btnBuscar);

		// permitAll lifts the StrictMode thread checks for the main thread; the SOAP call itself
		// still runs in the AsyncTask.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		buscarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Read on the UI thread before the task starts; a second press while a task is
				// running overwrites dni and the shared result fields.
				dni = dniView.getText().toString();

				ConsultaLicenciaTask task = new ConsultaLicenciaTask();

				task.execute();

				Toast
						.makeText(Licencias.this,
								"Buscando...", Toast.LENGTH_SHORT)
						.show();

			}
		});
	}
	/**
	 * Fills the activity's string fields from the response instead of its own array, so
	 * onPostExecute reads them directly.
	 */
	private class ConsultaLicenciaTask extends
			AsyncTask<String, Integer, Boolean> {
		private SalvoconductoParams[] licencias;



		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean resul = true;

			SoapObject request = new SoapObject(NAMESPACE,
					"consultaLicencia");


			request.addProperty("dni", dni);
			request.addProperty("usuario", cip);
			request.addProperty("clave", clave);

			request.addProperty("imei", imei);
			request.addProperty("ip", ip);
			request.addProperty("mac", mac);


			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			try {
				httpTransport.call("http://tempuri.org/consultaLicencia",
						envelope);
				SoapObject response = (SoapObject) envelope.getResponse();
				// Only the length of this array is used later; each entry is left with default
				// values.
				licencias = new SalvoconductoParams[response.getPropertyCount()];

				for (int i = 0; i < licencias.length; i++) {
					SoapObject fila = (SoapObject) response.getProperty(i);

					SalvoconductoParams registro = new SalvoconductoParams();

					// Property names and destination fields are paired exactly as written; if a
					// lookup throws, the task reports failure, but fields set from earlier rows
					// keep their values.
					paterno = fila.getProperty("cip").toString();
					materno = fila.getProperty("codigo").toString();
					nombres = fila.getProperty("metodo").toString();
					licencia = fila.getProperty("modalidad").toString();
					estado =  fila.getProperty("contenido").toString();
					revalidacion = fila.getProperty("Latitud").toString();
					fechaEmision = fila.getProperty("Longitud").toString();
					categoria = fila.getProperty("ruta1").toString();

					licencias[i] = registro;
				}

			} catch (Exception e) {
				// A network, cast or lookup error all end here and lead to the "sin datos" toast.
				resul = false;

			}
			return resul;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// Success with zero rows still reaches here, so the card shows the values from an
				// earlier search, or nulls.
				if (result) {

					String[] values = new String[licencias.length];

					for (int i = 0; i < licencias.length; i++) {


						values[i] =

								"DELITO:"+"       \n";

					}

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(Licencias.this,
							R.layout.text_view, values);

					nombresView.setText(nombres);
					paternoView.setText(paterno);
					maternoView.setText(materno);
					licenciaView.setText(licencia);
					fechaEmisionView.setText(fechaEmision);
					revalidacionView.setText(revalidacion);
					estadoView.setText(estado);
					categoriaView.setText(categoria);


					// The card is made visible on every successful search and is never hidden
					// again on this screen.
					CardView cardView = (CardView)findViewById(R.id.card_view3);

					cardView.setVisibility(View.VISIBLE);



				} else {
					Toast.makeText(Licencias.this,
							"sin datos", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {

			}
		}
	}
}
