package com.cybenia.user.view.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.fragment.AccountBindMainFragment;

/**
 * Account binding: shows the bind overview (AccountBindMainFragment) and swaps in the email form
 * (EmailBindFragment) and back. Extra "automatic_popup": opened by the server's popup_bind after
 * login rather than by the game.
 */
public class AccountBindActivity extends BaseActivity {

    public static final String EXTRA_AUTOMATIC_POPUP = "automatic_popup";
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // The container needs an id so the fragment transaction can find it.
        container.setId(View.generateViewId());
        setContentView(container);
        rePlaceFragment(AccountBindMainFragment.newInstance());
    }

    public boolean isAutomaticPopup() {
        // This is false when the extra is absent, that is, when the game opened the screen.
        return getIntent().getBooleanExtra(EXTRA_AUTOMATIC_POPUP, false);
    }

    public void rePlaceFragment(Fragment fragment) {
        // replace keeps a single fragment shown. commitAllowingStateLoss lets a swap after
        // onSaveInstanceState go through instead of throwing.
        getFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
    }

    @Override
    public int setOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }
}
