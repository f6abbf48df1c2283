/*
 * Drives the app by hand rather than asserting: it reads three system properties, starts the app
 * through AppHost, lets it run in real time, replays the taps and reports the final screen.
 */
package com.smart.app.jijia.xin.light.worldStory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host's part only. It starts the reward-server replacement,
 * launches the app as Android would (the manifest's Application and launcher activity), runs the
 * main looper, taps the texts given in run.click (comma separated, as a user would), prints the
 * texts on the screen and writes a PNG of the window to run.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {
    @Test
    public void run() throws Exception {
        // run.seconds defaults to 10, giving a 10000 ms real-time wait after launch and again
        // after every tap.
        long millis = Long.getLong("run.seconds", 10) * 1000;
        String clicks = System.getProperty("run.click", "");
        String png = System.getProperty("run.png", "target/screen.png");

        System.out.println("reward server: " + AppHost.server().baseUrl());
        AppHost host = new AppHost();
        host.launch();
        host.runInRealTime(millis);
        // With the empty default, split yields one empty string, which the check below skips, so
        // no tap happens; empty items between commas are skipped the same way.
        for (String text : clicks.split(",")) {
            if (!text.isEmpty()) {
                System.out.println("tap \"" + text + "\": " + AppHost.click(text));
                host.runInRealTime(millis);
            }
        }
        // The top activity at the end names the screen whose texts are listed.
        System.out.println("screen of " + host.top().getClass().getSimpleName() + ":");
        for (String text : AppHost.texts()) {
            System.out.println("  " + text);
        }
        AppHost.writePng(png);
        System.out.println("screenshot: " + png);
    }
}
