// Stand-in for the Unity engine's side of a run (host program, not the real engine): starts the app
// under Robolectric and hands it the game's events read from stdin, as the engine would.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.stub.server.StubServers;
import com.minedor.impl.QianxiActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lines on stdin: {@code Name|arg1|arg2...} is a game event (OnRuqxCallMethod, or
 * OnRuqxGetNativeData for IsFunctionSupported); {@code tap <id-name>} clicks a view of the front
 * dialog or screen, {@code type <id-name> <text>} sets its text. End of input ends the run.
 * Messages to the game are printed by UnityPlayer; screens and dialogs (with the ids shown on them),
 * toasts and requests for other apps are printed here.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityEngineHost {

    /** Longest time one line may keep the app busy, and the quiet time that ends it earlier. */
    private static final long SETTLE_MS = Long.getLong("host.settle.ms", 8000);
    private static final long QUIET_MS = Long.getLong("host.quiet.ms", 1500);

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Dialog> seenDialogs = new HashSet<>();
    private String lastScreen = "";
    private int toasts;
    private int messages;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityEngineHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The app's thread pools never end by themselves, as on a phone.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The servers are up before the application starts and asks them for its settings. */
    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Test
    public void run() throws Exception {
        ActivityController<QianxiActivity> launcher = Robolectric.buildActivity(QianxiActivity.class).setup();
        stack.add(launcher);
        settle(QUIET_MS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            handle(launcher.get(), line);
            settle(QUIET_MS);
        }
        // What is still running when input ends (an ad playing, a delayed report) gets its time.
        settle(SETTLE_MS);
    }

    private void handle(QianxiActivity game, String line) {
        if (line.startsWith("tap ") || line.startsWith("type ")) {
            String[] words = line.split(" ", 3);
            View view = findView(words[1]);
            if (view == null) {
                System.out.println("[host] no view '" + words[1] + "' on the front screen");
            } else if (words[0].equals("tap")) {
                view.performClick();
            } else {
                ((TextView) view).setText(words.length > 2 ? words[2] : "");
            }
            return;
        }
        String[] event = line.split("\\|", -1);
        if (event[0].equals("IsFunctionSupported")) {
            System.out.println("[native] IsFunctionSupported " + game.OnRuqxGetNativeData(event));
        } else {
            game.OnRuqxCallMethod(event);
        }
    }

    /** Runs the main looper in step with real time until the app has been quiet a while. */
    private void settle(long quietMs) throws InterruptedException {
        long end = System.currentTimeMillis() + SETTLE_MS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (report()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** Starts what the app asked the system to start and prints what changed; true if anything did. */
    private boolean report() {
        boolean changed = false;
        if (UnityPlayer.sentMessages.size() != messages) {
            messages = UnityPlayer.sentMessages.size();
            changed = true;
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            start(app, intent);
        }
        for (int i = stack.size() - 1; i > 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                changed = true;
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                System.out.println("[dialog] " + dialog.getClass().getSimpleName()
                        + (dialog.getWindow() != null ? ids(dialog.getWindow().getDecorView()) : ""));
                changed = true;
            }
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        Activity front = stack.get(stack.size() - 1).get();
        String screen = front.getClass().getSimpleName() + ids(front.getWindow().getDecorView());
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            System.out.println("[screen] " + screen);
            changed = true;
        }
        return changed;
    }

    private void start(Context app, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // A request for another app (browser, store, Google sign-in): the sign-in service
            // stand-in answers its own screen at once, anything else is only shown.
            System.out.println("[open] " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : ""));
            for (int i = stack.size() - 1; i >= 0; i--) {
                try {
                    shadowOf(stack.get(i).get()).receiveResult(intent, Activity.RESULT_OK, null);
                    return;
                } catch (RuntimeException notStartedForResult) {
                    // not the activity that asked
                }
            }
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("[host] no activity " + component.getClassName());
        }
    }

    /** The ids a player can tap or type into on a screen, as " [id, id, ...]". */
    private static String ids(View root) {
        List<String> names = new ArrayList<>();
        collectIds(root, names);
        return names.isEmpty() ? "" : " " + names;
    }

    private static void collectIds(View view, List<String> names) {
        if (!view.isShown()) {
            return;
        }
        Context app = RuntimeEnvironment.getApplication();
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            names.add(app.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectIds(group.getChildAt(i), names);
            }
        }
    }

    private View findView(String name) {
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            return null;
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                View view = dialogs.get(i).getWindow().getDecorView().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            View view = stack.get(i).get().getWindow().getDecorView().findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
