/*
 * Shows the device's current position and passes it, with a company code, to Escanermedidas.
 * onCreate reads cip and clave from internal files, starts FetchMedidasTask to query the SOAP
 * service with them, wires the toggle and map button, and builds an auto-managed GoogleApiClient
 * for the location API. Once the client connects, onConnected asks for fine-location permission if
 * it is missing and otherwise shows the last known location. The permission callback does the same
 * after a grant. Turning the toggle on checks the location settings, possibly through a system
 * dialog that reports back through onActivityResult, and then subscribes to updates that feed
 * showLocation. codCia stays null until the task has parsed at least one row.
 */
package com.midenex.hp1.myapplication;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Implements the three callback interfaces so the same instance can be handed to the client
 * builder and to the fused location calls.
 */
public class Gps5 extends AppCompatActivity implements
		GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
		LocationListener {
	private static final String LOGTAG = "android-localizacion";

	/**
	 * Request code for the runtime permission dialog, matched again in onRequestPermissionsResult.
	 */
	private static final int PETICION_PERMISO_LOCALIZACION = 101;

	/**
	 * Request code for the location-settings resolution dialog, matched again in onActivityResult.
	 */
	private static final int PETICION_PERMISO_REQUEST_SETTINGS = 201;

	private static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * Endpoint used by FetchMedidasTask; the SOAP action string there is built from NAMESPACE plus
	 * the operation name.
	 */
	private static final String URL = "https://service.example/app/Consulta.asmx";

	// El punto de entrada a los servicios de Google Play Services
	private GoogleApiClient apiClient;

	// Petición de localización
	private LocationRequest locationRequest;

	// Controles UI
	private TextView latitudeView;
	private TextView longitudeView;
	private WebView mapView;
	private Button mapButton;
	private ToggleButton updateToggle;


	/**
	 * Set from the second property of each response row in FetchMedidasTask, so the last row wins;
	 * forwarded by openMedidas.
	 */
	private String codCia;
	/**
	 * Null when cip.txt could not be read, and then sent as null in the SOAP request.
	 */
	private String cip;
	private String clave;
	/**
	 * Snapshot of the label text taken in openMedidas, which may be digits or the placeholder
	 * text.
	 */
	private String latitud;
	private String longitud;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the location permission request is handled; other codes are ignored.
		if (requestCode == PETICION_PERMISO_LOCALIZACION) {
			// One permission was requested, so exactly one result is expected; an empty array from
			// a cancelled dialog falls into the denied branch.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permiso concedido
				@SuppressWarnings("MissingPermission")
				Location lastLocation =
						LocationServices.FusedLocationApi.getLastLocation(apiClient);

				// The cached location can be null right after a grant, and showLocation handles
				// that.
				showLocation(lastLocation);
			} else {
				// Permiso denegado
				Log.e(LOGTAG, "Permiso denegado");
			}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// onConnected runs only after apiClient has connected, so getLastLocation below has a live
		// client.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			// No se tienen permisos para acceder a la localización.
			// Hay que pedírselos al usuario:
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					PETICION_PERMISO_LOCALIZACION);
		} else {
			// Ya se tiene permiso. Podemos directamente pedir la última localización:
			Location lastLocation =
					LocationServices.FusedLocationApi.getLastLocation(apiClient);

			// Null when the fused provider has no cached fix yet.
			showLocation(lastLocation);

		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.e(LOGTAG, "Se ha interrumpido la conexión con Google Play Services");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e(LOGTAG, "Error grave al conectar con Google Play Services");
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i(LOGTAG, "Recibida nueva ubicación!");

		// Every update rewrites the labels and reloads the map page.
		showLocation(location);

	}
	/**
	 * Writes the coordinates into the labels and builds the map query from that label text, so the
	 * map and what openMedidas forwards always match. For example, latitude -12.5 and longitude
	 * -77.25 load a query ending in "?q=-12.5,-77.25". A null location leaves placeholders
	 * instead.
	 */
	private void showLocation(Location location) {
		if (location != null) {
			latitudeView.setText(String.valueOf(location.getLatitude()));
			longitudeView.setText(String.valueOf(location.getLongitude()));

			MapLoader mp = new MapLoader(this);
			// Enabled before loadUrl so the map page's scripts run on this load.
			mapView.getSettings().setJavaScriptEnabled(true);

			String lat=latitudeView.getText().toString();
			String lon=longitudeView.getText().toString();

			mapView.loadUrl("https://maps.google.com/?q=" + lat + "," + lon);

			// The map button is made visible here, once a non-null location has been shown.
			mapButton.setVisibility(View.VISIBLE);

			// Returning false keeps links and redirects inside this WebView rather than handing
			// them to another app.
			mapView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}

			});
		} else {
			// These placeholders are what openMedidas would forward if the button was already
			// visible from an earlier fix.
			latitudeView.setText("Latitud: (desconocida)");
			longitudeView.setText("Longitud: (desconocida)");

			// Only the text changes; pressing the toggle again still calls toggleLocation with its
			// checked state.
			updateToggle.setText("no se encontro ubicacion intente de nuevo presione aqui");

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the settings dialog started in startLocationUpdates; other result codes are
		// ignored.
		if (requestCode == PETICION_PERMISO_REQUEST_SETTINGS) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					// The user accepted the settings change, so the locationRequest built in
					// startLocationUpdates can now be used.
					requestLocationUpdates();
					break;
				case Activity.RESULT_CANCELED:
					Log.i(LOGTAG, "El usuario no ha realizado los cambios de configuración necesarios");
					// Unchecks the toggle so it does not show updates as running when none were
					// started.
					updateToggle.setChecked(false);
					break;
			}
		}
	}
	/**
	 * Reads only the first line of cip.txt from app-private storage. On any failure cip keeps its
	 * previous value, null at start, and the error is only logged.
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
	/**
	 * Same pattern as readCip for clave.txt.
	 */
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
	/**
	 * The toggle state alone decides whether to subscribe or unsubscribe.
	 */
	private void toggleLocation(boolean active) {
		if (active)
			startLocationUpdates();
		else
			stopLocationUpdates();

	}
	/**
	 * Removes this activity as the listener registered in requestLocationUpdates.
	 */
	private void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
	}
	/**
	 * Forwards whatever the labels show, plus codCia, which is null if the SOAP task failed or has
	 * not finished.
	 */
	private void openMedidas() {

		latitud = latitudeView.getText().toString();
		longitud = longitudeView.getText().toString();


		Intent intents = new Intent(this, Escanermedidas.class);
		Bundle bundle = new Bundle();
		bundle.putString("LATITUD", latitud);
		bundle.putString("LONGITUD", longitud);
		bundle.putString("CODCIA", codCia);
		intents.putExtras(bundle);
		startActivity(intents);
	}


	/**
	 * Builds the location request and then asks the settings API whether the device settings can
	 * satisfy it. Updates are requested only after SUCCESS, or after the user accepts the
	 * resolution dialog.
	 */
	private void startLocationUpdates() {
		// Se crea la petición de localización
		locationRequest = new LocationRequest();

		// Se pide una frecuencia de notificación
		locationRequest.setInterval(2000L);

		// Se especifica la frecuencia más rápida
		locationRequest.setFastestInterval(8000L);

		// Se define que se priorice la precisión al consumo de batería
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		// The settings check covers only this one high-accuracy request.
		LocationSettingsRequest.Builder locationSettingsRequestBuilder =
				new LocationSettingsRequest.Builder();

		locationSettingsRequestBuilder.addLocationRequest(locationRequest);

		LocationSettingsRequest locationSettingsRequest =
				locationSettingsRequestBuilder.build();

		// The callback runs later, on one of three status codes; any other code leaves the toggle
		// as it is.
		LocationServices.SettingsApi
				.checkLocationSettings(apiClient, locationSettingsRequest)
				.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult locationSettingsResult) {
				Status status = locationSettingsResult.getStatus();
				int statusCode = status.getStatusCode();
				switch (statusCode) {
					case LocationSettingsStatusCodes.SUCCESS:
						Log.i(LOGTAG, "Configuración correcta");
						requestLocationUpdates();
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							Log.i(LOGTAG, "Se requiere actuación del usuario");
							// Opens the system dialog; its result arrives in onActivityResult with
							// PETICION_PERMISO_REQUEST_SETTINGS.
							status.startResolutionForResult(Gps5.this,
									PETICION_PERMISO_REQUEST_SETTINGS);
						} catch (IntentSender.SendIntentException e) {
							// Could not show the dialog, so the toggle is reset to match the lack
							// of updates.
							updateToggle.setChecked(false);
							Log.i(LOGTAG, "Error al intentar solucionar configuración de ubicación");
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						Log.i(LOGTAG, "No se puede cumplir la configuración de ubicación necesaria");
						updateToggle.setChecked(false);
						break;
				}
			}
		});
	}
	/**
	 * Checks the permission again, because the settings path can be reached without a grant;
	 * without one it does nothing and the toggle stays checked.
	 */
	private void requestLocationUpdates() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			Log.i(LOGTAG, "Inicio de recepción de ubicaciones");
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
		}
	}
	/**
	 * Order matters here: cip and clave are read before the task starts because doInBackground
	 * reads those fields, and mapView is looked up before the client is built because the
	 * connection callbacks reach showLocation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps5);
		readCip();
		readClave();
		latitudeView = (TextView) findViewById(R.id.lblLatitud);
		longitudeView = (TextView) findViewById(R.id.lblLongitud);
		updateToggle = (ToggleButton) findViewById(R.id.btnActualizar);
		mapButton = (Button) findViewById(R.id.btnMapa);
		// Runs on its own, in parallel with the location flow; only codCia links the two.
		FetchMedidasTask task = new FetchMedidasTask();

		task.execute();

		updateToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = updateToggle.isChecked();
				toggleLocation(checked);
			}
		});
		mapView=(WebView)findViewById(R.id.web2);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openMedidas();
			}
		});
		GoogleApiClient.Builder builder =
				new GoogleApiClient.Builder(this);
		// Auto-management connects and disconnects the client with the activity lifecycle and
		// reports failures to onConnectionFailed through the second argument.
		builder.enableAutoManage(this, this);
		// Registers onConnected, the start of the location flow.
		builder.addConnectionCallbacks(this);
		builder.addApi(LocationServices.API);

		apiClient = builder.build();
	}


	/**
	 * Calls TraerdatosUsuariomedidas with cip sent both as cip and as usuario, together with
	 * clave. It fills medidas and codCia in the background, and onPostExecute reacts to an empty
	 * or failed result.
	 */
	private class FetchMedidasTask extends AsyncTask<String, Integer, Boolean> {
		private Medidas[] medidas;



		@Override
		protected Boolean doInBackground(String... arg0) {
			// Becomes false on any exception in the call or in parsing.
			boolean resul = true;


			SoapObject request = new SoapObject(NAMESPACE,
					"TraerdatosUsuariomedidas");
			request.addProperty("cip",cip);
			request.addProperty("clave", clave);
			request.addProperty("usuario",cip);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Switches ksoap2 to the .NET-style serialization that ASMX services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			try {
				httpTransport.call("http://tempuri.org/TraerdatosUsuariomedidas",
						envelope);
				// The response is cast to a complex object whose properties are the rows; a
				// plain-value response throws and ends in the catch.
				SoapObject response = (SoapObject) envelope.getResponse();
				// Sized to the row count, so zero rows give an empty array and still count as
				// success.
				medidas = new Medidas[response.getPropertyCount()];

				for (int i=0; i < medidas.length; i++) {
					SoapObject soapObject = (SoapObject) response.getProperty(i);


					Medidas medida = new Medidas();


					// Row fields are read by position: 0, 1 and 2.
					medida.c2dmCode =  soapObject.getProperty(0).toString();
					medida.name =  soapObject.getProperty(1).toString();
					medida.password =  soapObject.getProperty(2).toString();

					// Overwritten on every row; with three rows, codCia ends as the second field
					// of row 2.
					codCia = soapObject.getProperty(1).toString();




					medidas[i] = medida;



				}

			} catch (Exception e) {
				// medidas may be null or only partly filled here, but onPostExecute reads it only
				// on success.
				resul = false;
			}

			return resul;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {

					String[] values = new String[medidas.length];

					for (int i = 0; i < medidas.length; i++) {
						values[i] =

								"NRO DE DENUNCIA:       " + medidas[i].password+"\n"+
										"MODALIDAD:       " + medidas[i].modalidad

										+ "\n\n";



					}

					// Success with no rows hides panel1 and shows the toast.
					if (medidas.length == 0) {
						Toast
								.makeText(Gps5.this,
										"sin datos", Toast.LENGTH_SHORT)
								.show();
						LinearLayout linearLayout = (LinearLayout) findViewById(R.id.panel1);
						linearLayout.setVisibility(View.GONE);
					}

				} else {
					// A failure shows the same message but leaves panel1 visible.
					Toast.makeText(
							Gps5.this,
							"sin datos", Toast.LENGTH_SHORT)
							.show();

				}
			} catch (Exception e) {

			}
		}
	}


	/**
	 * The constructor ignores its context and the class holds no state.
	 */
	public class MapLoader {
		MapLoader(Context c) {
		}
	}
}
