/*
 * Runs on the handler's thread after a portrait download and puts a circular bitmap into the row's
 * image view.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sega.nailpuri.R;

class ImageLoadCallback implements Runnable {
   final ImageLoadTask task;
   private final Bitmap bitmap;
   private final float scale;
   private final ImageView view;
   private final String url;

   ImageLoadCallback(ImageLoadTask task, Bitmap bitmap, float scale, ImageView view, String url) {
      this.task = task;
      this.bitmap = bitmap;
      this.scale = scale;
      this.view = view;
      this.url = url;
   }

   @Override
   public void run() {
      // A downloaded portrait is stored by URL so later binds reuse it; a failed download shows
      // the default portrait and stores nothing, so the next bind of that row tries again.
      if(bitmap != null) {
         Bitmap circled = task.adapter.toCircle(bitmap, scale);
         view.setImageBitmap(circled);
         task.adapter.portraitCache.put(url, circled);
      } else {
         Bitmap defaultPortrait = BitmapFactory.decodeResource(task.adapter.getContext().getResources(), R.drawable.nd3_default_portrait);
         Bitmap circled = task.adapter.toCircle(defaultPortrait, scale);
         view.setImageBitmap(circled);
      }

   }
}
