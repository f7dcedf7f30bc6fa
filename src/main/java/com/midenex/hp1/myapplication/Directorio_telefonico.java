/*
 * Shows the phone directory page in a WebView with JavaScript enabled and keeps every link the
 * page follows inside this WebView. The credential files are read on create, but their contents
 * are not used for the page load.
 */
package com.midenex.hp1.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobilesiri.volleycustomlistviewSS.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Directorio_telefonico extends AppCompatActivity {
    private WebView webView;

    private void loadCip()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("cip.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    private void loadClave()  {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.openFileInput("clave.txt")));
            bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            Log.e("Ficheros", "Error al leer fichero desde memoria interna");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directorio_telefonico);
        loadCip();
        loadClave();

        webView= (WebView) findViewById(R.id.webview1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVisibility(View.VISIBLE);

        webView.loadUrl("http://telefonia.example/Directorio_Telefonico");
        // Returning false from shouldOverrideUrlLoading lets the WebView load the URL itself.
        // Without a WebViewClient, link taps would be handed to an external browser app. The
        // client is set after loadUrl, and it governs the navigations that follow.
        webView.setWebViewClient(new WebViewClient(){
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

    }
}
