// Stand-in for AndroidX appcompat's ActionBar (not served as a usable jar): wraps the platform bar.
package androidx.appcompat.app;

/** The support action bar; here a thin handle on the platform action bar of the activity. */
public class ActionBar {

    private final android.app.ActionBar mBar;

    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    public void hide() {
        mBar.hide();
    }
}
