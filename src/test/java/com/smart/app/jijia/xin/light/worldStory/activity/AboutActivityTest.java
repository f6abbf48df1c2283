/*
 * Each test opens settings from a launched app, clicks its first item to reach the about page, and
 * then checks that page's version text, its back button or its policy link.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the app's start through settings: the about page, and its policy link in the in-app
 * browser.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final AppHost host = new AppHost();

    private Activity openAbout() throws Exception {
        AppHost.server();
        // Presets the consent flag that agreeing stores, so launch goes straight to the home
        // screen without the consent dialog.
        LocalStore.putBoolean("user_auth", true);
        host.launch();
        host.run(500);
        // Robolectric only records intents that activities start, so host.start creates each next
        // page from the recorded intent.
        Activity settings = host.start(new Intent(host.top(), SettingActivity.class));
        settings.findViewById(R.id.settingItemOne).performClick();
        return host.start(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void aboutPageShowsTheVersionAndGoesBack() throws Exception {
        Activity about = openAbout();
        assertTrue(AppHost.texts().contains("V1.4.5"));
        ((ViewGroup) about.findViewById(R.id.actionbar_layout)).getChildAt(0).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void policyLinkOpensTheBrowserWithItsUrl() throws Exception {
        Activity about = openAbout();
        assertTrue(AppHost.click("隐私政策"));
        Activity browser = host.start(shadowOf(about).getNextStartedActivity());
        // The browser's first content child is its WebView; the loaded URL must carry the app's
        // package name as the pkg parameter.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://app.example/static/privacy/privacy.html?pkg=com.smart.app.jijia.xin.light.worldStory",
                shadowOf(page).getLastLoadedUrl());
    }
}
