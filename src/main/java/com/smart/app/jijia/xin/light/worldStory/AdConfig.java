package com.smart.app.jijia.xin.light.worldStory;

/**
 * Switch for the ads shown inside the app's own dialogs.
 */
public class AdConfig {
    public static boolean enabled = true;
}
