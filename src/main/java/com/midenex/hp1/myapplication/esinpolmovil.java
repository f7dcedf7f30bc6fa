/*
 * Shows a fixed web page in a JavaScript-enabled WebView when the device has a connected network,
 * and otherwise shows a toast asking the user to check the connection. checkNetwork stores its
 * result in networkStatus, and onCreate reads that field right after calling it.
 */
package com.midenex.hp1.myapplication;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.Toast;

import com.mobilesiri.volleycustomlistviewSS.R;

public class esinpolmovil extends AppCompatActivity {

    private WebView webView;
    private String networkStatus;

    /**
     * A missing active network is treated the same as a disconnected one.
     */
    public boolean checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            networkStatus = "si";
            return true;
        } else {
            networkStatus = "no";
            return false;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esinpolmovil);
        checkNetwork();
        // The WebView is looked up only when online, so webView stays null offline.
        if(networkStatus == "si") {
            webView = (WebView) findViewById(R.id.web1);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("http://slcp.mtc.gob.pe/");
        }
        if(networkStatus == "no"){
            Toast.makeText(getApplicationContext(), "Revise su conexion a Internet", Toast.LENGTH_LONG).show();
        }
    }
}
