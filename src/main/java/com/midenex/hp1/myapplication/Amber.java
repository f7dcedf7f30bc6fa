/*
 * Shows a web page in a WebView and offers two buttons. latestButton hides the list and reloads
 * the same page with JavaScript enabled and links kept inside the WebView. mainButton shows a long
 * waiting toast and opens appDesa. onCreate first reads the first line of cip.txt and clave.txt
 * into locals, then wires the views.
 */
package com.midenex.hp1.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Amber extends AppCompatActivity {

    private ListView listView;
    private Button latestButton;
    private Button mainButton;
    private WebView webView;

    /**
     * If either file is missing or unreadable, the error is only logged and onCreate carries on.
     */
    private void readCip() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("cip.txt")
            ));
            String cip = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void readClave() {
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(openFileInput("clave.txt")
            ));
            String clave = fin.readLine();
            fin.close();
        } catch (Exception ex) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amber);

        readCip();
        readClave();

        webView = (WebView) findViewById(R.id.webview1);
        latestButton = (Button) findViewById(R.id.btnUltimo);
        mainButton = (Button) findViewById(R.id.btnPrincipal);
        listView = (ListView) findViewById(R.id.listAmber);

        latestButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        webView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        webView.loadUrl("http://portal.example/CorreoDesaparecido/aficheapp.aspx");
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(
                                new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        // Returning false lets the WebView itself load any tapped
                                        // link instead of passing it to another app.
                                        return false;
                                    }
                                }
                        );
                    }
                }
        );

        mainButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The warning appears before appDesa starts, since that screen may take a
                        // few seconds to load its data.
                        Toast.makeText(Amber.this, "CARGANDO DATOS, ESTA OPCION PUEDE DEMORAR UNOS SEGUNDOS", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Amber.this, appDesa.class);
                        startActivity(intent);
                    }
                }
        );

        // This first load runs before any button press, so it uses the WebView's default settings:
        // JavaScript and the WebViewClient are only set in latestButton's handler.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl("http://portal.example/CorreoDesaparecido/aficheapp.aspx");
    }
}
