/*
 * Replacement (maker SDK, not served): what the feed's two detail pages share. One feed item's page
 * in a WebView under a bar with a back button; back goes through the page's own history first.
 * The host app extends the pages and adds its own views to mBinding.
 */
package com.smart.system.infostream.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.system.infostream.FontScaleSetting;

public class BaseDetailActivity extends Activity implements View.OnClickListener {
    protected Binding mBinding;
    protected IntentParams mIntentParams;

    public static class Binding {
        public final FrameLayout rootView;
        public final LinearLayout llContent;
        public final FrameLayout actionBar;
        public final TextView btnBack;
        public final WebView webView;

        Binding(Context context) {
            float dp = context.getResources().getDisplayMetrics().density;
            rootView = new FrameLayout(context);
            llContent = new LinearLayout(context);
            llContent.setOrientation(LinearLayout.VERTICAL);
            llContent.setBackgroundColor(Color.WHITE);
            rootView.addView(llContent, new FrameLayout.LayoutParams(-1, -1));
            actionBar = new FrameLayout(context);
            llContent.addView(actionBar, new LinearLayout.LayoutParams(-1, (int) (48 * dp)));
            btnBack = new TextView(context);
            btnBack.setText("‹ 返回");
            btnBack.setTextSize(16);
            btnBack.setTextColor(0xFF333333);
            btnBack.setGravity(Gravity.CENTER);
            btnBack.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
            actionBar.addView(btnBack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -1));
            webView = new WebView(context);
            llContent.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1f));
        }
    }

    public static class IntentParams {
        private final String url;
        private final String posId;

        IntentParams(Intent intent) {
            url = intent.getStringExtra("smart_info_url");
            posId = intent.getStringExtra("smart_info_pos_id");
        }

        public String getPosId() {
            return posId;
        }
    }

    public static Intent newIntent(Context context, Class<?> page, String url, String posId) {
        return new Intent(context, page).putExtra("smart_info_url", url).putExtra("smart_info_pos_id", posId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntentParams = new IntentParams(getIntent());
        mBinding = new Binding(this);
        mBinding.btnBack.setOnClickListener(this);
        mBinding.webView.getSettings().setJavaScriptEnabled(true);
        mBinding.webView.getSettings().setTextZoom(Math.round(100 * FontScaleSetting.getInstance().getFontScale(this)));
        // Links open in this page, so back can walk through them.
        mBinding.webView.setWebViewClient(new WebViewClient());
        setContentView(mBinding.rootView);
        mBinding.webView.loadUrl(mIntentParams.url);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.btnBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mBinding.webView.canGoBack()) {
            mBinding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBinding.webView.onResume();
    }

    @Override
    protected void onPause() {
        mBinding.webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mBinding.webView.destroy();
        super.onDestroy();
    }
}
