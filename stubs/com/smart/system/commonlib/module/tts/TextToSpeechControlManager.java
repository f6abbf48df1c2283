// Stand-in for the maker's read-aloud (TTS) module, written for this project: it only logs.
package com.smart.system.commonlib.module.tts;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

public class TextToSpeechControlManager {
    private static final TextToSpeechControlManager INSTANCE = new TextToSpeechControlManager();

    public static TextToSpeechControlManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity, ViewGroup parent, int layer) {
        Log.d("TextToSpeech", "attach " + activity.getClass().getSimpleName() + " layer " + layer);
    }
}
