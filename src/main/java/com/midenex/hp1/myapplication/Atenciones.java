/*
 * Lists the cases handled by the current user in a filterable list inside a navigation drawer.
 * onCreate reads the user's DNI, full name and avatar address from app-private files, shows a
 * loading dialog and queues a Volley request for a JSON array. When that arrives, a SOAP service
 * is called with the DNI on a separate thread. Each SOAP row is merged with the JSON entry at the
 * same index into a CaseItem, and the rows are posted back to the main thread and added to the
 * adapter's list. Tapping a row opens Eventos with that case's coordinates and address, while
 * AvatarLoadTask draws the avatar into the drawer header.
 */
package com.midenex.hp1.myapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.mobilesiri.volleycustomlistviewSS.R;
import com.cases.data.model.CaseItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Atenciones extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = Eventos1.class.getSimpleName();
    private ListView listView;
    private CaseListAdapter adapter;
    /**
     * Backing list shared with CaseListAdapter; it is only changed on the main thread, followed by
     * notifyDataSetChanged.
     */
    private List<CaseItem> items = new ArrayList<CaseItem>();
    /**
     * Shown in onCreate and closed through dismissProgress by the Volley success handler, the
     * error handler or onDestroy.
     */
    private ProgressDialog progressDialog;
    private NavigationView navigationView;
    private TextView screenTitle;
    private TextView userNameLabel;
    private String fullName;
    private EditText searchBox;
    private String dni;
    private View headerView;
    private ImageView navImage;
    private String route;
    /**
     * Copy of route that downloadBitmap uses as the avatar address.
     */
    private String routeUrl;
    /**
     * Image address for the row being built; a row whose type is neither policial nor salud keeps
     * the value left by the previous row, or null if no earlier row set it.
     */
    private String imageUrl;

    /**
     * Runs on AvatarLoadTask's background thread and takes the address from routeUrl. It returns
     * null when the address is null or malformed, the connection fails, or the body isn't a
     * decodable image.
     */
    private Bitmap downloadBitmap(String avatarUrl) {
        Bitmap avatar = null;
        String address = routeUrl;
        URL url = null;
        try {
            url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            avatar = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException e) {
        }

        return avatar;
    }

    /**
     * The null check lets both Volley handlers and onDestroy call this without dismissing the same
     * dialog twice.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Like readDni and readRoute, this reads only the first line of its file from app-private
     * storage; on failure the error is logged and the field stays null.
     */
    private void readFullName() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("completo.txt")
            ));
            fullName = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readDni() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("dni.txt")
            ));
            dni = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readRoute() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("ruta.txt")
            ));
            route = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * nav_camera opens MainActivity and nav_gallery opens Eventos1; any item closes the drawer,
     * and returning true marks the selection as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_camera) {
            Intent intent = new Intent(Atenciones.this, MainActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_gallery) {
            Intent intent = new Intent(Atenciones.this, Eventos1.class);
            startActivity(intent);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back first closes an open drawer, and only leaves the activity when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventos1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab);
        headerView = navigationView.getHeaderView(0);

        // reading info
        readDni();
        // These reads come before routeUrl is copied, the header label is filled and the SOAP
        // request is built, all of which use their results.
        readFullName();
        readRoute();

        routeUrl = route;

        // Looked up in the drawer's header view, not in the activity layout.
        navImage = (ImageView)headerView.findViewById(R.id.imageView);
        userNameLabel = (TextView) headerView.findViewById(R.id.txtUsuario);
        userNameLabel.setText(fullName);

        screenTitle = (TextView) findViewById(R.id.txtPantalla);
        screenTitle.setText("EMERGENCIAS ATENDIDAS");

        listView = (ListView) findViewById(R.id.list);
        Button actionButton = (Button) findViewById(R.id.btnLista);

        // LISTA
        adapter = new CaseListAdapter(this, items);
        listView.setAdapter(adapter);
        searchBox = (EditText)findViewById(R.id.etSearchbox);

        //simple interface spinner
        progressDialog = new ProgressDialog(this);
        // The dialog stays up until the JSON request succeeds or fails.
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        final String[] numbers = new String[10];

        numbers[0] = "1";
        numbers[1] = "2";
        numbers[2] = "3";
        numbers[3] = "4";
        numbers[4] = "5";
        numbers[5] = "6";
        numbers[6] = "7";
        numbers[7] = "8";
        numbers[8] = "9";
        numbers[9] = "10";

        for (int i = 0; i < numbers.length; i++) {
        }

        // Keeps the soft keyboard hidden when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // permitAll removes StrictMode's checks for this thread, so network or disk access on the
        // main thread is not flagged.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked CaseItem supplies the id, coordinates and address, passed to
                        // Eventos as string extras together with NAVEGA set to a.
                        CaseItem listItem = (CaseItem) parent.getItemAtPosition(position);
                        String caseId = listItem.getId();
                        String latitude = listItem.getLatitude();
                        String longitude = listItem.getLongitude();
                        String address = listItem.getAddress();
                        String data2 = caseId+latitude+longitude;

                        Intent intent = new Intent(Atenciones.this, Eventos.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("LATITUD", latitude);
                        bundle.putString("LONGITUD", longitude);
                        bundle.putString("DIRECCION", address);
                        bundle.putString("ID", caseId);
                        bundle.putString("NAVEGA", "a");
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                }
        );

        // Volley fetches the JSON array first, and only its arrival starts the SOAP lookup, so a
        // failed JSON request means no SOAP call and an empty list.
        JsonArrayRequest jsonReq = new JsonArrayRequest("http://portal.example/comisarias/json2.json",
                new Response.Listener<JSONArray>() {
                    // Sized to the SOAP row count; only its length is used, to bound the loop.
                    private SalvoconductoParams[] salvoconductos;

                    @Override
                    public void onResponse(JSONArray response) {
                        String SOAP_ACTION = "http://tempuri.org/misAtenciones";
                        String METHOD_NAME = "misAtenciones";
                        String NAMESPACE = "http://tempuri.org/";
                        String URL = "http://portal.example/panico1/consultas.asmx";

                        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                        // The stored DNI is sent as codigo; if dni.txt could not be read, this is
                        // null.
                        request.addProperty("codigo", dni);

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);

                        HttpTransportSE transport = new HttpTransportSE(URL);

                        Log.d(TAG, response.toString());

                        // Closed before the SOAP call runs, so the list can stay empty for a while
                        // after the spinner disappears.
                        dismissProgress(); // dismiss this when there is data!

                        // Filled by the worker thread and handed to the adapter's list only on the
                        // main thread.
                        final List<CaseItem> rows = new ArrayList<CaseItem>();
                        // The SOAP call runs on its own thread so the network wait doesn't block
                        // the main thread.
                        new Thread(new Runnable() { @Override public void run() {
                        try {
                            transport.call(SOAP_ACTION,envelope);
                            SoapObject soapResponse = (SoapObject) envelope.getResponse();

                            salvoconductos = new SalvoconductoParams[soapResponse.getPropertyCount()];

                            for (int i=0; i<salvoconductos.length; ++i) {
                                JSONObject obj = null;
                                try {
                                    // JSON entry i is paired with SOAP row i, and optJSONObject
                                    // returns null past the end of the array. So with 3 JSON
                                    // entries and 5 SOAP rows, rows 3 and 4 get no year.
                                    obj = response.optJSONObject(i);
                                    SoapObject soapRow = (SoapObject) soapResponse.getProperty(i);
                                    SalvoconductoParams pr;
                                    pr = new SalvoconductoParams();

                                    String id = soapRow.getProperty(0).toString();
                                    char lastChar = id.charAt(id.length()-1);
                                    String lastCharText;
                                    lastCharText = Character.toString(lastChar);


                                    // Rows are typed by property 1, and policial and salud both
                                    // select the same image address.
                                    if (soapRow.getProperty(1).toString().equals("policial")) {
                                        imageUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/buscador_318-84607.jpg?alt=media&token=YOUR_TOKEN";
                                    }

                                    if (soapRow.getProperty(1).toString().equals("salud")) {
                                        imageUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/buscador_318-84607.jpg?alt=media&token=YOUR_TOKEN";
                                    }


                                    CaseItem item = new CaseItem();
                                    item.setId(soapRow.getProperty(0).toString());
                                    item.setImageUrl(imageUrl);
                                    // With property 2 = A and property 3 = B, the description
                                    // reads "A Direccion : B".
                                    String description = soapRow.getProperty(2).toString() + " " + "Direccion : " + soapRow.getProperty(3).toString();
                                    item.setDescription(description);
                                    if (obj != null) {
                                        // getInt throws JSONException when InYear is missing or
                                        // not a number; the catch below then drops the whole row,
                                        // because rows.add is never reached.
                                        item.setYear(obj.getInt("InYear"));
                                    }
                                    item.setDetails("Orden :"+soapRow.getProperty(4).toString()+"  "+"Acciones  "+soapRow.getProperty(5).toString());
                                    // Coordinates come from properties 8 and 9, so every SOAP row
                                    // needs at least ten properties.
                                    item.setLatitude(soapRow.getProperty(8).toString());
                                    item.setLongitude(soapRow.getProperty(9).toString());

                                    rows.add(item);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            // A failed call or unparsable reply is only printed; the code still
                            // posts to the main thread with whatever rows were collected, possibly
                            // none.
                            e.printStackTrace();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() { @Override public void run() {
                        // items is the list the adapter holds, so adding here and calling
                        // notifyDataSetChanged below refreshes the view.
                        items.addAll(rows);
                        // The filter is attached only after data has arrived, so typing earlier
                        // has no effect; each text change passes the whole search text to
                        // adapter.filter.
                        searchBox.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                adapter.filter(s.toString());

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        adapter.notifyDataSetChanged();
                        }});
                        }}).start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner closes and the list stays empty, since the SOAP lookup
                // never starts.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dismissProgress();
            }
        });
        // Queued on the application-wide queue, which performs the request off the main thread and
        // calls the listeners back on it.
        AppController.getInstance().addToRequestQueue(jsonReq);

        // load navigation view icono
        AvatarLoadTask avatarLoadTask = new AvatarLoadTask();
        // routeUrl is passed as the argument, and downloadBitmap reads the same field.
        avatarLoadTask.execute(routeUrl);


        fab1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only shows a Snackbar; the button has no other action.
                        Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                });

        DrawerLayout drawer1 = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the toolbar's drawer icon to drawer1; syncState then sets the icon to match whether
        // the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer1, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer1.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    /**
     * No item is handled here; every selection goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the avatar shown in the navigation header.
     */
    private class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * This task keeps its own dialog, separate from the activity's progressDialog, so
         * dismissProgress never touches it; onPreExecute creates it and onPostExecute closes it.
         */
        ProgressDialog progressDialog;

        @Override
        protected Bitmap doInBackground(String... strings) {
            Log.i("doInBackground", "Entra en doInBackground");
            String avatarUrl = strings[0];
            Bitmap bitmap = downloadBitmap(avatarUrl);

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (bitmap != null) {
                // create drawable
                RoundedBitmapDrawable draw = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                // A radius as large as the bitmap height makes the corners fully round, giving a
                // circle for a square avatar.
                draw.setCornerRadius(bitmap.getHeight());
                // Layout params are in raw pixels, so the avatar is 112 by 112 pixels whatever the
                // screen density.
                navImage.getLayoutParams().height = 112;
                navImage.getLayoutParams().width = 112;
                navImage.setImageDrawable(draw);
            }
            // Dismissed whether or not the download worked.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Atenciones.this);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }
}
