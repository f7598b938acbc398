// Stand-in for AndroidX appcompat's AppCompatActivity (not served as a usable jar): a platform Activity.
package androidx.appcompat.app;

import android.app.Activity;
import android.util.SparseArray;

/**
 * Base activity of the shell and of the SDK's own screens. Like the real one, it hands the result
 * of a runtime permission request back to the helper that asked for it (PermissionX).
 */
public class AppCompatActivity extends Activity {

    /** Receives the result of a permission request made for it under one request code. */
    public interface PermissionsResultListener {
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    private final SparseArray<PermissionsResultListener> mPermissionListeners = new SparseArray<>();

    /** The action bar of the window, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        // Each call makes a new wrapper, unlike AppCompat, which keeps one ActionBar per activity.
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    /** Asks the platform for the permissions; the result goes to listener, once. */
    public void requestPermissions(String[] permissions, int requestCode, PermissionsResultListener listener) {
        mPermissionListeners.put(requestCode, listener);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsResultListener listener = mPermissionListeners.get(requestCode);
        if (listener != null) {
            mPermissionListeners.remove(requestCode);
            listener.onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
