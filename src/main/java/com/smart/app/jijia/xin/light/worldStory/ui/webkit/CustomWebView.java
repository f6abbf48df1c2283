/*
 * Wraps a WebView in a FrameLayout that also holds a progress bar and a lazily inflated error
 * page, and applies a fixed set of web settings once at construction. Page events come back
 * through the two clients it installs: the chrome client forwards progress and title changes, and
 * the view client forwards load errors and launches of other apps. Progress drives the bar, errors
 * for the current page show the error page, and a tap on that page retries only when a network is
 * available. The errorShown flag is shared by the show, retry and back paths, and is cleared
 * whenever navigation moves on. Most events are also relayed to an optional WebViewCallback set by
 * the host.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.MyApplication;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.utils.NetWorkUtils;
import com.smart.app.jijia.xin.light.worldStory.utils.UserAgentUtils;
import com.smart.app.jijia.xin.light.worldStory.R;

public class CustomWebView extends FrameLayout implements CustomWebViewClient.WebViewClientListener, ForwardingWebChromeClient.ChromeEventListener {

    /**
     * Comes from the inflated layout, so that layout must contain a view with id wv; being final,
     * it is never replaced.
     */
    private final WebView webView;
    private ProgressBar progressBar;

    private View errorPage;
    /**
     * True while the error page is visible; it gates retryLoad and stops showErrorPage from
     * running twice.
     */
    private boolean errorShown = false;

    /**
     * Optional host listener; each relay checks it for null, so events that arrive before
     * setWebViewCallback are dropped.
     */
    private WebViewCallback webViewCallback;

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this FrameLayout itself, so the findViewById calls below search
        // its new children.
        inflate(context, R.layout.resource_layout_webview, this);
        this.webView = findViewById(R.id.wv);
        this.progressBar = findViewById(R.id.webview_progress_bar);


        // Both clients get this view as their listener, so WebView events return through the
        // interface methods below.
        webView.setWebChromeClient(new ForwardingWebChromeClient(this));
        webView.setWebViewClient(new CustomWebViewClient(context, this));

        // Runs once per instance, so the user agent choice reflects the stored authorization only
        // as it was at construction.
        configureSettings();

    }

    private void showErrorPage() {
        if (this.errorShown) {
            // 已显示错误页时,则不需继续显示
            return;
        }
        // A ViewStub can be inflated only once, so the inflated view is cached here and reused for
        // later errors.
        if (this.errorPage == null) {
            ViewStub errorStub = findViewById(R.id.webview_error_page);
            View errorPage = errorStub.inflate();

            // In this class, a tap on the error page is the only trigger for retryLoad.
            errorPage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
            this.errorPage = errorPage;
        }

        // Made clickable so it consumes taps while shown; hideErrorPage turns this off again.
        this.errorPage.setClickable(true);
        this.errorPage.setVisibility(VISIBLE);
        this.errorShown = true;
    }

    /**
     * Acts only in the error state. With a network it reloads and hides the error page at once,
     * before the result is known; if the reload fails again, onReceivedError can show the page
     * again because errorShown was reset. Without a network it shows a toast and leaves the error
     * page in place.
     */
    private void retryLoad() {
        if (errorShown) {
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                webView.reload();
                hideErrorPage();
                errorShown = false;
            } else {
                Toast.makeText(getContext(), "请检查网络设置", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Leaves errorShown unchanged; callers reset the flag themselves.
     */
    private void hideErrorPage() {
        if (this.errorPage != null) {
            this.errorPage.setVisibility(GONE);
            this.errorPage.setClickable(false);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        // A private app directory, created if missing, used below as the geolocation database
        // path.
        String cacheDirPath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(cacheDirPath);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        //设置网页默认编码
        settings.setDefaultTextEncodingName("utf-8");

        // The mixed-content and third-party-cookie calls need API 21, so older devices keep the
        // defaults for these.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            CookieManager.setAcceptFileSchemeCookies(true);
            cookieManager.setAcceptCookie(true);
        }


        // The Safe Browsing setting exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        // 用户已授权时使用自定义的UserAgent
        boolean userAuth = LocalStore.getBoolean("user_auth", false);
        DebugLogUtil.d("CustomWebView", "setWebViewSettings userAuth:" + userAuth);
        // If the flag is missing or false, the WebView keeps its default user agent.
        if (userAuth) {
            String userAgent = UserAgentUtils.getUserAgent(MyApplication.getContext());
            DebugLogUtil.d("CustomWebView", "setWebViewSettings userAgent:" + userAgent);
            settings.setUserAgentString(userAgent);
        }

    }


    /**
     * 处理WebView返回功能,如果没有可返回,则返回false,表示需要由外部处理
     *
     * @return true-表示要处理返回按键功能(即WebView可以返回), false-表示需由外层处理
     */
    public boolean goBackIfPossible() {
        final boolean canGoBack = webView.canGoBack();
        if (canGoBack) {
            webView.goBack();
            // Going back leaves the failed page, so its error page is hidden and the flag cleared;
            // the new page can raise the error again.
            if (errorShown) {
                hideErrorPage();
                errorShown = false;
            }
        }
        return canGoBack;
    }

    /**
     * Downloads are reported only after this is called. Each download link is logged and passed to
     * the callback, which decides what to do; this class starts nothing itself.
     */
    public void setupDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DebugLogUtil.e("CustomWebView", "onDownloadStart url[%s], userAgent[%s], contentDisposition[%s], mimetype[%s] contentLength[%d]",
                        url, userAgent, contentDisposition, mimetype, contentLength);
                if (webViewCallback != null) {
                    webViewCallback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    /**
     * After destroy the WebView cannot be used again, and this wrapper has no way to recreate it.
     */
    public void destroyWebView() {
        webView.destroy();
    }

    /**
     * Forwards the host's lifecycle to the WebView; pair it with resumeWebView.
     */
    public void pauseWebView() {
        webView.onPause();
    }

    public final WebView getWebView() {
        return this.webView;
    }

    public void resumeWebView() {
        webView.onResume();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Called by CustomWebViewClient after it has started another app for a link; the URL and
     * package are passed to the host unchanged.
     */
    @Override
    public void onActivityStart(String url, String pkgName) {
        if (webViewCallback != null) {
            webViewCallback.onActivityStart(url, pkgName);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar becomes INVISIBLE rather than GONE, so it keeps its space and the layout
        // does not shift; a value such as 40 shows the bar at 40 on its scale.
        if (newProgress == 100) {
            progressBar.setVisibility(INVISIBLE);
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.setProgress(newProgress);
        }

        if (this.webViewCallback != null) {
            webViewCallback.onWebViewProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLogUtil.e("CustomWebView", "onReceivedError errorCode:%d description:%s failingUrl:%s getUrl:%s getOriginalUrl:%s",
                errorCode, description, failingUrl, view.getUrl(), view.getOriginalUrl());

        // Only failures of the page being shown, matched by current or original URL, bring up the
        // error page; a failing sub-resource with its own URL, or a null failingUrl, is only
        // logged.
        if (failingUrl != null && (failingUrl.equals(view.getUrl()) || failingUrl.equals(view.getOriginalUrl()))) {
            showErrorPage();
        } else {
            DebugLogUtil.d("CustomWebView", "onReceivedError 出错的url与WebView当前加载的url不一致");
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (this.webViewCallback != null) {
            webViewCallback.onWebViewReceivedTitle(view, title);
        }
    }

    /**
     * Replaces any earlier callback; passing null stops all relays.
     */
    public void setWebViewCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    /**
     * A WebView subclass with only the two-argument constructor, so it can be declared in layout
     * XML but not built from code with only a context.
     */
    public static class SimpleWebView extends WebView {

        public SimpleWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
