package com.smart.app.jijia.xin.light.worldStory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.DailySurpriseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J41: each button of the debug test bench opens its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void eachBenchButtonOpensItsDialog() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        int[] dialogButtons = {R.id.btn_test_cash_reward, R.id.btn_test_wechat_reward, R.id.btn_test_two_button,
                R.id.btn_test_coin_reward, R.id.btn_test_confirm, R.id.btn_test_loading, R.id.btn_test_sign_in,
                R.id.btn_test_amount, R.id.btn_test_coin_coupon, R.id.btn_test_floating_ball,
                R.id.btn_test_earnings_notice, R.id.btn_test_reward_dialog};
        for (int id : dialogButtons) {
            int before = ShadowDialog.getShownDialogs().size();
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getResources().getResourceEntryName(id), before + 1, ShadowDialog.getShownDialogs().size());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }

        // The daily surprise is an overlay on the page, not a Dialog.
        ViewGroup content = activity.findViewById(android.R.id.content);
        activity.findViewById(R.id.btn_test_daily_surprise).performClick();
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof DailySurpriseView);
    }
}
