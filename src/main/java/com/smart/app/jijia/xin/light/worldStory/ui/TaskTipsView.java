/*
 * Tip row that pairs a text label with a circular progress indicator, both inflated from
 * layout_task_tips. The one-argument constructor passes null attributes to the two-argument one.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.widget.CircleProgressView;

public class TaskTipsView extends RelativeLayout {
    private final TextView titleView;
    private final CircleProgressView progressView;

    public TaskTipsView(Context context) {
        this(context, null);
    }

    public void setProgress(float progress) {
        // The value goes straight to CircleProgressView, with no clamping here.
        progressView.setProgress(progress);
    }

    public void setProgressVisibility(int visibility) {
        // Takes the View visibility constants, such as GONE to hide the indicator.
        progressView.setVisibility(visibility);
    }

    public final void setText(CharSequence text) {
        titleView.setText(text);
    }

    public TaskTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_task_tips, this);
        titleView = findViewById(R.id.textView);
        progressView = findViewById(R.id.progressBar);
    }
}
