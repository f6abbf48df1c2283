/*
 * Drives the app under Robolectric the way a device would. The constructor resets the app's
 * singletons by reflection, and server() points the app at one reward server per JVM. launch and
 * start create activities through ActivityController. The stack and requestCodes lists grow and
 * shrink together, index for index, and the last entry is the resumed page. run advances the main
 * looper in 100 ms steps and calls followActivities after each step; that method creates pages the
 * top one started and tears down finished ones, handing back their results. texts, click and
 * writePng work on the window manager's shown root views.
 */
package com.smart.app.jijia.xin.light.worldStory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.smart.app.jijia.xin.light.worldStory.activity.MainActivity;
import com.smart.app.jijia.xin.light.worldStory.ad.SplashAdMonitor;
import com.smart.app.jijia.xin.light.worldStory.detail.UploadActiveUtils;
import com.smart.app.jijia.xin.light.worldStory.minors.MinorsModeManager;
import com.smart.app.jijia.xin.light.worldStory.ui.NotificationSettingDialog;
import com.smart.app.jijia.xin.light.worldStory.ui.login.DataModel;
import com.smart.app.jijia.xin.light.worldStory.ui.task2.UiTaskManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rewardserver.RewardServer;

/**
 * The host's part around the app under Robolectric: the reward-server replacement, the launch of
 * the manifest's launcher activity, the main looper, the activity stack (started activities are
 * created, results go back to their caller), taps on what the screen shows and its picture.
 */
public class AppHost {
    /**
     * Static, so every AppHost built from this copy of the class shares one server.
     */
    private static RewardServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The request code each stack entry was started with, -1 for a plain start. It always has the
     * same length and order as stack.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Every activity created here, in order. */
    public final List<Activity> created = new ArrayList<>();

    /**
     * Each test starts as a new process: the app's singletons keep nothing from an earlier test
     * of this JVM (the models, the UI task queue, the activation records, the minors-mode state,
     * the notification prompt count, the time the app went to the background).
     */
    public AppHost() {
        try {
            DataModel.getLoginModel().clearLogin();
            DataModel.getUserModel().clearUserInfo();
            DataModel.getTaskModel().reset();
            setField(DataModel.getInstance(), "initialized", false);
            // A request left in flight by an earlier test never answers: its looper is gone.
            setField(DataModel.getLoginModel(), "requesting", false);
            setField(DataModel.getUserModel(), "requesting", false);
            setField(DataModel.getUserModel(), "forcedFirst", null);
            setField(DataModel.getTaskModel(), "requesting", false);
            UiTaskManager tasks = UiTaskManager.getInstance();
            ((List<?>) field(tasks, "pendingTasks")).clear();
            ((Map<?, ?>) field(tasks, "runningTasks")).clear();
            setField(tasks, "currentActivity", null);
            ((Map<?, ?>) field(UploadActiveUtils.getInstance(), "recordCache")).clear();
            setField(UploadActiveUtils.getInstance(), "newUserVersionCode", null);
            setField(UploadActiveUtils.getInstance(), "nextDayRecords", null);
            setField(MinorsModeManager.getInstance(), "params", null);
            // The minute tick, registered on an earlier test's Application, comes to this one.
            setField(TimeChangedManager.getInstance(), "receiverRegistered", false);
            ((List<?>) field(TimeChangedManager.getInstance(), "listeners")).clear();
            // Registered again on this test's Application, after the flag and the listener list
            // were cleared above.
            TimeChangedManager.getInstance().register(RuntimeEnvironment.getApplication());
            setField(NotificationSettingDialog.class, "dialogTimes", null);
            SplashAdMonitor.setBackground(false);
        } catch (ReflectiveOperationException e) {
            // A renamed or removed field fails every test at construction, rather than letting
            // state from an earlier test leak in.
            throw new IllegalStateException(e);
        }
    }

    /** A private field of an object, or a static one of a class. */
    public static Object field(Object target, String name) throws ReflectiveOperationException {
        // A Class target means a static field of that class. Otherwise the field is looked up on
        // the object's runtime class only, since getDeclaredField does not search superclasses.
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // Static fields are read with a null receiver.
        return field.get(target instanceof Class ? null : target);
    }

    public static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }

    /**
     * One server a JVM; the app reads its address from the setting "reward.base.url".
     */
    public static synchronized RewardServer server() throws IOException {
        if (server == null) {
            // Started once, on first use, and kept for the rest of the JVM.
            server = RewardServer.start();
        }
        // The property is the JVM's, and a test class in another sandbox (another copy of this
        // class) may have pointed it at that sandbox's server.
        System.setProperty("reward.base.url", server.baseUrl());
        return server;
    }

    /**
     * Starts the activity that the package manager names for the launcher, as a tap on the icon.
     */
    public Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager gives the intent of the manifest's launcher activity, the one a
        // home-screen tap would start.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /**
     * First start: "agree" on the consent dialog, then the visitor's user and task info.
     */
    public MainActivity agree() throws Exception {
        MainActivity main = (MainActivity) launch();
        // Half a second of app time lets the consent dialog appear before the tap looks for it.
        run(500);
        assertTrue(click("同意并继续"));
        // Network answers come on real threads, so this waits up to 20 seconds of real time.
        assertTrue(runUntil(() -> DataModel.getUserModel().getUserInfo() != null
                && DataModel.getTaskModel().getTaskInfo() != null, 20000));
        return main;
    }

    /**
     * A consented install starts as a new user: the minors-mode prompt, then the new user's amount
     * dialog, whose first coupon flies to the wallet.
     */
    public void startAsNewUser() throws Exception {
        // Stores the consent flag before launch, as a consented install has it.
        LocalStore.putBoolean("user_auth", true);
        launch();
        assertTrue(await("进入青少年模式"));
        click("我知道了");
        assertTrue(await("0.30"));
        click("领取");
        run(8000);
    }

    public Activity start(Intent intent) throws Exception {
        return start(intent, -1);
    }

    private Activity start(Intent intent, int requestCode) throws Exception {
        // Only explicit intents work here: the class comes from the component name.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Both flags must be set; NEW_TASK alone leaves the stack as it is.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // For example, on a two-page stack the top page is paused, stopped and destroyed, while
        // the page below, already stopped, is only destroyed.
        if ((intent.getFlags() & newTask) == newTask) {
            // A cleared task: each of its pages closes before the new one starts.
            for (int i = stack.size() - 1; i >= 0; i--) {
                (i == stack.size() - 1 ? stack.get(i).pause().stop() : stack.get(i)).destroy();
            }
            stack.clear();
            requestCodes.clear();
        }
        // Searches from the top down for the nearest page of the same class.
        int existing = stack.size() - 1;
        while (existing >= 0 && stack.get(existing).get().getClass() != cls) {
            existing--;
        }
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        // Only a singleTask page or a CLEAR_TOP intent reuses that page. Otherwise a new instance
        // goes on top even when one already exists.
        if (existing >= 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            // The page already in the task gets the intent; the pages above it close.
            boolean wasTop = existing == stack.size() - 1;
            for (int i = stack.size() - 1; i > existing; i--) {
                ActivityController<? extends Activity> above = stack.remove(i);
                requestCodes.remove(i);
                // After the removal, i equals size only for the old top, the one page still
                // resumed, so only it needs pause and stop before destroy.
                if (i == stack.size()) {
                    above.pause().stop();
                }
                above.destroy();
            }
            ActivityController<? extends Activity> controller = stack.get(existing);
            // The reused page receives the intent through onNewIntent, as it would on a device.
            controller.newIntent(intent);
            if (!wasTop) {
                // A page that was below had been stopped, so it returns through restart and
                // resume. A page that was already on top stays resumed.
                controller.restart().resume();
            }
            return controller.get();
        }
        // Pause the old top, create the new page, then stop the old top: the order the platform
        // uses when one activity starts another.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        // setup takes the new page through create, start, post-create, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(controller);
        requestCodes.add(requestCode);
        created.add(controller.get());
        return controller.get();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper for the given app time, giving the app's own threads (network) real
     * time to answer in between. Activities that the top one started are created; a finished top
     * activity is removed and its result handed to the one below.
     */
    public void run(long millis) throws Exception {
        run(millis, 10);
    }

    /**
     * As run, with the app's clock kept to the real one (the start command).
     */
    public void runInRealTime(long millis) throws Exception {
        run(millis, 100);
    }

    private void run(long millis, long realStep) throws Exception {
        // Each step advances the looper by 100 ms of app time. For example, run(250) makes three
        // steps, 300 ms in all.
        for (long t = 0; t < millis; t += 100) {
            // The real sleep per step is 10 ms in run, so app time moves ten times faster than
            // real time, and 100 ms in runInRealTime, so the two match.
            Thread.sleep(realStep);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Runs after every step, so a page started or finished during the step is handled
            // before the next one.
            followActivities();
        }
    }

    /**
     * Runs the main looper until the condition holds or the given real time has passed, for what
     * waits on the network; returns the condition.
     */
    public boolean runUntil(BooleanSupplier condition, long realMillis) throws Exception {
        long end = System.currentTimeMillis() + realMillis;
        // Each pass runs 100 ms of app time with 10 ms of real sleep, until the condition holds or
        // the real deadline passes.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            run(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the app until the screen shows a text containing the given part.
     */
    public boolean await(String part) throws Exception {
        return runUntil(() -> texts().stream().anyMatch(text -> text.contains(part)), 20000);
    }

    /**
     * The user leaves the app (home key) and comes back after the given time.
     */
    public void background(long millis) throws Exception {
        // Only the top page goes through pause and stop; the pages below are already stopped.
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        run(millis);
        top.restart().resume();
        // A page started or finished while resuming is handled at once.
        followActivities();
    }

    private void followActivities() throws Exception {
        if (stack.isEmpty()) {
            return;
        }
        Activity top = top();
        ShadowActivity.IntentForResult next;
        // Drains every start the top page requested, in order; the shadow hands out each request
        // only once.
        while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {

            // Intents without a component or for another package are taken off the queue and
            // dropped. Only this app's pages are created.
            if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(top.getPackageName())) {
                start(next.intent, next.requestCode);
            }
        }
        // A start that cleared the task destroyed the page held in top, so the recursion checks
        // the new top again.
        if (top.isDestroyed() && !stack.isEmpty()) {
            // Its task was cleared: the new task's page may have started the next one.
            followActivities();
            return;
        }
        // Walks from the top down, so removing an entry leaves the lower indices unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Only the top page is resumed, so only it needs pause and stop. A finishing page
            // lower down is just destroyed.
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            int requestCode = requestCodes.remove(i);
            if (wasTop) {
                controller.pause();
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                    // A result goes to the page below only for a start that had a request code; -1
                    // marks a plain start.
                    if (requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(activity);
                        // The finishing page's result code and data, as set through setResult, are
                        // dispatched to the page below.
                        shadowOf(below.get()).internalCallDispatchActivityResult(null, requestCode, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    // The page below resumes before the finished page stops, as on a device.
                    below.restart().resume();
                }
                controller.stop();
            }
            controller.destroy();
        }
    }

    public static List<View> roots() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View view = global.getRootView(name);
            // Hidden windows, such as a dismissed dialog's, are left out.
            if (view != null && view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the first shown view with the given text in the topmost window that has one.
     */
    public static boolean click(String text) {
        List<View> roots = roots();
        // Windows are tried from the last root to the first, and within one window the matches are
        // tried in tree order. The first match with a clickable ancestor or an AdapterView parent
        // gets the tap; otherwise the search goes on to the next window.
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            findText(roots.get(i), text, found);
            for (View view : found) {
                // Climbs from the text view through its ancestors, so a label inside a clickable
                // button clicks the button.
                for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                    if (view.isClickable()) {
                        return view.performClick();
                    }
                    // A list item view is not clickable itself, so the list's item click is
                    // dispatched instead, with the item's position and id.
                    if (view.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        return list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    }
                }
            }
        }
        return false;
    }

    private static void findText(View view, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        // An exact match: contentEquals needs the whole text, unlike the contains test in await.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findText(group.getChildAt(i), text, found);
            }
        }
    }

    /**
     * Draws every shown window on a picture of the screen, in the windows' layer order (a dialog
     * shown during an activity's onCreate is added before the activity's own window), each where
     * its gravity puts it.
     */
    public static void writePng(String path) throws IOException {
        List<View> roots = roots();
        // Sorted by window type, so a dialog's window is drawn over the activity's window even
        // when the dialog was added first.
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            Rect frame = new Rect();
            // Places the window on the screen by its gravity and x/y offsets. For example, a
            // centred 600×400 dialog on a 1080×1920 screen lands at left 240, top 760.
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, screen.widthPixels, screen.heightPixels), params.x, params.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        // Creates the path's folders first; the picture is written as a full-quality PNG.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
