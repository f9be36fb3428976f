/*
 * Caps thumbnails by decoded size: sizeOf reports each bitmap's byte count, so the LruCache limit
 * is in bytes. For example, a 152×300 bitmap at 4 bytes per pixel costs 182,400 bytes.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.util.LruCache;

class ThumbnailCache extends LruCache<String, Bitmap> {
    final NailAdapter adapter;

    ThumbnailCache(NailAdapter nailAdapter, int maxSize) {
        super(maxSize);
        this.adapter = nailAdapter;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmapSize(key, bitmap);
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        int cost = super.sizeOf(key, bitmap);
        cost = bitmap.getByteCount();
        return cost;
    }
}
