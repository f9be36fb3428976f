/*
 * Static gateway between callers and the DAO classes for print items (NailInfoDao), orders
 * (SheetInfoDao), add-ons (AddOnDao, exposed under rhinestone names) and the per-add-on rows in
 * AddOnBaseDao, AddOnNailDao and AddOnStampDao. Every method except generateRandomId holds the
 * shared lock for its whole body. Most of them create a fresh DAO, call open(), run one query or a
 * loop of writes, and close it before returning, so no DAO outlives a call. When open() fails, the
 * default is returned instead of throwing: null, false or 0, and an empty list for getItemsPage.
 * Some methods call others while holding the lock, which works because Java monitors are
 * reentrant.
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.co.calvotor.nailpri.database.AddOnBaseDao;
import jp.co.calvotor.nailpri.database.AddOnDao;
import jp.co.calvotor.nailpri.database.AddOnNailDao;
import jp.co.calvotor.nailpri.database.AddOnStampDao;
import jp.co.calvotor.nailpri.database.NailInfoDao;
import jp.co.calvotor.nailpri.database.SheetInfoDao;
import jp.co.calvotor.nailpri.model.CoordinateInfo;
import jp.co.calvotor.nailpri.model.ItemInfo;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.model.ProductInfo;
import jp.co.calvotor.nailpri.model.StampInfo;

public class DbAccess {

    private static final String TAG  = DbAccess.class.getSimpleName();
    // every database access goes through this single lock
    private static final Object lock = new byte[0];

    /**
     * nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE-1, so adding 1 gives 1 to Integer.MAX_VALUE
     * with no overflow and never 0.
     */
    public static int generateRandomId() {
        Random seed = new Random();
        return seed.nextInt(Integer.MAX_VALUE) + 1;
    }

    /**
     * found stays false when the database cannot be opened, so nextFreeItemId then accepts the
     * first id it draws.
     */
    public static boolean containsItemId(Context context, int id) {
        synchronized (lock) {

            boolean found = false;

            NailInfoDao nailDao = new NailInfoDao(context);
            if (nailDao.open()) {

                if (nailDao.hasNail(id)) {
                    found = true;
                }

                nailDao.close();

            }

            return found;
        }
    }

    /**
     * False both when deleteNail reports failure and when the database cannot be opened.
     */
    public static boolean removeItem(Context context, int id) {
        synchronized (lock) {

            boolean success = false;

            NailInfoDao nailDao = new NailInfoDao(context);
            if (nailDao.open()) {

                if (nailDao.deleteNail(id)) {
                    success = true;
                }

                nailDao.close();

            }

            return success;
        }
    }

    /**
     * Null when open fails; otherwise whatever getNail returns for the id.
     */
    public static PrintInfo getItemById(Context context, int id) {
        synchronized (lock) {

            PrintInfo result = null;

            NailInfoDao nailDao = new NailInfoDao(context);
            if (nailDao.open()) {

                result = nailDao.getNail(id);

                nailDao.close();
            }

            return result;
        }
    }

    /**
     * Zero when the database cannot be opened, which callers cannot tell apart from an empty
     * table.
     */
    public static int getItemCount(Context context) {
        synchronized (lock) {

            int count = 0;

            NailInfoDao nailDao = new NailInfoDao(context);
            if (nailDao.open()) {

                count = nailDao.getNailCount();

                nailDao.close();
            }

            return count;
        }
    }

    /**
     * Starts with an empty list, so a failed open yields an empty page rather than null; page and
     * count pass to getPrintNailPage unchanged.
     */
    public static List getItemsPage(Context context, int page, int count) {
        synchronized (lock) {

            List result = new ArrayList<>();

            NailInfoDao nailDao = new NailInfoDao(context);
            if (nailDao.open()) {

                result = nailDao.getPrintNailPage(page, count);

                nailDao.close();
            }

            return result;
        }
    }

    /**
     * Makes the same DAO call as getItemsPage, with first and second in its two argument slots,
     * but returns null when open fails.
     */
    public static List getItemsInRange(Context context, int first, int second) {
        synchronized (lock) {

            List result = null;

            NailInfoDao nailDao = new NailInfoDao(context);
            if (nailDao.open()) {

                result = nailDao.getPrintNailPage(first, second);

                nailDao.close();
            }

            return result;
        }
    }

    /**
     * Null when open fails, so callers must check before iterating.
     */
    public static List getAllItems(Context context) {
        synchronized (lock) {

            List result = null;
            NailInfoDao dao = new NailInfoDao(context);
            if (dao.open()) {

                result = dao.getAllNails();

                dao.close();

            }

            return result;
        }
    }

    /**
     * The whole list goes to a single updateNails call, so the result reflects that one call.
     */
    public static boolean updateItems(Context context, List items) {
        synchronized (lock) {

            boolean res = false;

            NailInfoDao dao = new NailInfoDao(context);
            if (dao.open()) {

                if (dao.updateNails(items)) {
                    res = true;
                }

                dao.close();

            }

            return res;
        }
    }

    /**
     * The status is written through updateNail alongside the item.
     */
    public static boolean updateItemStatus(Context context, PrintInfo item, int status) {
        synchronized (lock) {

            boolean res = false;

            NailInfoDao dao = new NailInfoDao(context);
            if (dao.open()) {

                if (dao.updateNail(item, status)) {
                    res = true;
                }

                dao.close();
            }

            return res;
        }
    }

    /**
     * Draws random ids until containsItemId reports one unused. The lock is released on return, so
     * the id is only known to be free at that moment, not when the caller later saves it.
     */
    public static int nextFreeItemId(Context context) {
        synchronized (lock) {
            int nextId;
            do {
                nextId = generateRandomId();
            } while (containsItemId(context, nextId));

            return nextId;
        }
    }

    public static boolean saveItem(Context context, PrintInfo item) {
        synchronized (lock) {

            boolean res = false;

            // A null item returns false without opening the database.
            if (item != null) {

                NailInfoDao dao = new NailInfoDao(context);
                if (dao.open()) {

                    if (dao.insertNail(item)) {
                        res = true;
                    }

                    dao.close();
                }
            }

            return res;
        }
    }

    /**
     * Each element must be a PrintInfo. Each is updated with its own getKind() as status, and res
     * becomes true if any update succeeds, so [fail, ok, fail] returns true.
     */
    public static boolean saveItems(Context context, List items) {
        synchronized (lock) {

            boolean res = false;

            NailInfoDao dao = new NailInfoDao(context);
            if (dao.open()) {

                for (Object obj : items) {
                    PrintInfo item = (PrintInfo)obj;
                    if (dao.updateNail(item, item.getKind())) {
                        res = true;
                    }
                }

                dao.close();

            }

            return res;
        }
    }

    /**
     * Lookup by the add-on's object id string; null when open fails.
     */
    public static ProductInfo getRhinestoneByKey(Context context, String objectId) {
        synchronized (lock) {

            ProductInfo item = null;

            AddOnDao dao = new AddOnDao(context);
            if (dao.open()) {

                item = dao.findAddOnByObjectId(objectId);

                dao.close();

            }

            return item;
        }
    }

    public static ProductInfo getRhinestoneById(Context context, int id) {
        synchronized (lock) {

            ProductInfo item = null;

            AddOnDao dao = new AddOnDao(context);
            if (dao.open()) {

                item = dao.findAddOnById(id);

                dao.close();

            }

            return item;
        }
    }

    /**
     * Null when open fails; otherwise the DAO's map of add-ons keyed by object id.
     */
    public static Map getRhinestoneMap(Context context) {
        synchronized (lock) {

            Map map = null;

            AddOnDao dao = new AddOnDao(context);
            if (dao.open()) {

                map = dao.mapAddOnsByObjectId();

                dao.close();

            }

            return map;
        }
    }

    public static List getAllRhinestones(Context context) {
        synchronized (lock) {

            List items = null;

            AddOnDao dao = new AddOnDao(context);
            if (dao.open()) {

                items = dao.listAddOns();

                dao.close();

            }

            return items;
        }
    }

    public static boolean updateAddOnDownloadOrder(Context context, boolean enabled, int addOnId) {
        synchronized (lock) {

            boolean res = false;

            // The new order is one past the stored counter, so a stored 4 gives this add-on order
            // 5.
            int order = PrefsHelper.getInt2(context, "add_on_dl_order_key") + 1;

            AddOnDao dao = new AddOnDao(context);
            if (dao.open()) {

                if (dao.updateStatusAndOrder(enabled, order, addOnId)) {
                    res = true;
                }

                dao.close();

            }

            // the stored counter only advances when the database accepted the new order
            if (res) {
                PrefsHelper.putInt(context, "add_on_dl_order_key", order);
            }

            return res;
        }
    }

    /**
     * Wraps hasMbaasSheet with the given key; false when the database cannot be opened.
     */
    public static boolean hasOrderWithKey(Context context, String key) {

        synchronized (lock) {

            boolean res = false;

            SheetInfoDao dao = new SheetInfoDao(context);
            if (dao.open()) {

                res = dao.hasMbaasSheet(key);

                dao.close();
            }

            return res;
        }
    }

    /**
     * direction goes straight to getSheetsByOriginal; hasItemWithId calls this with 1.
     */
    public static List getOrdersByStatus(Context context, int direction) {

        synchronized (lock) {

            List result = null;

            SheetInfoDao dao = new SheetInfoDao(context);
            if (dao.open()) {

                result = dao.getSheetsByOriginal(direction);

                dao.close();
            }

            return result;
        }
    }

    /**
     * Hands the whole list to one updateSheets call.
     */
    public static boolean saveOrders(Context context, List states) {
        synchronized (lock) {

            boolean res = false;

            SheetInfoDao dao = new SheetInfoDao(context);
            if (dao.open()) {

                if (dao.updateSheets(states)) {
                    res = true;
                }

                dao.close();
            }

            return res;
        }
    }

    /**
     * A null order returns false without touching the database.
     */
    public static boolean saveOrder(Context context, OrderInfo order) {
        synchronized (lock) {

            boolean res = false;

            if (order != null) {

                SheetInfoDao dao = new SheetInfoDao(context);
                if (dao.open()) {

                    if (dao.insertSheet(order)) {
                        res = true;
                    }

                    dao.close();
                }
            }

            return res;
        }
    }

    public static boolean updateOrderStatus(Context context, OrderInfo order, int status) {
        synchronized (lock) {

            boolean res = false;

            SheetInfoDao dao = new SheetInfoDao(context);
            if (dao.open()) {

                if (dao.updateSheet(order, status)) {
                    res = true;
                }

                dao.close();
            }

            return res;
        }
    }

    /**
     * Same draw-and-check loop as nextFreeItemId, checked against orders through containsOrderId.
     */
    public static int nextFreeOrderId(Context context) {
        synchronized (lock) {
            int nextId;
            do {
                nextId = generateRandomId();
            } while (containsOrderId(context, nextId));

            return nextId;
        }
    }

    /**
     * Scans the orders returned for value 1, parsing each title with
     * NailJsonConverter.parseNailIds. id is autoboxed to Integer for contains, so a match needs
     * Integer elements in the parsed list. A failed open gives null orders and returns false.
     */
    public static boolean hasItemWithId(Context context, int id) {
        synchronized (lock) {

            List orders = getOrdersByStatus(context, 1);
            if (orders == null) return false;
            for (Object obj : orders) {
                OrderInfo order = (OrderInfo)obj;
                List ids = NailJsonConverter.parseNailIds(order.getTitle());
                if (ids.contains(id)) return true;
            }

            return false;
        }
    }

    /**
     * Deletes the order row with this id through deleteSheet.
     */
    public static boolean cancelOrder(Context context, int id) {
        synchronized (lock) {

            boolean res = false;

            SheetInfoDao dao = new SheetInfoDao(context);
            if (dao.open()) {

                if (dao.deleteSheet(id)) {
                    res = true;
                }

                dao.close();
            }

            return res;
        }
    }

    public static OrderInfo getOrderById(Context context, int id) {
        synchronized (lock) {

            OrderInfo result = null;

            SheetInfoDao dao = new SheetInfoDao(context);
            if (dao.open()) {

                result = dao.getSheet(id);

                dao.close();
            }

            return result;
        }
    }

    /**
     * Used by nextFreeOrderId; false when open fails.
     */
    public static boolean containsOrderId(Context context, int id) {
        synchronized (lock) {

            boolean res = false;

            SheetInfoDao dao = new SheetInfoDao(context);
            if (dao.open()) {

                if (dao.hasSheet(id)) {
                    res = true;
                }

                dao.close();

            }

            return res;
        }
    }

    /**
     * Null when open fails.
     */
    public static List getAllOrders(Context context) {
        synchronized (lock) {

            List result = null;

            SheetInfoDao dao = new SheetInfoDao(context);
            if (dao.open()) {

                result = dao.getAllSheets();

                dao.close();
            }

            return result;
        }
    }

    /**
     * res keeps only the last insertBase result, so [ok, fail] returns false and [fail, ok]
     * returns true. An empty or null list returns false.
     */
    public static boolean saveHistoryEntries(Context context, List history) {
        synchronized (lock) {

            boolean res = false;

            if (history != null) {

                AddOnBaseDao dao = new AddOnBaseDao(context);
                if (dao.open()) {

                    for (Object obj : history) {
                        ItemInfo entry = (ItemInfo)obj;
                        res = dao.insertBase(entry);
                    }

                    dao.close();

                }

            }

            return res;
        }
    }

    /**
     * Each element must be a CoordinateInfo; as in saveHistoryEntries, only the last insert
     * decides the result.
     */
    public static boolean saveItemCoordinates(Context context, List coords) {
        synchronized (lock) {

            boolean res = false;

            if (coords != null) {

                AddOnNailDao dao = new AddOnNailDao(context);
                if (dao.open()) {

                    for (Object obj : coords) {
                        CoordinateInfo entry = (CoordinateInfo)obj;
                        res = dao.insert(entry);
                    }

                    dao.close();
                }

            }

            return res;

        }
    }

    /**
     * Each element must be a StampInfo; only the last insert decides the result.
     */
    public static boolean saveNailDesigns(Context context, List designs) {
        synchronized (lock) {

            boolean res = false;

            if (designs != null) {

                AddOnStampDao dao = new AddOnStampDao(context);
                if (dao.open()) {

                    for (Object obj : designs) {
                        StampInfo design = (StampInfo)obj;
                        res = dao.insert(design);
                    }

                    dao.close();

                }

            }

            return res;

        }
    }

    /**
     * mode picks insertAddOn or updateAddOn for every element. The result is the outcome of the
     * last call, and an empty list gives false.
     */
    public static boolean saveRhinestonesByMode(Context context, List addOns, WriteMode mode) {
        synchronized (lock) {

            boolean res = false;

            if (addOns != null) {

                AddOnDao dao = new AddOnDao(context);
                if (dao.open()) {

                    switch (mode) {
                        case INSERT:
                            for (Object obj : addOns) {
                                ProductInfo item = (ProductInfo)obj;
                                res = dao.insertAddOn(item);
                            }
                            break;
                        case UPDATE:
                            for (Object obj : addOns) {
                                ProductInfo item = (ProductInfo)obj;
                                res = dao.updateAddOn(item);
                            }
                            break;
                    }

                    dao.close();
                }

            }

            return res;
        }
    }

    /**
     * Returns only the rows findAllActive selects; null when open fails.
     */
    public static List getAllEntries(Context context) {
        synchronized (lock) {

            List entries = null;

            AddOnNailDao dao = new AddOnNailDao(context);
            if (dao.open()) {

                entries = dao.findAllActive();

                dao.close();
            }

            return entries;

        }
    }

    /**
     * Map of active coordinate rows keyed by object id, from findAllActiveByObjectId.
     */
    public static Map getEntryMap(Context context) {
        synchronized (lock) {

            Map entryById = null;

            AddOnNailDao dao = new AddOnNailDao(context);
            if (dao.open()) {

                entryById = dao.findAllActiveByObjectId();

                dao.close();
            }

            return entryById;

        }
    }

    public static Map getHistoryMap(Context context) {
        synchronized (lock) {

            Map baseById = null;

            AddOnBaseDao dao = new AddOnBaseDao(context);
            if (dao.open()) {

                baseById = dao.mapActiveBasesByObjectId();

                dao.close();

            }

            return baseById;
        }
    }

    /**
     * itemId is passed to findByAddOnId, so it selects coordinate rows by add-on id.
     */
    public static List getEntriesByType(Context context, int itemId) {
        synchronized (lock) {

            List entries = null;

            AddOnNailDao dao = new AddOnNailDao(context);
            if (dao.open()) {

                entries = dao.findByAddOnId(itemId);

                dao.close();
            }

            return entries;

        }
    }

    public static List getAllNailDesigns(Context context) {
        synchronized (lock) {

            List stamps = null;

            AddOnStampDao dao = new AddOnStampDao(context);
            if (dao.open()) {

                stamps = dao.findAllActive();

                dao.close();
            }

            return stamps;

        }
    }

    /**
     * Map of active design rows keyed by object id; null when open fails.
     */
    public static Map getNailDesignMap(Context context) {
        synchronized (lock) {

            Map map = null;

            AddOnStampDao dao = new AddOnStampDao(context);
            if (dao.open()) {

                map = dao.findAllActiveByObjectId();

                dao.close();
            }

            return map;

        }
    }

    public static List getNailDesignsByType(Context context, int addOnId) {
        synchronized (lock) {

            List stamps = null;

            AddOnStampDao dao = new AddOnStampDao(context);
            if (dao.open()) {

                stamps = dao.findByAddOnId(addOnId);

                dao.close();

            }

            return stamps;
        }
    }

    /**
     * History rows for one add-on, via findBasesByAddOnId.
     */
    public static List getHistoryByType(Context context, int addOnId) {
        synchronized (lock) {

            List bases = null;

            AddOnBaseDao dao = new AddOnBaseDao(context);
            if (dao.open()) {

                bases = dao.findBasesByAddOnId(addOnId);

                dao.close();
            }

            return bases;
        }
    }

    public static List getAllHistory(Context context) {
        synchronized (lock) {

            List bases = null;
            AddOnBaseDao dao = new AddOnBaseDao(context);
            if (dao.open()) {

                bases = dao.listActiveBases();

                dao.close();
            }

            return bases;
        }
    }

    /**
     * Removes every history row tied to addOnId, as deleteEntry and deleteNailDesign do for their
     * tables.
     */
    public static boolean deleteHistory(Context context, int addOnId) {
        synchronized (lock) {

            boolean res = false;

            AddOnBaseDao dao = new AddOnBaseDao(context);
            if (dao.open()) {

                if (dao.deleteByAddOnId(addOnId)) {
                    res = true;
                }

                dao.close();
            }

            return res;
        }
    }

    public static boolean deleteEntry(Context context, int addOnId) {
        synchronized (lock) {

            boolean res = false;

            AddOnNailDao dao = new AddOnNailDao(context);
            if (dao.open()) {

                if (dao.deleteByAddOnId(addOnId)) {
                    res = true;
                }

                dao.close();

            }

            return res;
        }
    }

    public static boolean deleteNailDesign(Context context, int addOnId) {
        synchronized (lock) {

            boolean res = false;

            AddOnStampDao dao = new AddOnStampDao(context);
            if (dao.open()) {

                if (dao.deleteByAddOnId(addOnId)) {
                    res = true;
                }

                dao.close();

            }

            return res;
        }
    }
}
