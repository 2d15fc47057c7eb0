package com.dalberen.herren.dalberen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalberen.herren.dalberen.Dialog.Common_Alert;
import com.dalberen.herren.dalberen.R;
import com.dalberen.herren.dalberen.Util.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebView_Activity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout ll_back, ll_close;
    private WebView webView;

    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        url = getIntent().getStringExtra("url");

        webView = (WebView)findViewById(R.id.webView);
        ll_back = (RelativeLayout)findViewById(R.id.ll_back);
        ll_close = (RelativeLayout)findViewById(R.id.ll_close);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClientClass());
        ll_back.setOnClickListener(this);
        ll_close.setOnClickListener(this);
    }

    //이전 페이지 돌아가기 버튼
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes to the previous page while there is history; on the first page, the default
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                // Unlike the back key, this button never closes the screen; it only moves back
                // through the page history.
                webView.goBack();
                break;
            case R.id.ll_close:
                finish();
                break;
        }
    }


    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("check URL", url);
            if (url != null && url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // With the component and selector cleared and BROWSABLE added, the parsed
                    // intent resolves only to activities that accept browsable links, not to a
                    // component named in the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // A null result means the package is not installed or has no launch intent;
                    // the link is then dropped and the current page stays.
                    Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                    if (existPackage != null) {
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(url != null && url.startsWith("nice-checkplus://")){

                Intent i = new Intent(WebView_Activity.this, Common_Alert.class);
                try {
                    i.putExtra("content",  URLDecoder.decode(url.substring(url.indexOf("msg=") + 4, url.indexOf("&end_point")), "UTF-8") );        //에러메시지

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startActivity(i);
                finish();       //메인으로 가는 대신 종료

            } else {
                view.loadUrl(url);
            }

            // Returning true for every URL stops the WebView from loading anything by itself; the
            // else branch loads ordinary links explicitly.
            return true;
        }

    }

}
