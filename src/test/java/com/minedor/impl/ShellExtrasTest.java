/*
 * Exercises the shell's own features, one per test: the splash lifted by GameReady, screenshot
 * watching, screen-size messages on a configuration change, saving a PNG to the gallery, the
 * in-game WebView, and alarm notifications. The @Before method builds and resumes a fresh
 * activity, idles the main looper, and then clears UnityPlayer.sentMessages. Each test therefore
 * reads only the messages its own steps cause. The gallery tests register UnityEngineHost.Gallery
 * as the MediaStore provider and read what it recorded through its static fields.
 */
package com.minedor.impl;

import static com.minedor.impl.TestKit.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.minedor.baselib.XRuqxAlarmReceiver;
import com.minedor.baselib.XRuqxMediaUtil;
import com.minedor.baselib.XRuqxWebViewImpl;
import com.unity3d.player.UnityEngineHost.Gallery;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** J13: the shell's own extras, each from the call the game (or the system) makes. */
@RunWith(RobolectricTestRunner.class)
public class ShellExtrasTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so a test can push a configuration change through the same activity.
     */
    private ActivityController<QianxiActivity> controller;
    private QianxiActivity game;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(QianxiActivity.class).setup();
        game = controller.get();
        ShadowLooper.idleMainLooper();
        UnityPlayer.sentMessages.clear();
    }

    private ViewGroup unityView() {
        // The first child of the content frame is the game view, and the splash sits inside it as
        // children. A child count of zero therefore means the splash is gone.
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void gameReadyClosesTheSplash() {
        assertTrue("splash over the game", unityView().getChildCount() > 0);
        game.OnRuqxCallMethod(new String[]{"GameReady"});
        // The splash closes asynchronously, so the child count is polled until it reaches zero.
        Await.until(() -> unityView().getChildCount() == 0, 100);
    }

    @Test
    public void sysShotWatchTellsTheGameOfANewScreenshot() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        // mkdirs returns false if the folder already exists, so this assert needs fresh external
        // storage.
        assertTrue(folder.mkdirs());
        // Registering Gallery under the MediaStore authority routes the app's media queries to it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Gallery.newest is the file the provider reports as the latest image, and Gallery.size is
        // set to the game's screen size.
        Gallery.newest = new File(folder, "Screenshot_20260101.png");
        Gallery.size = game.GetScreenSize();

        game.OnRuqxCallMethod(new String[]{"DoSysShotWatch", "true"});
        ShadowLooper.idleMainLooper();
        Thread.sleep(1100); // the image must be dated after the watch began (seconds)
        // Creating the file only now gives it a modification time later than the start of the
        // watch.
        new FileOutputStream(Gallery.newest).close();

        Await.until(() -> message("OnSysScreenShot") != null, 100);
        // Turning the watch off at the end keeps it from running after the test.
        game.OnRuqxCallMethod(new String[]{"DoSysShotWatch", "false"});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void configurationChangeSendsTheNewScreenSize() {
        // "+land" adds landscape orientation on top of the current qualifiers.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        DisplayMetrics real = new DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // This confirms the rotation took effect before the message is checked.
        assertTrue(real.widthPixels > real.heightPixels);
        // The message is the real width and height joined by |||.
        assertEquals(real.widthPixels + "|||" + real.heightPixels, message("OnScreenResize"));
    }

    @Test
    public void savePngToPhotoPutsTheImageInTheGallery() throws Exception {
        File src = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(src)) {
            // An 8x8 bitmap compressed as PNG gives a valid, non-empty source file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        // The arguments are the source path, a destination path whose file name becomes
        // DISPLAY_NAME "shot1.png", and the toast text "saved".
        XRuqxMediaUtil.SaveRuqxPngToPhoto_Q(src.getPath(), "/Game/shot1.png", "saved");
        ShadowLooper.idleMainLooper();

        assertEquals("true", message("OnSavePngToPhoto"));
        ContentValues row = Gallery.added;
        assertEquals("shot1.png", row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // A non-zero length shows the bytes were written into the file the provider handed out.
        assertTrue(Gallery.newest.length() > 0);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inGameWebViewIsCreatedLaidOutAndShowsItsPage() {
        // Creation with two empty strings answers with an empty OnWebViewCreate message.
        XRuqxWebViewImpl.getInstance().createRuqxWebView("", "");
        ShadowLooper.idleMainLooper();
        assertEquals("", message("OnWebViewCreate"));
        // The fields are split on a literal |||. Index 2 and index 3 carry the width and height,
        // which match the content frame.
        String[] layout = message("OnWebViewLayoutChange").split("\\|\\|\\|");
        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals(String.valueOf(content.getWidth()), layout[2]);
        assertEquals(String.valueOf(content.getHeight()), layout[3]);

        // The web view sits inside a container that was added last to the content frame.
        WebView web = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        // The web view is created hidden and stays GONE until setRuqxWebViewVisibility(true) is
        // called.
        assertEquals(View.GONE, web.getVisibility());
        XRuqxWebViewImpl.getInstance().loadUrl("http://localhost/event.html");
        XRuqxWebViewImpl.getInstance().setRuqxWebViewVisibility(true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://localhost/event.html", shadowOf(web).getLastLoadedUrl());

        XRuqxWebViewImpl.getInstance().destroyRuqxWebView();
        ShadowLooper.idleMainLooper();
        // Destroying the web view detaches it from its parent.
        assertTrue(web.getParent() == null);
    }

    @Test
    public void localNotificationIsShownOnlyWhileTheGameIsNotRunning() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent alarm = new Intent(app, XRuqxAlarmReceiver.class).putExtra("title", "Energy full").putExtra("msg", "Come back and play").putExtra("idx", 7);
        app.sendBroadcast(alarm);
        ShadowLooper.idleMainLooper();
        // While the game's process is listed as running, the broadcast shows no notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // An empty process list makes the game look as if it is not running, so the same broadcast
        // now posts a notification.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        app.sendBroadcast(alarm);
        ShadowLooper.idleMainLooper();
        // The "idx" extra, 7, becomes the notification id.
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Energy full", shadowOf(shown).getContentTitle().toString());
        assertEquals("Come back and play", shadowOf(shown).getContentText().toString());
        // The notification is posted on the channel with id "notification".
        assertEquals("notification", shown.getChannelId());
    }
}
