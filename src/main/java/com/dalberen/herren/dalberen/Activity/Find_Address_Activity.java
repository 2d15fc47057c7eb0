/*
 * Hosts an address search page in a WebView and returns the chosen address to the calling activity
 * as full_address, address and postno extras. The page calls setAddress on the bridge registered
 * as TestApp. The bridge posts to the main thread through handler, which sets the result and
 * finishes. Backing out returns RESULT_OK with all three extras empty.
 */
package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalberen.herren.dalberen.R;

public class Find_Address_Activity extends AppCompatActivity {

    private WebView webView;
    private Handler handler;
    private TextView result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_address);

        init_webView();
        // Created after init_webView, before any bridge call can use it.
        handler = new Handler();

    }

    public void init_webView() {

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.addJavascriptInterface(new AndroidBridge(), "TestApp");
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.address-lookup.example/address.html");

    }


    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // This path also reports RESULT_OK, so callers must treat empty strings as no selection.
        i.putExtra("full_address", "");
        i.putExtra("address", "");
        i.putExtra("postno", "");
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    // Called from the page's JavaScript with the selected address
    private class AndroidBridge {
        @JavascriptInterface
        public void setAddress(final String postno, final String address, final String extraAddress) {
            // JavascriptInterface methods are called on a WebView background thread, so setting
            // the result and finishing are posted to the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent();
                    // For example, postno 12345, address "A road 1" and extraAddress "(B)" give
                    // "(12345) A road 1 (B)".
                    i.putExtra("full_address", String.format("(%s) %s %s",postno, address, extraAddress));
                    i.putExtra("address", address);
                    i.putExtra("postno", postno);
                    setResult(RESULT_OK, i);

                    init_webView();
                    finish();

                }
            });
        }
    }

}
