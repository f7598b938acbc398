// Stand-in for Google Sign-In's client (sign-in service; not served).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    /** Action of the sign-in screen's intent; its result is read by GoogleSignIn.getSignedInAccountFromIntent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context;
        mOptions = options;
    }

    /** The intent that opens the account chooser, to start for a result. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("package", mContext.getPackageName())
                .putExtra("server_client_id", mOptions.serverClientId);
    }

    public Task<Void> signOut() {
        // Clears at once. The real client's Task completes later.
        GoogleSignIn.signOut();
        return Task.forResult(null);
    }
}
