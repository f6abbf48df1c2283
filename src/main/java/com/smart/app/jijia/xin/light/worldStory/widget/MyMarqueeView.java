/*
 * Holds the item list and the index of the item shown. setItems restarts from the first item that
 * has text. flipRunnable steps to the next item every INTERVAL from the time startScroll arms it
 * until stopScroll removes it. A tap reports the item at the stored index, and reports nothing
 * when no item is shown.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * One-line tip bar that steps through its items every few seconds. A tap reports the item shown.
 */
public class MyMarqueeView extends TextView {
    private static final long INTERVAL = 3000L;

    private List<? extends IMarqueeItem> items = Collections.emptyList();
    /**
     * -1 means nothing is shown, and it also makes the next step start at index 0.
     */
    private int position = -1;
    private OnItemClickListener listener;

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(@NonNull IMarqueeItem item, int position);
    }

    public MyMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(v -> {
            if (listener != null && position >= 0) {
                listener.onItemClick(items.get(position), position);
            }
        });
    }

    public void setItems(List<? extends IMarqueeItem> items) {
        this.items = items;
        position = -1;
        showNext();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void startScroll() {
        // Removing first keeps a single chain of flips, however often startScroll is called.
        removeCallbacks(flipRunnable);
        postDelayed(flipRunnable, INTERVAL);
    }

    public void stopScroll() {
        removeCallbacks(flipRunnable);
    }

    /**
     * The texts follow the current user and task info, so each one is read when its turn comes;
     * items without text are skipped.
     */
    private void showNext() {
        for (int i = 1; i <= items.size(); i++) {
            // Wraps around. For example, 3 items at position 2 try 0, then 1, then 2 again, so the
            // current item stays if it is the only one with text.
            int next = (position + i) % items.size();
            CharSequence text = items.get(next).getText();
            if (!TextUtils.isEmpty(text)) {
                position = next;
                setText(text);
                return;
            }
        }
        // Reached on an empty list, where the loop never runs, or when every item is empty. The
        // text is cleared and taps report nothing.
        position = -1;
        setText(null);
    }
}
