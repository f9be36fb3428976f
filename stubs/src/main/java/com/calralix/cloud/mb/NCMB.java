// Stand-in for the cloud backend SDK: the NCMB entry point. The backend itself runs in process: its store is one
// JSON file under the files dir of the application given to initialize, so it lasts across activities and
// restarts, and a fresh app starts empty.
package com.calralix.cloud.mb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NCMB {

    static Context applicationContext;

    // All store access holds this lock; the work is done in the call, only callbacks are posted.
    static final Object lock = new Object();

    // className -> { objectId -> row }; a row keeps its values in the backend's JSON form
    // (dates {"__type":"Date","iso":...}, pointers {"__type":"Pointer","className":...,"objectId":...}).
    static JSONObject classes;

    // user objectId -> password; "" means the next mail login sets it (after the authentication or reset mail).
    static JSONObject passwords;

    private static final SecureRandom random = new SecureRandom();

    private static long lastTime;

    /**
     * Opens the backend of the application the context belongs to. Any application and client key is accepted;
     * a second call for the same application changes nothing.
     */
    public static void initialize(Context context, String applicationKey, String clientKey) {
        Context application = context.getApplicationContext();
        synchronized (lock) {
            if (application == applicationContext) {
                return;
            }
            applicationContext = application;
            JSONObject store = NCMBObject.readDiskObject(application, "store");
            classes = store != null ? store.optJSONObject("classes") : new JSONObject();
            passwords = store != null ? store.optJSONObject("passwords") : new JSONObject();
            NCMBUser.currentUser = null;
            NCMBInstallation.currentInstallation = null;
            NCMBFacebookUtils.provider = new FacebookAuthenticationProvider(application);
        }
    }

    static void checkContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("NCMB.initialize must be called first");
        }
    }

    static void logW(String tag, String message) {
        Log.w(tag, message);
    }

    static void logW(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    static void logE(String tag, String message) {
        Log.e(tag, message);
    }

    static void logI(String tag, String message) {
        Log.i(tag, message);
    }

    // Callbacks always run later on the main thread, never inside the call that started them.
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    static JSONObject table(String className) {
        JSONObject table = classes.optJSONObject(className);
        if (table == null) {
            table = new JSONObject();
            set(classes, className, table);
        }
        return table;
    }

    static void persist() {
        JSONObject store = new JSONObject();
        set(store, "classes", classes);
        set(store, "passwords", passwords);
        NCMBObject.saveDiskObject(applicationContext, "store", store);
    }

    // createDate/updateDate: strictly increasing, so saves within one millisecond keep their order.
    static Date now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new Date(lastTime);
    }

    static String randomString(int length) {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(letters.charAt(random.nextInt(letters.length())));
        }
        return text.toString();
    }

    // JSONObject.put without the checked exception (it is only thrown for a null key or a non-finite number).
    static JSONObject set(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
