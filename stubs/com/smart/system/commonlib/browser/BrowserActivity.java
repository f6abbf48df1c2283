// Replacement for the maker's commonlib (in-app browser), written for this project.
package com.smart.system.commonlib.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;

/** Shows a web page in a WebView; links to other apps' schemes are handed to the system. */
public class BrowserActivity extends Activity {
    private static final String TAG = "BrowserActivity";
    private static final String EXTRA_PARAMS = "browser_params";
    private WebView webView;

    public static void start(@Nullable Context context, BrowserActivityParams params) {
        if (context == null || params == null || params.url == null) {
            Log.w(TAG, "start: nothing to open");
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class).putExtra(EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(@Nullable Context context, String url) {
        start(context, BrowserActivityParams.create().setUrl(url));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrowserActivityParams params = (BrowserActivityParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params == null || params.url == null) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openOutside(request.getUrl());
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        setContentView(webView);
        load(params);
    }

    private void load(BrowserActivityParams params) {
        Log.d(TAG, "load post:" + (params.postData != null) + ", channel:" + params.channel);
        if (params.postData != null) {
            String body = params.postData;
            if (params.channel != null) {
                body += (body.isEmpty() ? "" : "&") + "channel=" + Uri.encode(params.channel);
            }
            webView.postUrl(params.url, body.getBytes(StandardCharsets.UTF_8));
        } else if (params.channel != null) {
            webView.loadUrl(Uri.parse(params.url).buildUpon().appendQueryParameter("channel", params.channel).toString());
        } else {
            webView.loadUrl(params.url);
        }
    }

    /** Web links stay in the page; any other scheme goes to the app that handles it. */
    private boolean openOutside(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + uri);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
