// Stand-in for Google Play services' GoogleSignInApi: reads the sign-in screen's result and signs
// its account in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInApi {
    public static final int SIGN_IN_CANCELLED = 12501;

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Every failure here comes back as 12501, cancelled, while the real API also reports other
        // codes, such as a failed sign-in or a network error.
        if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_ID)) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        Set<Scope> scopes = new HashSet<>();
        String[] scopeUris = data.getStringArrayExtra(SignInHubActivity.EXTRA_SCOPES);
        if (scopeUris != null) {
            for (String uri : scopeUris) {
                scopes.add(new Scope(uri));
            }
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ID),
                data.getStringExtra(SignInHubActivity.EXTRA_NAME), scopes);
        GoogleSignIn.signedInAccount = account;
        return new GoogleSignInResult(account, new Status(0, null));
    }
}
