/*
 * Drives the debug bench TestActivity after a new-user start. For each dialog button, the test
 * counts the dialogs ShadowDialog has recorded before and after a click and expects one more, now
 * showing. The daily surprise check looks at the content view instead, because that surprise is
 * added as a child view. The last two buttons only queue dialogs, so the bench is finished and the
 * home page is awaited for their texts.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.DailySurpriseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each button of the debug test bench opens its dialog; the test cash-out and WeChat
 * reward show theirs on the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private final AppHost host = new AppHost();

    @Test
    public void eachBenchButtonOpensItsDialog() throws Exception {
        AppHost.server();
        host.startAsNewUser();

        TestActivity bench = (TestActivity) host.start(new Intent(host.top(), TestActivity.class));
        // Every id here must add exactly one Dialog per click, or the count check below fails.
        int[] dialogButtons = {R.id.btn_test_cash_reward, R.id.btn_test_wechat_reward, R.id.btn_test_two_button,
                R.id.btn_test_coin_reward, R.id.btn_test_confirm, R.id.btn_test_loading, R.id.btn_test_sign_in,
                R.id.btn_test_amount, R.id.btn_test_coin_coupon, R.id.btn_test_floating_ball,
                R.id.btn_test_earnings_notice, R.id.btn_test_reward_dialog};
        for (int id : dialogButtons) {
            int before = ShadowDialog.getShownDialogs().size();
            bench.findViewById(id).performClick();
            host.run(100);
            // The assertion message is the button's resource entry name, so a failure names the
            // button that showed no dialog.
            assertEquals(bench.getResources().getResourceEntryName(id), before + 1, ShadowDialog.getShownDialogs().size());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // The daily surprise is an overlay on the page, not a Dialog.
        ViewGroup content = bench.findViewById(android.R.id.content);
        bench.findViewById(R.id.btn_test_daily_surprise).performClick();
        // The surprise is expected as the last child added to android.R.id.content.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof DailySurpriseView);

        // These two queue their dialogs for the home page.
        bench.findViewById(R.id.btn_test_wx_reward).performClick();
        bench.findViewById(R.id.btn_test_manual_result).performClick();
        // Finishing the bench brings the home page back, and the queued dialogs show there. The
        // first is awaited by its text 1.11. Claiming it with 领取 lets the manual cash-out result,
        // 提现失败, show next.
        bench.finish();
        assertTrue(host.await("1.11"));
        AppHost.click("领取");
        assertTrue(host.await("提现失败"));
    }
}
