/*
 * Opens an external public query page in a WebView with JavaScript on, and only after
 * checkConnection reports a connected active network. The check writes "si" or "no" into
 * connectionStatus, which onCreate then tests. Without a connection the layout is shown with
 * nothing loaded.
 */
package com.midenex.hp1.myapplication;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.mobilesiri.volleycustomlistviewSS.R;

public class Consulta_osiptel extends AppCompatActivity {
	private WebView webView;
	private String connectionStatus;

	public boolean checkConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, so it takes the "no" branch just like a
		// network that is not connected.
		if (networkInfo != null && networkInfo.isConnected()) {
			this.connectionStatus = "si";
			return true;
		} else {
			this.connectionStatus = "no";
			return false;
		}
	}

	@Override 
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_consulta_osiptel);
		this.checkConnection();
		if (this.connectionStatus == "si") {
			webView = (WebView)findViewById(R.id.web1);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl("http://www.osiptel.gob.pe/sistemas/sigem.html");
		}
	}
}
