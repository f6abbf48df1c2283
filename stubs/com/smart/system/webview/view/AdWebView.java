/*
 * Replacement (maker SDK, not served): the WebView of the web tabs. The ad slots that the real one
 * fills in the page are left out with the ads (see JJAdManager), so it shows the page alone.
 */
package com.smart.system.webview.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebView extends WebView {
    public AdWebView(Context context) {
        super(context);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The position id, scene and ad count name the page's ad slots, which stay empty.
     */
    public void init(Activity activity, String posId, String scene, int adCount) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Links open in this view.
        setWebViewClient(new WebViewClient());
    }
}
