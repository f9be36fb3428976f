// Stand-in for the cloud backend SDK: logs in with a Facebook account (this install's local one when no auth data
// is given), creating its user the first time.
package com.calralix.cloud.mb;

import org.json.JSONObject;

class FacebookLoginConnection {

    private LogInCallback callback;
    private JSONObject authData;

    void setOnCallBack(LogInCallback callback, JSONObject authData) {
        this.callback = callback;
        this.authData = authData;
    }

    void execute() {
        NCMBUser.logInWith("facebook", authData != null ? authData : NCMBUser.localAccount("facebook"), callback);
    }
}
