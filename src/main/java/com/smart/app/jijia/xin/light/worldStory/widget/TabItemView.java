/*
 * A vertical, centred tab built from an inflated layout that holds a text view and an image view.
 * Pressed and selected states are passed on to both children, and selection also switches the text
 * between the accent colour and grey.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.entity.EmptyEntity;

public class TabItemView extends LinearLayout {
    public TextView nameView;
    public ImageView iconView;
    public EmptyEntity tabItem;
    private int selectedColor;

    public TabItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(2131428014, this, true);
        nameView = findViewById(R.id.text);
        iconView = findViewById(R.id.image);
        // Read once at construction and reused on every selection change.
        selectedColor = getResources().getColor(R.color.colorAccent);
    }

    public EmptyEntity getTabItem() {
        return tabItem;
    }

    public void setTabItem(EmptyEntity tabItem) {
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * Forwards pressed so the children's state-based drawables can show it.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        iconView.setPressed(pressed);
        nameView.setPressed(pressed);
    }

    /**
     * The icon follows through its own selected state; the text colour is set directly, the accent
     * colour when selected and grey otherwise.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        nameView.setTextColor(selected ? selectedColor : 0xFF909090);
    }

    public void setPaperIndex(int index) {
    }
}
