/*
 * A count-down whose ticks run on the main looper. start sets the total and the interval, then
 * resume posts the tick runnable. Each tick takes the real time since lastTime off remaining and
 * posts itself again until remaining reaches 0. pause adds the time since the last tick into
 * remaining and removes the pending tick, so resume continues from that point. cancel drops both
 * the pending tick and the remaining time.
 */
package com.smart.app.jijia.xin.light.worldStory.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down on the main thread that can be paused, resumed and restarted. Unlike
 * android.os.CountDownTimer it ticks after each interval, not at the start, and its last tick is
 * always onTick(0).
 */
public abstract class CountDownHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private long interval;
    private long lastTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            // Measured with elapsedRealtime, so a late message still charges its real delay. For
            // example, remaining 1000 with a tick arriving 1030 ms after lastTime gives 0, not
            // -30.
            remaining = Math.max(0, remaining - (now - lastTime));
            lastTime = now;
            if (remaining == 0) {
                running = false;
                onTick(0);
            } else {
                onTick(remaining);
                // The last wait is cut to what is left. With interval 1000 and remaining 400 the
                // wait is 400, so the final onTick(0) comes on time.
                handler.postDelayed(this, Math.min(interval, remaining));
            }
        }
    };

    protected abstract void onTick(long millisUntilFinished);

    public CountDownHelper start(long totalMillis, long intervalMillis) {
        // Cancelling first stops a tick from an earlier run from posting alongside the new one.
        cancel();
        remaining = totalMillis;
        interval = intervalMillis;
        resume();
        return this;
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(tick);
            remaining = Math.max(0, remaining - (SystemClock.elapsedRealtime() - lastTime));
            running = false;
        }
    }

    public void resume() {
        // Does nothing when already running, which would post a second tick, or when nothing is
        // left, as after cancel or a finished count.
        if (!running && remaining > 0) {
            running = true;
            lastTime = SystemClock.elapsedRealtime();
            handler.postDelayed(tick, Math.min(interval, remaining));
        }
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
        remaining = 0;
    }
}
