/*
 * Runs on the handler's thread once a download ends. A downloaded bitmap is cut to a circle of the
 * given size through the adapter's makeCircle, shown, and stored in the adapter's circleBitmaps
 * under its URL. A null result shows the circled default portrait instead.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sega.nailpuri.R;

	class BitmapApplyTask2 implements Runnable {
		final BitmapDownloadTask task;
		private final Bitmap bitmap;
		private final float size;
		private final ImageView imageView;
		private final String url;
		BitmapApplyTask2(BitmapDownloadTask bitmapDownloadTask,
				Bitmap bitmap2, float length, ImageView iconView, String url2) {
			task = bitmapDownloadTask;
			this.bitmap = bitmap2;
			this.size = length;
			this.imageView = iconView;
			this.url = url2;
		}
		@Override
		public void run() {
		      Bitmap smallImage;
		      if (this.bitmap != null) {
		        smallImage = task.owner.makeCircle(this.bitmap, this.size);
		        this.imageView.setImageBitmap(smallImage);
		        task.owner.circleBitmaps.put(this.url, smallImage);
		      }
		      else 
		      {
			        // Nothing is stored for a failed download, so a later bind of the same URL
			        // still misses circleBitmaps.
			        Resources res = task.owner.getContext().getResources();
			        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.nd3_default_portrait);
			        bmp = task.owner.makeCircle(bmp, this.size);
			        this.imageView.setImageBitmap(bmp);
		      }

		}
	}
