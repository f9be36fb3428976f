// Stand-in for the cloud backend SDK: the Facebook sign-in provider NCMBFacebookUtils uses. Plain stand-in: no
// Facebook login screen is shown; this install has one local Facebook account (an id kept on disk).
package com.calralix.cloud.mb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookAuthenticationProvider {

    enum LoginAuthorizationType { READ, PUBLISH }

    final Context context;
    Activity activity;
    Fragment fragment;
    Collection permissions;
    LoginAuthorizationType authorizationType;

    FacebookAuthenticationProvider(Context context) {
        this.context = context;
    }

    JSONObject getAuthData(AccessToken token) throws JSONException {
        return NCMBUser.localAccount(getAuthType());
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    void setPermissions(Collection permissions) {
        this.permissions = permissions;
    }

    void setAuthorizationType(LoginAuthorizationType authorizationType) {
        this.authorizationType = authorizationType;
    }

    // No Facebook login screen is started, so no result is Facebook's.
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    String getAuthType() {
        return "facebook";
    }
}
