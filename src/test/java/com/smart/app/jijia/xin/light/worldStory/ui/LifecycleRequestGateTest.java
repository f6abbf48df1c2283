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
 * callbacks, it says yes within a second of that page's start or resume, else no after a second.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleRequestGateTest {
    private final AppHost host = new AppHost();
    private final List<Boolean> answers = new ArrayList<>();

    @Test
    public void returnFromBaiduPageCountsOnlyRightAfterItsStart() throws Exception {
        ActivityController<AppActivity> baidu = Robolectric.buildActivity(AppActivity.class).setup();
        LifecycleRequestGate.getInstance().request((canReport, length) -> answers.add(canReport));

        baidu.pause().stop();
        LifecycleRequestGate.getInstance().request((canReport, length) -> answers.add(canReport));
        host.run(500);
        assertEquals(1, answers.size());
        host.run(1000);
        assertEquals(List.of(true, false), answers);
    }
}
