/*
 * Shows a web page in a WebView with JavaScript and built-in zoom enabled; the WebViewClient keeps
 * every link the user follows inside this WebView instead of handing it to another app.
 */
package com.midenex.hp1.myapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobilesiri.volleycustomlistviewSS.R;

public class ComGen extends AppCompatActivity {
    private WebView webView;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_com_gen);

        webView = (WebView)findViewById(R.id.webview1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl("http://api.example/enviarmensajes/pushApp.aspx");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the requested URL itself.
                return false;
            }
        });
    }

}
