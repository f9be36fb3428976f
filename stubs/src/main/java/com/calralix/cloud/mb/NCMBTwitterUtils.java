// Stand-in for the cloud backend SDK: NCMBTwitterUtils, Twitter sign-in. Plain stand-in: this install has one
// local Twitter account (an id kept on disk), kept in the user's authData under "twitter".
package com.calralix.cloud.mb;

import android.content.Context;

import org.json.JSONObject;

public class NCMBTwitterUtils {

    // Any consumer key and secret are accepted; no Twitter server is reached.
    public static void initialize(String consumerKey, String consumerSecret) {
    }

    // Logs in the user linked to this install's Twitter account, creating that user the first time.
    public static void logIn(Context context, LogInCallback callback) {
        NCMBUser.logInWith("twitter", NCMBUser.localAccount("twitter"), callback);
    }

    // Links this install's Twitter account to the user; E409001 when another user has it.
    public static void link(NCMBUser user, Context context, SaveCallback callback) {
        NCMBUser.linkWith(user, "twitter", NCMBUser.localAccount("twitter"), callback);
    }

    public static boolean isLinked(NCMBUser user) {
        JSONObject authData = user.getJSONObject("authData");
        return authData != null && authData.has("twitter");
    }
}
