/*
 * Shows a single web page whose address arrives as an Intent extra, inside a StatusLayout. The
 * layout reads loading until the page finishes and switches to no-data on a 404 error code. The
 * page is loaded on the first onResume only, and the back key walks the WebView's history before
 * closing the screen.
 */
package com.galnelor.staff.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.csm.Component.StatusLayout;
import com.csm.Component.StatusType;
import com.galnelor.R;

public class WebActivity extends FragmentActivity {
    public static final String EXTRA_URL = "url";
    private WebView webView;
    private StatusLayout statusLayout;

    private String pageUrl;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        initViews();
        // Read after initViews; the load itself waits for onResume.
        pageUrl = getIntent().getStringExtra(EXTRA_URL);
    }

    public void initViews() {
        statusLayout = findViewById(R.id.statusLayout);
        statusLayout.setStatus(StatusType.loading);
        webView = (WebView) findViewById(R.id.tv_info);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF -8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished page load switches the status to success.
                statusLayout.setStatus(StatusType.successed);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Do not load pages whose certificate fails validation
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Only 404 changes the view; other error codes leave the status as it was.
                switch (errorCode) {
                    case 404:
                        statusLayout.setStatus(StatusType.not_data);
                        break;
                }
            }

        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // getUrl() stays null until a load starts, so returning to the screen later does not
        // reload the page.
        if (webView.getUrl() == null) {
            webView.loadUrl(pageUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back moves through the page history first and only closes the activity when there is
        // none left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
