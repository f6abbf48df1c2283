/*
 * Passes page-load progress and title changes from the WebView to one listener, which
 * CustomWebView supplies, and ignores them when that listener is null. All other chrome events
 * keep WebChromeClient's default behavior.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ForwardingWebChromeClient extends WebChromeClient {

    private ChromeEventListener listener;

    public ForwardingWebChromeClient(ChromeEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    public interface ChromeEventListener {
        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);
    }

}
