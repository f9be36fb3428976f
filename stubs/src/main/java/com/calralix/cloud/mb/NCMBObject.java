// Stand-in for the cloud backend SDK: NCMBObject, an object stored by class name with objectId, createDate,
// updateDate and its keys, saved to and read from the in-process backend (see NCMB).
package com.calralix.cloud.mb;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NCMBObject {

    // Class name -> the class its rows come back as.
    static final Map<String, Class<? extends NCMBObject>> subclasses = new HashMap<String, Class<? extends NCMBObject>>();

    static {
        subclasses.put("user", NCMBUser.class);
        subclasses.put("installation", NCMBInstallation.class);
    }

    final Object mutex = new Object();

    String className;

    // The values as Java objects: String, Number, Boolean, Date, List, JSONObject, NCMBObject (pointer).
    final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    // Keys put or removed since the last save or read; a save writes only these.
    final Set<String> changedKeys = new HashSet<String>();

    // False for a pointer that was not included: it holds only its objectId.
    boolean dataAvailable = true;

    public NCMBObject() {
        NCMBClassName name = getClass().getAnnotation(NCMBClassName.class);
        className = name != null ? name.value() : null;
    }

    public static void registerSubclass(Class<? extends NCMBObject> subclass) {
        subclasses.put(subclass.getAnnotation(NCMBClassName.class).value(), subclass);
    }

    static NCMBObject create(Class<? extends NCMBObject> objectClass) {
        try {
            NCMBObject object = objectClass.getDeclaredConstructor().newInstance();
            object.setDefaultValues();
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // An empty instance of the class registered for the class name, or a plain NCMBObject of that class name.
    static NCMBObject instanceOf(String className) {
        try {
            Class<? extends NCMBObject> objectClass = subclasses.get(className);
            NCMBObject object = objectClass != null ? objectClass.getDeclaredConstructor().newInstance() : new NCMBObject();
            object.className = className;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void setDefaultValues() {
    }

    protected void beforeSave() {
    }

    protected void afterSave() {
    }

    protected void afterDelete() {
    }

    // Subclasses refuse their read-only keys here; put itself does not call it.
    void checkKeyIsMutable(String key) {
    }

    String getBaseUrl() {
        return "https://mb.api.cloud.calralix.com/2013-09-01/classes/" + className;
    }

    public String getObjectId() {
        return (String) fields.get("objectId");
    }

    public Date getCreatedAt() {
        return getDate("createDate");
    }

    public Date getUpdateDate() {
        return getDate("updateDate");
    }

    public boolean isDataAvailable() {
        return dataAvailable;
    }

    public void put(String key, Object value) {
        // Putting back the same (changed) list still marks the key for the next save.
        fields.put(key, value);
        changedKeys.add(key);
    }

    public void remove(String key) {
        fields.remove(key);
        changedKeys.add(key);
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public boolean has(String key) {
        return fields.get(key) != null;
    }

    public String getString(String key) {
        Object value = fields.get(key);
        return value != null ? value.toString() : null;
    }

    public int getInt(String key) {
        Object value = fields.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(fields.get(key));
    }

    public Date getDate(String key) {
        Object value = fields.get(key);
        return value instanceof Date ? (Date) value : null;
    }

    // The stored list itself, so callers can change it and put it back.
    public List getList(String key) {
        Object value = fields.get(key);
        return value instanceof List ? (List) value : null;
    }

    public JSONObject getJSONObject(String key) {
        Object value = fields.get(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public NCMBUser getNCMBUser(String key) {
        Object value = fields.get(key);
        return value instanceof NCMBUser ? (NCMBUser) value : null;
    }

    public void setACL(NCMBACL acl) {
        put("acl", acl.toJSONObject());
    }

    public void save() throws NCMBException {
        beforeSave();
        synchronized (NCMB.lock) {
            saveToStore();
        }
        afterSave();
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        saveAndPost(callback);
    }

    /**
     * Does exactly what saveInBackground does: the save runs at once, and a failure reaches the
     * callback at once, with no retry. The SDK's saveEventually differs, since it holds a save
     * that cannot reach the backend and sends it later.
     */
    public void saveEventually(SaveCallback callback) {
        saveAndPost(callback);
    }

    private void saveAndPost(final SaveCallback callback) {
        NCMBException error = null;
        try {
            save();
        } catch (NCMBException e) {
            error = e;
        }
        final NCMBException result = error;
        if (callback != null) {
            NCMB.post(() -> callback.done(result));
        }
    }

    public void delete() throws NCMBException {
        synchronized (NCMB.lock) {
            NCMB.checkContext();
            if (getObjectId() == null || NCMB.table(className).remove(getObjectId()) == null) {
                throw new NCMBException("E404001", "No data available.");
            }
            NCMB.persist();
        }
        afterDelete();
    }

    public void deleteInBackground(DeleteCallback callback) {
        deleteAndPost(callback);
    }

    /**
     * Does exactly what deleteInBackground does: the delete runs at once, with no queue that
     * retries it later. The SDK's deleteEventually differs, since it keeps a delete that cannot
     * reach the backend until it can be sent.
     */
    public void deleteEventually(DeleteCallback callback) {
        deleteAndPost(callback);
    }

    private void deleteAndPost(final DeleteCallback callback) {
        NCMBException error = null;
        try {
            delete();
        } catch (NCMBException e) {
            error = e;
        }
        final NCMBException result = error;
        if (callback != null) {
            NCMB.post(() -> callback.done(result));
        }
    }

    // Re-reads this object from the store.
    public void refresh() throws NCMBException {
        synchronized (NCMB.lock) {
            NCMB.checkContext();
            JSONObject row = getObjectId() != null ? NCMB.table(className).optJSONObject(getObjectId()) : null;
            if (row == null) {
                throw new NCMBException("E404001", "No data available.");
            }
            load(row, Collections.<String>emptySet());
        }
    }

    public void refreshInBackground(final RefreshCallback callback) {
        NCMBException error = null;
        try {
            refresh();
        } catch (NCMBException e) {
            error = e;
        }
        final NCMBException result = error;
        if (callback != null) {
            NCMB.post(() -> callback.done(this, result));
        }
    }

    // Writes the changed keys (a new object: all of them) into the store. The caller holds NCMB.lock.
    void saveToStore() throws NCMBException {
        NCMB.checkContext();
        if (getClass() != NCMBObject.class) {
            subclasses.put(className, getClass());
        }
        JSONObject table = NCMB.table(className);
        JSONObject row;
        Date now = NCMB.now();
        if (getObjectId() == null) {
            row = new JSONObject();
            changedKeys.addAll(fields.keySet());
            fields.put("objectId", NCMB.randomString(16));
            fields.put("createDate", now);
            changedKeys.add("objectId");
            changedKeys.add("createDate");
        } else {
            row = table.optJSONObject(getObjectId());
            if (row == null) {
                throw new NCMBException("E404001", "No data available.");
            }
        }
        fields.put("updateDate", now);
        changedKeys.add("updateDate");
        for (String key : changedKeys) {
            if (fields.containsKey(key)) {
                NCMB.set(row, key, encode(fields.get(key)));
            } else {
                row.remove(key);
            }
        }
        NCMB.set(table, getObjectId(), row);
        changedKeys.clear();
        NCMB.persist();
    }

    // Replaces the values by those of a stored row; pointers under the included keys come back whole.
    void load(JSONObject row, Collection<String> includes) {
        fields.clear();
        changedKeys.clear();
        dataAvailable = true;
        for (Iterator<String> keys = row.keys(); keys.hasNext();) {
            String key = keys.next();
            fields.put(key, decode(row.opt(key), includes.contains(key)));
        }
    }

    static Object encode(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Date) {
            JSONObject date = NCMB.set(new JSONObject(), "__type", "Date");
            return NCMB.set(date, "iso", formatDate((Date) value));
        } else if (value instanceof NCMBObject) {
            NCMBObject object = (NCMBObject) value;
            JSONObject pointer = NCMB.set(new JSONObject(), "__type", "Pointer");
            NCMB.set(pointer, "className", object.className);
            return NCMB.set(pointer, "objectId", object.getObjectId());
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object element : (Collection) value) {
                array.put(encode(element));
            }
            return array;
        } else if (value instanceof JSONObject) {
            return copy((JSONObject) value);
        }
        return value;
    }

    static Object decode(Object value, boolean whole) {
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.opt(i), whole));
            }
            return list;
        } else if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            String type = json.optString("__type");
            if (type.equals("Date")) {
                return parseDate(json.optString("iso"));
            } else if (type.equals("Pointer")) {
                NCMBObject object = instanceOf(json.optString("className"));
                JSONObject row = whole ? NCMB.table(object.className).optJSONObject(json.optString("objectId")) : null;
                if (row != null) {
                    object.load(row, Collections.<String>emptySet());
                } else {
                    object.fields.put("objectId", json.optString("objectId"));
                    object.dataAvailable = false;
                }
                return object;
            }
            return copy(json);
        }
        return value;
    }

    static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static Date parseDate(String iso) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(iso);
        } catch (ParseException e) {
            return null;
        }
    }

    // Objects kept on the device (current user, current installation, the store itself) live in files under
    // the application's files dir.
    private static File diskFile(Context context, String name) {
        return new File(context.getApplicationContext().getFilesDir(), "NCMB/" + name);
    }

    static JSONObject readDiskObject(Context context, String name) {
        File file = diskFile(context, name);
        if (!file.exists()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            NCMB.logW("NCMBObject", "Cannot read " + file, e);
            return null;
        }
    }

    static void saveDiskObject(Context context, String name, JSONObject json) {
        File file = diskFile(context, name);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            NCMB.logW("NCMBObject", "Cannot write " + file, e);
        }
    }

    static void deleteDiskObject(Context context, String name) {
        diskFile(context, name).delete();
    }

    void saveToDisk(Context context, String name) {
        JSONObject json = NCMB.set(new JSONObject(), "className", className);
        JSONObject data = new JSONObject();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            NCMB.set(data, entry.getKey(), encode(entry.getValue()));
        }
        saveDiskObject(context, name, NCMB.set(json, "data", data));
    }

    static NCMBObject getFromDisk(Context context, String name) {
        JSONObject json = readDiskObject(context, name);
        if (json == null) {
            return null;
        }
        NCMBObject object = instanceOf(json.optString("className"));
        object.load(json.optJSONObject("data"), Collections.<String>emptySet());
        return object;
    }
}
