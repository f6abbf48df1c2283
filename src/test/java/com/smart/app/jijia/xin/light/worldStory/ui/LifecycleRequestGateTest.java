/*
 * Feeds the gate singleton a real activity lifecycle through Robolectric, moves time forward with
 * AppHost.run, and records each answer in the order it arrives. After the AppActivity stops, a
 * second request made half a second after the first takes its place, so only that later one is
 * ever answered.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import static org.junit.Assert.assertEquals;

import com.baidu.mobads.sdk.api.AppActivity;
import com.smart.app.jijia.xin.light.worldStory.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The gate that decides whether a return from a Baidu page counts: fed by the app's lifecycle
 * callbacks, it says yes within a second of that page's start or resume, else no after a second;
 * a newer request replaces a waiting one.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleRequestGateTest {
    private final AppHost host = new AppHost();
    /**
     * Holds answers in arrival order, each as name:canReport; the length argument of the callback
     * is ignored.
     */
    private final List<String> answers = new ArrayList<>();

    private void request(String name) {
        LifecycleRequestGate.getInstance().request((canReport, length) -> answers.add(name + ":" + canReport));
    }

    @Test
    public void returnFromBaiduPageCountsOnlyRightAfterItsStart() throws Exception {
        ActivityController<AppActivity> baidu = Robolectric.buildActivity(AppActivity.class).setup();
        request("back");

        baidu.pause().stop();
        request("old");
        host.run(500);
        request("new");
        host.run(1100);
        // old is missing because new took its place, and new is false because no start or resume
        // came within its 1100 ms.
        assertEquals(List.of("back:true", "new:false"), answers);
    }
}
