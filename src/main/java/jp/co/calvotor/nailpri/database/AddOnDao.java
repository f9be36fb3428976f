/*
 * Keeps the add_on table in step with ProductInfo objects through the db handle inherited from
 * DaoBase, mapping columns onto ProductInfo's generic fields. Reads are either single-row lookups
 * by add_on_id, by object_id or by the last inserted rowid, or whole-table reads ordered by
 * sort_id, returned as a list or keyed by object_id. insertAddOn writes a new row and then reads
 * it back through findLastInsertedAddOn to learn its add_on_id. Content columns change through
 * updateAddOn, keyed by object_id. dl_status and dl_order change only through
 * updateStatusAndOrder, keyed by add_on_id.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calvotor.nailpri.model.ProductInfo;

public class AddOnDao extends DaoBase {

	public AddOnDao(Context context) {
		super(context);
	}
	
    /**
     * Returns null only when no cursor is produced. When no row matches, an empty ProductInfo
     * comes back, so a miss does not show up as null. Columns map as follows: add_on_id to kind,
     * dl_status to sortIndex, image to title, sort_id to count, publish_start_date to rank,
     * publish_end_date to level, object_id to imageName, and publish_status to status. The comment
     * column is not read here.
     */
    public ProductInfo findAddOnById(int id) {
        String[] args = { String.valueOf(id) };
        Cursor c = db.rawQuery("SELECT * FROM add_on WHERE add_on_id = ?", args);

        ProductInfo productInfo = null;

        if (c == null) {
                return null;
        } else {
        	productInfo = new ProductInfo();
                // Only the first matching row is read; any further rows are ignored.
                if (c.moveToFirst()) {
                	productInfo.setKind(c.getInt(c.getColumnIndex("add_on_id")));
                	productInfo.setSortIndex(c.getInt(c.getColumnIndex("dl_status")));
                	productInfo.setTitle(c.getString(c.getColumnIndex("image")));
                	productInfo.setCount(c.getInt(c.getColumnIndex("sort_id")));
                	productInfo.setRank(c.getInt(c.getColumnIndex("publish_start_date")));
                	productInfo.setLevel(c.getInt(c.getColumnIndex("publish_end_date")));
                	productInfo.setImageName(c.getString(c.getColumnIndex("object_id")));
                	productInfo.setStatus(c.getInt(c.getColumnIndex("publish_status")));
                }
                c.close();
                return productInfo;
        }
	}

    /**
     * Same mapping and empty-result behaviour as findAddOnById, but matched on object_id, the key
     * that updateAddOn and mapAddOnsByObjectId also use.
     */
    public ProductInfo findAddOnByObjectId(String addOnObjectId) {
            String[] args = { addOnObjectId };
            Cursor c = db.rawQuery("SELECT * FROM add_on WHERE object_id = ?",                    args);
            ProductInfo productInfo = null;

            if (c == null) {
                    return null;
            } else {
            	productInfo = new ProductInfo();
                    if (c.moveToFirst()) {
                    	productInfo.setKind(c.getInt(c.getColumnIndex("add_on_id")));
                    	productInfo.setSortIndex(c.getInt(c.getColumnIndex("dl_status")));
                    	productInfo.setTitle(c.getString(c.getColumnIndex("image")));
                    	productInfo.setCount(c.getInt(c.getColumnIndex("sort_id")));
                    	productInfo.setRank(c.getInt(c.getColumnIndex("publish_start_date")));
                    	productInfo.setLevel(c.getInt(c.getColumnIndex("publish_end_date")));
                    	productInfo.setStatus(c.getInt(c.getColumnIndex("publish_status")));
                    	productInfo.setImageName(c.getString(c.getColumnIndex("object_id")));
                    }
                    c.close();
                    return productInfo;
            }
    }
    
    public boolean isAvailable() {
        return (db.checkAvailable() == 0);
    }

    /**
     * Values come from ProductInfo using the readers' mapping, with comment taken from subtitle.
     * dl_order always starts at 0, and dl_status takes sortIndex. On success, the new row's
     * add_on_id is read back and stored in kind, so the caller's object learns its id.
     */
    public boolean insertAddOn(ProductInfo productInfo) {
        String[] args = new String[] {
                productInfo.getTitle(),
                String.valueOf(productInfo.getCount()),
                String.valueOf(0),
                String.valueOf(productInfo.getSortIndex()),
                String.valueOf(productInfo.getRank()),
                String.valueOf(productInfo.getLevel()),
                productInfo.getSubtitle(),
                String.valueOf(productInfo.getStatus()),
                productInfo.getImageName() };
        if(db.execute("INSERT INTO add_on (image, sort_id, dl_order, dl_status, publish_start_date, publish_end_date, comment, publish_status, object_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", args) == 0) {
        	// last_insert_rowid() is tracked per SQLite connection. The read-back must therefore
        	// follow this insert on the same handle, with no other insert in between, or kind
        	// would receive another row's id.
        	productInfo.setKind(findLastInsertedAddOn().getKind());
        	return true;
        } else 
        	return false;
    }
    
    /**
     * true is written as 1, the dl_status value that AddOnBaseDao's active-base queries select,
     * and false is written as 0. Example: status true, order 3 and id 7 set dl_status 1 and
     * dl_order 3 on add_on_id 7.
     */
    public boolean updateStatusAndOrder(boolean status, int order, int addOnId) {
        String[] args = new String[] {
        		status ? "1" : "0",
                String.valueOf(order),
                String.valueOf(addOnId)
        };
        return (db.execute("UPDATE add_on SET dl_status = ?, dl_order = ?   WHERE add_on_id = ?", args) == 0);
    }

    public boolean isWritable() {
        return (db.checkWritable() == 0);
    }
    
    /**
     * Rewrites the content columns of the row whose object_id equals imageName; the last array
     * element feeds the WHERE clause, so argument order must match the placeholders. dl_status,
     * dl_order and add_on_id are not touched, so an add-on's download state survives a content
     * update.
     */
    public boolean updateAddOn(ProductInfo productInfo) {
        String[] args = new String[] {
        		productInfo.getTitle(),
                String.valueOf(productInfo.getCount()),
                String.valueOf(productInfo.getRank()),
                String.valueOf(productInfo.getLevel()),
                productInfo.getSubtitle(),
                String.valueOf(productInfo.getStatus()),
                productInfo.getImageName()
        };
        return (db.execute("UPDATE add_on SET image = ?, sort_id = ?, publish_start_date = ?, publish_end_date = ?, comment = ?, publish_status = ?  WHERE object_id = ?", args) == 0);
    }

    /**
     * Selects the row whose ROWID equals the last rowid inserted on this connection. An empty
     * ProductInfo is returned when no row matches. The mapping is the same as in findAddOnById.
     */
    public ProductInfo findLastInsertedAddOn() {
        Cursor c = db.rawQuery("SELECT * FROM add_on WHERE ROWID = last_insert_rowid()", new String[0]);
        ProductInfo productInfo = null;

        if (c == null) {
                return null;
        } else {
        	productInfo = new ProductInfo();
                if (c.moveToFirst()) {
                	productInfo.setKind(c.getInt(c.getColumnIndex("add_on_id")));
                	productInfo.setSortIndex(c.getInt(c.getColumnIndex("dl_status")));
                	productInfo.setTitle(c.getString(c.getColumnIndex("image")));
                	productInfo.setCount(c.getInt(c.getColumnIndex("sort_id")));
                	productInfo.setRank(c.getInt(c.getColumnIndex("publish_start_date")));
                	productInfo.setLevel(c.getInt(c.getColumnIndex("publish_end_date")));
                	productInfo.setImageName(c.getString(c.getColumnIndex("object_id")));
                	productInfo.setStatus(c.getInt(c.getColumnIndex("publish_status")));
                }
                c.close();
                return productInfo;
        }
    }

	/**
	 * Files every add-on row, including subtitle from the comment column, under its object_id. The
	 * sort_id ordering does not carry into the HashMap, and a repeated object_id keeps only the
	 * later row. Returns null when no cursor is produced and an empty map when the table is empty.
	 */
	public Map mapAddOnsByObjectId() {
        Cursor c = db.query("SELECT * FROM add_on ORDER BY sort_id ASC");
        Map map;
        
        if (c == null) {
                return null;
        } else {
                map = new HashMap();
                
                if (c.moveToFirst()) {
                        do {
                        	ProductInfo productInfo = new ProductInfo();
                            productInfo.setKind(c.getInt(c.getColumnIndex("add_on_id")));
                            productInfo.setSortIndex(c.getInt(c.getColumnIndex("dl_status")));
                            productInfo.setTitle(c.getString(c.getColumnIndex("image")));
                            productInfo.setCount(c.getInt(c.getColumnIndex("sort_id")));
                            productInfo.setRank(c.getInt(c.getColumnIndex("publish_start_date")));
                            productInfo.setLevel(c.getInt(c.getColumnIndex("publish_end_date")));
                            productInfo.setSubtitle(c.getString(c.getColumnIndex("comment")));
                            productInfo.setStatus(c.getInt(c.getColumnIndex("publish_status")));
                            productInfo.setImageName(c.getString(c.getColumnIndex("object_id")));
                            map.put(c.getString(c.getColumnIndex("object_id")), productInfo);
                        } while (c.moveToNext());
                }
                c.close();
        }
        return map;
	}
	
    /**
     * Same mapping as mapAddOnsByObjectId, but keeps the rows in ascending sort_id order in a
     * list. Returns null only when no cursor is produced.
     */
    public List listAddOns() {
        Cursor c = db.query("SELECT * FROM add_on ORDER BY sort_id ASC");
        List list = null;
        
        if (c == null) {
                return null;
        } else {
                list = new ArrayList();
                
                if (c.moveToFirst()) {
                        do {
                        	c.getColumnNames();
                            ProductInfo productInfo = new ProductInfo();
                            productInfo.setKind(c.getInt(c.getColumnIndex("add_on_id")));
                            productInfo.setSortIndex(c.getInt(c.getColumnIndex("dl_status")));
                            productInfo.setTitle(c.getString(c.getColumnIndex("image")));
                            productInfo.setCount(c.getInt(c.getColumnIndex("sort_id")));
                            productInfo.setRank(c.getInt(c.getColumnIndex("publish_start_date")));
                            productInfo.setLevel(c.getInt(c.getColumnIndex("publish_end_date")));
                            productInfo.setSubtitle(c.getString(c.getColumnIndex("comment")));
                            productInfo.setStatus(c.getInt(c.getColumnIndex("publish_status")));
                            productInfo.setImageName(c.getString(c.getColumnIndex("object_id")));
                            list.add(productInfo);
                        } while (c.moveToNext());
                }
                c.close();
        }
        return list;
}
}
