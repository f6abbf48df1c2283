/*
 * Shows a web page in an AdWebView that is set up once, on the first onCreateView, from the
 * "posId" and "url" arguments, and is kept for the fragment's life. Resume, pause and
 * visibility-hint changes are forwarded to the web view. onDestroy detaches the web view, clears
 * it and destroys it before the base class's onDestroy runs.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.system.commonlib.base.BaseFragment;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.system.webview.view.AdWebView;

public class WebplusFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private AdWebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webplus, container, false);
            // The arguments must hold both keys before the first view is created; init is called
            // before loadUrl.
            String posId = getArguments().getString("posId");
            String url = getArguments().getString("url");
            webView = rootView.findViewById(R.id.webview);
            webView.init(getActivity(), posId, "lookworldshortvideo_tab_webview", 15);
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // The web view is removed from its parent before it is destroyed.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (webView != null) {
            if (isVisibleToUser) {
                // Unlike onResume, this resumes the web view whenever it becomes visible, whether
                // or not the fragment itself is resumed.
                webView.onResume();
            } else {
                webView.onPause();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
