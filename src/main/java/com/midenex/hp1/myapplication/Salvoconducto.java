/*
 * Screen that collects a document number and a document type and, on the Consultar button, opens
 * formato2 with them when the device has a network. onCreate first runs three reads of internal
 * files whose lines are discarded. It then looks up the views, fills both spinners from fixed
 * string arrays and attaches listeners that copy each spinner's selected text into documentType
 * and nationality. The button handler calls checkConnection, which writes connectionStatus, and
 * then branches on that field: "si" launches formato2 with DNI and TIPO extras, "no" shows a
 * toast.
 */
package com.midenex.hp1.myapplication;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Salvoconducto extends AppCompatActivity {
    private Button consultButton;
    private String dni;
    private Spinner documentTypeSpinner;
    private EditText dniInput;
    private Spinner nationalitySpinner;
    /**
     * Set by the document-type spinner listener; null until that listener first fires.
     */
    private String documentType;
    /**
     * Holds the text of the nationality spinner's current item, including the "Seleccione" prompt
     * at position 0.
     */
    private String nationality;
    /**
     * Either "si" or "no" once checkConnection has run, and null before the first call.
     */
    private String connectionStatus;

    // Reads the first line of the stored file; the value is not used
    private void readCipFile() {
        try {
            // openFileInput reads from the app's private files directory and throws
            // FileNotFoundException when cip.txt does not exist; that case lands in the catch and
            // is only logged.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("cip.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same pattern as readCipFile, for clave.txt: the first line is read and dropped, and a
     * missing file only produces the log entry.
     */
    private void readClaveFile() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("clave.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    /**
     * Same pattern again, for imei.txt; onCreate calls this one first of the three.
     */
    private void readImeiFile() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("imei.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        }
        catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    // Stores "si" or "no" in connectionStatus depending on network availability
    public boolean checkConnection() {
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            connectionStatus = "si";
            // The click handler ignores this return value and reads connectionStatus instead.
            return true;
        }
        connectionStatus = "no";
        return false;
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Must run before the findViewById calls below; without the layout set they would return
        // null and the setAdapter calls would throw.
        this.setContentView(R.layout.activity_salvoconducto);
        // These reads run before any view is looked up, and since they keep nothing, their order
        // only affects which log lines appear.
        this.readImeiFile();
        this.readCipFile();
        this.readClaveFile();
        this.consultButton = (Button)this.findViewById(R.id.btnConsultar);
        this.dniInput = (EditText)this.findViewById(R.id.txtDnisalvoc);
        this.nationalitySpinner = (Spinner)this.findViewById(R.id.cboNacionalidad);
        this.documentTypeSpinner = (Spinner)this.findViewById(R.id.cboTipodoc);
        // Position 0 holds the "Seleccione" prompt, so the listener stores that text as
        // nationality until the user picks a country.
        this.nationalitySpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, new String[] { "Seleccione", "Afganist\u00e1n", "Alemania", "Algeria", "Andorra", "Angola", "Anguila", "Ant\u00e1rtida", "Antillas Neerlandesas", "Argentina", "Armenia", "Aruba", "Australia", "Austria", "Azerbay\u00e1n", "Bahamas", "Bahrein", "Bangladesh", "Barbados", "B\u00e9lgica", "Belice", "Ben\u00edn", "Bhut\u00e1n", "Bielorrusia", "Birmania", "Bolivia", "Bosnia y Herzegovina", "Botsuana", "Brasil", "Brun\u00e9i", "Bulgaria", "Burkina Faso", "Burundi", "Cabo Verde", "Camboya", "Camer\u00fan", "Canad\u00e1", "Chad", "Chile", "China", "Chipre", "Ciudad del Vaticano", "Colombia", "Comoras", "Congo", "Congo", "Corea del Norte", "Corea del Sur", "Costa de Marfil", "Costa Rica", "Croacia", "Cuba", "Dinamarca", "Dominica", "Ecuador", "Egipto", "El Salvador", "Emiratos \u00c1rabes Unidos", "Eritrea", "Eslovaquia", "Eslovenia", "Espa\u00f1a", "Estados Unidos de Am\u00e9rica", "Estonia", "Etiop\u00eda", "Filipinas", "Finlandia", "Fiyi", "Francia", "Gab\u00f3n", "Gambia", "Georgia", "Ghana", "Gibraltar", "Granada", "Grecia", "Groenlandia", "Guadalupe", "Guam", "Guatemala", "Guayana Francesa", "Guernsey", "Guinea", "Guinea Ecuatorial", "Guinea-Bissau", "Guyana", "Hait\u00ed", "Honduras", "Hong kong", "Hungr\u00eda", "India", "Indonesia", "Irak", "Ir\u00e1n", "Irlanda", "Isla Bouvet", "Isla de Man", "Isla de Navidad", "Isla Norfolk", "Islandia", "Islas Bermudas", "Islas Caim\u00e1n", "Islas Cocos (Keeling)", "Islas Cook", "Islas de \u00c5land", "Islas Feroe", "Islas Georgias del Sur y Sandwich del Sur", "Islas Heard y McDonald", "Islas Maldivas", "Islas Malvinas", "Islas Marianas del Norte", "Islas Marshall", "Islas Pitcairn", "Islas Salom\u00f3n", "Islas Turcas y Caicos", "Islas Ultramarinas Menores de Estados Unidos", "Islas V\u00edrgenes Brit\u00e1nicas", "Islas V\u00edrgenes de los Estados Unidos", "Israel", "Italia", "Jamaica", "Jap\u00f3n", "Jersey", "Jordania", "Kazajist\u00e1n", "Kenia", "Kirgizst\u00e1n", "Kiribati", "Kuwait", "Laos", "Lesoto", "Letonia", "L\u00edbano", "Liberia", "Libia", "Liechtenstein", "Lituania", "Luxemburgo", "Macao", "Maced\u00f4nia", "Madagascar", "Malasia", "Malawi", "Mali", "Malta", "Marruecos", "Martinica", "Mauricio", "Mauritania", "Mayotte", "M\u00e9xico", "Micronesia", "Moldavia", "M\u00f3naco", "Mongolia", "Montenegro", "Montserrat", "Mozambique", "Namibia", "Nauru", "Nepal", "Nicaragua", "Niger", "Nigeria", "Niue", "Noruega", "Nueva Caledonia", "Nueva Zelanda", "Om\u00e1n", "Pa\u00edses Bajos", "Pakist\u00e1n", "Palau", "Palestina", "Panam\u00e1", "Pap\u00faa Nueva Guinea", "Paraguay", "Per\u00fa", "Polinesia Francesa", "Polonia", "Portugal", "Puerto Rico", "Qatar", "Reino Unido", "Rep\u00fablica Centroafricana", "Rep\u00fablica Checa", "Rep\u00fablica Dominicana", "Reuni\u00f3n", "Ruanda", "Ruman\u00eda", "Rusia", "Sahara Occidental", "Samoa", "Samoa Americana", "San Bartolom\u00e9", "San Crist\u00f3bal y Nieves", "San Marino", "San Mart\u00edn (Francia)", "San Pedro y Miquel\u00f3n", "San Vicente y las Granadinas", "Santa Elena", "Santa Luc\u00eda", "Santo Tom\u00e9 y Pr\u00edncipe", "Senegal", "Serbia", "Seychelles", "Sierra Leona", "Singapur", "Siria", "Somalia", "Sri lanka", "Sud\u00e1frica", "Sud\u00e1n", "Suecia", "Suiza", "Surin\u00e1m", "Svalbard y Jan Mayen", "Swazilandia", "Tadjikist\u00e1n", "Tailandia", "Taiw\u00e1n", "Tanzania", "Territorio Brit\u00e1nico del Oc\u00e9ano \u00cdndico", "Territorios Australes y Ant\u00e1rticas Franceses", "Timor Oriental", "Togo", "Tokelau", "Tonga", "Trinidad y Tobago", "Tunez", "Turkmenist\u00e1n", "Turqu\u00eda", "Tuvalu", "Ucrania", "Uganda", "Uruguay", "Uzbekist\u00e1n", "Vanuatu", "Venezuela", "Vietnam", "Wallis y Futuna", "Yemen", "Yibuti", "Zambia", "Zimbabue" }));
        // Position 0 is again the "Seleccione" prompt; the click handler sends whatever text is
        // stored, so an untouched spinner passes "Seleccione" as TIPO once the listener has fired.
        this.documentTypeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, new String[] { "Seleccione", "DOCUMENTO NACIONAL DE IDENTIDAD", "PASAPORTE", "CARN\u00c9 DE EXTRANJER\u00cdA", "CARN\u00c9 DE PERM.TEMP.PERMANENCIA", "CARN\u00c9 DE IDENTIDAD - RELACIONES EXTERIORES", "CARN\u00c9 DE SOLICIT DE REFUGIO", "CARNET DE FUERZAS ARMADAS", "DOC. DE IDENTIDAD EXTRANJERO (3)", "CARNET DE FUERZAS POLICIALES", "Otros" }));
        this.documentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Appending the item to a StringBuilder turns it into its string form; the items
                // here are the array's Strings, so position 2 yields "PASAPORTE".
                documentType = new StringBuilder().append(adapterView.getItemAtPosition(position)).toString();
            }

            // Left empty, so the last stored value stays when the selection disappears.
            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });
        this.nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Same conversion as for the document type; position 1, for example, yields
                // "Afganistán".
                nationality = new StringBuilder().append(adapterView.getItemAtPosition(position)).toString();
            }

            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });
        this.consultButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Re-checked on every tap, so the branches below reflect the network at that
                // moment, not when the screen opened.
                checkConnection();
                // Reference comparison matches here because connectionStatus always holds one of
                // the two interned literals assigned in checkConnection.
                if (connectionStatus == "si") {
                    // Read at tap time; an empty field gives "" rather than null and is sent as
                    // is.
                    dni = dniInput.getText().toString();
                    final Intent intent = new Intent(Salvoconducto.this, formato2.class);
                    final Bundle extras = new Bundle();
                    extras.putString("DNI", dni);
                    // documentType is still null if the spinner listener has not fired yet, and
                    // Bundle stores that null as the TIPO value.
                    extras.putString("TIPO", documentType);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
                // checkConnection sets exactly one of the two values, so exactly one of these
                // branches runs per tap.
                if (connectionStatus == "no") {
                    Toast.makeText(Salvoconducto.this, "Revise su conexion a internet", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
