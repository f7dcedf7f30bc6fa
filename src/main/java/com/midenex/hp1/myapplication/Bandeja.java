/*
 * Shows three lists of complaints from a SOAP web service (pending, attended and rated) and lets
 * the user rate one pending or attended complaint. onCreate reads stored credentials from internal
 * files into fields. Each list button then starts a fresh AsyncTask that sends those credentials,
 * parses the reply on a worker thread into DenunciaSummary records and renders them as multi-line
 * strings in the single ListView. Tapping a pending or attended row copies its patrol, code and
 * date into shared fields and switches to the rating panel. The rating bar, the comment box and
 * the confirm dialog then pass those same fields to SubmitRatingTask.
 */
package com.midenex.hp1.myapplication;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Bandeja extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity and keeps its value across
     * recreations within the same process; all three list requests send it as the dni property.
     */
    static String dni = "";
    /**
     * Set only by a row click in the pending or attended list, together with complaintCode and
     * complaintDate; SubmitRatingTask sends the code and date as codigo and fechaden.
     */
    String patrolName;
    String complaintCode;
    String complaintDate;
    /**
     * Copied from the comment box only when the submit button is pressed, so the text sent is
     * whatever the box held at that moment.
     */
    String comment;
    /**
     * Star count as text, e.g. 3.5 stars becomes "3.5"; only the rating bar listener sets it, so
     * it stays null until the bar changes.
     */
    private String rating;
    private Button pendingButton;
    private Button attendedButton;
    private Button submitRatingButton;
    private Button ratedButton;
    /**
     * Only dismissProgress touches it here, and that method nulls it after dismissing, so later
     * calls from list refreshes and onDestroy do nothing.
     */
    private ProgressDialog progressDialog;
    private ListView listView;
    /**
     * password, cip and imei are filled once in onCreate and read later from the worker thread of
     * every task.
     */
    private String password;
    private String cip;
    private String imei;
    private EditText commentInput;
    private RatingBar ratingBar;
    /**
     * ratingLayout and denunciasLayout are swapped by a row click: the list panel is set to GONE
     * and the rating panel to VISIBLE.
     */
    private RelativeLayout ratingLayout;
    private RelativeLayout denunciasLayout;

    private TextView patrolText;
    private TextView codeText;
    private TextView dateText;

    /**
     * Null-checks before dismissing and clears the field afterwards, so a second call is a no-op.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reads only the first line of the file into the static dni; if the file is missing or
     * unreadable the error is logged and dni keeps whatever value it already had.
     */
    private void loadDni() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("cip.txt")));
            dni = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception exception) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same pattern as loadDni and the same file, so cip receives the same first line that dni
     * does.
     */
    private void loadCip() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("cip.txt")));
            this.cip = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception exception) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * The first line of clave.txt becomes the value sent as clave; on a read failure the field
     * stays null and the error is only logged.
     */
    private void loadPassword() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("clave.txt")));
            this.password = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception exception) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Reads the device id that Control writes to imei.txt; if that file does not exist yet, the
     * read fails, the error is logged and imei stays null.
     */
    private void loadImei() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("imei.txt")));
            this.imei = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception exception) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Asks for confirmation before sending the rating; the click callback receives the index i
     * into the two-entry options array.
     */
    private void showConfirmDialog() {
        final CharSequence[] options = {"ACEPTAR", "CANCELAR"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ESTA SEGURO DE ENVIAR LA INFORMACION?");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (options[i] == "ACEPTAR") {
                    // The task is started and Menudenuncias is opened at once, without waiting for
                    // the reply; the result toast arrives later from onPostExecute.
                    new SubmitRatingTask().execute();
                    Intent intent = new Intent(Bandeja.this, Menudenuncias.class);
                    startActivity(intent);
                    return;
                } else if (options[i] == "CANCELAR" || options[i] == "Cancelar")
                    return;
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout has to be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_bandeja);
        // Credentials are loaded synchronously here, before any button can start a task, so every
        // request carries the stored values.
        loadDni();
        loadCip();
        loadPassword();
        loadImei();
        this.pendingButton = (Button) this.findViewById(R.id.btnPendientes);
        this.attendedButton = (Button) this.findViewById(R.id.btnAtendidas);
        this.listView = (ListView) this.findViewById(R.id.listadiligencias);

        this.ratingLayout = (RelativeLayout) this.findViewById(R.id.listaCalificacion);
        this.denunciasLayout = (RelativeLayout) this.findViewById(R.id.ListaDenuncias);
        this.ratedButton = (Button) this.findViewById(R.id.btnCalificadas);
        this.patrolText = (TextView) this.findViewById(R.id.textView1);
        this.codeText = (TextView) this.findViewById(R.id.textView2);
        this.dateText = (TextView) this.findViewById(R.id.textView3);
        this.commentInput = (EditText) this.findViewById(R.id.txtComentarios);
        this.submitRatingButton = (Button) this.findViewById(R.id.btnCalificacion);
        this.ratingBar = (RatingBar) this.findViewById(R.id.ratingBar);

        // Keeps rating in step with the bar; fromUser is ignored, so changes made from code also
        // update it.
        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float numStars, boolean fromUser) {
                rating = String.valueOf(numStars);
            }
        });

        // A click on the bar reveals the submit button, as a row click does.
        this.ratingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRatingButton.setVisibility(View.VISIBLE);
            }
        });

        // btnatendiads onclick
        this.attendedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created on every click because an AsyncTask instance can be
                // executed only once.
                new FetchAttendedTask().execute();
            }
        });

        // btnpendiantes onclick
        this.pendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FetchPendingTask().execute();
            }
        });

        // btncalificadas onclick
        this.ratedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FetchRatedTask().execute();
            }
        });

        // btncalificacion onclick
        this.submitRatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the comment now; the rating and the selected complaint fields were set
                // earlier by the bar and by a row click.
                comment = commentInput.getText().toString();
                showConfirmDialog();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open progress dialog so its window is not left attached to a destroyed
        // activity.
        dismissProgress();
    }

    /**
     * Loads complaints that already have a rating; its rows show the rating and registration date
     * but cannot be tapped.
     */
    private class FetchRatedTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Filled on the worker thread and read in onPostExecute; stays null if the call fails
         * before the array is allocated.
         */
        private DenunciaSummary[] items;

        @Override
        protected Boolean doInBackground(String... none) {
            boolean result = true;
            SoapObject request = new SoapObject("http://tempuri.org/", "BandejaCalificados");
            // Sends dni, cip, clave and imei; unlike the other two list requests, the cip value
            // goes under the key cip rather than usuario.
            request.addProperty("dni", Bandeja.dni);
            request.addProperty("cip", cip);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet switches ksoap2 to the .NET-style serialization that an .asmx service
            // expects.
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE("https://api.example/APP247/ConsultaSidpol.asmx");

            try {

                // this is the actual part that will call the webservice
                httpTransport.call("http://tempuri.org/" + "BandejaCalificados", soapEnvelope);

                // Get the SoapResult from the envelope body.
                SoapObject soapResults = (SoapObject) soapEnvelope.getResponse();

                // The response is cast to a SoapObject with one child per record; the array length
                // equals the child count, so an empty reply gives a zero-length array, not null.
                this.items = new DenunciaSummary[soapResults.getPropertyCount()];

                for (int i = 0; i < this.items.length; i++) {
                    SoapObject denunciaSoap = (SoapObject) soapResults.getProperty(i);
                    DenunciaSummary denunciaSummary = new DenunciaSummary();
                    // Fields are read by position 0 to 5 (patrol, code, content, date, rating,
                    // registration date); a record with fewer children throws, and the whole call
                    // counts as failed.
                    denunciaSummary.patrol = denunciaSoap.getProperty(0).toString();
                    denunciaSummary.code = denunciaSoap.getProperty(1).toString();
                    denunciaSummary.content = denunciaSoap.getProperty(2).toString();
                    denunciaSummary.date = denunciaSoap.getProperty(3).toString();
                    denunciaSummary.rating = denunciaSoap.getProperty(4).toString();
                    denunciaSummary.fechaReg = denunciaSoap.getProperty(5).toString();
                    this.items[i] = denunciaSummary;

                }
            } catch (Exception exception) {
                // Any failure (network, cast or missing property) becomes false; a partly filled
                // items array may remain but is never shown.
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean wsResult) {
            try {
                if (wsResult) {
                    String[] list = new String[items.length];

                    // One display string per record, in items order; e.g. patrol P1 with code 7
                    // gives a block starting "PATRULLERO  :  P1", then a "CODIGO" line with 7, one
                    // labelled line per field and a trailing newline.
                    for (int i = 0; i < list.length; i++) {
                        // assign a multi-line string to array element i
                        list[i] = "PATRULLERO  :  " + items[i].patrol
                                + "\nCODIGO            : " + items[i].code
                                + "\nCONTENIDO     :  " + items[i].content

                                + "\nFECHA DEN.    :  " + items[i].date

                                + "\nCALIFICACIÓN:  " + items[i].rating
                                + "\nFECHA REG.    :  " + items[i].fechaReg
                                + "\n";
                    }

                    // construct the list adapter
                    ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(Bandeja.this, R.layout.text_view, list);

                    // apply the adapter
                    listView.setAdapter(listAdapter);

                    dismissProgress();

                    listView.setAdapter(listAdapter);
                    // Clears any row listener installed by a pending or attended load, so rated
                    // rows cannot open the rating panel.
                    listView.setOnItemClickListener(null);

                    // An empty list is still applied, which clears the previous rows, before the
                    // SIN DATOS toast.
                    if (this.items.length != 0) {
                        return;
                    }
                    Toast.makeText(Bandeja.this, "SIN DATOS ", Toast.LENGTH_LONG).show();
                } else {
                    // On failure the previous list stays on screen and only a toast reports the
                    // problem.
                    Toast.makeText(Bandeja.this, "SIN DATOS", Toast.LENGTH_LONG).show();
                }

            } catch (Exception exception) {
                // Any exception while rendering is swallowed without a message.
                return;
            }
        }
    }

    /**
     * Sends the rating for the complaint chosen by the last row click; it reads the shared fields
     * when the worker runs, not when the task is created.
     */
    private class SubmitRatingTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            // Starts as false, so an exception in the call leaves the reported result as failure.
            boolean result = false;

            SoapObject request = new SoapObject("http://tempuri.org/", "grabarCalificacion");
            request.addProperty("cip", cip);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);
            request.addProperty("codigo", complaintCode);
            request.addProperty("fechaden", complaintDate);
            request.addProperty("comentario", comment);
            request.addProperty("calificacion", rating);
            request.addProperty("aplicacion", "Policia");


            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE("https://api.example/APP247/ConsultaSidpol.asmx");

            try {
                httpTransport.call("http://tempuri.org/" + "grabarCalificacion", soapEnvelope);

                // Get the SoapResult from the envelope body.
                SoapPrimitive soapResult = (SoapPrimitive) soapEnvelope.getResponse();

                // Success only when the primitive reply's text is exactly 1; any other text, or a
                // non-primitive reply that fails the cast above, counts as failure.
                result = soapResult.toString().equals("1") ? true : false;


            } catch (Exception exception) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Reports the outcome once; nothing retries, so a failed save ends with the error
            // toast.
            Toast.makeText(Bandeja.this, result ? "SE GRABO CORRECTAMENTE" : "error de servicio", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads complaints already attended; unlike the rated list, its rows can be tapped to rate
     * them.
     */
    private class FetchAttendedTask extends AsyncTask<String, Integer, Boolean> {
        private DenunciaSummary[] items;

        @Override
        protected Boolean doInBackground(String... none) {
            boolean result = true;

            SoapObject request = new SoapObject("http://tempuri.org/", "BandejaAtendido");
            request.addProperty("dni", Bandeja.dni);
            // cip is sent under the key usuario here and in the pending request.
            request.addProperty("usuario", cip);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE("https://api.example/APP247/ConsultaSidpol.asmx");

            try {
                httpTransport.call("http://tempuri.org/" + "BandejaAtendido", soapEnvelope);

                // Get the SoapResult from the envelope body.
                SoapObject soapResults = (SoapObject) soapEnvelope.getResponse();

                this.items = new DenunciaSummary[soapResults.getPropertyCount()];
                for (int i = 0; i < this.items.length; ++i) {
                    SoapObject denunciaResult = (SoapObject)soapResults.getProperty(i);
                    DenunciaSummary denuncia = new DenunciaSummary();
                    // Only positions 0 to 3 are read, so these records carry no rating or
                    // registration date.
                    denuncia.patrol = denunciaResult.getProperty(0).toString();
                    denuncia.code = denunciaResult.getProperty(1).toString();
                    denuncia.content = denunciaResult.getProperty(2).toString();
                    denuncia.date = denunciaResult.getProperty(3).toString();
                    items[i] = denuncia;
                }
            } catch (Exception exception) {
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean wsResult) {
            try {
                if (wsResult) {

                    String[] list = new String[items.length];

                    // Same block layout as the rated list but with four lines, and the date is
                    // labelled FECHA REG. here.
                    for (int i = 0; i < list.length; i++) {
                        // assign a multi-line string to array element i
                        list[i] = "PATRULLERO :  " + items[i].patrol
                                + "\nCODIGO           : " + items[i].code
                                + "\nCONTENIDO   :  " + items[i].content
                                + "\nFECHA REG.  :  " + items[i].date
                                + "\n";
                    }
                    // construct the list adapter
                    ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(Bandeja.this, R.layout.text_view, list);
                    // apply the adapter
                    listView.setAdapter(listAdapter);
                    dismissProgress();
                    listView.setAdapter(listAdapter);
                    // The row position i indexes items directly, which holds because list was
                    // built from items in the same order; the listener keeps this task's items
                    // until a later load replaces both.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                            patrolName = items[i].patrol;
                            complaintCode = items[i].code;
                            complaintDate = items[i].date;

                            // Reveals the submit button and replaces the list with the rating
                            // panel, filled with the chosen complaint.
                            submitRatingButton.setVisibility(View.VISIBLE);

                            denunciasLayout.setVisibility(View.GONE);
                            ratingLayout.setVisibility(View.VISIBLE);

                            patrolText.setText(patrolName);
                            codeText.setText(complaintCode);
                            dateText.setText(complaintDate);
                        }
                    });

                    // For an empty result the empty adapter and the listener are already in place,
                    // and only the toast follows.
                    if (this.items.length != 0) {
                        return;
                    }
                    Toast.makeText(Bandeja.this, "SIN DATOS ", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(Bandeja.this, "SIN DATOS", Toast.LENGTH_LONG).show();
            } catch (Exception e) {}
        }
    }

    /**
     * Same flow as FetchAttendedTask but against BandejaPendiente; parsing, rendering and row
     * behaviour are identical.
     */
    private class FetchPendingTask extends AsyncTask<String, Integer, Boolean> {

        private DenunciaSummary[] items;

        @Override
        protected Boolean doInBackground(String... none) {
            boolean result = true;

            SoapObject request = new SoapObject("http://tempuri.org/", "BandejaPendiente");
            request.addProperty("dni", Bandeja.dni);
            request.addProperty("usuario", cip);
            request.addProperty("clave", password);
            request.addProperty("imei", imei);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE("https://api.example/APP247/ConsultaSidpol.asmx");

            try {
                httpTransport.call("http://tempuri.org/" + "BandejaPendiente", soapEnvelope);

                // Get the SoapResult from the envelope body.
                SoapObject soapResults = (SoapObject) soapEnvelope.getResponse();

                this.items = new DenunciaSummary[soapResults.getPropertyCount()];
                for (int i = 0; i < this.items.length; ++i) {
                    SoapObject denunciaResult = (SoapObject)soapResults.getProperty(i);
                    DenunciaSummary denuncia = new DenunciaSummary();
                    denuncia.patrol = denunciaResult.getProperty(0).toString();
                    denuncia.code = denunciaResult.getProperty(1).toString();
                    denuncia.content = denunciaResult.getProperty(2).toString();
                    denuncia.date = denunciaResult.getProperty(3).toString();
                    items[i] = denuncia;
                }
            } catch (Exception exception) {
                // Any failure yields false and the SIN DATOS toast below, leaving the list as it
                // was.
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean wsResult) {
            try {
                if (wsResult) {

                    String[] list = new String[items.length];

                    for (int i = 0; i < list.length; i++) {
                        // assign a multi-line string to array element i
                        list[i] = "PATRULLERO :  " + items[i].patrol
                                + "\nCODIGO           : " + items[i].code
                                + "\nCONTENIDO   :  " + items[i].content
                                + "\nFECHA REG.  :  " + items[i].date
                                + "\n";
                    }
                    // construct the list adapter
                    ArrayAdapter<String> listAdapter = new ArrayAdapter<>(Bandeja.this, R.layout.text_view, list);
                    // apply the adapter
                    listView.setAdapter(listAdapter);
                    dismissProgress();
                    listView.setAdapter(listAdapter);
                    // A pending row fills the same shared fields as an attended row, so
                    // SubmitRatingTask can rate either kind.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                            submitRatingButton.setVisibility(View.VISIBLE);
                            patrolName = items[i].patrol;
                            complaintCode = items[i].code;
                            complaintDate = items[i].date;

                            denunciasLayout.setVisibility(View.GONE);
                            ratingLayout.setVisibility(View.VISIBLE);

                            patrolText.setText(patrolName);
                            codeText.setText(complaintCode);
                            dateText.setText(complaintDate);
                        }
                    });

                    if (this.items.length != 0) {
                        return;
                    }
                    Toast.makeText(Bandeja.this, "SIN DATOS ", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(Bandeja.this, "SIN DATOS", Toast.LENGTH_LONG).show();
            } catch (Exception e) {}
        }
    }
}
