/*
 * Keeps thumbnails in an LRU cache whose size is measured in bitmap bytes, so the max size given
 * to the constructor is a byte budget rather than an entry count.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapCache extends LruCache {
   final ThumbnailAdapter adapter;

   BitmapCache(ThumbnailAdapter adapter, int maxSize) {
      super(maxSize);
      this.adapter = adapter;
   }

   protected int sizeOfBitmap(String key, Bitmap bitmap) {
      super.sizeOf(key, bitmap);
      return bitmap.getByteCount();
   }

   @Override
   protected int sizeOf(Object key, Object value) {
      return this.sizeOfBitmap((String)key, (Bitmap)value);
   }
}
