/*
 * Item contract for a marquee: each item supplies text that may be null.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import androidx.annotation.Nullable;

/**
 * 滚动槽元素
 *
 */
public interface IMarqueeItem {
    @Nullable
    CharSequence getText();
}
