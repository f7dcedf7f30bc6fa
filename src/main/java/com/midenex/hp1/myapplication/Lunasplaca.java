/*
 * Looks up a vehicle plate against a SOAP web service and shows the owners and vehicle details it
 * returns. The plate is either typed in or scanned as a barcode. onCreate first loads the stored
 * user name, password and device id from internal files. The search button, the verify button and
 * a scan result then each start a PlacaQueryTask, which sends those values together with the plate
 * field. Its onPostExecute fills the lists and labels, builds photo URLs from the plate and
 * document fields, and starts PhotoLoadTask and CarImageTask to download bitmaps off the main
 * thread. The ver, nover and carro methods switch which of three panels is visible.
 */
package com.midenex.hp1.myapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class Lunasplaca extends AppCompatActivity {

    private Button importantButton;
    private TextView plateText;
    private TextView brandText;
    private TextView modelText;
    private TextView colorText;
    private TextView yearText;
    private TextView nameText;
    private TextView paternalText;
    private TextView dniText;
    private TextView maternalText;
    private TextView permitExpiryText;
    /**
     * Holds "si" or "no". checkNetwork writes it and the search button listener reads it right
     * after.
     */
    private String networkState;
    private String userName;
    private String imei;
    /**
     * The plate sent as "placa". It must be set before a PlacaQueryTask starts, because the task
     * reads this field and ignores its execute parameters.
     */
    private String plate;
    private EditText searchInput;
    private ImageView personPhotoView;
    private ImageView personThumbView;
    private ImageView carPhotoView;
    private ImageView carThumbView;
    /**
     * The URL that loadPhoto downloads from. onPostExecute builds it as the photo base plus plate
     * + "A.jpg".
     */
    private String imageUrl;
    private String imageError;
    private String dniPhotoUrl;
    private String password;
    /**
     * The URL that loadCarPhoto and carrito use. It stays null until a query has been rendered.
     */
    private String carImageUrl;
    private Button verifyButton;
    private ListView resultList;
    /**
     * Length of the document field of the last row parsed. It decides whether every row is listed
     * as a person or as a company.
     */
    private int dniLength;
    private String selectedDni;
    private String dni;
    private String personId;
    /**
     * First character of dni. It is used as a folder name in the document photo URL.
     */
    private String dniPrefix;
    private String dniImageFile;
    private String plateImageFile;
    private String baseFotoUrl;
    private String reniecBaseUrl;
    private String photoFolder;
    private FloatingActionButton searchButton;
    private ListView clientList;
    private String host;
    private String scannedCode;



    /**
     * Downloads one bitmap in the background and shows it in both personPhotoView and
     * personThumbView. A cancelable spinner dialog is shown while it loads.
     */
    private class PhotoLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute. Both run on the UI thread, so
         * the field is always set before it is dismissed.
         */
        ProgressDialog progressDialog;


        protected Bitmap doInBackground(String... imageUrl) {
            Bitmap bmp=null;
            Log.i("doInBackground","Entra en doInBackground");
            String img_url = imageUrl[0];
            bmp= loadPhoto(img_url);
            return bmp;
        }

        /**
         * result is null when the download or the decoding failed. In that case both views are
         * cleared rather than left unchanged.
         */
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            personPhotoView.setImageBitmap(result);
            personThumbView.setImageBitmap(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Lunasplaca.this);
            progressDialog.setMessage("Cargando Imagen");
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Works like PhotoLoadTask but for the vehicle photo, which goes into carPhotoView and
     * carThumbView.
     */
    private class CarImageTask extends AsyncTask<String, Void, Bitmap> {

        ProgressDialog progressDialog;


        protected Bitmap doInBackground(String... imageUrl) {
            Bitmap bmp=null;
            Log.i("doInBackground","Entra en doInBackground");
            String img_url = imageUrl[0];
            bmp= loadCarPhoto(img_url);
            return bmp;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            carPhotoView.setImageBitmap(result);
            carThumbView.setImageBitmap(result);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Lunasplaca.this);
            progressDialog.setMessage("Cargando Imagen Auto");
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Runs on the background thread. On an IOException it records a marker in imageError and
     * returns null; a stream that is not a decodable image also gives null from decodeStream.
     */
    private Bitmap loadPhoto(String imageUrl) {
        Bitmap imgLogo=null;
        try {
            // Reads the imageUrl field; the argument is not used
            HttpURLConnection conn = (HttpURLConnection)new URL(this.imageUrl).openConnection();
            conn.connect();
            imgLogo = BitmapFactory.decodeStream(conn.getInputStream());
        }
        catch (IOException e) {
            imageError="ww";
            imgLogo=null;
        }
        return imgLogo;
    }

    /**
     * Runs on the background thread. Any IOException is printed and the method returns null, so
     * the car views get cleared.
     */
    private Bitmap loadCarPhoto(String imageUrl) {
        Bitmap imgLogo=null;
        try {
            // Reads the carImageUrl field; the argument is not used
            HttpURLConnection conn = (HttpURLConnection)new URL(carImageUrl).openConnection();
            conn.connect();
            imgLogo = BitmapFactory.decodeStream(conn.getInputStream());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return imgLogo;
    }


    /**
     * Performs one plate query. doInBackground calls the web method and turns each returned row
     * into a PersonRecord, then onPostExecute renders them on the UI thread. persons stays null if
     * the call fails before the array is created.
     */
    private class PlacaQueryTask extends AsyncTask<String, Integer, Boolean> {
        private PersonRecord[] persons;


        /**
         * Any exception sets result to false: a failed call, a response that is not a SoapObject,
         * or a row with fewer than 14 properties. Rows after the failing one stay null in persons.
         */
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            SoapObject objectoSoap;
            objectoSoap = new SoapObject("http://tempuri.org/", "ConsultasPlaca");

            objectoSoap.addProperty("usuario",userName);
            objectoSoap.addProperty("imei",imei);
            objectoSoap.addProperty("placa",plate);
            objectoSoap.addProperty("clave",password);

            SoapSerializationEnvelope sobre =
                    new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 build the envelope in the form .NET ASMX services expect.
            sobre.dotNet = true;
            sobre.setOutputSoapObject(objectoSoap);
            HttpTransportSE transporte = new
                    HttpTransportSE("https://lookup.example/APP247/ConsultaSidpol.asmx");

            try
            {
                transporte.call("http://tempuri.org/ConsultasPlaca", sobre);

                SoapObject items =(SoapObject)
                        sobre.getResponse();
                // Creates one record per child of the response. An empty response gives a
                // zero-length array, which onPostExecute reaches through persons[0].
                persons=new PersonRecord[items.getPropertyCount()];
                for (int i=0; i<persons.length; i++) {
                    SoapObject item=(SoapObject)items.getProperty(i);
                    PersonRecord person=new PersonRecord();

                    // The properties are read by fixed position, 0 to 9 plus 11 and 13; positions
                    // 10 and 12 are never read. A reordered service response would shift every
                    // label.
                    person.userName=item.getProperty(0).toString();
                    person.c2dmCode=item.getProperty(1).toString();
                    person.password=item.getProperty(2).toString();
                    person.email=item.getProperty(3).toString();
                    person.dni=item.getProperty(4).toString();
                    person.year=item.getProperty(5).toString();
                    person.paternalSurname=item.getProperty(6).toString();
                    person.maternalSurname=item.getProperty(7).toString();
                    person.givenNames=item.getProperty(8).toString();
                    person.document=item.getProperty(9).toString();
                    person.expiryDate=item.getProperty(11).toString();
                    person.sim=item.getProperty(13).toString();
                    // dni, personId and dniLength are overwritten on each pass, so they end up
                    // holding the last row's values. For example, with three rows dni is the
                    // document of row 2.
                    dni=item.getProperty(9).toString();
                    personId=item.getProperty(0).toString();
                    dniLength=person.document.length();

                    persons[i]=person;

                }
            }
            catch (Exception e) {
                result = false;
            }


            return result;
        }


        /**
         * The outer try turns any rendering failure into the "No existe datos" toast. Examples are
         * persons[0] on an empty result or substring on an empty dni.
         */
        @Override
        protected void onPostExecute(Boolean result) {

            try {

                if (!result) {
                    Toast.makeText(Lunasplaca.this, "error de servicio", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // clients has one entry per record in the same order, so a list position also
                    // indexes persons.
                    String[] clients = new String[persons.length];

                    // Documents of 8 to 10 characters belong to persons, others to companies
                    if(dniLength<=10 && dniLength>=8){

                        for (int i=0;i<persons.length;i++){
                            clients[i]="NOMBRE  : "+persons[i].givenNames+"\nAP_PATERNO : "+persons[i].paternalSurname+ "\nAP_MATERNO : "+persons[i].maternalSurname+"\nDNI     :        "+persons[i].document;
                        }
                    }

                    else {
                        for (int i=0;i<persons.length;i++){
                            clients[i]="RAZON SOCIAL         "+persons[i].sim+"\n";
                        }
                    }

                    ArrayAdapter<String> adaptador=
                            new ArrayAdapter<String>(Lunasplaca.this,
                                    android.R.layout.simple_list_item_1, clients);

                    resultList.setAdapter(adaptador);
                    resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView parent, View v, int position, long id) {
                            imageError="";
                            String selection=clients[position];
                            // Takes the last 8 characters of the clicked text. For the person
                            // format that is the end of the document, e.g. "DNI     :
                            // 12345678" gives "12345678".
                            selectedDni=selection.substring(selection.length()-8,selection.length());

                            baseFotoUrl="http://lookup.example/lunas/fotos/";
                            reniecBaseUrl="https://records.example/archivos/reniec_imagenes/Foto/";
                            // Uses the dniPrefix left by the most recent onPostExecute, not one
                            // derived from the clicked row.
                            photoFolder=dniPrefix+ "/"+"Foto_";
                            plateImageFile=plate+"A.jpg";
                            dniImageFile=dni+".png";
                            dniPhotoUrl = reniecBaseUrl + photoFolder + dni + ".jpg";
                            imageUrl = baseFotoUrl + plateImageFile;

                            dniPhotoUrl = reniecBaseUrl + photoFolder + selectedDni + ".jpg";
                            imageUrl = baseFotoUrl + plateImageFile;
                            String image = imageError;
                        }
                    });

                    // The same adapter is attached to both list views, so they always show
                    // identical rows.
                    clientList.setAdapter(adaptador);

                    // The labels come only from the first row. The record fields map to labels by
                    // position, e.g. c2dmCode goes to the plate label and password to the brand
                    // label.
                    plateText.setText(persons[0].c2dmCode.toString());
                    brandText.setText(persons[0].password.toString());
                    modelText.setText(persons[0].email.toString());
                    colorText.setText(persons[0].dni.toString());
                    yearText.setText(persons[0].year.toString());
                    nameText.setText(persons[0].givenNames.toString());
                    paternalText.setText(persons[0].paternalSurname.toString());
                    dniText.setText(persons[0].document.toString());
                    maternalText.setText(persons[0].maternalSurname.toString());
                    permitExpiryText.setText("VENCIMIENTO "+persons[0].expiryDate.toString());
                    // Built from the plate label's text plus "a.jpg". carrito downloads this URL
                    // later.
                    carImageUrl = "http://lookup.example/peritajes/fotos/" + plateText.getText().toString() + "a.jpg";

                    // Shows the panel that the search button hid while the query ran.
                    LinearLayout l = (LinearLayout)findViewById(R.id.panel1);
                    l.setVisibility(View.VISIBLE);

                    int a=persons.length;

                    // Throws on an empty dni. The outer catch reports that as no data.
                    dniPrefix=dni.substring(0,1);

                    baseFotoUrl="http://lookup.example/lunas/fotos/";
                    reniecBaseUrl="https://records.example/archivos/reniec_imagenes/Foto/";
                    photoFolder=dniPrefix+ "/"+"Foto_";
                    plateImageFile=plate+"A.jpg";
                    dniPhotoUrl = reniecBaseUrl + photoFolder + dni + ".jpg";
                    imageUrl = baseFotoUrl + plateImageFile;
                    new PhotoLoadTask().execute(imageUrl);
                }

            } catch (Exception e) {
                Toast.makeText(Lunasplaca.this,"No existe datos para esta placa",Toast.LENGTH_SHORT).show();
                return;
            }

            // This has its own try so that a failure here does not show the no-data toast. It runs
            // only after successful rendering, because both earlier paths return.
            try {
                new Lunasplaca.CarImageTask().execute("http://lookup.example/peritajes/fotos/"+"we1919a"+".jpg");
            }
            catch(Exception e){
            }
        }


    }

    /**
     * Reads the first line of the app-private file "cip.txt". If the file is missing or
     * unreadable, userName keeps its previous value, which is null at first, and only a log entry
     * is written.
     */
    private void loadUserName(){
        try {
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("cip.txt")));

            userName = fin.readLine();
            fin.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }
    /**
     * Same pattern as loadUserName, for "clave.txt" into password.
     */
    private void loadPassword(){
        try {
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("clave.txt")));

            password = fin.readLine();
            fin.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }

    /**
     * Same pattern as loadUserName, for "imei.txt" into imei.
     */
    private void loadImei(){
        try {
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("imei.txt")));

            imei = fin.readLine();
            fin.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }

    /**
     * Restarts the vehicle photo download from carImageUrl, which is only set after a query has
     * been rendered. Exceptions thrown while starting the task are swallowed.
     */
    public void carrito(View view){
        try{
            Toast.makeText(Lunasplaca.this,"error de servicio",Toast.LENGTH_SHORT).show();
            new Lunasplaca.CarImageTask().execute(carImageUrl);
        }
        catch(Exception e){

        }
    }

    /**
     * Shows only panel3 and hides the other two panels.
     */
    public void carro(View view){
        LinearLayout l1 = (LinearLayout)findViewById(R.id.panel1);
        l1.setVisibility(View.GONE);
        LinearLayout l2 = (LinearLayout)findViewById(R.id.panel2);
        l2.setVisibility(View.GONE);
        LinearLayout l3 = (LinearLayout)findViewById(R.id.panel3);
        l3.setVisibility(View.VISIBLE);
    }

    /**
     * Returns whether an active network is connected and records the answer in networkState. With
     * no active network getActiveNetworkInfo gives null, which counts as "no".
     */
    public boolean checkNetwork()
    {
        ConnectivityManager conexion = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conexion.getActiveNetworkInfo();

        if(networkInfo != null && networkInfo.isConnected())
        {
            networkState="si";
            return true;
        }else {
            networkState="no";
            return false;
        }
    }

    /**
     * Shows only panel1 and hides the other two panels.
     */
    public void nover(View view){

        LinearLayout l1 = (LinearLayout)findViewById(R.id.panel1);
        l1.setVisibility(View.VISIBLE);
        LinearLayout l2 = (LinearLayout)findViewById(R.id.panel2);
        l2.setVisibility(View.GONE);
        LinearLayout l3 = (LinearLayout)findViewById(R.id.panel3);
        l3.setVisibility(View.GONE);

    }

    /**
     * parseActivityResult returns null for results that did not come from the scanner; those are
     * passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        //Añadimos el analizador de códigos
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data); //Obtenemos la respuesta

        //Verificamos que la respuesta no sea nula
        if(scanResult != null){
            // Null contents means the user cancelled the scan, so the verify button is hidden.
            if(scanResult.getContents()==null) {
                Log.d("Ubicacion", "Token Cancelado");
                Toast.makeText(this,"Accion cancelada",Toast.LENGTH_LONG).show();
                verifyButton.setVisibility(View.GONE);
            }
            else{
                Log.d("Ubicacion", "Token OK");

                // The scanned text becomes plate, which is the field the query task reads.
                scannedCode=plate=scanResult.getContents();
                String photoLink="http://"+host+"/servicioMininter/fotos/"+scannedCode+".jpg";
                plate=scanResult.getContents();
                scannedCode=plate;

                // Codes of up to 10 characters start a query. For example, a 6-character plate is
                // queried, while an 11-character code is rejected as invalid.
                if (plate.length()<11){
                    new PlacaQueryTask().execute();
                } else{
                    verifyButton.setVisibility(View.GONE);
                    Toast.makeText(this,"codigo invalido",Toast.LENGTH_SHORT).show();
                }
            }


        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The three loaders run before any listener can start a query, so the credentials are in place
     * when PlacaQueryTask reads them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunasplaca);

        ImageView dniImageView = (ImageView) findViewById(R.id.person_photo);
        personPhotoView = (ImageView) findViewById(R.id.person_photo11);
        personThumbView=(ImageView) findViewById(R.id.img44);
        // Uses the same view id as dniImageView, so the vehicle photo appears in that view.
        carPhotoView = (ImageView) findViewById(R.id.person_photo);
        carThumbView=(ImageView) findViewById(R.id.img443);

        ImageView v=(ImageView) findViewById(R.id.person_photo11tt);
        Button buscar=(Button) findViewById(R.id.btnAceptar11);
        verifyButton=(Button) findViewById(R.id.btnVerificar11);
        clientList=(ListView) findViewById(R.id.lstClientes);
        searchButton=(FloatingActionButton) findViewById(R.id.btnBuscarplaca);
        ListView lista=(ListView) findViewById(R.id.listView2);
        resultList=(ListView) findViewById(R.id.listView33);
        plateText=(TextView) findViewById(R.id.lblDniD);
        brandText=(TextView) findViewById(R.id.lblMarca);
        modelText=(TextView) findViewById(R.id.lblModelo);
        colorText=(TextView) findViewById(R.id.lblColor);
        yearText=(TextView) findViewById(R.id.lblAnio);
        nameText=(TextView) findViewById(R.id.lblNombre);
        paternalText=(TextView) findViewById(R.id.lblPaterno);
        dniText=(TextView) findViewById(R.id.lblMaterno);
        maternalText=(TextView) findViewById(R.id.lblMaterno2);
        permitExpiryText=(TextView) findViewById(R.id.lblPermiso);

        searchInput=(EditText) findViewById(R.id.txtBuscar);
        importantButton=(Button) findViewById(R.id.btnImportante);


        loadImei();
        loadPassword();
        loadUserName();

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                checkNetwork();
                // networkState was set by checkNetwork just above. Both checks compare the string
                // with ==, which matches here because checkNetwork assigns these exact literals.
                if(networkState=="si"){
                    LinearLayout l = (LinearLayout)findViewById(R.id.panel1);
                    l.setVisibility(View.INVISIBLE);
                    // plate must be captured before the task starts, because doInBackground reads
                    // the field.
                    plate=searchInput.getText().toString();

                    new PlacaQueryTask().execute();
                    importantButton.setVisibility(View.VISIBLE);
                }
                if(networkState=="no"){
                    Toast.makeText(Lunasplaca.this, "Revise su conexion a internet", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Re-runs the query with the current plate, which a scan normally set, and shows panel1 at
        // once.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Toast.makeText(Lunasplaca.this, "Accion cancelada", Toast.LENGTH_LONG).show();
                new PlacaQueryTask().execute();
                LinearLayout l = (LinearLayout)findViewById(R.id.panel1);
                l.setVisibility(View.VISIBLE);


            }
        });

    }

    /**
     * Shows only panel2 and hides the other two panels.
     */
    public void ver(View view){
        LinearLayout l1 = (LinearLayout)findViewById(R.id.panel1);
        l1.setVisibility(View.GONE);
        LinearLayout l2 = (LinearLayout)findViewById(R.id.panel2);
        l2.setVisibility(View.VISIBLE);
        LinearLayout l3 = (LinearLayout)findViewById(R.id.panel3);
        l3.setVisibility(View.GONE);
    }

}
