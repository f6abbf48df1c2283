/*
 * An EditText limited to four characters of numeric, masked input. A text watcher calls the
 * listener whenever the text reaches four characters, the most the length filter lets it hold.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * Entry for a 4-digit code. When the fourth digit is typed the listener gets the whole code.
 */
public class VerifyCodeView extends EditText {
    private static final int LENGTH = 4;
    private CompleteListener listener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The password variation hides the typed digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter keeps the text from ever exceeding four, so the watcher's equality
        // test is the completion test.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setMinEms(LENGTH);
        setGravity(Gravity.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == LENGTH && listener != null) {
                    // Fires again each time the length returns to four, for example after deleting
                    // a digit and retyping it. clear sets the text to empty, which does not fire.
                    listener.onComplete(s.toString());
                }
            }
        });
    }

    public void setListener(CompleteListener listener) {
        this.listener = listener;
    }

    public void clear() {
        setText("");
    }

    public interface CompleteListener {
        void onComplete(String code);
    }
}
