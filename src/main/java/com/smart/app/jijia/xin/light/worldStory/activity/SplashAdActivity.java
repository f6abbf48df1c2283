/*
 * Shows a splash ad full screen in a bare FrameLayout and reports back when it ends. onCreate
 * hands the container, the "scene" extra and the fixed ad scene id to a SplashAdWrapper. When the
 * wrapper calls onFinished, the activity returns the scene with
 * AbsSplashAdActivity.splashResultCode and finishes. Resume, pause and destroy are forwarded to
 * JJAdManager for the same scene id.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.ad.SplashAdWrapper;
import com.smart.system.advertisement.JJAdManager;

import java.util.Arrays;
import java.util.List;

/**
 * 开屏广告载体页面
 */
public class SplashAdActivity extends BaseActivity implements SplashAdWrapper.SplashCallback {

    private SplashAdWrapper adLoader;
    private static String adSceneId = "A796";
    /**
     * Built from the same static id passed to showAd, so the lifecycle calls below refer to the ad
     * being shown.
     */
    private List<String> adSceneIds = Arrays.asList(adSceneId);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout adContainerView = new FrameLayout(this);
        setContentView(adContainerView);

        String scene = getIntent().getStringExtra("scene");
        adLoader = new SplashAdWrapper();
        adLoader.showAd(this, adContainerView, scene, adSceneId, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onFinished(String scene) {
        DebugLogUtil.d("SplashAdActivity", "onSplashAdDismiss scene:" + scene);
        Intent intent = new Intent();
        intent.putExtra("scene", scene);
        // Echoes the scene back so the caller can tell which splash finished.
        setResult(AbsSplashAdActivity.splashResultCode, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JJAdManager.getInstance().onResume(adSceneIds);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JJAdManager.getInstance().onPause(adSceneIds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JJAdManager.getInstance().onDestroy(adSceneIds);
        // The wrapper is dismissed after the manager's destroy. It is always non-null here because
        // onCreate assigns it before anything else can run.
        adLoader.dismiss();
    }
}
