/*
 * Displays the terms of service from an HTML file bundled in the app's assets in a WebView,
 * fetching nothing from the network and keeping no state.
 */
package com.galnelor.staff.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;

/**
 * 服务条款
 */
public class TermsOfUseActivity extends BaseActitity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_agreement);

        WebView webView = (WebView) findViewById(R.id.wv_terms_of_use);
        webView.loadUrl("file:///android_asset/TermsOfUse.html");
    }
}
