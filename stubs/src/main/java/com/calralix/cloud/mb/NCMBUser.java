// Stand-in for the cloud backend SDK: NCMBUser, the users of the in-process backend (class "user"): unique userName
// and mailAddress, login by mail address and password or by a linked account (authData), session token, and the
// current user kept on disk. The authentication and password reset mails are only logged: the address's password
// is then set by its next mail login.
package com.calralix.cloud.mb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@NCMBClassName("user")
public class NCMBUser extends NCMBObject {

    private static final String TAG = "NCMBUser";

    static NCMBUser currentUser;

    static FacebookAuthenticationProvider authenticationProvider;

    public String getUsername() {
        return getString("userName");
    }

    // The services in authData ("twitter", "facebook").
    public Collection<String> getLinkedServiceNames() {
        List<String> names = new ArrayList<String>();
        JSONObject authData = getJSONObject("authData");
        if (authData != null) {
            for (Iterator<String> keys = authData.keys(); keys.hasNext();) {
                names.add(keys.next());
            }
        }
        return names;
    }

    public static NCMBUser getCurrentUser() {
        synchronized (NCMB.lock) {
            if (currentUser == null && NCMB.applicationContext != null) {
                currentUser = (NCMBUser) getFromDisk(NCMB.applicationContext, "currentUser");
            }
            return currentUser;
        }
    }

    /**
     * Only the local current user and its copy on disk are cleared here. The SDK also sends a
     * logout request to the server for the session token.
     */
    public static void logOut() throws NCMBException {
        synchronized (NCMB.lock) {
            NCMB.checkContext();
            currentUser = null;
            deleteDiskObject(NCMB.applicationContext, "currentUser");
        }
    }

    // A wrong address or password fails with E401002. The first login after the authentication or reset mail
    // sets the password.
    public static void logInWithMailAddressInBackground(String mailAddress, String password, final LogInCallback callback) {
        NCMBUser user = null;
        NCMBException error = null;
        synchronized (NCMB.lock) {
            List<JSONObject> rows = rowsWith("mailAddress", mailAddress);
            String objectId = rows.isEmpty() ? null : rows.get(0).optString("objectId");
            String stored = objectId != null ? NCMB.passwords.optString(objectId, null) : null;
            if (stored == null || password == null || !(stored.isEmpty() || stored.equals(password))) {
                error = new NCMBException("E401002", "Authentication error with mail address or password incorrect.");
            } else {
                NCMB.set(NCMB.passwords, objectId, password);
                NCMB.persist();
                user = logIn(rows.get(0));
            }
        }
        final NCMBUser result = user;
        final NCMBException resultError = error;
        NCMB.post(() -> callback.done(result, resultError));
    }

    // Registers the address as a new user (E400004 bad format, E409001 already registered) and logs the mail.
    public static void requestAuthenticationMailInBackground(String mailAddress, final RequestAuthenticationMailCallback callback) {
        NCMBException error = null;
        synchronized (NCMB.lock) {
            try {
                checkMailAddress(mailAddress);
                NCMBUser user = new NCMBUser();
                user.put("mailAddress", mailAddress);
                user.saveToStore();
                NCMB.set(NCMB.passwords, user.getObjectId(), "");
                NCMB.persist();
                NCMB.logI(TAG, "Authentication mail to " + mailAddress + ": log in with this address to set its password.");
            } catch (NCMBException e) {
                error = e;
            }
        }
        final NCMBException result = error;
        NCMB.post(() -> callback.done(result));
    }

    // E400004 bad format, E404001 unknown address; otherwise logs the mail and lets the next mail login set the
    // password.
    public static void requestPasswordResetInBackground(String mailAddress, final RequestPasswordResetCallback callback) {
        NCMBException error = null;
        synchronized (NCMB.lock) {
            try {
                checkMailAddress(mailAddress);
                List<JSONObject> rows = rowsWith("mailAddress", mailAddress);
                if (rows.isEmpty()) {
                    throw new NCMBException("E404001", "No such mail address.");
                }
                NCMB.set(NCMB.passwords, rows.get(0).optString("objectId"), "");
                NCMB.persist();
                NCMB.logI(TAG, "Password reset mail to " + mailAddress + ": the next login with this address sets its password.");
            } catch (NCMBException e) {
                error = e;
            }
        }
        final NCMBException result = error;
        NCMB.post(() -> callback.done(result));
    }

    static void registerAuthenticationProvider(FacebookAuthenticationProvider provider) {
        authenticationProvider = provider;
    }

    static void unlinkUserInBackground(NCMBUser user, String authType, final SaveCallback callback) {
        JSONObject authData = user.getJSONObject("authData");
        if (authData != null) {
            authData.remove(authType);
            user.put("authData", authData);
        }
        user.saveInBackground(callback);
    }

    // Logs in the user whose authData holds this account of the service, creating that user the first time.
    static void logInWith(String service, JSONObject account, final LogInCallback callback) {
        NCMBUser user = null;
        NCMBException error = null;
        synchronized (NCMB.lock) {
            try {
                JSONObject row = linkedRow(service, account);
                if (row == null) {
                    NCMBUser created = new NCMBUser();
                    created.put("authData", NCMB.set(new JSONObject(), service, account));
                    created.saveToStore();
                    row = NCMB.table("user").optJSONObject(created.getObjectId());
                }
                user = logIn(row);
            } catch (NCMBException e) {
                error = e;
            }
        }
        final NCMBUser result = user;
        final NCMBException resultError = error;
        NCMB.post(() -> callback.done(result, resultError));
    }

    // Adds the account of the service to the user's authData; E409001 when another user has it.
    static void linkWith(NCMBUser user, String service, JSONObject account, final SaveCallback callback) {
        NCMBException error = null;
        synchronized (NCMB.lock) {
            JSONObject row = linkedRow(service, account);
            if (row != null && !row.optString("objectId").equals(user.getObjectId())) {
                error = new NCMBException("E409001", "This " + service + " account is already linked to another user.");
            } else {
                JSONObject authData = user.getJSONObject("authData");
                user.put("authData", NCMB.set(authData != null ? authData : new JSONObject(), service, account));
                try {
                    user.saveToStore();
                } catch (NCMBException e) {
                    error = e;
                }
            }
        }
        final NCMBException result = error;
        if (callback != null) {
            NCMB.post(() -> callback.done(result));
        }
    }

    // This install's one account of the service (an id kept on disk).
    static JSONObject localAccount(String service) {
        String name = service + "Account";
        JSONObject account = readDiskObject(NCMB.applicationContext, name);
        if (account == null) {
            String id = NCMB.randomString(12);
            account = NCMB.set(NCMB.set(new JSONObject(), "id", id), "screen_name", service + "_" + id);
            saveDiskObject(NCMB.applicationContext, name, account);
        }
        return account;
    }

    @Override
    void saveToStore() throws NCMBException {
        NCMB.checkContext();
        if (getObjectId() == null && getString("userName") == null) {
            // New users get a 10-letters-and-digits userName, the ID shown in the app.
            String userName;
            do {
                userName = NCMB.randomString(10);
            } while (!rowsWith("userName", userName).isEmpty());
            put("userName", userName);
        }
        for (String key : new String[] {"userName", "mailAddress"}) {
            if (changedKeys.contains(key) && get(key) != null) {
                for (JSONObject row : rowsWith(key, get(key))) {
                    if (!row.optString("objectId").equals(getObjectId())) {
                        throw new NCMBException("E409001", key + " is already taken.");
                    }
                }
            }
        }
        super.saveToStore();
        if (this == currentUser) {
            saveToDisk(NCMB.applicationContext, "currentUser");
        }
    }

    @Override
    void load(JSONObject row, Collection<String> includes) {
        // The session token is the login's, not stored with the user: a refresh keeps it.
        Object sessionToken = get("sessionToken");
        super.load(row, includes);
        if (sessionToken != null) {
            fields.put("sessionToken", sessionToken);
        }
        if (this == currentUser) {
            saveToDisk(NCMB.applicationContext, "currentUser");
        }
    }

    private static NCMBUser logIn(JSONObject row) {
        NCMBUser user = new NCMBUser();
        user.load(row, new ArrayList<String>());
        // The session token is a random 24-character string made here at each login. The SDK
        // receives the token from the server in the login response instead.
        user.fields.put("sessionToken", NCMB.randomString(24));
        currentUser = user;
        user.saveToDisk(NCMB.applicationContext, "currentUser");
        return user;
    }

    private static void checkMailAddress(String mailAddress) throws NCMBException {
        if (mailAddress == null || !mailAddress.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new NCMBException("E400004", "Invalid mail address format.");
        }
    }

    private static List<JSONObject> rowsWith(String key, Object value) {
        NCMBQuery<NCMBUser> query = NCMBQuery.getQuery("user");
        query.whereEqualTo(key, value);
        return query.rows();
    }

    private static JSONObject linkedRow(String service, JSONObject account) {
        String id = account.optString("id");
        JSONObject table = NCMB.table("user");
        for (Iterator<String> ids = table.keys(); ids.hasNext();) {
            JSONObject row = table.optJSONObject(ids.next());
            JSONObject linked = row.optJSONObject("authData") != null ? row.optJSONObject("authData").optJSONObject(service) : null;
            if (linked != null && linked.optString("id").equals(id)) {
                return row;
            }
        }
        return null;
    }
}
