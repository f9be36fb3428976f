/*
 * Bounds the adapter's bitmap cache by bytes rather than by entry count: sizeOf reports each
 * bitmap's getByteCount, so the maximum given to the constructor is a byte budget.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache {
	final SheetListAdapter owner;
	BitmapLruCache(SheetListAdapter sheetListAdapter, int i) {
		super(i);
		owner = sheetListAdapter;
	}
	protected int sizeInBytes(String key, Bitmap bitmap) {
	    super.sizeOf(key, bitmap);
	    return bitmap.getByteCount();
	}

	@Override
	protected int sizeOf(Object key, Object value) {
	    return sizeInBytes((String)key, (Bitmap)value);
	}

}
