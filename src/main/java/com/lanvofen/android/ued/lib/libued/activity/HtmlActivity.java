/*
 * Opens a web page in a WebView, taking the address from the intent extra thirdpayurl and the
 * title bar text from the title extra.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_html")
public class HtmlActivity extends BaseActivity {

    @ViewById(resName = "web_view")
    WebView webView;

    @AfterViews
    void afterViews() {
        useHomeButtonAsRightView();
        useBackButtonAsLeftView();

        Intent intent = getIntent();
        String url = intent.getStringExtra("thirdpayurl");
        String title = intent.getStringExtra("title");

        setTitle(title);
        webView.loadUrl(url);
        // A plain WebViewClient makes the WebView follow links itself rather than passing them to
        // another app, and JavaScript is enabled for the pages it shows.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
