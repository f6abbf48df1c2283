/*
 * Decides how a WebView handles each navigation. Web, file, data, about and javascript URLs load
 * in place. Phone, SMS, mail and map links open through a VIEW intent. Any other scheme is parsed
 * as an intent URI and launched in an external app if one resolves. Load errors are logged and
 * passed to an optional callback, which also hears which package an external launch went to.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.webkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;

import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Pattern;

public class MyWebViewClient extends WebViewClient {
    private static final String TAG = "MyWebViewClient";

    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:data|about|javascript):)(.*)");
    private Context context = null;
    private WebViewClientCallback callback;

    public MyWebViewClient(Context context, WebViewClientCallback callback) {
        super();

        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns how many activities accept the URL as a browsable intent, or 0 when the URL cannot
     * be parsed as an intent URI.
     */
    private int queryActivitiesNumber(String url) {
        Intent intent = null;
        try {
            intent = parseBrowsableIntent(url);
            //打开列表找到支持该协议的APP
            List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return resolveList.size();
        } catch (URISyntaxException e) {
            DebugLogUtil.logThrowable(TAG, "queryActivitiesNumber", e);
        }

        return 0;
    }

    /**
     * Parses the URL including intent: syntax, then strips any explicit component, selector and
     * URI grant flags. Only apps that accept browsable intents can then be picked, and no read or
     * write URI permission is passed on.
     */
    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return intent;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Handle the error
        DebugLogUtil.e(TAG, "onReceivedError errorCode[%d] description[%s] failingUrl[%s]", errorCode, description, failingUrl);
        if (callback != null) callback.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        DebugLogUtil.e(TAG, "onReceivedSslError failingUrl[%s]", error.getUrl());
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load standard URLs itself.
        if (URL_PATTERN.matcher(url).matches()) {
            return false;
        } else {
            if (handleCommonLink(url)) {
                return true;
            } else {
                // Any other scheme is consumed by returning true even when no app matches, so the
                // WebView never tries to load it.
                int count = queryActivitiesNumber(url);
                DebugLogUtil.e(TAG, "shouldOverrideUrlLoading queryActivitiesNumber[%d]  %s", count, url);
                if (count > 0) {
                    launchIntentUrl(url);
                }
                return true;
            }
        }
    }

    /**
     * Returns true for the four listed prefixes even if no app can open them. The map prefix
     * counts only in the exact 0,0?q= form.
     */
    private boolean handleCommonLink(String url) {
        if (url.startsWith("tel:") ||
                url.startsWith("sms:") ||
                url.startsWith("mailto:") ||
                url.startsWith("geo:0,0?q=")
        ) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                DebugLogUtil.logThrowable(TAG, "handleCommonLink", e);
            }
            return true;
        }
        return false;
    }

    /**
     * Catches every Throwable, so a failed parse or launch is only logged and reported as false.
     * The callback hears only about launches that were started.
     */
    private boolean launchIntentUrl(String url) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = parseBrowsableIntent(url);
            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            DebugLogUtil.d(TAG, "lookup info:" + info);
            if (info != null) {
                context.startActivity(intent);

                if (callback != null) callback.onActivityStart(url, info.activityInfo.packageName);
                return true;
            }
        } catch (Throwable t) {
            DebugLogUtil.logThrowable(TAG, "lookup", t);
        }

        return false;
    }

    public interface WebViewClientCallback {
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onActivityStart(String url, String packageName);
    }
}
