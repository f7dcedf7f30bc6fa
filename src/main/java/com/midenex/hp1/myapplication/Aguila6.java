/*
 * Shows one person's record looked up by a code. onCreate pads the code passed in the intent and
 * loads the stored credentials and device values from app-private files. It then starts
 * AguilaQueryTask, which sends them in a SOAP call and fills the labels from the first returned
 * row. On success that task builds a photo address from the entered code and starts ImageLoadTask,
 * which downloads the picture off the main thread into both image views. Both tasks and onDestroy
 * share the progressDialog field and always close it through dismissProgress.
 */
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
    private TextView rankLabel;
    private TextView comisariaLabel;
    private TextView dateLabel;
    private TextView codeLabel;
    private TextView officerLabel;
    private ProgressDialog progressDialog;
    private ImageView personPhoto;
    private ImageView secondPhoto;
    /**
     * Written by AguilaQueryTask.onPostExecute just before ImageLoadTask starts; downloadBitmap
     * reads the address from here.
     */
    private String photoUrl;
    private String username;
    private String password;
    /**
     * Code sent as cipag in the SOAP request; it is only set when the entered code has 6 or 8
     * characters, and any other length leaves it null.
     */
    private String cipCode;
    /**
     * The code exactly as received in the NOMBRE extra; the photo address is built from this
     * value, not from the padded cipCode.
     */
    private String enteredCip;
    private String imei;
    private String ipAddress;
    private String macAddress;
    /**
     * Overwritten for every returned row, so after parsing it holds the document length of the
     * last row.
     */
    private int comisariaLength;

    /**
     * Runs on ImageLoadTask's background thread, connecting to the address in photoUrl and
     * decoding the body straight into a Bitmap. On an IOException, or when BitmapFactory can't
     * decode the body, it returns null.
     */
    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap image = null;
        URL url = null;
        try {
            url = new URL(photoUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            image = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException e) {
        }

        return image;
    }

    /**
     * Reverse of ver: hides panel2 and shows panel1 again.
     */
    public void nover(View view) {
        LinearLayout panel2 = (LinearLayout) findViewById(R.id.panel2);
        panel2.setVisibility(View.GONE);

        LinearLayout panel1 = (LinearLayout) findViewById(R.id.panel1);
        panel1.setVisibility(View.VISIBLE);
    }

    /**
     * The null check lets this run from AguilaQueryTask before any dialog exists, from
     * ImageLoadTask and again from onDestroy; clearing the field keeps the same dialog from being
     * dismissed twice.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Like the other readX methods, this reads only the first line of its file from app-private
     * storage into a field. If the file is missing or unreadable, the error is logged and the
     * field stays null, and that null is passed into the SOAP request.
     */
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
        rankLabel = (TextView) findViewById(R.id.lblColor);
        comisariaLabel = (TextView) findViewById(R.id.lblComisaria);
        dateLabel = (TextView) findViewById(R.id.lblFecha11);
        officerLabel = (TextView) findViewById(R.id.lblEfectivo);
        codeLabel = (TextView) findViewById(R.id.lblcodofin);
        personPhoto = (ImageView) findViewById(R.id.person_photo);
        secondPhoto = (ImageView)findViewById(R.id.img444);

        Bundle extras = getIntent().getExtras();
        enteredCip = extras.getString("NOMBRE");
        String tema = extras.getString("TEMA");
        String sede = extras.getString("SEDE");
        String usuario = extras.getString("USUARIO");

        // Requires the NOMBRE extra: if it is missing, enteredCip is null and this line throws.
        int largo = enteredCip.length();

        // 6-digit codes are padded to 8 digits
        if (largo == 6) {
            // For example, an entered 123456 is sent as 00123456.
            cipCode = "00" + enteredCip;
        }

        // Eight-character codes pass through unchanged.
        if (largo == 8) {
            cipCode = enteredCip;
        }

        // These reads finish before the task is started below, since AguilaQueryTask copies these
        // fields into its request on a background thread.
        readCip();
        readClave();
        readImei();
        readIp();
        readMac();

        // it's time for some web services queries
        new AguilaQueryTask().execute();

        // attaching behavior to buttons
        acceptButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts MainActivity as a new screen; this activity stays on the back
                        // stack.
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
        // Closes any dialog still showing, so it isn't left attached to a destroyed activity.
        dismissProgress();
    }

    /**
     * Hides panel1 and shows panel2; nover does the reverse.
     */
    public void ver(View view) {
        LinearLayout panel1 = (LinearLayout) findViewById(R.id.panel1);
        panel1.setVisibility(View.GONE);

        LinearLayout panel2 = (LinearLayout) findViewById(R.id.panel2);
        panel2.setVisibility(View.VISIBLE);
    }

    /**
     * onPreExecute shows a cancelable spinner in the shared progressDialog field, and
     * doInBackground fetches the bitmap. onPostExecute then runs on the main thread, puts the
     * bitmap into both image views and closes the spinner.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Log.i("doInBackground", "Entra en doInBackground");
            String imageUrl = strings[0];
            return downloadBitmap(imageUrl);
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
            // A null bitmap from a failed download clears both views instead of keeping an earlier
            // image.
            personPhoto.setImageBitmap(bitmap);
            secondPhoto.setImageBitmap(bitmap);
            dismissProgress();
        }
    }

    /**
     * Performs the SOAP lookup for cipCode off the main thread and turns each returned row into a
     * PersonRecord. On the main thread it shows the first record and starts the photo download.
     * doInBackground returns false on any exception, which onPostExecute reports with a short
     * toast.
     */
    private class AguilaQueryTask extends AsyncTask<String, Integer, Boolean> {

        private PersonRecord[] aguilaPeople;

        @Override
        protected Boolean doInBackground(String... strings) {
            String SOAP_ACTION = "http://tempuri.org/datos_cip_maspe";
            String METHOD_NAME = "datos_cip_maspe";
            String NAMESPACE = "http://tempuri.org/";
            String URL = "https://portal.example/APP247/ConsultaSidpol.asmx";

            // The values come from the fields filled in onCreate and by the readX methods.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("cipag", cipCode);
            request.addProperty("usuario", username);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);
            request.addProperty("ip", ipAddress);
            request.addProperty("mac", macAddress);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // Makes ksoap2 serialize the request in the form an ASP.NET web service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(URL);
            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.getResponse();

                // One record per child of the response; an empty response gives an empty array,
                // and onPostExecute then only closes the dialog and shows nothing.
                aguilaPeople = new PersonRecord[response.getPropertyCount()];

                for (int i=0; i<aguilaPeople.length; ++i) {
                    SoapObject soapRow = (SoapObject) response.getProperty(i);
                    PersonRecord record = new PersonRecord();
                    // Columns are read by position 0 to 6; a row with fewer than seven properties
                    // throws, and the whole call then reports false.
                    record.givenNames = soapRow.getProperty(0).toString();
                    record.c2dmCode = soapRow.getProperty(1).toString();
                    record.password = soapRow.getProperty(2).toString();
                    record.email = soapRow.getProperty(3).toString();
                    record.year = soapRow.getProperty(4).toString();
                    record.dni = soapRow.getProperty(5).toString();
                    record.document = soapRow.getProperty(6).toString();
                    comisariaLength = record.document.length();
                    aguilaPeople[i] = record;
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // aguilaPeople is only filled when doInBackground returned true, so it is read
                // only in this branch.
                if (result) {
                    String items[] = new String[aguilaPeople.length];
                    dismissProgress();
                    if (aguilaPeople.length != 0) {
                        // visible label panel
                        LinearLayout panel1 = (LinearLayout) findViewById(R.id.panel1);
                        panel1.setVisibility(View.VISIBLE);
                        // Only the first record is shown, even when the response held several
                        // rows.
                        dniLabel.setText(aguilaPeople[0].dni.toString());
                        rankLabel.setText(aguilaPeople[0].password.toString());
                        dateLabel.setText(aguilaPeople[0].email.toString());
                        comisariaLabel.setText(aguilaPeople[0].document.toString());
                        officerLabel.setText(aguilaPeople[0].c2dmCode.toString());
                        codeLabel.setText(aguilaPeople[0].givenNames.toString());

                        // photo folder is the last character of the code
                        String folder = null;
                        String cip;
                        cip = enteredCip;
                        int length = cip.length();
                        // For an entered code 12345678 the folder is 8 and photoUrl ends in
                        // /8/12345678.jpg. An empty code would make charAt(-1) throw; the
                        // surrounding catch absorbs that, so no photo is loaded.
                        char lastDigit = cip.charAt(length-1);
                        folder = Character.toString(lastDigit);

                        String urlInicial = "https://photos.example/fotostit/";
                        urlInicial = urlInicial + folder + "/";
                        photoUrl = urlInicial + cip + ".jpg";

                        // it's time for some asynctask querying

                        new ImageLoadTask().execute(photoUrl);
                    }
                } else {
                    // Shown only when the SOAP call or parsing failed; a successful call with no
                    // rows shows nothing.
                    Toast.makeText(Aguila6.this, "sin datos", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    }
}
