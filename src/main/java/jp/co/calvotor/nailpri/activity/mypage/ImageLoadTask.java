/*
 * Downloads a portrait off the calling thread, then posts the result, which may be null, back
 * through the handler for ImageLoadCallback to display and cache.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

class ImageLoadTask implements Runnable {
   final ThumbnailAdapter adapter;
   private final Handler handler;
   private final ImageView view;
   private final float scale;
   private final String url;

   ImageLoadTask(ThumbnailAdapter adapter, String url, Handler handler, float scale, ImageView view) {
      this.adapter = adapter;
      this.url = url;
      this.handler = handler;
      this.scale = scale;
      this.view = view;
   }

   @Override
   public void run() {
      Bitmap bitmap = this.adapter.downloadBitmap(this.url);
      Handler postHandler = this.handler;
      ImageLoadCallback callback = new ImageLoadCallback(this, bitmap, this.scale, this.view, this.url);
      // Posting hands the bitmap to the handler's thread, since Android views may only be changed
      // on the thread that owns them.
      postHandler.post(callback);
   }
}
