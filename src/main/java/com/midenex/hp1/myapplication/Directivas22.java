/*
 * Opens the web page for one directive: reads the NOMBRE extra from the launching intent and loads
 * it, prefixed with a slash, as the titulo query value in a JavaScript-enabled WebView.
 */
package com.midenex.hp1.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.mobilesiri.volleycustomlistviewSS.R;

public class Directivas22 extends AppCompatActivity {

    private String nombre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directivas22);
        // getExtras returns null when the intent carries no extras, so callers must pass NOMBRE.
        Bundle extras= getIntent().getExtras();
        nombre = extras.getString("NOMBRE");
        String nombre2="/"+ nombre;
        WebView webView = (WebView) findViewById(R.id.web1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://services.example/ordenes/consultaapp.aspx?titulo="+ nombre2);


    }

}
