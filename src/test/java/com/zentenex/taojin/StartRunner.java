/*
 * Drives the app on Robolectric as an interactive run, not as a test. main() puts the user steps
 * in a system property, filters Robolectric's broadcast lines out of stderr and runs the single
 * test method through JUnitCore. start() then loops on the wall clock. On each pass it advances
 * the main looper by the time elapsed and polls the shadow application for started services,
 * started activities and finished activities, running them through their lifecycles on a back
 * stack of controllers. The fields changedAt and shown record when the screen last changed and
 * whether it has been shown; once it has been still long enough, show() prints and pictures it and
 * act() performs the next step.
 */
package com.zentenex.taojin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program here as a phone would, with Robolectric as its host: the backend stand-in,
 * then the launcher activity. Each activity and service the app starts is launched in turn with
 * its lifecycle, finished ones are closed (results go back to their caller), and the main looper
 * runs in real time. When a screen has settled, its visible texts are printed and its picture (the
 * activity with the dialogs over it) is saved under target/screens/.
 * The arguments are what the user does, one at a time on a settled screen: "swipe" (a swipe to
 * the left), "back" (the back key) or the text of a view to tap. The run ends when they are done
 * and the screen has settled.
 *
 *   mvn -B -q test-compile exec:java -Dexec.classpathScope=test \
 *       -Dexec.mainClass=com.zentenex.taojin.StartRunner -Dexec.arguments="swipe,swipe"
 *
 * (exec.arguments, comma-separated: -Dexec.args would also replace the arguments of the build's
 * aapt step.)
 *
 * Not a test: surefire's name patterns leave it out, and it runs only when main() asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {

    /**
     * System property that carries the steps from main() into the test. start() is skipped through
     * an assumption when the property is absent, so an ordinary test run does nothing here.
     */
    private static final String RUN = "taojin.start.steps";
    /** A screen has settled this long after its last change (new screen or user step). */
    private static final long SETTLE_MS = 4000;
    /**
     * Wall-clock limit on the whole loop in start(), five minutes; when it passes, the run prints
     * a notice and returns normally.
     */
    private static final long TIMEOUT_MS = 300000;

    public static void main(String[] args) {
        // The steps are joined by newlines so that a step may hold spaces or commas; start()
        // splits them again and drops empty ones.
        System.setProperty(RUN, String.join("\n", args));
        // as the build's tests run: the plain android-all jar, instrumented here
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Robolectric prints a line to stderr for every broadcast; the price feed sends one a second.
        final PrintStream err = System.err;
        // The stream is created with autoflush, and flush() passes the buffer on only once it ends
        // in a newline, so each message is judged as whole lines rather than in the fragments that
        // separate print calls produce.
        System.setErr(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                String text = toString();
                if (!text.endsWith("\n")) {
                    return;
                }
                // The buffer is emptied before printing, so the next message starts fresh.
                reset();
                // The lookbehind splits after each newline and keeps it, so the lines that are
                // printed keep their line ends. A line is dropped only when it both starts with
                // "Intent = " and mentions matching wrappers.
                for (String line : text.split("(?<=\n)")) {
                    if (!line.startsWith("Intent = ") || !line.contains("Matching wrappers")) {
                        err.print(line);
                    }
                }
            }
        }, true));
        // Runs this class's only test, start(), in this JVM. Failures print on the filtered
        // stderr, and the exit code is 0 only on success.
        Result result = new JUnitCore().run(StartRunner.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Application app;
    /**
     * Back stack of running activities, bottom first; top() is its last element.
     */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    /**
     * Activities on the stack that were stopped when another was launched over them; one is
     * restarted when the activity above it finishes.
     */
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    /** The request intent and caller of each activity started for a result. */
    private final Map<ActivityController<?>, Object[]> callers = new HashMap<>();
    /**
     * Created services keyed by class name, so a repeated start of the same service reuses its
     * controller and only gets another start command.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Increasing start id, shared by all services and passed to every start command.
     */
    private int startId;
    /**
     * Number of screenshots taken so far; it numbers the files so they sort in order.
     */
    private int shots;
    /**
     * How many toasts have been printed already, so each show() prints only the newer ones.
     */
    private int toasts;
    private long changedAt;
    /**
     * Whether the current screen has been shown yet; changed() clears it.
     */
    private boolean shown;

    @Test
    public void start() throws Exception {
        String steps = System.getProperty(RUN);
        // Without the property the test is reported as skipped rather than failed.
        Assume.assumeTrue(steps != null);
        app = RuntimeEnvironment.getApplication();
        System.out.println("Backend stand-in at " + Backend.start().getBaseUrl());
        // The launcher activity has no caller and request code -1, so no result is ever routed
        // from it.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);

        // Because empty steps are filtered out, an empty argument list means the first settled
        // screen is shown and the run then ends.
        Iterator<String> user = Arrays.asList(steps.split("\n")).stream().filter(s -> !s.isEmpty()).iterator();
        long begin = System.currentTimeMillis();
        long last = begin;
        while (System.currentTimeMillis() - begin < TIMEOUT_MS) {
            long now = System.currentTimeMillis();
            // The looper is advanced by the real time since the last pass, at least 1 ms, so
            // posted delays such as start timers and countdowns fire at about their real times.
            // For example, a 20 ms sleep plus processing advances it by roughly 20 to 30 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            // Services come first, then new activities, then finished ones. An activity that
            // starts its successor and finishes in the same pass therefore has that successor on
            // the stack before it is removed, and the stack never looks empty in between.
            startedServices();
            startedActivities();
            finishedActivities();
            if (stack.isEmpty()) {
                System.out.println("The app has closed.");
                return;
            }
            // Only a screen that is unchanged for SETTLE_MS and not yet shown is acted on. Running
            // out of steps, or a false return from act() for text that is not found, ends the run.
            if (!shown && now - changedAt >= SETTLE_MS) {
                show();
                if (!user.hasNext() || !act(user.next())) {
                    return;
                }
                // The step counts as a change, so its outcome settles and is shown before the next
                // step.
                changed();
            }
            Thread.sleep(20);
        }
        System.out.println("Stopped after " + TIMEOUT_MS / 1000 + " s.");
    }

    /**
     * Restarts the settle wait; it is called on every launch, every finish and every user step.
     */
    private void changed() {
        changedAt = System.currentTimeMillis();
        shown = false;
    }

    private ActivityController<?> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    // ---- activities and services, as the system would run them ----

    private void startedActivities() throws Exception {
        // All pending starts are drained, and each one is inserted at the front, which reverses
        // the order the queue hands them out in. The queue is then cleared so that no start is
        // launched twice.
        ShadowApplication shadowApp = shadowOf(app);
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        shadowApp.clearNextStartedActivities();
        for (ShadowActivity.IntentForResult request : started) {
            // a screen the app itself leaves after a while (the start image, the guide's countdown)
            if (!shown && top() != null && System.currentTimeMillis() - changedAt >= 1000) {
                // An activity that the app replaces on its own after at least 1 s is pictured
                // before it is covered, even if SETTLE_MS has not passed.
                show();
            }
            // The caller is the current top, which for the second of several requests is the
            // activity just launched for the first.
            launch(request.intent, top(), request.requestCode);
        }
    }

    private void launch(Intent intent, ActivityController<?> caller, int requestCode) throws Exception {
        // An implicit intent is resolved through the package manager. A target outside this
        // package is only printed, because there is nothing in the app to run for it.
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("(leaves the app: " + intent + ")");
            return;
        }
        // The caller is paused before the new activity is created and stopped only after setup()
        // has resumed the new one, in the order a device uses. A caller that is already stopped is
        // left alone.
        if (caller != null && !stopped.contains(caller)) {
            caller.pause();
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        // Only a non-negative request code records the caller, so a plain start (code -1) returns
        // no result.
        if (caller != null && requestCode >= 0) {
            callers.put(controller, new Object[]{caller, intent});
        }
        if (caller != null && !stopped.contains(caller)) {
            caller.stop();
            stopped.add(caller);
        }
        changed();
    }

    private void finishedActivities() {
        // The scan runs from the top down, so removing index i does not shift the entries still to
        // be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            // wasTop is taken before the removal, because afterwards top() is the activity below.
            boolean wasTop = controller == top();
            // remove() reports whether the activity had been stopped; a stopped one is not paused
            // or stopped a second time.
            boolean wasStopped = stopped.remove(controller);
            stack.remove(i);
            if (!wasStopped) {
                controller.pause();
            }
            // For an activity started for a result, its result code and data are handed to the
            // caller together with the original request intent. This happens before the caller is
            // restarted, so the result arrives ahead of its resume.
            Object[] caller = callers.remove(controller);
            if (caller != null) {
                ShadowActivity child = shadowOf(controller.get());
                shadowOf(((ActivityController<?>) caller[0]).get())
                        .receiveResult((Intent) caller[1], child.getResultCode(), child.getResultIntent());
            }
            // The activity below is brought back only when the finished one was on top, and only
            // if it had been stopped. The finishing activity's stop and destroy follow after that
            // resume.
            if (wasTop && top() != null && stopped.remove(top())) {
                top().restart().resume();
            }
            if (!wasStopped) {
                controller.stop();
            }
            controller.destroy();
            changed();
        }
    }

    private void startedServices() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                try {
                    // A missing class becomes an unchecked exception that fails start(); a stop
                    // request for a class without a controller is ignored further down.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            // Every start, repeats included, gets flags 0 and the next shared start id.
            service.startCommand(0, ++startId);
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            ServiceController<?> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    // ---- what the screen shows ----

    /** The windows of the top activity, bottom first: its own, then its dialogs (they share its token). */
    private List<View> windows(List<WindowManager.LayoutParams> params) {
        Object global = WindowManagerGlobal.getInstance();
        // WindowManagerGlobal keeps root views and their layout params in parallel private lists,
        // read here by reflection; index i in one list matches index i in the other.
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        List<WindowManager.LayoutParams> allParams = ReflectionHelpers.getField(global, "mParams");
        int own = views.indexOf(top().get().getWindow().getDecorView());
        List<View> result = new ArrayList<>();
        // The loop starts at -1 to put the activity's own decor view first. After that, every
        // other visible window whose token equals the activity window's token is added in list
        // order, and params is filled in step.
        for (int i = -1; i < views.size(); i++) {
            int at = i < 0 ? own : i;
            if (at < 0 || (i >= 0 && (i == own || allParams.get(i).token != allParams.get(own).token))) {
                continue;
            }
            if (views.get(at).getVisibility() == View.VISIBLE) {
                result.add(views.get(at));
                params.add(allParams.get(at));
            }
        }
        return result;
    }

    private void show() throws Exception {
        shown = true;
        List<WindowManager.LayoutParams> params = new ArrayList<>();
        List<View> windows = windows(params);
        String name = top().get().getClass().getSimpleName();
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files get a two-digit sequence number and the activity's simple name; for example, the
        // third shot of a class named MainActivity is 03-MainActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        picture(windows, params, file);
        System.out.println();
        // The dialog count is the number of windows other than the activity's own.
        System.out.println("== " + name + (windows.size() > 1 ? " with " + (windows.size() - 1) + " dialog(s)" : "")
                + "  [" + file.getPath() + "]");
        for (int i = 0; i < windows.size(); i++) {
            StringBuilder texts = new StringBuilder();
            texts(windows.get(i), texts);
            System.out.println((i == 0 ? "   " : "   dialog: ") + texts);
        }
        // Toasts are counted over the whole run, so only those shown since the previous call
        // produce lines.
        while (toasts < ShadowToast.shownToastCount()) {
            toasts++;
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void texts(View view, StringBuilder out) {
        // The tree is walked depth first in child order. An invisible or fully transparent view
        // hides its whole subtree, and text is kept only when part of the view is on screen.
        // Whitespace runs fold to one space, entries are joined with " | ", and an empty EditText
        // shows its hint in brackets.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            String line = text.toString().replaceAll("\\s+", " ").trim();
            if (!line.isEmpty() && view.getGlobalVisibleRect(new Rect())) {
                out.append(out.length() == 0 ? "" : " | ").append(line);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the windows as the screen shows them: each placed by its gravity, dimming what is behind. */
    private void picture(List<View> windows, List<WindowManager.LayoutParams> params, File file) throws Exception {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The activity's window comes first. Each later window is preceded by a dim when it asks
        // for FLAG_DIM_BEHIND; for example, dimAmount 0.6 gives black at alpha 153 over everything
        // drawn so far.
        for (int i = 0; i < windows.size(); i++) {
            View root = windows.get(i);
            WindowManager.LayoutParams p = params.get(i);
            if (i > 0 && (p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (p.dimAmount * 255), 0, 0, 0));
            }
            if (root.getWidth() == 0) {
                // a window the host has not laid out yet: as wide and high as its params ask
                root.measure(spec(p.width, screen.width()), spec(p.height, screen.height()));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            Rect frame = new Rect();
            // Gravity 0 counts as centred. Gravity.apply places a frame of the root's size in the
            // screen, offset by x and y; for example, a 600x400 window centred in a 720x1280
            // screen lands at (60, 440).
            Gravity.apply(p.gravity == 0 ? Gravity.CENTER : p.gravity, root.getWidth(), root.getHeight(), screen, p.x, p.y, frame);
            canvas.save();
            // The activity's own window is drawn at the origin whatever its gravity.
            canvas.translate(i == 0 ? 0 : frame.left, i == 0 ? 0 : frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int spec(int size, int screen) {
        // Non-negative sizes are exact pixels. MATCH_PARENT takes the screen size exactly, and
        // WRAP_CONTENT takes the screen size as an upper bound; for example, WRAP_CONTENT on a 720
        // px screen gives AT_MOST 720.
        return View.MeasureSpec.makeMeasureSpec(size >= 0 ? size : screen,
                size == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
    }

    // ---- what the user does ----

    private boolean act(String step) {
        // The last window is the topmost, so a dialog receives the step before the activity under
        // it.
        List<View> windows = windows(new ArrayList<WindowManager.LayoutParams>());
        View window = windows.get(windows.size() - 1);
        System.out.println("-> " + step);
        if (step.equals("swipe")) {
            // The swipe runs leftwards at mid-height from 85% to 15% of the width; on a 720 px
            // window that is x 612 to x 108.
            touch(window, window.getWidth() * 0.85f, window.getWidth() * 0.15f, window.getHeight() / 2f);
            return true;
        }
        if (step.equals("back")) {
            // A full press is a down followed by an up, and both go to the topmost window's root.
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        View target = find(window, step);
        if (target == null) {
            System.out.println("   \"" + step + "\" is not on the screen.");
            return false;
        }
        int[] at = new int[2];
        // The tap lands at the centre of the found view in window coordinates, matching the root
        // the event is dispatched to.
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        touch(window, x, x, at[1] + target.getHeight() / 2f);
        return true;
    }

    private static View find(View view, String text) {
        // The first match in depth-first order wins. The text is compared after trimming, exactly
        // and case-sensitively, and the view must be at least partly on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)
                && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger from (fromX, y) to (toX, y): a tap when they are equal, else a swipe. */
    private static void touch(View window, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        // A swipe sends 8 moves, 10 ms apart, each a fraction i/8 of the way; the up comes 50 ms
        // after the last move. A tap has no moves, so its up comes 50 ms after the down.
        int moves = fromX == toX ? 0 : 8;
        dispatch(window, down, down, MotionEvent.ACTION_DOWN, fromX, y);
        for (int i = 1; i <= moves; i++) {
            dispatch(window, down, down + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / moves, y);
        }
        dispatch(window, down, down + moves * 10 + 50, MotionEvent.ACTION_UP, toX, y);
    }

    private static void dispatch(View window, long down, long time, int action, float x, float y) {
        // Events come from a pool and are recycled after dispatch; the touch-screen source marks
        // each one as a finger touch.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }
}
