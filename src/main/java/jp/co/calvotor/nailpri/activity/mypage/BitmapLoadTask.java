/*
 * Downloads the profile image through the fragment on whichever thread runs this task. It then
 * posts a BitmapApplyTask to the handler, so the result, possibly null, is applied on the
 * handler's thread.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * 画像を取得するタスク
 *
 */
class BitmapLoadTask implements Runnable {
    final MyPageFragment owner;
    private final String imageUrl;
    private final Handler handler;
    
    BitmapLoadTask(MyPageFragment owner, String imageUrl, Handler handler) {
        this.owner = owner;
        this.imageUrl = imageUrl;
        this.handler = handler;
    }

	@Override
	public void run() {
		Bitmap bitmap = owner.downloadBitmap(imageUrl);
		// UIスレッドで画面に反映
		handler.post(new BitmapApplyTask(this, bitmap));
	}
}
