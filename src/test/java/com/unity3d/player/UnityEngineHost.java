// Stand-in for the Unity engine's side of a run (host program, not the real engine): starts the app
// under Robolectric and hands it the game's events read from stdin, as the engine would; it also
// plays the phone's part (media store, permission answers, alarms).
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Lines on stdin: {@code Name|arg1|arg2...} is a game event (OnRuqxCallMethod, or
 * OnRuqxGetNativeData for IsFunctionSupported); {@code tap <id-name>} clicks a view of the front
 * window (dialog, panel or screen), {@code type <id-name> <text>} sets its text; {@code call
 * Class.method|args} and {@code call Class.getInstance().method|args} call the shell's Java as the
 * engine does; {@code js object.method|args} is the front page's script calling its bridge;
 * {@code answer grant|deny|never ...} answers the open permission request; {@code alarm
 * Receiver|key=value...} is the system's alarm firing while the game is in the background. End of
 * input ends the run. Messages to the game are printed by UnityPlayer; screens and dialogs (with
 * the ids shown on them), toasts, notifications and requests for other apps are printed here.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityEngineHost {

    /** Longest time one line may keep the app busy, and the quiet time that ends it earlier. */
    private static final long SETTLE_MS = Long.getLong("host.settle.ms", 8000);
    /**
     * Both can be set with -D properties. If QUIET_MS is not below SETTLE_MS, every settle runs
     * the full SETTLE_MS.
     */
    private static final long QUIET_MS = Long.getLong("host.quiet.ms", 1500);

    /**
     * Controllers of the activities the host started: the launcher is at index 0 and the front
     * activity is last.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Each dialog object is printed once, however long it stays shown.
     */
    private final Set<Dialog> seenDialogs = new HashSet<>();
    /**
     * getLastRequestedPermission keeps returning a request after its answer, so the answered one
     * is remembered to avoid answering it twice.
     */
    private PermissionsRequest answered;
    /**
     * The last printed screen and counts, compared on each report to detect a change.
     */
    private String lastScreen = "";
    private int toasts;
    private int notifications;
    private int messages;

    public static void main(String[] args) throws Exception {
        // Maven's own downloads may have made the JVM's default TLS context before the trust store
        // was set, so the start makes it again from that store.
        KeyStore trust = KeyStore.getInstance("JKS");
        // Both trust store properties must be set, or the run fails here before any test.
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            trust.load(in, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trusted.getTrustManagers(), null);
        SSLContext.setDefault(tls);
        // HttpsURLConnection keeps its own default factory, so it is replaced along with the
        // default context.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Runs through @RunWith, so the test gets the Robolectric environment.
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
        // Registered before the launch, so every media store call the app makes reaches Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ActivityController<QianxiActivity> launcher = Robolectric.buildActivity(QianxiActivity.class).setup();
        stack.add(launcher);
        settle(QUIET_MS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Echoed, so each line's output follows the line that caused it.
            System.out.println("> " + line);
            handle(launcher.get(), line);
            settle(QUIET_MS);
        }
        // What is still running when input ends (an ad playing, a delayed report) gets its time.
        settle(SETTLE_MS);
    }

    private void handle(QianxiActivity game, String line) throws Exception {
        if (line.startsWith("call ") || line.startsWith("js ")) {
            // The -1 limit keeps trailing empty arguments: "call A.b|x|" passes "x" and "".
            String[] call = line.substring(line.indexOf(' ') + 1).split("\\|", -1);
            // Splits at the last dot. "Foo.getInstance().bar" gives the target "Foo.getInstance()"
            // and the method "bar".
            int dot = call[0].lastIndexOf('.');
            String target = call[0].substring(0, dot);
            Object object = null;
            if (line.startsWith("js ")) {
                object = frontPageBridge(target);
            } else if (target.endsWith("()")) {
                int at = target.lastIndexOf('.');
                object = Class.forName(target.substring(0, at)).getMethod(target.substring(at + 1, target.length() - 2)).invoke(null);
            }
            // A plain call with no object calls a static method of the named class; a js line with
            // no bridge gets null.
            Class<?> type = object != null ? object.getClass() : line.startsWith("call ") ? Class.forName(target) : null;
            if (type == null) {
                System.out.println("[host] no page bridge '" + target + "' on the front screen");
                return;
            }
            invoke(object, type, call[0].substring(dot + 1), Arrays.copyOfRange(call, 1, call.length));
            return;
        }
        if (line.startsWith("answer")) {
            answerPermissions(line.split(" "));
            return;
        }
        if (line.startsWith("alarm ")) {
            String[] alarm = line.substring(6).split("\\|");
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, Class.forName(alarm[0]));
            for (int i = 1; i < alarm.length; i++) {
                String[] extra = alarm[i].split("=", 2);
                // A value of digits with an optional minus sign becomes an int extra, anything
                // else a string. A number outside int range throws NumberFormatException.
                if (extra[1].matches("-?\\d+")) {
                    intent.putExtra(extra[0], Integer.parseInt(extra[1]));
                } else {
                    intent.putExtra(extra[0], extra[1]);
                }
            }
            // The app is listed as cached while the broadcast runs, so the receiver sees it in the
            // background; it is set back to foreground afterwards.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            ActivityManager system = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(system).setProcesses(List.of(process));
            app.sendBroadcast(intent);
            // The receiver runs here, while the app still reads as cached.
            shadowOf(Looper.getMainLooper()).idle();
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            return;
        }
        if (line.startsWith("tap ") || line.startsWith("type ")) {
            // A limit of 3 keeps the spaces inside the typed text.
            String[] words = line.split(" ", 3);
            View view = findView(words[1]);
            if (view == null) {
                System.out.println("[host] no view '" + words[1] + "' on the front screen");
            } else if (words[0].equals("tap") && view.isClickable()) {
                view.performClick();
            } else if (words[0].equals("tap")) {
                // A finger's tap on its place in the window: the view that handles the touch gets it.
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f;
                float y = at[1] + view.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            } else {
                ((TextView) view).setText(words.length > 2 ? words[2] : "");
            }
            return;
        }
        // Every other line is a game event; the -1 limit keeps empty trailing arguments.
        String[] event = line.split("\\|", -1);
        if (event[0].equals("IsFunctionSupported")) {
            System.out.println("[native] IsFunctionSupported " + game.OnRuqxGetNativeData(event));
        } else {
            game.OnRuqxCallMethod(event);
        }
    }

    /** Runs the main looper in step with real time until the app has been quiet a while. */
    private void settle(long quietMs) throws InterruptedException {
        // Stops at the SETTLE_MS cap or after quietMs with no change, and each change restarts the
        // quiet span. With 1500 and 8000, a change every second runs the full 8 seconds.
        long end = System.currentTimeMillis() + SETTLE_MS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMs) {
            // The looper clock moves 100 ms while the thread really sleeps 100 ms, so the app's
            // background threads keep pace with posted delays.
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
        // Only counted here; UnityPlayer prints the messages themselves.
        if (UnityPlayer.sentMessages.size() != messages) {
            messages = UnityPlayer.sentMessages.size();
            changed = true;
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every start queued since the last report, in order.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            start(app, intent);
        }
        // Stops above index 0, so the launcher is never taken down; a finishing activity is
        // paused, stopped and destroyed in that order.
        for (int i = stack.size() - 1; i > 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                changed = true;
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && seenDialogs.add(dialog)) {
                System.out.println("[dialog] " + dialog.getClass().getSimpleName()
                        + (dialog instanceof AlertDialog ? " \"" + ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage() + "\"" : "")
                        + (dialog.getWindow() != null ? ids(dialog.getWindow().getDecorView()) : ""));
                changed = true;
            }
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the newest notification is printed when the count changes.
        if (shown.size() != notifications) {
            notifications = shown.size();
            Notification latest = shown.get(shown.size() - 1);
            System.out.println("[notification] " + shadowOf(latest).getContentTitle() + ": " + shadowOf(latest).getContentText());
            changed = true;
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        // The ids are part of the screen text, so a change in the visible ids also counts as a new
        // screen.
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
        // Nothing is started for a permission request; it stays open until an answer line.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // The phone's permission dialog: an answer line replies to it.
            System.out.println("[permission] " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            return;
        }
        if (component == null) {
            // A request for another app (browser, store, Google sign-in): the sign-in service
            // stand-in answers its own screen at once, anything else is only shown.
            System.out.println("[open] " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : ""));
            // receiveResult throws for an activity that did not start this intent for a result, so
            // the search goes down the stack to the newest one that did. An intent no activity
            // asked for gets no answer.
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
            // Put on top of the stack, so it becomes the front activity.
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
        // Hidden views and everything under them are left out.
        if (!view.isShown()) {
            return;
        }
        Context app = RuntimeEnvironment.getApplication();
        // Lists only the app's own ids (package id 0x7f in the top byte) and the ids of buttons,
        // so framework layout ids stay out.
        if (view.getId() != View.NO_ID && ((view.getId() >>> 24) == 0x7f || view instanceof Button)) {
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
        // Tries the app's package first, then the android ids; 0 means no id has that name.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            return null;
        }
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        // Searches windows from the last added, so a dialog or panel over the screen wins; hidden
        // matches are skipped.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The object the front page's WebView offers its script under that name, or null. */
    private Object frontPageBridge(String name) {
        // A breadth-first walk of the front activity's views. The first WebView found answers, and
        // gives null if it has no bridge under that name.
        List<View> views = new ArrayList<>(List.of(stack.get(stack.size() - 1).get().getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof WebView) {
                return shadowOf((WebView) views.get(i)).getJavascriptInterface(name);
            }
            if (views.get(i) instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) views.get(i)).getChildCount(); k++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(k));
                }
            }
        }
        return null;
    }

    /** Calls the method of that name and argument count, each text argument turned into its parameter's type. */
    private static void invoke(Object object, Class<?> type, String name, String[] args) throws Exception {
        // Takes the first public method with a matching name and argument count; the order of
        // same-count overloads is not fixed.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> param = method.getParameterTypes()[i];
                    // Only int and boolean parameters are converted; every other parameter gets
                    // the raw text. "5" becomes 5, and any text but "true" becomes false.
                    values[i] = param == int.class ? Integer.valueOf(args[i]) : param == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                method.invoke(object, values);
                return;
            }
        }
        System.out.println("[host] no method " + type.getName() + "." + name + " with " + args.length + " arguments");
    }

    /** The phone's answer to the open permission request: a word for each permission, in order. */
    private void answerPermissions(String[] words) {
        Activity asker = null;
        PermissionsRequest request = null;
        // Looks from the top of the stack for the newest activity whose last request has not been
        // answered yet.
        for (int i = stack.size() - 1; i >= 0 && asker == null; i--) {
            request = shadowOf(stack.get(i).get()).getLastRequestedPermission();
            asker = request != null && request != answered ? stack.get(i).get() : null;
        }
        if (asker == null) {
            System.out.println("[host] no permission request open");
            return;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Missing words count as deny: "answer grant" for two permissions grants the first and
            // denies the second.
            String word = i + 1 < words.length ? words[i + 1] : "deny";
            String permission = request.requestedPermissions[i];
            // Any word but "grant" is a denial.
            results[i] = word.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (word.equals("grant")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
            // The rationale is shown only after "deny"; "never" leaves it false, which reads as a
            // permanent refusal.
            shadowOf(asker.getPackageManager()).setShouldShowRequestPermissionRationale(permission, word.equals("deny"));
        }
        deliverPermissionResult(asker, request, results);
    }

    /** The platform's answer, delivered as the system delivers it (which also ends the request in progress). */
    public static void deliverPermissionResult(Activity asker, PermissionsRequest request, int... results) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is not public, so it is called by reflection with the
        // request code and an intent holding the names and results.
        ReflectionHelpers.callInstanceMethod(Activity.class, asker, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, data));
    }

    /** The phone's media store: an added image is kept in a file at STORED, and a query finds the newest image. */
    public static class Gallery extends ContentProvider {
        /**
         * Every insert returns this same uri, so a second insert redirects writes to the new file.
         */
        public static final Uri STORED = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5");
        public static File newest;
        public static Point size = new Point();
        public static ContentValues added;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row holds path, width, height and time in seconds, in that order, so the
            // projection must name four columns in that order. An insert must come first, since
            // the row reads newest.
            cursor.addRow(new Object[]{newest.getPath(), size.x, size.y, System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added = values;
            newest = new File(getContext().getCacheDir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            try {
                // Writes the app makes to STORED land in the new file.
                shadowOf(getContext().getContentResolver()).registerOutputStream(STORED, new FileOutputStream(newest));
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return STORED;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
