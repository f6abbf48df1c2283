package com.smart.app.jijia.xin.light.worldStory;

/**
 * App stores the rating handler can open; getValue matches MarketConstants.MARKET_NAMES.
 */
public enum AppMarket {
    XiaoMi, HuaWei, OPPO, VIVO;

    public String getValue() {
        return name();
    }
}
