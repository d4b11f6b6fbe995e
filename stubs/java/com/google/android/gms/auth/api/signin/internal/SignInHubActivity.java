// Stand-in for Google Play services' sign-in screen: answers at once with the account a test set in
// GoogleSignIn.nextUserId / nextUserName (granting the scopes asked for), or cancels when none is set.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "display_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = GoogleSignIn.nextUserId;
        if (id == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_ID, id)
                    .putExtra(EXTRA_NAME, GoogleSignIn.nextUserName)
                    .putExtra(EXTRA_SCOPES, getIntent().getStringArrayExtra(EXTRA_SCOPES)));
        }
        finish();
    }
}
