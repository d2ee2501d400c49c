/*
 * Shows one help detail page, chosen by a HelpType value passed in the launching intent under
 * HelpTypeParamName. That value gives the layout to inflate, and initUI then wires the layout. The
 * six Help types load a bundled HTML file from the app's assets into a WebView. The deposit and
 * bank types attach a button that leads to the login screen or the content screen. Each layout
 * must contain the view ids that its init method looks up.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;

public class HelpDetailActivity extends BaseActivity {
    public final static String HelpTypeParamName = "helpTypeParamName";
    public final static String ENCODING = "UTF-8";
    private HelpType helpType;

    /**
     * Each constant binds one detail layout resource, which getLayoutid returns for
     * setContentView.
     */
    public enum HelpType {
        DespositeWithDrawal_1(R.layout.help_detail_1),
        DespositeWithDrawal_2(R.layout.help_detail_2),
        OpenBank_1(R.layout.help_detail_3),
        OpenBank_2(R.layout.help_detail_4),
        Help_1(R.layout.help_detail_21),
        Help_2(R.layout.help_detail_22),
        Help_3(R.layout.help_detail_23),
        Help_4(R.layout.help_detail_24),
        Help_5(R.layout.help_detail_25),
        Help_6(R.layout.help_detail_26);
        private int layoutid;

        HelpType(int layoutid) {
            this.layoutid = layoutid;
        }

        public int getLayoutid() {
            return layoutid;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the intent carries a HelpType under HelpTypeParamName. The layout depends
        // on it, so the value must be read before setContentView.
        helpType = (HelpType) getIntent().getExtras().get(HelpTypeParamName);
        setContentView(helpType.getLayoutid());
        setTitle(R.string.help_title);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        // initUI runs after setContentView because every init method looks up views in the chosen
        // layout.
        initUI();
    }

    private void initUI() {
        // Each constant has its own init method; DespositeWithDrawal_2 reuses the button wiring of
        // DespositeWithDrawal_1.
        switch (helpType) {
            case DespositeWithDrawal_1:
                initDespositeWithDrawal_1();
                break;
            case DespositeWithDrawal_2:
                initDespositeWithDrawal_2();
                break;
            case OpenBank_1:
                initOpenBank_1();
                break;
            case OpenBank_2:
                initOpenBank_2();
                break;
            case Help_1:
                initHelp1();
                break;
            case Help_2:
                initHelp2();
                break;
            case Help_3:
                initHelp3();
                break;
            case Help_4:
                initHelp4();
                break;
            case Help_5:
                initHelp5();
                break;
            case Help_6:
                initHelp6();
                break;
            default:
                break;
        }
    }

    /**
     * 帮助界面1
     */
    private void initHelp1() {
        final WebView webView = (WebView) findViewById(R.id.help_help_01);
        webView.loadUrl("file:///android_asset/help1.html");
    }

    /**
     * 帮助界面2
     */
    private void initHelp2() {
        final WebView webView = (WebView) findViewById(R.id.help_help_02);
        webView.loadUrl("file:///android_asset/help2.html");
    }

    /**
     * 帮助界面3
     */
    private void initHelp3() {
        final WebView webView = (WebView) findViewById(R.id.help_help_03);
        webView.loadUrl("file:///android_asset/help3.html");
    }

    /**
     * 帮助界面4
     */
    private void initHelp4() {
        final WebView webView = (WebView) findViewById(R.id.help_help_04);
        webView.loadUrl("file:///android_asset/help4.html");
    }

    /**
     * 帮助界面5
     */
    private void initHelp5() {
        final WebView webView = (WebView) findViewById(R.id.help_help_05);
        webView.loadUrl("file:///android_asset/help5.html");
    }

    /**
     * 帮助界面6
     */
    private void initHelp6() {
        final WebView webView = (WebView) findViewById(R.id.help_help_06);
        webView.loadUrl("file:///android_asset/help6.html");
    }

    /**
     * 开通银行2
     */
    private void initOpenBank_2() {
        View submit = findViewById(R.id.help_detail_submit);
        // The login flag is read when the button is clicked, not when the page opens. A logged-out
        // user goes to LoginActivity_, and a logged-in user goes to ContentActivity_ with
        // type_choose 0.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(UedApp.getInstance().userInfo.hasLogin)) {
                    Intent intent = new Intent(HelpDetailActivity.this, LoginActivity_.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HelpDetailActivity.this, ContentActivity_.class);
                    intent.putExtra("type_choose", 0);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 开通银行1
     */
    private void initOpenBank_1() {
        View submit = findViewById(R.id.help_detail_submit);
        // Same click rule as initOpenBank_2: the login state at click time picks the login screen
        // or the content screen with type_choose 0.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(UedApp.getInstance().userInfo.hasLogin)) {
                    Intent intent = new Intent(HelpDetailActivity.this, LoginActivity_.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HelpDetailActivity.this, ContentActivity_.class);
                    intent.putExtra("type_choose", 0);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 存取款2
     */
    private void initDespositeWithDrawal_2() {
        // The second deposit layout needs the same submit wiring, so it must also contain a view
        // with id help_detail_submit.
        initDespositeWithDrawal_1();
    }

    /**
     * 存取款1
     */
    private void initDespositeWithDrawal_1() {
        View submit = findViewById(R.id.help_detail_submit);
        // The login flag checked on each click decides the target: LoginActivity_ when logged out,
        // otherwise ContentActivity_ with type_choose 0.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(UedApp.getInstance().userInfo.hasLogin)) {
                    Intent intent = new Intent(HelpDetailActivity.this, LoginActivity_.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HelpDetailActivity.this, ContentActivity_.class);
                    intent.putExtra("type_choose", 0);
                    startActivity(intent);
                }
            }
        });
    }
}
