/*
 * Tests the reward news feed through its task cards: opening the news-count or landscape-video
 * card puts RewardNewsActivity on top, and the test clicks feed rows, waits out reading or playing
 * time on the main looper, and checks the counters. The file uses three paths. The first reads n
 * non-video items and claims the coins. The second plays one video for 31 s and checks the counter
 * text. The third bypasses the cards: it starts the page with IntentParams 11 and feeds a vstart
 * event into the page's event callback.
 */
package com.smart.app.jijia.xin.light.worldStory.activity;

import static com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragmentTest.coins;
import static com.smart.app.jijia.xin.light.worldStory.ui.main.RewardFragmentTest.openTaskCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.AppHost;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.widget.WatchTaskView;
import com.smart.system.infostream.SmartInfoEventCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The news-count card opens the task feed; each news item read for 30 s counts; after N the
 * card is claimable and the claim pays. A video played for 30 s counts for the video-count task.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardNewsActivityTest {
    /**
     * JUnit builds a new test-class instance for each test method, so every test gets its own
     * AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Depth-first, pre-order search of the view tree. It returns the first ListView found, or null
     * when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Reads the page for 30 s, touching it every 5 s as a reader scrolling does. */
    private static void read(Activity page) {
        // s takes 0, 4, 8 … 28, so there are eight passes of 4 s each, 32 s of looper time in all.
        // That covers the 30 s threshold even if the count starts at the first touch.
        for (int s = 0; s < 32; s += 4) {
            long now = SystemClock.uptimeMillis();
            // A DOWN and an UP at the same point and time form a tap, which keeps the page's
            // activity fresh. Coordinates 10,10 and meta state 0 are arbitrary.
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
    }

    @Test
    public void readingNItemsMakesTheNewsCountTaskClaimable() throws Exception {
        Activity tasks = openTaskCentre(host);
        WatchTaskView card = tasks.findViewById(R.id.news_count_view);
        int before = coins(tasks);
        // The target comes from the loaded task info, so the test follows whatever count the
        // server sets.
        int n = DataModel.getTaskModel().getTaskInfo().newsCount.count;

        card.actionButton.performClick();
        host.run(500);
        Activity news = host.top();
        assertTrue(news instanceof RewardNewsActivity);
        ListView list = findList(news.getWindow().getDecorView());
        // The loop below skips rows whose text contains 视频, so it waits for 2n rows to leave room
        // for skipped ones while still reaching n readable items.
        host.runUntil(() -> list.getAdapter().getCount() >= 2 * n, 20000);
        int read = 0;
        // pos advances on every pass, but read grows only for non-video rows, because continue
        // skips the increment.
        for (int pos = 0; read < n; pos++) {
            // With a null convertView the adapter builds a fresh row. The cast requires each row
            // to be a TextView.
            TextView row = (TextView) list.getAdapter().getView(pos, null, list);
            if (row.getText().toString().contains("视频")) {
                continue;
            }
            list.performItemClick(row, pos, pos);
            host.run(300);
            read(host.top());
            // Going back returns to the feed, so the next click is made from the list page and not
            // from the detail page.
            host.top().onBackPressed();
            host.run(300);
            read++;
        }
        assertEquals("今日已阅读" + n + "/" + n, ((TextView) news.findViewById(R.id.textView)).getText().toString());
        assertEquals("领取", card.actionButton.getText().toString());

        // Leaving the feed returns to the task centre, where the card already shows 领取. Clicking
        // it pays, and the test waits for the coin count to change before checking the exact +100.
        news.onBackPressed();
        host.run(1000);
        card.actionButton.performClick();
        host.runUntil(() -> coins(tasks) != before, 20000);
        assertEquals(before + 100, coins(tasks));
        assertEquals("已领取", card.actionButton.getText().toString());
    }

    @Test
    public void aVideoPlayedFor30sCountsForTheVideoCountTask() throws Exception {
        Activity tasks = openTaskCentre(host);
        // The landscape video-count card opens the same kind of feed page.
        WatchTaskView card = tasks.findViewById(R.id.landscape_v_count_view);
        card.actionButton.performClick();
        host.run(500);
        Activity videos = host.top();
        ListView list = findList(videos.getWindow().getDecorView());
        host.runUntil(() -> list.getAdapter().getCount() > 0, 20000);

        // Clicks the first row, whatever its type, and uses the position as the id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.run(300);
        // The main looper idles past 30 s with no touches, so this crediting does not depend on
        // taps the way read() does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        host.top().onBackPressed();
        host.run(300);
        assertEquals("今日已播放1/" + DataModel.getTaskModel().getTaskInfo().horiVCount.count,
                ((TextView) videos.findViewById(R.id.textView)).getText().toString());
        assertEquals("今日已播放1个", card.subtitleView.getText().toString());
        assertEquals("去完成", card.actionButton.getText().toString());
    }

    @Test
    public void closingThePageWhileAPortraitVideoPlaysCreditsTheTickedSecondsOnce() throws Exception {
        AppHost.server();
        host.agree();
        // Starts the page directly with IntentParams 11 instead of going through a task card.
        Activity videos = host.start(new Intent(host.top(), RewardNewsActivity.class).putExtra("IntentParams", 11));
        host.run(500);
        // The feed plays a 60 s portrait video in place, as the SDK reports it.
        Map<String, Object> start = new HashMap<>();
        start.put("act", "vstart");
        start.put("contentId", "v1");
        start.put("vduration", 60);
        ((SmartInfoEventCallback) AppHost.field(AppHost.field(videos, "smartInfoFragment"), "eventCallback")).onLpContentStatus(start);
        // Five seconds of play, then the page closes mid-video.
        host.run(5000);
        videos.finish();
        host.run(300);
        assertTrue(videos.isDestroyed());
        // hasDoneTime is in milliseconds, and integer division by 1000 gives 5 for anything from
        // 5000 to 5999 ms. A double credit at close would show 10.
        assertEquals(5, DataModel.getTaskModel().getTaskInfo().vertVTime.hasDoneTime / 1000);
    }
}
