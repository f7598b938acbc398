/*
 * Drives the game's permission calls through QianxiActivity.OnRuqxCallMethod under Robolectric and
 * checks each step of the exchange: the platform request, the simulated answer, the dialog that
 * follows a refusal, and the settings screen that dialog opens. The helpers are used in a fixed
 * order. asked() flushes the main looper before it reads the last request. answer() feeds results
 * back through UnityEngineHost. tapPositiveOfDialogSaying() checks the newest dialog's message
 * before it presses the positive button. The rationale flag on the package manager shadow is set
 * before each answer, and it decides which dialog follows a denial.
 */
package com.minedor.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.unity3d.player.UnityEngineHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J12: the game's two permission events ask the platform and lead a refusal to the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh activity that
     * setup() has taken through create, start and resume.
     */
    private final QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();

    private PermissionsRequest asked() {
        // Idling runs whatever is queued on the main looper first, so a request made from a queued
        // task is recorded before it is read. Without this step the read could return an earlier
        // request or none.
        ShadowLooper.idleMainLooper();
        return shadowOf(game).getLastRequestedPermission();
    }

    private void answer(PermissionsRequest request, int... results) {
        // Results follow the order of request.requestedPermissions, one code for each permission.
        UnityEngineHost.deliverPermissionResult(game, request, results);
    }

    private void tapPositiveOfDialogSaying(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cast to ShadowAlertDialog exposes the message text, which proves this is the
        // expected dialog before its button is pressed.
        assertEquals(message, ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the work the button queued, such as a new request or a
        // started activity, run before the test looks for it.
        ShadowLooper.idleMainLooper();
    }

    private void assertSettingsOpened() {
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package, so the settings page opened is the one for this
        // app.
        assertEquals("package:" + game.getPackageName(), settings.getDataString());
    }

    @Test
    public void requestPermissionByXExplainsAndAsksAgainThenForwardsToSettings() {
        // The arguments in order are the method name, the rationale message, the positive label,
        // the negative label, the settings message, and then the permission.
        game.OnRuqxCallMethod(new String[]{"RequestPermissionByX", "camera is for your avatar", "OK", "No", "allow it in settings", CAMERA});
        PermissionsRequest first = asked();
        assertArrayEquals(new String[]{CAMERA}, first.requestedPermissions);

        // With the rationale flag true, a denial brings up the explanation dialog, and its
        // positive button asks again.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        answer(first, DENIED);
        tapPositiveOfDialogSaying("camera is for your avatar");
        PermissionsRequest second = asked();
        // assertNotSame proves a second request was recorded, rather than the first one being read
        // twice.
        assertNotSame("asked again", first, second);
        assertArrayEquals(new String[]{CAMERA}, second.requestedPermissions);

        // With the flag false, a denial leads to the settings dialog instead of another
        // explanation.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        answer(second, DENIED);
        tapPositiveOfDialogSaying("allow it in settings");
        assertSettingsOpened();
    }

    @Test
    public void doRequestPermissionAsksForAllAndARefusalOffersTheSettings() {
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        // The arguments are the name, the message, the positive label, the negative label, and
        // then the permissions. The assert below shows the empty string is left out of the
        // request.
        game.OnRuqxCallMethod(new String[]{"DoRequestPermission", "photos need storage", "Settings", "Later", CAMERA, "", storage});
        PermissionsRequest request = asked();
        assertArrayEquals(new String[]{CAMERA, storage}, request.requestedPermissions);

        // One denied result among granted ones is enough to bring up the settings dialog.
        answer(request, PackageManager.PERMISSION_GRANTED, DENIED);
        tapPositiveOfDialogSaying("photos need storage");
        assertSettingsOpened();
    }
}
