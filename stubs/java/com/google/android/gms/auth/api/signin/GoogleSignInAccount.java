// Stand-in for Google Play services' GoogleSignInAccount: a local account (id, name, granted scopes).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    final Set<Scope> grantedScopes;

    GoogleSignInAccount(String id, String displayName, Set<Scope> grantedScopes) {
        this.id = id;
        this.displayName = displayName;
        this.grantedScopes = grantedScopes;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Null: the sign-in options never ask for a server auth code. */
    public String getServerAuthCode() {
        return null;
    }
}
