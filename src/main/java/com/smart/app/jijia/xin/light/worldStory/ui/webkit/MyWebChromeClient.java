/*
 * Forwards a WebView's load progress and page title changes to an optional callback, so the
 * hosting screen can show them without subclassing WebChromeClient.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {
    private WebChromeClientCallback callback;

    public MyWebChromeClient(WebChromeClientCallback callback){
        this.callback = callback;
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A null callback is allowed, and events are then dropped.
        if (callback != null) callback.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (callback != null) callback.onReceivedTitle(view, title);
    }

    public interface WebChromeClientCallback {
        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);
    }
}
