package com.smart.app.jijia.xin.light.worldStory;

/**
 * MARKET_NAMES is matched against AppMarket.getValue(). A store missing here gets no handler in
 * MarketSelector, and Gionee has no handler there.
 */
public final class MarketConstants {
    /**
     * Every FALSE_COPY constant refers to this same Boolean.FALSE instance.
     */
    public static final Boolean FALSE = Boolean.FALSE;
    public static final Boolean FALSE_COPY_2 = FALSE;
    public static final Boolean TRUE = Boolean.TRUE;
    public static final Boolean FALSE_COPY_3 = FALSE_COPY_2;
    public static final Boolean FALSE_COPY_4 = FALSE_COPY_3;
    public static final Boolean FALSE_COPY_5 = FALSE_COPY_4;
    public static final Boolean FALSE_COPY_6 = FALSE_COPY_5;
    public static final Boolean FALSE_COPY_7 = FALSE_COPY_6;
    public static final Boolean FALSE_COPY_8 = FALSE_COPY_7;
    // Markets the app may send users to for rating
    public static final String[] MARKET_NAMES = {"Gionee", "VIVO", "OPPO", "XiaoMi", "HuaWei"};
}
