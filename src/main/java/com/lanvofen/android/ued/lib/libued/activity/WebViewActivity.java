/*
 * Shows a url in a WebView under an optional tool bar with a title and a back button that finishes
 * the screen. The static starters pack the title, url and optional display settings into the
 * intent. onCreate reads them back, applying the orientation before the layout is set and hiding
 * the tool bar when asked to. With the first starter, the defaults apply: the tool bar is shown
 * and the orientation is left as declared.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;

/**
 * In-app browser: a tool bar (title and back button) above a WebView showing the given url.
 */
public class WebViewActivity extends Activity {

    /**
     * Extra keys, shared by the starters and onCreate.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String SHOW_TOOL_BAR = "showToolBar";
    public static final String ORIENTATION = "orientation";

    public static void startActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
    }

    /**
     * orientation is an ActivityInfo.SCREEN_ORIENTATION_* value; 0 (landscape) opens the
     * landscape screen, which also hides the tool bar.
     */
    public static void startActivity(Activity activity, String title, String url, boolean showToolBar, int orientation) {
        // Only SCREEN_ORIENTATION_LANDSCAPE selects the landscape class. Any other value, such as
        // portrait (1), keeps this class and is applied through setRequestedOrientation.
        Class<?> cls = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? WebViewActivityLandscape.class : WebViewActivity.class;
        Intent intent = new Intent(activity, cls);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        intent.putExtra(SHOW_TOOL_BAR, showToolBar);
        intent.putExtra(ORIENTATION, orientation);
        activity.startActivity(intent);
    }

    /**
     * Protected so that subclasses can reach the loaded page.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The hasExtra check leaves the orientation from the manifest in place when the first
        // starter was used.
        if (intent.hasExtra(ORIENTATION)) {
            setRequestedOrientation(intent.getIntExtra(ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        }
        // Must come before any findViewById call.
        setContentView(R.layout.activity_web_view);

        // A missing extra counts as true, so the tool bar is hidden only on an explicit false.
        if (!intent.getBooleanExtra(SHOW_TOOL_BAR, true)) {
            findViewById(R.id.tooBar).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.web_view_title)).setText(intent.getStringExtra(TITLE));
        findViewById(R.id.web_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.web_view_content);
        // Links open inside this WebView rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A missing URL extra gives null here.
        webView.loadUrl(intent.getStringExtra(URL));
    }
}
