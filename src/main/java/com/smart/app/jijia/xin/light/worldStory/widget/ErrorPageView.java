/*
 * A vertical, centred column of an image over a message, built in code. show fills both, sets or
 * clears the click listener and makes the page visible. hide takes it out of the layout.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * A full page that stands in for the content: an image and a message, tappable when a listener is
 * given.
 */
public class ErrorPageView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(textView);
    }

    public void show(String text, @DrawableRes int imageRes, @Nullable View.OnClickListener listener) {
        textView.setText(text);
        imageView.setImageResource(imageRes);
        setOnClickListener(listener);
        // setOnClickListener makes the view clickable even for a null listener, so clickability is
        // set again here to match the listener.
        setClickable(listener != null);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
