/*
 * Settings row that inflates a title and a value text view into itself, taking the title from the
 * SettingItem styleable when built from XML.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.R;

public class SettingItem extends RelativeLayout {

    /**
     * Also exposed through getTitleTextView.
     */
    public final TextView titleView;

    private final TextView valueView;

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_setting_item, this);
        // The title id, the layout and the styleable all come from the app's R.
        titleView = findViewById(R.id.tvTitle);
        valueView = findViewById(R.id.tvValue);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        // Index 0 is the styleable's first attribute; if it is not set, the title is null. The
        // TypedArray is recycled right after, as the platform requires.
        titleView.setText(ta.getString(0));
        ta.recycle();
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getValueTextView() {
        return valueView;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setValueText(CharSequence value) {
        valueView.setText(value);
    }
}
