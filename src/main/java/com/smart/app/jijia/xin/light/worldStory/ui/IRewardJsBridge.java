/*
 * Callback contract for refreshing the balance, kept intact by @Keep during shrinking.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import androidx.annotation.Keep;

@Keep
public interface IRewardJsBridge {

    /**
     * 调用后刷新余额数据
     */
    void balanceChange();
}
