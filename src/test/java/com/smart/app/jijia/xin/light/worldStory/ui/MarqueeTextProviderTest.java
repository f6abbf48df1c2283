/*
 * Places a UserInfo into the user model by reflection, then reads the marquee text for two
 * balances, one on each side of two thirds of the withdrawal threshold.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.entity.UserInfo;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home marquee's "still short of withdrawing" line shows from two thirds of the way there.
 */
@RunWith(RobolectricTestRunner.class)
public class MarqueeTextProviderTest {
    /** Starts the test with the app's singletons as in a new process. */
    private final AppHost host = new AppHost();

    @Test
    public void shortOfWithdrawingFromTwoThirdsOfTheThreshold() throws Exception {
        UserInfo user = new UserInfo();
        // 0.30 yuan at 100000 coins a yuan is 30000 coins.
        AppHost.setField(DataModel.getUserModel(), "userInfo", user);
        user.totalCoins = 25000;
        // 25000 is above two thirds of 30000, which is 20000, and 30000 - 25000 = 5000 coins is
        // the 0.05 yuan shown.
        assertEquals("还差0.05元就可以提现了", new MarqueeTextProvider(2).getText());
        user.totalCoins = 19000;
        // 19000 is below 20000, so there is no text.
        assertNull(new MarqueeTextProvider(2).getText());
    }
}
