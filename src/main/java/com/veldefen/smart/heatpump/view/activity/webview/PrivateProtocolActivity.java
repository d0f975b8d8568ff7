package com.veldefen.smart.heatpump.view.activity.webview;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

/**
 * Shows the agreement or privacy page given in the "url" extra. It can open before
 * HeatPumpApplication.initLibs() has run, so it uses no library that initLibs starts.
 */
public class PrivateProtocolActivity extends AppBaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_protocol);
    }

    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.web_view);
        // Links stay inside this WebView; the title bar follows the page title.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each page loaded reports its title, so the bar follows navigation inside the
                // view.
                if (centerTitleView != null) {
                    centerTitleView.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when initView never ran; otherwise the WebView is destroyed before the activity
        // goes.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
