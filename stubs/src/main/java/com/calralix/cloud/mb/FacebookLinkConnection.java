// Stand-in for the cloud backend SDK: links a user to a Facebook account (this install's local one when no auth
// data is given). E409001 when another user has it.
package com.calralix.cloud.mb;

import org.json.JSONObject;

class FacebookLinkConnection {

    private SaveCallback callback;
    private NCMBUser user;
    private JSONObject authData;

    void setOnCallBack(SaveCallback callback, NCMBUser user, JSONObject authData) {
        this.callback = callback;
        this.user = user;
        this.authData = authData;
    }

    void execute() {
        NCMBUser.linkWith(user, "facebook", authData != null ? authData : NCMBUser.localAccount("facebook"), callback);
    }
}
