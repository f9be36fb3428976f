/*
 * Background half of the adapter's portrait load: run fetches the URL through the adapter's
 * blocking downloadBitmap off the UI thread, then posts a BitmapApplyTask2 to the handler so that
 * the view is touched only on that handler's thread; a failed download is passed on as null.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

class BitmapDownloadTask implements Runnable {
	final SheetListAdapter owner;
	private final String url;
	private final Handler handler;
	private final float size;
	private final ImageView imageView;
	BitmapDownloadTask(SheetListAdapter sheetListAdapter, String url,
			Handler handler, float length, ImageView iconView) {
		owner = sheetListAdapter;
		this.url = url;
		this.handler = handler;
		this.size = length;
		this.imageView = iconView;
	}
	@Override
	public void run() {
	    final Bitmap bitmap = owner.downloadBitmap(this.url);
	    this.handler.post(new BitmapApplyTask2(this,bitmap,size,imageView,url));
	}
}
