/*
 * Host-side events that CustomWebView relays: progress, page title, download requests, and
 * launches of other apps from links.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.webkit;

import android.webkit.WebView;

public interface WebViewCallback {

    void onWebViewProgressChanged(WebView view, int newProgress);

    void onWebViewReceivedTitle(WebView view, String title);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void onActivityStart(String url, String pkgName);
}
