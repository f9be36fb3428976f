/*
 * Keeps this device's installation record as a cached currentInstallation, loaded from or saved to
 * a disk object named "currentInstallation". Before each save it stamps time zone, application
 * name, app version and SDK version, and put and remove reject those four keys. After saving or
 * deleting the current device's record, the disk copy is rewritten or removed; a save or delete
 * error with code E404001 also clears it. The GCM methods store the sender ID on disk, check Play
 * services, then run an AsyncTask that registers, puts the token into deviceToken and reports
 * through one static RegistrationCallback.
 */
package com.calralix.cloud.mb;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
* この class は、 Installation オブジェクトの値を取得したり設定できます。
* 値は、NCMB にキャッシュされ、Raw JSON を介してアクセス、または getter や setter で値を設定できます。
*
*/
@SuppressWarnings({ "unchecked", "rawtypes" })
@NCMBClassName("installation")
public class NCMBInstallation extends NCMBObject {

    private static final String TAG = NCMBInstallation.class.getName();

    // Request code handed to the Play services error dialog in checkPlayServices.
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // Keys that updateTimezone and updateVersionInfo write themselves through super.put;
    // checkKeyIsMutable rejects them in this class's public put and remove.
    private static final List readonlyFields =
            Arrays.asList("timeZone", "appVersion", "applicationName", "sdkVersion");

    // GCM client created lazily by getRegistrationIdIfNeededInBackground or by a task, and set
    // back to null by each task's onDestroy after it reports, so the next registration fetches a
    // fresh instance.
    GoogleCloudMessaging gcm = null;

    // Process-wide cache of this device's installation: getCurrentInstallation fills it from disk
    // or a new object, afterSave replaces it, and clearCurrentInstallation empties it.
    static NCMBInstallation currentInstallation = null;

    // Only one pending callback is held: starting a second registration replaces it, and whichever
    // task finishes first reports to it and then sets it to null.
    static RegistrationCallback registrationCallback = null;

    // Drops both the in-memory cache and the disk copy, so the next getCurrentInstallation reads
    // nothing from disk and builds a new object.
    static void clearCurrentInstallation() {
        currentInstallation = null;
        NCMBObject.deleteDiskObject(NCMB.applicationContext, "currentInstallation");
    }

    /**
     * デバイスとひも付けられた NCMBInstallation のオブジェクトを取得します。
     *
     * このメソッドは、処理速度のために、ディスク IO をブロッキング (同期) して、プライマリスレッドの外側から呼び出す必要があります。
     *
     *
     * @return NCMBInstallation の現在のオブジェクト
     *
     */
    public static NCMBInstallation getCurrentInstallation() {
        // Returns the cached object without touching disk; only the first call, or the first after
        // clearCurrentInstallation, reads the disk.
        if (currentInstallation != null) {
            return currentInstallation;
        }
        NCMBObject o = getFromDisk(NCMB.applicationContext, "currentInstallation");
        if (o == null) {
            // No disk copy, so a fresh installation is created and cached; it reaches disk only
            // after it is saved, when afterSave sees it is the cached object.
            currentInstallation = (NCMBInstallation) create(NCMBInstallation.class);
        } else {
            currentInstallation = (NCMBInstallation) o;
        }
        return currentInstallation;
    }

    // Same load-or-create path as getCurrentInstallation, but synchronized on the class and
    // returning only the ID, which getInstallationId takes from getObjectId.
    private static synchronized String getCurrentInstallationId() {
        String installationId = null;
        if (currentInstallation != null) {
            installationId = currentInstallation.getInstallationId();
        } else {
            NCMBObject o = getFromDisk(NCMB.applicationContext, "currentInstallation");
            if(o == null) {
                currentInstallation = (NCMBInstallation) create(NCMBInstallation.class);
            } else {
                currentInstallation = (NCMBInstallation) o;
            }
            installationId = currentInstallation.getInstallationId();
        }
        return installationId;
    }

    /**
     * NCMBInstallation 型の NCMBQuery を取得します。
     *
     *
     * @return NCMBInstallation 型の NCMBQuery
     */
    public static NCMBQuery getQuery() {
        return NCMBQuery.getQuery(NCMBInstallation.class);
    }

    // Stores the GCM token under deviceToken through super.put, bypassing the readonly check in
    // this class's put.
    final void putRegistrationId(String registrationId) {
        super.put("deviceToken", registrationId);
    }

    // Only IDs with a slash after the first character, or exactly GMT, are stored: Asia/Tokyo has
    // its slash at index 4 and is written, while GMT+09:00 has none and is skipped; the write
    // happens only when the value differs from the stored one.
    private void updateTimezone() {
        TimeZone tz = TimeZone.getDefault();
        String tzStr = tz.getID();
        if ((tzStr.indexOf('/') > 0 || tzStr.equals("GMT")) && !tzStr.equals(get("timeZone"))) {
            super.put("timeZone", tzStr);
        }
    }

    // Holds mutex, the same lock that put and remove take, while it reads and rewrites
    // applicationName, appVersion and sdkVersion.
    private void updateVersionInfo() {
        synchronized (mutex) {
            try {
                String packageName = NCMB.applicationContext.getPackageName();
                // Flag 0 asks PackageManager for the basic PackageInfo; versionName may be null,
                // which the check below allows for.
                PackageInfo packageInfo = NCMB.applicationContext.getPackageManager().getPackageInfo(packageName, 0);
                String versionString = packageInfo.versionName;
                String appName = NCMB.applicationContext.getPackageManager()
                        .getApplicationLabel(NCMB.applicationContext.getPackageManager()
                                .getApplicationInfo(packageName, 0)).toString();
                if (appName != null && !appName.equals(get("applicationName"))) {
                    super.put("applicationName", appName);
                }

                if (versionString != null && !versionString.equals(get("appVersion"))) {
                    super.put("appVersion", versionString);
                }
            } catch (NameNotFoundException e) {
                // A missing package skips only the application name and version; the SDK version
                // below is still set.
                NCMB.logW(TAG, "Cannot load package info; will not be saved to installation");
            }

            // The SDK version key is rewritten whenever it differs from the literal in this
            // method.
            if(!"1.4.1".equals(get("sdkVersion"))){
                super.put("sdkVersion", "1.4.1");
            }
        }
    }

    // Adds deviceType android after the parent's default values are set.
    @Override
    void setDefaultValues() {
        super.setDefaultValues();
        super.put("deviceType", "android");
    }

    // After a delete, the local cache and disk copy are cleared only when this object's ID matches
    // the current installation ID.
    @Override
    protected void afterDelete() {
        if (checkCurrentInstallation()) {
            clearCurrentInstallation();
        }
    }

    @Override
    protected void afterSave() {
        // After a save of this device's installation, this object is written to disk and becomes
        // the current installation. Other installations leave the cached one untouched.
        if (currentInstallation == this || checkCurrentInstallation()) {
            // The disk write makes this saved object what getCurrentInstallation loads later
            // whenever the cache is empty.
            saveToDisk(NCMB.applicationContext, "currentInstallation");
            currentInstallation = this;
        }
    }

    // Refreshes time zone and version fields just before saving, so the saved record carries the
    // device's current values.
    @Override
    protected void beforeSave() {
        updateTimezone();
        updateVersionInfo();
    }

    // True only when a current installation ID exists and equals this object's ID; calling it may
    // load or create the current installation as a side effect.
    boolean checkCurrentInstallation() {
        return (getCurrentInstallationId() != null) && (getCurrentInstallationId().equals(getObjectId()));
    }

    // Runs under mutex and throws for the four derived keys whatever the value, so put("timeZone",
    // x) fails even when x equals the stored zone.
    void checkKeyIsMutable(String key) {
        synchronized (mutex) {
            if (readonlyFields.contains(key)) {
                throw new IllegalArgumentException("Cannot change " + key + " property of an installation object.");
            }
        }
    }

    /**
     * クラウドから Installation オブジェクトを削除します。現在のクラスで現在の端末を削除する場合、
     * ローカルの現在の Installation オブジェクトも削除されます。
     *
     *
     * @throws NCMBException サーバーエラーがあった場合
     */
    @Override
    public void delete() throws NCMBException {
        // Server errors still propagate; before rethrowing, checkObjectDelete clears local data
        // when this is the current installation and the code is E404001.
        try {
            super.delete();
        } catch (NCMBException e) {
            if (checkCurrentInstallation()) {
                checkObjectDelete(e.getCode());
            }
            throw e;
        }
    }

    // Only the exact code E404001 triggers the wipe; every other code leaves the cached and disk
    // copies in place.
    static void checkObjectDelete(String resultCode) {
        if ("E404001".equals(resultCode)) {
            clearCurrentInstallation();
            NCMB.logW(TAG, "currentInstallation is found. delete local data.");
        }
    }

    /**
     * バックグランドで クラウドから Installation オブジェクトを削除します。
     *
     *
     * @param callback 保存に失敗したら、例外により削除の完了が通知されます
     */
    @Override
    public void deleteInBackground(final DeleteCallback callback) {
        // Wraps the caller's callback so the same E404001 check as delete runs first; callback
        // must not be null, since every path calls it.
        super.deleteInBackground(new DeleteCallback() {

            @Override
            public void done(NCMBException error) {
                // If no current installation is returned, the error goes straight to the callback
                // without the ID check.
                NCMBInstallation tmp = getCurrentInstallation();
                if (tmp == null) {
                    callback.done(error);
                    return;
                }
                if (error != null && checkCurrentInstallation()) {
                    checkObjectDelete(error.getCode());
                }
                callback.done(error);
            }

        });
    }

    /**
     * Installation オブジェクトの削除をキューに入れ、可能になり次第クラウドから削除します。
     *
     * @param callback 削除の完了が通知されます
     */
    @Override
    public void deleteEventually(final DeleteCallback callback) {
        // Same wrapping as deleteInBackground, applied to the queued delete.
        super.deleteEventually(new DeleteCallback() {

            @Override
            public void done(NCMBException error) {
                NCMBInstallation tmp = getCurrentInstallation();
                if (tmp == null) {
                    callback.done(error);
                    return;
                }
                if (error != null && checkCurrentInstallation()) {
                    checkObjectDelete(error.getCode());
                }
                callback.done(error);
            }

        });
    }

    /**
     * Google Cloud Messaging サービスを用いて、端末を一意に識別するIDを取得するバックグランドで実行するには、
     * また GCM のサーバーに登録します。
     *
     * このメソッドを使用する前に、Android プッシュ通知の設定の手順に従っていることを確認してください。
     * GCM サーバーから端末を一意に識別する ID を取得できるかどうかはこのメソッドを使う前に
     * GcmBroadcastReceiver が有効であるかどうかにかかっています。
     *
     * あなたは もしこの処理が失敗した場合の原因を得るために、 {@link RegistrationCallback#done(NCMBException)} の
     * パラメータ "{@link NCMBException}" からエラーコードを得ることができ、もしあなたが {@link #saveInBackground(SaveCallback)} を使う場合は
     * コールバック メソッドの done で{@link NCMBException} で、 "{@link NCMBException}" を使うことができます。
     *
     * @param senderId この引数は、あなたのアプリケーションの開発者コンソールから取得されたプロジェクト番号を指定します。
     * @param callback 保存に失敗したら、例外により登録完了が通知されます。
     */
    public void getRegistrationIdIfNeededInBackground(String senderId,
            RegistrationCallback callback) {
        // The callback is stored statically before any branch, because the task reads
        // registrationCallback when it finishes instead of taking a parameter.
        NCMBInstallation.registrationCallback = callback;
        // If deviceToken is already present, the callback is called at once with null for both
        // token and error, not with the stored token, and GCM is not contacted.
        if(has("deviceToken")) {
            if(NCMBInstallation.registrationCallback != null) {
                NCMBInstallation.registrationCallback.internalDone(null, null);
            }
            NCMBInstallation.registrationCallback = null;
        }else {
            NCMB.checkContext();
            Context context = NCMB.applicationContext;
            JSONObject data = new JSONObject();
            // A null sender ID leaves data empty; the senderId disk object is written either way.
            if(senderId != null) {
                try {
                    data.put("senderId", senderId);
                } catch(JSONException e) {
                    throw new RuntimeException("could not serialize object to JSON");
                }
            }
            // Written before the Play services check, so the sender ID reaches disk even when
            // registration cannot start.
            saveDiskObject(context, "senderId", data);
            // If Play services is not available, the method returns without starting a task and
            // the callback stays stored, uncalled.
            if(checkPlayServices(context)) {
                if(gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                // Only the first argument is used by the task; the two nulls just fill AsyncTask's
                // varargs.
                new RegistrationTask().execute(senderId, null, null);
            }
        }
    }

    /**
     * Google Cloud Messaging サービスを用いて、端末を一意に識別する登録済みの ID を取得するには、バックグランドで実行します。
     *
     * このメソッドを使用する前に、Android プッシュ通知の設定の手順に従っていることを確認してください。
     *
     * あなたは もしこの処理が失敗した場合の原因を得るために、 {@link RegistrationCallback#done(NCMBException)} の
     * パラメータ "{@link NCMBException}" からエラーコードを得ることができ、もしあなたが {@link #saveInBackground(SaveCallback)} を使う場合は
     * コールバック メソッドの done で{@link NCMBException} で、 "{@link NCMBException}" を使うことができます。
     *
     * @param senderId この引数は、あなたのアプリケーションの開発者コンソールから取得されたプロジェクト番号を指定します。
     * @param callback GCMサーバーへの登録完了が通知されます。
     */
    public void getRegistrationIdInBackground(String senderId, RegistrationCallback callback) {
        // Unlike the if-needed variant, this registers even when deviceToken is already set, and
        // the task creates gcm itself.
        NCMBInstallation.registrationCallback = callback;

        NCMB.checkContext();
        Context context = NCMB.applicationContext;
        JSONObject data = new JSONObject();
        if(senderId != null) {
            try {
                data.put("senderId", senderId);
            } catch(JSONException e) {
                throw new RuntimeException("could not serialize object to JSON");
            }
        }
        saveDiskObject(context, "senderId", data);
        if(checkPlayServices(context)) {
            // A new task is made per call because an AsyncTask instance can execute only once.
            RegistrationForceTask task = new RegistrationForceTask();
            task.execute(senderId, null, null);
        }
    }

    /**
     * オブジェクトのフィールドの値を更新して、一時的にローカルキャッシュに保存します。
     *
     * クラウドにこのデータを同期することはここでは実行されません。
     * 同期するには {@link #save()} を呼ぶ必要があります。
     *
     *
     * @param key 保存するフィールドに対しての一意的なキー情報
     * @param value 保存するオブジェクトの値
     * @throws IllegalArgumentException 値を変更しようとした場合
     */
    @Override
    public void put(String key, Object value) {
        // Holding mutex keeps the readonly check and the write together, so updateVersionInfo,
        // which takes the same lock, cannot run between them.
        synchronized (mutex) {
            checkKeyIsMutable(key);
            super.put(key, value);
        }
    }

    /**
     * クライアント上のオブジェクトのフィールドの値を削除し、クラウド上のオブジェクトから対応する値を
     * 削除する「変更」をキューに入れます。
     *
     * このメソッドは <b>同期する処理ではない</b>ため、 {@link #save()} の呼び出しまで、
     * ネットワーク上でここで行った作業は行われないことに注意してください。
     *
     * @param key 値を削除するフィールドに対して一意的なキー情報
     */
    @Override
    public void remove(String key) {
        // Same guard as put: removing timeZone, appVersion, applicationName or sdkVersion throws
        // IllegalArgumentException.
        synchronized (mutex) {
            checkKeyIsMutable(key);
            super.remove(key);
        }
    }

    /**
     * クラウドとオブジェクトを同期させます。
     *
     * @throws NCMBException サーバーエラーがあった場合
     */
    @Override
    public void save() throws NCMBException {
        // Mirrors delete: when the save fails with E404001 on the current installation, local data
        // is cleared and the exception is then rethrown.
        try {
            super.save();
        } catch (NCMBException e) {
            if (checkCurrentInstallation()) {
                checkObjectDelete(e.getCode());
            }
            throw e;
        }
    }

    /**
     * バックグランドでクラウドにオブジェクトを保存します。
     *
     * @param callback 保存に失敗したら、例外が投げられ、コールバックが通知されます。
     */
    @Override
    public void saveInBackground(final SaveCallback callback) {
        // Wraps the callback so a failed save with code E404001 on this device's record clears
        // local data before the caller is told.
        super.saveInBackground(new SaveCallback() {

            @Override
            public void done(NCMBException error) {
                NCMBInstallation tmp = getCurrentInstallation();
                if (tmp == null) {
                    callback.done(error);
                    return;
                }
                if (error != null && checkCurrentInstallation()) {
                    checkObjectDelete(error.getCode());
                }
                callback.done(error);
            }

        });
    }

    /**
     * このオブジェクトを保存しようとしてテストして、保存に失敗した場合は、再保存のためキューに入れます。
     * ネットワークが使用でき次第、オブジェクトをクラウドに送信します。
     *
     * @param callback 保存に失敗したら、例外が投げられ、コールバックが通知されます。
     */
    @Override
    public void saveEventually(final SaveCallback callback) {
        // Same wrapper as saveInBackground, applied to the queued save.
        super.saveEventually(new SaveCallback() {

            @Override
            public void done(NCMBException error) {
                NCMBInstallation tmp = getCurrentInstallation();
                if (tmp == null) {
                    callback.done(error);
                    return;
                }
                if (error != null && checkCurrentInstallation()) {
                    checkObjectDelete(error.getCode());
                }
                callback.done(error);
            }

        });
    }

    /**
     * GCM のサーバーから登録時に生成された一意の ID を 非同期で取得します。
     *
     * {@link #getRegistrationIdInBackground(String, RegistrationCallback)}
     */
    private class RegistrationForceTask extends AsyncTask<String, Integer, String> {

        private String senderId;

        @Override
        protected String doInBackground(String... params) {

            // Only params[0] is used; it goes straight to gcm.register.
            senderId = params[0];

            String jsonString = null;
            String msg = "failed to register GCM service";
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(NCMB.applicationContext);
                }
                // gcm.register blocks on the network, which is why it runs in doInBackground off
                // the main thread.
                String regid = gcm.register(senderId);

                // The result is a small JSON string built by concatenation, for example
                // {"deviceToken":"abc"} for token abc; onPostExecute parses it again and treats an
                // error key as failure.
                jsonString = "{\"deviceToken\":\""+ regid +"\"}";
                // 登録時のトークンに空文字列の場合があるのでチェックします
                if (regid != null && regid.length() > 0) {
                    // The token is only put into this object; nothing here saves the installation
                    // to the cloud.
                    putRegistrationId(regid);
                    return jsonString;

                } else {
                    // A null or empty token is reported as error JSON with the generic failure
                    // message.
                    jsonString = "{\"error\":\""+ msg +"\"}";
                    NCMB.logE(TAG, msg);
                    return jsonString;
                }
            } catch (IOException e) {
                // GCMからのトークン取得処理にエラーがあったときの処理です。
                msg = "registration error anything";
                NCMB.logW(TAG, "Could not register GCM service.", e);
                jsonString = "{\"error\":\""+ msg +"\"}";
                return jsonString;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The error text becomes an NCMBException with code 300; the callback gets whatever
            // deviceToken holds, which after a failure is any earlier token or null.
            if(registrationCallback != null) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                } catch (JSONException e) {}
                NCMBException e = null;
                if(object.has("error")) {
                    try {
                        e = new NCMBException("300", object.getString("error"));
                    } catch (JSONException e1) {}
                }
                registrationCallback.internalDone((String) NCMBInstallation.this.get("deviceToken"), e);
            }
            // Clearing the static callback and gcm means a stored callback is called at most once.
            registrationCallback = null;
            onDestroy();
        }

        /**
         * Reports a cancelled task the same way as a finished one, from the string doInBackground
         * produced.
         */
        @Override
        protected void onCancelled(String response) {
            if(registrationCallback != null) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                } catch (JSONException e) {}
                NCMBException e = null;
                if(object.has("error")) {
                    try {
                        e = new NCMBException("300", object.getString("error"));
                    } catch (JSONException e1) {}
                }
                registrationCallback.internalDone((String) NCMBInstallation.this.get("deviceToken"), e);
            }
            registrationCallback = null;
            onDestroy();
        }

        /**
         * Drops the shared GCM client so the next registration gets a new instance.
         */
        public void onDestroy() {
            gcm = null;
        }
    }


    /**
     * GCM のサーバーから登録時に生成された一意の ID を 非同期で取得します。
     *
     * {@link #getRegistrationIdIfNeededInBackground(String, RegistrationCallback)}
     */
    private class RegistrationTask extends AsyncTask<String, Integer, String> {

        private String senderId;

        @Override
        protected String doInBackground(String... params) {
            // Same flow as RegistrationForceTask; devToken only carries the token into
            // putRegistrationId.
            senderId = params[0];

            String jsonString = null;
            String msg = "failed to register GCM service";
            String devToken = "";
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(NCMB.applicationContext);
                }
                String regid = gcm.register(senderId);

                jsonString = "{\"deviceToken\":\""+ regid +"\"}";
                // 登録時のトークンに空文字列の場合があるのでチェックします
                if (regid != null && regid.length() > 0) {
                    // デバイストークンを保存
                    devToken = regid;
                    putRegistrationId(devToken);
                    return jsonString;

                } else {
                    jsonString = "{\"error\":\""+ msg +"\"}";
                    NCMB.logE(TAG, msg);
                    return jsonString;
                }
            } catch (IOException e) {
                // GCMからのトークン取得処理にエラーがあったときの処理です。
                msg = "registration error anything";
                NCMB.logW(TAG, "Could not register GCM service.", e);
                jsonString = "{\"error\":\""+ msg +"\"}";
                return jsonString;
            }
        }

        /**
         * Same reporting as RegistrationForceTask: error JSON becomes code 300, then the static
         * callback and gcm are cleared.
         */
        @Override
        protected void onPostExecute(String response) {
            if(registrationCallback != null) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                } catch (JSONException e) {}
                NCMBException e = null;
                if(object.has("error")) {
                    try {
                        e = new NCMBException("300", object.getString("error"));
                    } catch (JSONException e1) {}
                }
                registrationCallback.internalDone((String) NCMBInstallation.this.get("deviceToken"), e);
            }
            registrationCallback = null;
            onDestroy();
        }

        @Override
        protected void onCancelled(String response) {
            if(registrationCallback != null) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                } catch (JSONException e) {}
                NCMBException e = null;
                if(object.has("error")) {
                    try {
                        e = new NCMBException("300", object.getString("error"));
                    } catch (JSONException e1) {}
                }
                registrationCallback.internalDone((String) NCMBInstallation.this.get("deviceToken"), e);
            }
            registrationCallback = null;
            onDestroy();
        }

        public void onDestroy() {
            gcm = null;
        }
    }

    // Returns true only for ConnectionResult.SUCCESS; for a user-recoverable error it first shows
    // the Play services error dialog, and the cast there needs the context to be an Activity.
    private boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)context,
                                PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                NCMB.logI(TAG, "This device is not supported google-play-services.");
            }
            return false;
        }
        return true;
    }
    // The installation ID is the object ID, which checkCurrentInstallation compares against the
    // cached installation.
    public String getInstallationId() {
        return getObjectId();
    }

    // Returns the fixed installations endpoint used for requests of this class.
    @Override
    String getBaseUrl() {
        return "https://mb.api.cloud.calralix.com/2013-09-01/installations";
    }
}
