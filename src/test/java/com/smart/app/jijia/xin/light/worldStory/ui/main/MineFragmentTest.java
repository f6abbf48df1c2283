/*
 * Opens the settings page after a launch against the reward-server replacement, then taps rows and
 * checks what each one starts, stores or shows. Started activities are read from Robolectric's
 * queue and dialogs and toasts from its shadows, while dialog buttons are tapped through
 * AppHost.click by their visible text. Logout and account deletion are each followed until the
 * login model holds a different mode-0 token. The config test also detaches and reattaches the
 * page fragment to rebuild its view.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.LocalStore;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.SerCfgManager;
import com.smart.app.jijia.xin.light.worldStory.activity.AboutActivity;
import com.smart.app.jijia.xin.light.worldStory.activity.SettingActivity;
import com.smart.app.jijia.xin.light.worldStory.activity.TestActivity;
import com.smart.app.jijia.xin.light.worldStory.network.resp.CfgGetResponse;
import com.smart.app.jijia.xin.light.worldStory.ui.SettingItem;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.system.commonlib.browser.BrowserActivity;
import com.smart.system.uikit.setting.SettingItemSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The settings page (SettingActivity hosting MineFragment) from the app's start: its rows, logout
 * and account deletion, and the server config behind its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final AppHost host = new AppHost();

    /** Starts the app (consent given before), waits for the visitor and the server config, opens settings. */
    private Activity openSettings() throws Exception {
        AppHost.server();
        LocalStore.putBoolean("user_auth", true);
        host.launch();
        // Fetches the config with no callback; the wait below polls for the result instead.
        SerCfgManager.getInstance().getCfgAsync(null);
        // Waits for the config as well, so the rows the page builds reflect it, as the config test
        // checks.
        await(() -> DataModel.getUserModel().getUserInfo() != null && !SerCfgManager.getInstance().getCfg().isDefault());
        return host.start(new Intent(host.top(), SettingActivity.class));
    }

    private void await(BooleanSupplier done) throws Exception {
        // Asserts the result so a timeout fails the test instead of letting it continue on stale
        // state.
        assertTrue(host.runUntil(done, 20000));
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the activity
        // started since the previous call.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachSettingsRowActs() throws Exception {
        Activity settings = openSettings();
        settings.findViewById(R.id.settingItemOne).performClick();
        assertEquals(AboutActivity.class.getName(), started(settings));
        settings.findViewById(R.id.settingItemTwo).performClick();
        assertEquals(BrowserActivity.class.getName(), started(settings));

        settings.findViewById(R.id.settingItemThree).performClick();
        // Picks the third choice of the dialog this row opens; the row then shows 大.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("大", ((SettingItem) settings.findViewById(R.id.settingItemThree)).getValueTextView().getText().toString());

        settings.findViewById(R.id.settingItemFour).performClick();
        assertTrue(AppHost.click("启动QQ"));
        // The first choice launches an intent whose data uses the mqqopensdkapi scheme.
        assertEquals("mqqopensdkapi", shadowOf(settings).getNextStartedActivity().getData().getScheme());
        settings.findViewById(R.id.settingItemNine).performClick();
        assertTrue(AppHost.click("启动微信"));
        // No such client is installed under Robolectric, so the second choice only shows a toast.
        assertEquals("请先安装微信客户端或升级最新版本", ShadowToast.getTextOfLatestToast());

        ((SettingItemSwitch) settings.findViewById(R.id.settingSwitch)).getSwitch().performClick();
        // A default of true in the read shows that the switch actually wrote false.
        assertFalse(LocalStore.getBoolean("personalized_recommendation", true));
        ViewGroup ballGroup = settings.findViewById(R.id.settingGroup);
        ((SettingItemSwitch) ballGroup.getChildAt(0)).getSwitch().performClick();
        assertFalse(LocalStore.getBoolean("ball_widget_enable", true));

        int views = AppHost.texts().size();
        settings.findViewById(R.id.settingItemEight).performClick();
        // For row eight, only a rise in the number of text views on screen is checked.
        assertTrue(AppHost.texts().size() > views);

        settings.findViewById(R.id.btnBack).performClick();
        // Back starts the test page in debug builds and finishes the page otherwise.
        if (DebugLogUtil.isDebug()) {
            assertEquals(TestActivity.class.getName(), started(settings));
        } else {
            assertTrue(settings.isFinishing());
        }
    }

    @Test
    public void logoutAndAccountDeletionEachEndInANewVisitor() throws Exception {
        Activity settings = openSettings();
        // Captured before logout so the wait can tell the new visitor's token apart from it.
        String first = DataModel.getLoginModel().getToken();
        settings.findViewById(R.id.settingItemSix).performClick();
        assertTrue(AppHost.click("坚持退出"));
        // first is the receiver of equals, so the check does not throw if getToken returns null
        // while the login is under way.
        await(() -> DataModel.getUserModel().getUserInfo() != null && !first.equals(DataModel.getLoginModel().getToken()));
        assertEquals(0, DataModel.getLoginModel().getLoginMode());
        // The logout row is hidden for the new visitor.
        assertEquals(View.GONE, settings.findViewById(R.id.settingItemSix).getVisibility());

        // A new settings page, built for the second visitor, is opened for the deletion step.
        settings = host.start(new Intent(settings, SettingActivity.class));
        String second = DataModel.getLoginModel().getToken();
        assertNotEquals(first, second);
        settings.findViewById(R.id.settingItemSeven).performClick();
        assertTrue(AppHost.click("确定注销"));
        await(() -> DataModel.getUserModel().getUserInfo() != null && !second.equals(DataModel.getLoginModel().getToken()));
        assertEquals(0, DataModel.getLoginModel().getLoginMode());
        assertEquals(View.GONE, settings.findViewById(R.id.settingItemSeven).getVisibility());
    }

    @Test
    public void serverConfigDrivesTheRows() throws Exception {
        Activity settings = openSettings();
        CfgGetResponse.Cfg cfg = SerCfgManager.getInstance().getCfg().getCfg();
        SettingItem qq = settings.findViewById(R.id.settingItemFour);
        // The value text is the config field after a fixed prefix.
        assertEquals("QQ:" + cfg.getQq(), qq.getValueTextView().getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settingItemTwo).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settingItemNine).getVisibility());
        // One row for each ball of the config, below the floating-ball switch.
        ViewGroup ballGroup = settings.findViewById(R.id.settingGroup);
        assertEquals(1 + cfg.getBalls().size(), ballGroup.getChildCount());
        // get(0) needs at least one ball in the replacement config; row 1 is the first ball's.
        assertEquals(cfg.getBalls().get(0).getName(), ((SettingItem) ballGroup.getChildAt(1)).getTitleTextView().getText().toString());
        // The page's view made again on the same fragment, as on return from the back stack: still one row each.
        FragmentManager fragments = ((FragmentActivity) settings).getSupportFragmentManager();
        Fragment page = fragments.findFragmentById(android.R.id.content);
        // commitNow applies the detach and then the attach at once, so the fragment's view is
        // rebuilt while the same fragment instance is kept.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        // The same count again shows that the ball rows are not added a second time to the rebuilt
        // view.
        assertEquals(1 + cfg.getBalls().size(), ((ViewGroup) settings.findViewById(R.id.settingGroup)).getChildCount());
    }
}
