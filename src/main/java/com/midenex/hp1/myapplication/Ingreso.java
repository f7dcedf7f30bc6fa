/*
 * PIN gate screen. onCreate reads the saved PIN and a flag from internal files. If the flag is
 * missing or "no", it opens MainActivity at once without finishing itself, and still sets up its
 * listeners. Otherwise the user types one digit per field, and tapping the image joins the four
 * fields and compares the result with the saved PIN: a match clears the fields and opens
 * MainActivity, and a mismatch shows a toast. The TextWatchers push focus forward from field to
 * field as text changes.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Ingreso extends AppCompatActivity {

    /**
     * Null when pin.txt could not be read; equals(null) is then false, so every entered code is
     * rejected.
     */
    private String pinGuardado;
    /**
     * Decides in onCreate whether the PIN prompt is skipped.
     */
    private String estadoPinv;


    /**
     * Acts as the submit button.
     */
    private ImageView grabarImage;

    private EditText digito1Campo;
    private EditText digito2Campo;
    private EditText digito3Campo;
    private EditText digito4Campo;


    /**
     * Each of these stays null until the first submit tap assigns it, and the watchers test that
     * null state.
     */
    private String digito1;
    private String digito2;
    private String digito3;
    private String digito4;

    /**
     * Rebuilt on every tap from the current field text.
     */
    private String codigoIngresado;

    /**
     * Reads only the first line of pin.txt; on failure it only logs and pinGuardado keeps its
     * value.
     */
    private void readPin() {
        try {
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("pin.txt")));

            pinGuardado = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }

    /**
     * Same pattern for pinv.txt into estadoPinv.
     */
    private void readPinv() {
        try {
            BufferedReader fin =
                    new BufferedReader(
                            new InputStreamReader(
                                    openFileInput("pinv.txt")));

            estadoPinv = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingreso);

        digito1Campo = (EditText) findViewById(R.id.txtUno);
        digito2Campo = (EditText) findViewById(R.id.txtDos);
        digito3Campo = (EditText) findViewById(R.id.txtTres);
        digito4Campo = (EditText) findViewById(R.id.txtCuatro);

        grabarImage = (ImageView) findViewById(R.id.imgGrabar);

        readPin();
        readPinv();

        // For example, a flag file holding "no" or a missing file opens MainActivity, while any
        // other value, such as "yes", keeps the user on this screen.
        if (estadoPinv != null) {
            if(estadoPinv.equals("no")){
                // No finish call follows, so this screen stays below MainActivity in the back
                // stack.
                Intent intents = new Intent(this, MainActivity.class);
                startActivity(intents);
            }
        }else{
            Intent intents = new Intent(this, MainActivity.class);
            startActivity(intents);
        }

        grabarImage.setOnClickListener(new

                                               View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       digito1 = digito1Campo.getText().toString();
                                                       digito2 = digito2Campo.getText().toString();
                                                       digito3 = digito3Campo.getText().toString();
                                                       digito4 = digito4Campo.getText().toString();

                                                       // Plain concatenation, so fields 1, 2, empty and 4
                                                       // give "124": a blank field shortens the code
                                                       // instead of being flagged.
                                                       codigoIngresado = digito1 + digito2 + digito3 + digito4;

                                                       // An exact string match; surrounding spaces or extra
                                                       // characters make it fail.
                                                       if (codigoIngresado.equals(pinGuardado)) {
                                                               // Each setText fires the watchers below, so clearing
                                                               // fields 1 to 3 moves focus along until it ends in
                                                               // field 4.
                                                               digito1Campo.setText("");
                                                               digito2Campo.setText("");
                                                               digito3Campo.setText("");
                                                               digito4Campo.setText("");

                                                               Intent intents = new Intent(Ingreso.this, MainActivity.class);
                                                               startActivity(intents);
                                                       } else {
                                                              Toast.makeText(Ingreso.this, "CODIGO INVALIDO", Toast.LENGTH_LONG
                                                              ).show();

                                                       }
                                                   }
                                               });
        // Field 1 watcher. Before the first submit, digito2 is null and focus stays on field 1
        // during the edit. Either way, afterTextChanged then moves focus to field 2, even when a
        // digit is deleted.
        digito1Campo.addTextChangedListener(new

                                                    TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int count) {
                                                            // Tests the value saved by the last submit, not the
                                                            // current text of field 2.
                                                            if (digito2 == null) {
                                                                digito1Campo.requestFocus();
                                                            } else {
                                                                digito2Campo.requestFocus();
                                                            }
                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                            if (!charSequence.equals("")) {
                                                                digito2Campo.requestFocus();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable editable) {
                                                            // Unconditional, so any edit of field 1, including a
                                                            // deletion, ends with focus on field 2.
                                                            digito2Campo.requestFocus();
                                                        }
                                                    });
        // Same pattern for field 2, moving focus on to field 3.
        digito2Campo.addTextChangedListener(new

                                                    TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int count) {
                                                            if (digito3 == null) {
                                                                digito2Campo.requestFocus();
                                                            } else {
                                                                digito3Campo.requestFocus();
                                                            }
                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                            if (!charSequence.equals("")) {
                                                                digito3Campo.requestFocus();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable editable) {
                                                            digito3Campo.requestFocus();
                                                        }
                                                    });
        // Same pattern for field 3, moving focus to field 4; field 4 has no watcher, so focus
        // stops there.
        digito3Campo.addTextChangedListener(new

                                                    TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int count) {
                                                            if (digito4 == null) {
                                                                digito3Campo.requestFocus();
                                                            } else {
                                                                digito4Campo.requestFocus();
                                                            }
                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                            if (!charSequence.equals("")) {
                                                                digito4Campo.requestFocus();
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable editable) {
                                                            digito4Campo.requestFocus();
                                                        }
                                                    });
    }

}
