/*
 * Inflates the bind overview and wires each row from shared state. The AldUserInitData session
 * decides whether the guest-mode row shows, InitResultInfo decides the game box row and its URL,
 * and showEmailBindState fills in the email status from the server. The host must be an
 * AccountBindActivity: its rePlaceFragment swaps in the email form, and its automatic-popup flag
 * decides whether the close control is locked behind a countdown, which onDestroy cancels. The
 * security centre also uses showEmailBindState.
 */
package com.cybenia.user.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.api.ApiClient;
import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.model.LoginMode;
import com.cybenia.common.util.Utils;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;
import com.cybenia.user.view.activity.AccountBindActivity;
import com.cybenia.user.view.activity.AccountSecurityActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bind overview (layout ald_bind_account): the email row with its bind state opens the email
 * form, then the security centre and the game box. Opened by the login popup, the close control
 * counts down before it closes the screen.
 */
public class AccountBindMainFragment extends Fragment {

    /**
     * Five seconds with a tick every 1000 ms, so the label counts down through 5, 4, 3, 2 and 1
     * seconds before onFinish.
     */
    private static final int POPUP_COUNTDOWN_MS = 5000;
    private CountDownTimer countDownTimer;

    public static AccountBindMainFragment newInstance() {
        AccountBindMainFragment fragment = new AccountBindMainFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast ties this fragment to AccountBindActivity; any other host throws
        // ClassCastException here.
        final AccountBindActivity activity = (AccountBindActivity) getActivity();
        View view = inflater.inflate(Utils.ResUtil.getResId(activity, "layout", "ald_bind_account"), container, false);
        LinearLayout emailBind = view.findViewById(id(activity, "ald_user_email_bind"));
        TextView emailBindTxt = view.findViewById(id(activity, "ald_user_email_bind_txt"));
        LinearLayout guestMode = view.findViewById(id(activity, "ald_user_bind_guest_mode"));
        LinearLayout security = view.findViewById(id(activity, "ald_account_security"));
        LinearLayout moreGames = view.findViewById(id(activity, "ald_bind_more_games"));
        final TextView countdown = view.findViewById(id(activity, "ald_bind_countdown"));

        Session session = AldUserInitData.getInstance().mSession;
        // A missing session hides the guest row, the same as any login type other than GUEST.
        guestMode.setVisibility(session != null && session.loginType == LoginMode.getInstance().GUEST ? View.VISIBLE : View.GONE);
        showEmailBindState(activity, emailBindTxt);
        emailBind.setOnClickListener(v -> activity.rePlaceFragment(EmailBindFragment.newInstance()));
        security.setOnClickListener(v -> activity.startActivity(new Intent(activity, AccountSecurityActivity.class)));
        // A game_box of 0 hides the row. Any other value leaves it visible, and game_box_url is
        // read only when the row is tapped.
        if (InitResultInfo.getInstance().game_box == 0) {
            moreGames.setVisibility(View.GONE);
        }
        moreGames.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(InitResultInfo.getInstance().game_box_url))));

        countdown.setOnClickListener(v -> activity.finish());
        if (activity.isAutomaticPopup()) {
            // This must come after setOnClickListener, which makes the view clickable again. Until
            // onFinish re-enables it, taps on the countdown do not close the screen.
            countdown.setClickable(false);
            countDownTimer = new CountDownTimer(POPUP_COUNTDOWN_MS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds. For example, 4998 ms gives (4998+999)/1000 = 5,
                    // and 1000 ms gives 1, so the label never shows 0 before onFinish replaces it.
                    countdown.setText((millisUntilFinished + 999) / 1000 + activity.getString(Utils.ResUtil.getResId(activity, "string", "ald_time_s")));
                }

                @Override
                public void onFinish() {
                    // This setText overload takes a string resource id and shows that resource's
                    // text.
                    countdown.setText(Utils.ResUtil.getResId(activity, "string", "ald_for_the_time_being"));
                    countdown.setClickable(true);
                }
            }.start();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only in popup mode. Cancelling it stops ticks from writing to the views
        // of a destroyed fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private static int id(Activity activity, String name) {
        return Utils.ResUtil.getResId(activity, "id", name);
    }

    /**
     * Asks the server which login modes the account has (user/get_binds "bind_arr") and shows
     * whether email (LoginMode.email) is among them.
     */
    public static void showEmailBindState(final Activity activity, final TextView stateView) {
        Session session = AldUserInitData.getInstance().mSession;
        // Without a session no request is made and the view is left unchanged.
        if (session == null) return;
        ApiClient.getInstance().bindsInfo(String.valueOf(session.sessionId), result -> {
            try {
                JSONObject json = new JSONObject(result);
                // A non-zero envelope code drops the answer without touching the view. Otherwise
                // the encrypted payload is decrypted through ApiClient.decryptResponseResult
                // before bind_arr is read.
                if (json.optInt("code") != 0) return;
                JSONObject data = new JSONObject(ApiClient.getInstance().decryptResponseResult(result));
                JSONArray binds = data.optJSONArray("bind_arr");
                boolean found = false;
                // A missing bind_arr leaves found false, which shows as not bound; the loop keeps
                // scanning after a match, but one match is enough.
                for (int i = 0; binds != null && i < binds.length(); i++) {
                    found |= binds.optInt(i) == LoginMode.getInstance().email;
                }
                final boolean bound = found;
                // The text is set through runOnUiThread, so it runs on the main thread whichever
                // thread delivers the callback. found is copied into the final bound because the
                // lambda can capture only effectively final locals.
                activity.runOnUiThread(() -> stateView.setText(Utils.ResUtil.getResId(activity, "string", bound ? "ald_bind_status" : "ald_not_bound")));
            } catch (JSONException e) {
                // Text that is not JSON leaves the view unchanged.
                e.printStackTrace();
            }
        });
    }
}
