// Replacement for the maker's UI kit, written for this project: a plain view.
package com.smart.system.uikit.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/** A setting row: a title on the left, a switch on the right; the layout gives the title as android:text. */
public class SettingItemSwitch extends LinearLayout {
    private final TextView titleView;
    private final Switch switchView;

    public SettingItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        switchView = new Switch(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(ta.getText(0));
        ta.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public CompoundButton getSwitch() {
        return switchView;
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }
}
