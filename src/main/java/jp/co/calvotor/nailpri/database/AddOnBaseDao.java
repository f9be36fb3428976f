/*
 * Reads and writes rows of the add_on_bases table through the db handle inherited from DaoBase,
 * and turns each row into an ItemInfo whose generic fields carry the table's columns. Lookups come
 * in three shapes: every base of one add-on, every base whose add-on has dl_status 1 as an ordered
 * list, and those same active bases keyed by object_id. Writes insert one base at a time or delete
 * all bases of an add-on. Each write, and each readiness check, reports true when the handle
 * returns 0.
 */
package jp.co.calvotor.nailpri.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.calvotor.nailpri.model.ItemInfo;

public class AddOnBaseDao extends DaoBase {

	public AddOnBaseDao(Context context) {
		super(context);
	}
	
	/**
	 * Returns null only when the query yields no cursor. An add-on with no bases gives an empty
	 * list. Columns map to fields as follows: base_id to kind, original to sortIndex, holo to
	 * count, image to title, sort_id to rank, images_from_mbaas to subtitle, add_on_id to status,
	 * object_id to thumbnailName, and add_on_object_id to imageName. insertBase and both
	 * active-base readers use the same mapping, so change all of them together.
	 */
	public List findBasesByAddOnId(int addOnId) {
        String[] args = { String.valueOf(addOnId) };
        Cursor c = db.rawQuery("SELECT * FROM add_on_bases WHERE add_on_id = ?", args);
        List list = null;

        if (c == null) {
                return null;
        } else {
                list = new ArrayList();
                if (c.moveToFirst()) {
                        do {
                            ItemInfo itemInfo = new ItemInfo();
                            itemInfo.setKind(c.getInt(c.getColumnIndex("base_id")));
                            itemInfo.setSortIndex(c.getInt(c.getColumnIndex("original")));
                            itemInfo.setCount(c.getInt(c.getColumnIndex("holo")));
                            itemInfo.setTitle(c.getString(c.getColumnIndex("image")));
                            itemInfo.setRank(c.getInt(c.getColumnIndex("sort_id")));
                            itemInfo.setSubtitle(c.getString(c.getColumnIndex("images_from_mbaas")));
                            itemInfo.setStatus(c.getInt(c.getColumnIndex("add_on_id")));
                            itemInfo.setThumbnailName(c.getString(c.getColumnIndex("object_id")));
                            itemInfo.setImageName(c.getString(c.getColumnIndex("add_on_object_id")));
                            list.add(itemInfo);
                        } while (c.moveToNext());
                }
                // The cursor is closed only after every row has been copied into its own ItemInfo,
                // so the returned list does not depend on it.
                c.close();
                return list;
        }
	}
	
	public boolean isAvailable() {
        return (db.checkAvailable() == 0);
	}
	
    /**
     * Writes the ItemInfo back using the mapping the readers use, except that kind is not sent:
     * base_id is not in the column list. The array order must match the eight placeholders one for
     * one.
     */
    public boolean insertBase(ItemInfo itemInfo ) {
        String[] args = new String[] {
            String.valueOf(itemInfo.getSortIndex()),
            String.valueOf(itemInfo.getCount()),
            itemInfo.getTitle(),
            String.valueOf(itemInfo.getRank()),
            itemInfo.getSubtitle(),
            itemInfo.getThumbnailName(),
            String.valueOf(itemInfo.getStatus()),
            itemInfo.getImageName()
        };

        return (db.execute("INSERT INTO add_on_bases (original, holo, image, sort_id, images_from_mbaas, object_id, add_on_id, add_on_object_id) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", args) == 0);
    }

    public boolean isWritable() {
        return (db.checkWritable() == 0);
    }
    
    /**
     * Removes every base row of the add-on in one statement. The boolean comes from execute's
     * return code alone; no row count is checked here.
     */
    public boolean deleteByAddOnId(int addOnId) {
        String[] args = new String[] { String.valueOf(addOnId) };

        return (db.execute("DELETE FROM add_on_bases WHERE add_on_id = ?", args) == 0);
    }
    
	public List listActiveBases() {
		// The inner join keeps only bases whose add-on row exists and has dl_status 1, the value
		// AddOnDao.updateStatusAndOrder writes when its status argument is true. Rows are sorted
		// by the add-on's dl_order and then by the base's sort_id. dl_order is selected but not
		// copied into the ItemInfo.
		Cursor c = db.query("SELECT add_on_bases.base_id, add_on_bases.original, add_on_bases.holo, add_on_bases.image, add_on_bases.sort_id, add_on_bases.object_id, add_on_bases.add_on_id, add_on_bases.add_on_object_id, add_on_bases.images_from_mbaas, add_on.dl_order FROM add_on_bases INNER JOIN add_on ON add_on_bases.add_on_id = add_on.add_on_id WHERE add_on.dl_status = 1 ORDER BY add_on.dl_order ASC, add_on_bases.sort_id ASC");

		List list;
		if (c == null) {
			return null;
		} else {
			list = new ArrayList();
			if (c.moveToFirst()) {
				do {
					ItemInfo itemInfo = new ItemInfo();
					itemInfo.setKind(c.getInt(c.getColumnIndex("base_id")));
					itemInfo.setSortIndex(c.getInt(c.getColumnIndex("original")));
					itemInfo.setCount(c.getInt(c.getColumnIndex("holo")));
					itemInfo.setTitle(c.getString(c.getColumnIndex("image")));
					itemInfo.setRank(c.getInt(c.getColumnIndex("sort_id")));
					itemInfo.setSubtitle(c.getString(c.getColumnIndex("images_from_mbaas")));
					itemInfo.setStatus(c.getInt(c.getColumnIndex("add_on_id")));
					itemInfo.setThumbnailName(c.getString(c.getColumnIndex("object_id")));
					itemInfo.setImageName(c.getString(c.getColumnIndex("add_on_object_id")));
					list.add(itemInfo);
				} while (c.moveToNext());
			}
			c.close();
			return list;
		}
	}

	/**
	 * Runs the same query as listActiveBases but files each ItemInfo under its object_id in a
	 * HashMap. The SQL ordering is therefore lost, and when two rows share an object_id, the later
	 * row replaces the earlier one. Returns null when no cursor is produced and an empty map when
	 * no row matches.
	 */
	public Map mapActiveBasesByObjectId() {
		Cursor c = db.query("SELECT add_on_bases.base_id, add_on_bases.original, add_on_bases.holo, add_on_bases.image, add_on_bases.sort_id, add_on_bases.object_id, add_on_bases.add_on_id, add_on_bases.add_on_object_id, add_on_bases.images_from_mbaas, add_on.dl_order FROM add_on_bases INNER JOIN add_on ON add_on_bases.add_on_id = add_on.add_on_id WHERE add_on.dl_status = 1 ORDER BY add_on.dl_order ASC, add_on_bases.sort_id ASC");

		Map map;
		if (c == null) {
			return null;
		} else {
			map = new HashMap();
			if (c.moveToFirst()) {
				do {
					ItemInfo itemInfo = new ItemInfo();
					itemInfo.setKind(c.getInt(c.getColumnIndex("base_id")));
					itemInfo.setSortIndex(c.getInt(c.getColumnIndex("original")));
					itemInfo.setCount(c.getInt(c.getColumnIndex("holo")));
					itemInfo.setTitle(c.getString(c.getColumnIndex("image")));
					itemInfo.setRank(c.getInt(c.getColumnIndex("sort_id")));
					itemInfo.setSubtitle(c.getString(c.getColumnIndex("images_from_mbaas")));
					itemInfo.setStatus(c.getInt(c.getColumnIndex("add_on_id")));
					itemInfo.setThumbnailName(c.getString(c.getColumnIndex("object_id")));
					itemInfo.setImageName(c.getString(c.getColumnIndex("add_on_object_id")));
                    map.put(c.getString(c.getColumnIndex("object_id")), itemInfo);
				} while (c.moveToNext());
			}
			c.close();
		}
		return map;
	}
}
