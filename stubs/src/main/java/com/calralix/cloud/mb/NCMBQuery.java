// Stand-in for the cloud backend SDK: NCMBQuery, a search of one class of the in-process backend (conditions,
// "or", order, skip/limit, count, include of pointers).
package com.calralix.cloud.mb;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NCMBQuery<T extends NCMBObject> {

    private final String className;

    // { operator, key, value as compared (see comparable) }; all must hold.
    private final List<Object[]> conditions = new ArrayList<Object[]>();

    // Set by or(): at least one of these must hold as well.
    private final List<NCMBQuery<T>> alternatives = new ArrayList<NCMBQuery<T>>();

    // Keys to order by, "-key" for descending.
    private final List<String> order = new ArrayList<String>();

    private final Set<String> includes = new HashSet<String>();

    private int skip = 0;

    private int limit = 100;

    NCMBQuery(String className) {
        this.className = className;
    }

    public static <T extends NCMBObject> NCMBQuery<T> getQuery(String className) {
        return new NCMBQuery<T>(className);
    }

    public static <T extends NCMBObject> NCMBQuery<T> getQuery(Class<T> objectClass) {
        NCMBObject.registerSubclass(objectClass);
        return new NCMBQuery<T>(objectClass.getAnnotation(NCMBClassName.class).value());
    }

    // Rows matching any of the queries; order, skip, limit and include are set on the combined query.
    public static <T extends NCMBObject> NCMBQuery<T> or(List<NCMBQuery<T>> queries) {
        NCMBQuery<T> query = new NCMBQuery<T>(queries.get(0).className);
        query.alternatives.addAll(queries);
        return query;
    }

    // A list field matches when it contains the value; pointers and objects compare by objectId.
    public void whereEqualTo(String key, Object value) {
        conditions.add(new Object[] {"equalTo", key, comparable(value)});
    }

    public void whereNotEqualTo(String key, Object value) {
        conditions.add(new Object[] {"notEqualTo", key, comparable(value)});
    }

    // A list field matches when any of its elements is among the values.
    public void whereContainedIn(String key, Collection<?> values) {
        conditions.add(new Object[] {"containedIn", key, comparable(values)});
    }

    public void whereNotContainedIn(String key, Collection<?> values) {
        conditions.add(new Object[] {"notContainedIn", key, comparable(values)});
    }

    public void whereContainsAll(String key, Collection<?> values) {
        conditions.add(new Object[] {"containsAll", key, comparable(values)});
    }

    public void whereGreaterThan(String key, Object value) {
        conditions.add(new Object[] {"greaterThan", key, comparable(value)});
    }

    public void whereGreaterThanOrEqualTo(String key, Object value) {
        conditions.add(new Object[] {"greaterThanOrEqualTo", key, comparable(value)});
    }

    public void whereLessThan(String key, Object value) {
        conditions.add(new Object[] {"lessThan", key, comparable(value)});
    }

    public void whereLessThanOrEqualTo(String key, Object value) {
        conditions.add(new Object[] {"lessThanOrEqualTo", key, comparable(value)});
    }

    public void whereExists(String key) {
        conditions.add(new Object[] {"exists", key, null});
    }

    public void whereDoesNotExist(String key) {
        conditions.add(new Object[] {"doesNotExist", key, null});
    }

    public void addOrderByAscending(String key) {
        order.add(key);
    }

    public void addOrderByDescending(String key) {
        order.add("-" + key);
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setLimit(int limit) {
        this.limit = Math.min(limit, 1000);
    }

    public void include(String key) {
        includes.add(key);
    }

    public List<T> find() throws NCMBException {
        return findObjects();
    }

    /**
     * The matching rows are found on the calling thread before this method returns, and only the
     * callback is handed to NCMB.post. The SDK runs the request in the background.
     */
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> results = findObjects();
        NCMB.post(() -> callback.done(results, null));
    }

    public int count() throws NCMBException {
        return rows().size();
    }

    /**
     * The count is taken on the calling thread before this method returns, unlike the SDK, which
     * asks the server in the background. Skip and limit are not applied, so a query with limit 10
     * over 25 matching rows counts 25.
     */
    public void countInBackground(final CountCallback callback) {
        final int count = rows().size();
        NCMB.post(() -> callback.done(count, null));
    }

    /**
     * Every row comes from the in-process table that NCMB holds under NCMB.lock, with no request
     * to a server. Include only takes effect through NCMBObject.load, which is given the keys
     * collected by include().
     */
    @SuppressWarnings("unchecked")
    private List<T> findObjects() {
        List<T> results = new ArrayList<T>();
        synchronized (NCMB.lock) {
            List<JSONObject> rows = rows();
            for (JSONObject row : rows.subList(Math.min(skip, rows.size()), Math.min(skip + limit, rows.size()))) {
                NCMBObject object = NCMBObject.instanceOf(className);
                object.load(row, includes);
                results.add((T) object);
            }
        }
        return results;
    }

    // All matching rows in order (skip and limit not applied).
    List<JSONObject> rows() {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        synchronized (NCMB.lock) {
            NCMB.checkContext();
            JSONObject table = NCMB.table(className);
            for (Iterator<String> ids = table.keys(); ids.hasNext();) {
                JSONObject row = table.optJSONObject(ids.next());
                if (matches(row)) {
                    rows.add(row);
                }
            }
            Collections.sort(rows, (a, b) -> {
                for (String key : order) {
                    boolean descending = key.startsWith("-");
                    String name = descending ? key.substring(1) : key;
                    int result = compare(comparable(a.opt(name)), comparable(b.opt(name)));
                    if (result != 0) {
                        return descending ? -result : result;
                    }
                }
                return 0;
            });
        }
        return rows;
    }

    private boolean matches(JSONObject row) {
        boolean any = alternatives.isEmpty();
        for (NCMBQuery<T> alternative : alternatives) {
            any = any || alternative.matches(row);
        }
        if (!any) {
            return false;
        }
        for (Object[] condition : conditions) {
            Object field = comparable(row.opt((String) condition[1]));
            Object value = condition[2];
            boolean result;
            switch ((String) condition[0]) {
                case "equalTo":
                    result = contains(field, value);
                    break;
                case "notEqualTo":
                    result = !contains(field, value);
                    break;
                case "containedIn":
                    result = containsAny(field, (List) value);
                    break;
                case "notContainedIn":
                    result = !containsAny(field, (List) value);
                    break;
                case "containsAll":
                    result = field instanceof List && ((List) field).containsAll((List) value);
                    break;
                case "exists":
                    result = field != null;
                    break;
                case "doesNotExist":
                    result = field == null;
                    break;
                default:
                    // Comparisons hold only between values of one kind (dates, numbers, strings).
                    if (field == null || value == null || field.getClass() != value.getClass()) {
                        return false;
                    }
                    int compared = compare(field, value);
                    result = condition[0].equals("greaterThan") ? compared > 0
                            : condition[0].equals("greaterThanOrEqualTo") ? compared >= 0
                            : condition[0].equals("lessThan") ? compared < 0
                            : compared <= 0;
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(Object field, Object value) {
        return Objects.equals(field, value) || (field instanceof List && ((List) field).contains(value));
    }

    private static boolean containsAny(Object field, List values) {
        if (field instanceof List) {
            for (Object element : (List) field) {
                if (values.contains(element)) {
                    return true;
                }
            }
            return false;
        }
        return values.contains(field);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    // A stored (JSON) or given (Java) value in the form conditions compare: numbers as Double, dates as Date,
    // pointers and objects as their objectId, lists as lists of such values, a missing value as null.
    private static Object comparable(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof NCMBObject) {
            return ((NCMBObject) value).getObjectId();
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            String type = json.optString("__type");
            return type.equals("Pointer") ? json.optString("objectId")
                    : type.equals("Date") ? NCMBObject.parseDate(json.optString("iso")) : json.toString();
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(comparable(((JSONArray) value).opt(i)));
            }
            return list;
        } else if (value instanceof Collection) {
            List<Object> list = new ArrayList<Object>();
            for (Object element : (Collection<?>) value) {
                list.add(comparable(element));
            }
            return list;
        }
        return value;
    }
}
