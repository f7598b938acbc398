/*
 * Checks that the Exit event shows a dialog whose cancel button closes it and keeps the game, and
 * whose confirm button finishes the activity and exits the process with status 0. The exit is
 * caught by a temporary SecurityManager that turns checkExit into an ExitCalled exception, and the
 * previous manager is restored in a finally block.
 */
package com.minedor.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

/** J6: Exit opens the exit dialog; its confirm button quits the game, its cancel button keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /** Turns the process exit into an exception the test can see. */
    private static class ExitCalled extends SecurityException {
        /**
         * The status given to the process exit, expected to be 0.
         */
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    private static Dialog openExitDialog(QianxiActivity game) {
        game.OnRuqxCallMethod(new String[]{"Exit"});
        // Runs the posted work so the dialog is showing before it is fetched.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void tap(Dialog dialog, String idName) {
        // The button is looked up by its resource name through TestKit.id.
        dialog.findViewById(TestKit.id(idName)).performClick();
    }

    @Test
    public void confirmQuitsAndCancelStays() {
        QianxiActivity game = Robolectric.buildActivity(QianxiActivity.class).setup().get();

        Dialog dialog = openExitDialog(game);
        tap(dialog, "gowan_dialog_cancel");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        dialog = openExitDialog(game);
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so only the exit check is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            tap(dialog, "gowan_dialog_action");
            // Reaching this line means the tap returned without an exit attempt.
            fail("the process did not exit");
        } catch (ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            // Put back in finally so later code in the JVM does not run under the exit-blocking
            // manager.
            System.setSecurityManager(previous);
        }
        // The activity is already finishing by the time the exit attempt is thrown.
        assertTrue(game.isFinishing());
    }
}
