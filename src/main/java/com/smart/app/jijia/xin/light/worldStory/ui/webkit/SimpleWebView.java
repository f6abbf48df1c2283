/*
 * A WebView subclass that adds nothing. It offers the three standard constructors, so it can be
 * built from code or inflated from layout XML, with or without a default style.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SimpleWebView extends WebView {

    public SimpleWebView(Context context) {
        super(context);
    }

    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
