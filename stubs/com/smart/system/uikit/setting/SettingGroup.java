// Replacement for the maker's UI kit, written for this project: a plain view.
package com.smart.system.uikit.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A vertical group of setting rows. */
public class SettingGroup extends LinearLayout {

    public SettingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
