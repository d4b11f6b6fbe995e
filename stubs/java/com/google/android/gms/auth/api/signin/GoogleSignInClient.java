// Stand-in for Google Play services' GoogleSignInClient: its sign-in intent opens the stand-in
// sign-in screen; signOut signs the local account out at once.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        String[] scopeUris = new String[options.scopes.size()];
        int i = 0;
        for (Scope scope : options.scopes) {
            scopeUris[i++] = scope.getScopeUri();
        }
        return new Intent(activity, SignInHubActivity.class).putExtra(SignInHubActivity.EXTRA_SCOPES, scopeUris);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return Tasks.forResult(null);
    }
}
