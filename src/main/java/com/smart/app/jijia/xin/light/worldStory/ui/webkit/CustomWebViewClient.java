/*
 * Decides, for each link the WebView navigates to, whether the WebView loads it or the system gets
 * it instead. Web, file, data, about and javascript links load normally. Links starting with tel,
 * sms, mailto or a geo query prefix open a viewer activity. Any other link is parsed as an intent,
 * limited to browsable targets, and launched only if an activity resolves it; otherwise it is
 * dropped. Load errors and launches that actually start are reported to the listener, which
 * CustomWebView supplies, and pages with certificate errors are always cancelled.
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

public class CustomWebViewClient extends WebViewClient {
    private static final Pattern urlPattern = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:data|about|javascript):)(.*)");

    private Context context = null;
    private WebViewClientListener listener;

    public CustomWebViewClient(Context context, WebViewClientListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 根据拨打电话、发送短信、发送邮件等特殊协议启动相应的Activity
     */
    private boolean handleSpecialScheme(String uri) {
        // The check is case-sensitive, so TEL:123 skips this branch. The link counts as handled
        // even when no app can open it and the exception is only logged, so the WebView never
        // loads it.
        if (uri.startsWith("tel:") || uri.startsWith("sms:") || uri.startsWith("mailto:")
                || uri.startsWith("geo:0,0?q=")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLogUtil.logThrowable("MyWebViewClient", "handleCommonLink", e);
            }
            return true;
        }
        return false;
    }

    /**
     * 启动其他应用
     */
    private boolean launchExternalApp(String uri) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Throws on a malformed URI; the catch below turns that, and any other failure, into
            // false.
            Intent intent = parseBrowsableIntent(uri);
            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            DebugLogUtil.d("MyWebViewClient", "lookup info:" + info);
            // The listener hears only about launches that were actually started.
            if (info != null) {
                context.startActivity(intent);
                if (listener != null) {
                    listener.onActivityStart(uri, info.activityInfo.packageName);
                }
                return true;
            }
        } catch (Throwable e) {
            DebugLogUtil.logThrowable("MyWebViewClient", "lookup", e);
        }
        return false;
    }

    /**
     * 解析网页中的intent链接,仅允许打开可从浏览器启动的页面
     */
    private static Intent parseBrowsableIntent(String uri) throws URISyntaxException {
        // URI_INTENT_SCHEME accepts both intent: links and plain URIs. Clearing the component and
        // selector and adding BROWSABLE leaves only browsable activities able to match, and
        // masking the grant flags keeps the link from granting URI permissions to the target.
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }

    /**
     * 可响应intent的应用数量
     */
    private int countActivities(String uri) {
        try {
            Intent intent = parseBrowsableIntent(uri);
            List<ResolveInfo> resolves = context.getPackageManager().
                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return resolves.size();
        } catch (URISyntaxException e) {
            DebugLogUtil.logThrowable("MyWebViewClient", "queryActivitiesNumber", e);
        }
        // A malformed link counts as zero, so shouldOverrideUrlLoading drops it.
        return 0;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLogUtil.e("MyWebViewClient", "onReceivedError errorCode[%d] description[%s] failingUrl[%s]",
                errorCode, description, failingUrl);

        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        DebugLogUtil.e("MyWebViewClient", "onReceivedSslError failingUrl[%s]",
                error.getUrl());
        // Every SSL error cancels the load without asking the user, and this path tells the
        // listener nothing.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the link itself; every other path returns true, so
        // the WebView never loads those links.
        if (urlPattern.matcher(url).matches()) {
            return false;
        }
        if (handleSpecialScheme(url)) {
            return true;
        }
        // A link that passes neither check and that no activity resolves is silently ignored. The
        // URI is parsed again inside launchExternalApp.
        int numberOfActivities = countActivities(url);

        DebugLogUtil.e("MyWebViewClient", "shouldOverrideUrlLoading queryActivitiesNumber[%d]  %s", numberOfActivities, url);
        if (numberOfActivities > 0) {
            // 有可响应intent的应用时, 启动外部应用
            // 返回true, WebView不再加载该url
            launchExternalApp(url);
        }

        return true;
    }


    /**
     * CustomWebView implements this to relay app launches and to show its error page.
     */
    public interface WebViewClientListener {
        void onActivityStart(String url, String pkgName);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

}
