/*
 * Tests two dialogs under Robolectric, driving each only through its views and public listeners.
 * The feedback dialog appears when the transparent activity is built, and the privacy dialog
 * appears when the icon's click starts that activity from an intent. Each listener appends to the
 * shared events list, and each test compares that list with the expected order of callbacks. Each
 * test idles the main looper after its final click and before asserting, so any posted work has
 * run by then.
 */
package com.xiaomi.xout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.gmc.sdk.mobileads.columbus.ad.PrivacyIconView;
import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.PrivacyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XoutDialogsTest {

    /**
     * Filled in call order by the listeners; JUnit makes a new instance for each test, so each
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private FeedbackDialog openFeedback() {
        // The listener is set through a static setter before the activity is built, so it is
        // already in place when setup records "show".
        XTranspantActivity.setOnDislikeCallBack(new XTranspantActivity.OnDislikeListener() {
            public void onDislikeShow() { events.add("show"); }
            public void onDislikeSelected(int code, String desc) { events.add(code + ":" + desc); }
            public void onDislikeDismiss() { events.add("dismiss"); }
        });
        Robolectric.buildActivity(XTranspantActivity.class).setup();
        // The dialog comes from a static getter on the activity class, not from the controller
        // built above.
        return XTranspantActivity.getDialog();
    }

    /**
     * Runs everything queued on the main looper up to now, with no clock advance.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedback_oneReasonAtATime_textCutAt80_submitReportsThatReasonsCode() {
        FeedbackDialog dialog = openFeedback();
        LinearLayout rows = dialog.findViewById(R.id.selected_content_layout);
        Button submit = dialog.findViewById(R.id.dialog_submit_btn);
        // There are six reason rows, and submit stays disabled until one row is chosen.
        assertEquals(6, rows.getChildCount());
        assertFalse(submit.isEnabled());

        rows.getChildAt(3).performClick();
        rows.getChildAt(3).performClick();          // tapping the chosen reason again clears it
        assertFalse(submit.isEnabled());
        // After row 3 is tapped twice, nothing is chosen. Tapping row 0 and then row 3 leaves only
        // row 3 chosen, and its code is the 17 expected below.
        rows.getChildAt(0).performClick();
        rows.getChildAt(3).performClick();          // choosing another reason drops the first
        assertTrue(submit.isEnabled());

        EditText input = dialog.findViewById(R.id.input_et);
        char[] text = new char[100];
        Arrays.fill(text, 'x');
        // The 100 characters entered are cut to 80, and the counter then reads "80/80".
        input.setText(new String(text));
        assertEquals(80, input.getText().length());
        assertEquals("80/80", ((TextView) dialog.findViewById(R.id.char_tv)).getText().toString());

        submit.performClick();
        idle();
        // A submit reports show, then code:text, then dismiss.
        assertEquals(Arrays.asList("show", "17:" + new String(text, 0, 80), "dismiss"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedback_closedWithoutSubmit_reportsMinusOneAfterDismiss() {
        FeedbackDialog dialog = openFeedback();
        ((LinearLayout) dialog.findViewById(R.id.selected_content_layout)).getChildAt(1).performClick();
        // Cancel after choosing a row reports -1 with empty text, and that comes after dismiss,
        // the opposite order from a submit.
        dialog.findViewById(R.id.dialog_cancle_btn).performClick();
        idle();
        assertEquals(Arrays.asList("show", "dismiss", "-1:"), events);
    }

    @Test
    public void privacyIcon_showsByRegionAndData_andOpensThePrivacyDialogThroughTheActivity() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyIconView icon = new PrivacyIconView(app);
        PrivacyInfo info = new PrivacyInfo();
        info.token = "tok-42";
        // outside Russia a token alone shows nothing
        assertFalse(icon.initView(info, false, true, null));
        assertEquals(View.INVISIBLE, icon.getVisibility());

        // With the qualifiers switched to a Russian locale, the same token-only info now shows the
        // icon.
        RuntimeEnvironment.setQualifiers("ru-rRU");
        assertTrue(icon.initView(info, false, false, new PrivacyIconView.PrivacyIconListener() {
            public void onDialogDismiss() { events.add("dismiss"); }
            public void onDialogShow() { events.add("show"); }
        }));
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performClick();
        // The click does not show a dialog itself; it starts an activity, which the test builds
        // from the recorded intent to reach the dialog.
        Intent started = shadowOf(app).getNextStartedActivity();
        XTranspantActivity activity = Robolectric.buildActivity(XTranspantActivity.class, started).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView copy = dialog.findViewById(R.id.copy_token);
        assertEquals(View.VISIBLE, copy.getVisibility());
        assertEquals("Copy ad token: tok-42", copy.getText().toString());
        // With only a token set, the advertiser and policy rows stay hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.advertiser_info).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.privacy_policy).getVisibility());

        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("tok-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Closing fires dismiss and also finishes the hosting activity.
        dialog.findViewById(R.id.close).performClick();
        idle();
        assertEquals(Arrays.asList("show", "dismiss"), events);
        assertTrue(activity.isFinishing());
    }
}
