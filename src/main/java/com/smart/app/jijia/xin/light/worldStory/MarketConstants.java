package com.smart.app.jijia.xin.light.worldStory;

/**
 * MARKET_NAMES is matched against AppMarket.getValue(). A store missing here gets no handler in
 * MarketSelector, and Gionee has no handler there.
 */
public final class MarketConstants {
    /**
     * Every feature flag below that is off refers to this same Boolean.FALSE instance.
     */
    public static final Boolean FALSE = Boolean.FALSE;
    public static final Boolean FLOAT_BALL_COIN_DIALOG = FALSE;
    public static final Boolean TRUE = Boolean.TRUE;
    public static final Boolean GUIDE_THREE_MEALS = FALSE;
    public static final Boolean GUIDE_SIGN_IN = FALSE;
    public static final Boolean INTERSTITIAL_AD = FALSE;
    public static final Boolean LAST_DAY_COINS_DIALOG = FALSE;
    public static final Boolean COMMON_INTERSTITIAL_AD = FALSE;
    public static final Boolean FALSE_COPY_8 = FALSE;
    // Markets the app may send users to for rating
    public static final String[] MARKET_NAMES = {"Gionee", "VIVO", "OPPO", "XiaoMi", "HuaWei"};
}
