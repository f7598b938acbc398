// Stand-in for Google Sign-In (sign-in service; not served): signs in the account the system property names, if any.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * The sign-in service. The account that the sign-in screen returns is the one named by the system
 * property google.signin.account ("id" or "id:idToken"); without it, the screen ends cancelled and
 * no account is signed in.
 */
public final class GoogleSignIn {

    public static final String ACCOUNT_PROPERTY = "google.signin.account";
    /** The status code of a sign-in that ended without an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount sSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The account of the last sign-in, until it is signed out. */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sSignedIn;
    }

    /** Reads the result of the sign-in screen started with GoogleSignInClient.getSignInIntent. */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent is ignored here. The real library reads the signed-in account from the
        // intent's result.
        GoogleSignInAccount account = propertyAccount();
        if (account == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        sSignedIn = account;
        return Task.forResult(account);
    }

    static synchronized void signOut() {
        sSignedIn = null;
    }

    private static GoogleSignInAccount propertyAccount() {
        String value = System.getProperty(ACCOUNT_PROPERTY, "");
        if (value.isEmpty()) {
            return null;
        }
        int colon = value.indexOf(':');
        return colon < 0 ? new GoogleSignInAccount(value, null)
                : new GoogleSignInAccount(value.substring(0, colon), value.substring(colon + 1));
    }
}
