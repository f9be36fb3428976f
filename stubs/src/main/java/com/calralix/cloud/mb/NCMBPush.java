// Stand-in for the cloud backend SDK: NCMBPush, push notification handling. Plain stand-in: it logs what it is
// given and keeps the last intent handed to richPushHandler, so a run can see the push reached it.
package com.calralix.cloud.mb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class NCMBPush {

    private static final String TAG = "NCMBPush";

    // The activity a push notification would open.
    static Class<? extends Activity> defaultPushCallback;

    // The last intent given to richPushHandler.
    public static Intent lastHandledIntent;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activityClass) {
        defaultPushCallback = activityClass;
        NCMB.logI(TAG, "Push notifications open " + activityClass.getName());
    }

    public static void richPushHandler(Context context, Intent intent, boolean dialog) {
        lastHandledIntent = intent;
        NCMB.logI(TAG, "Rich push handled: " + intent.getExtras());
    }

    public static void closeRichPush() {
        NCMB.logI(TAG, "Rich push closed");
    }
}
