/*
 * Downloads a user's portrait and posts the result to the handler, so PortraitApplyRunnable sets
 * it on the image view.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;
import android.widget.ImageView;

import jp.co.calvotor.nailpri.model.User;

class PortraitLoadRunnable implements Runnable
{
    private final Handler handler;
    private final ImageView imageView;
    private final float scale;
    final SheetDetailDialog fragment;
    private final User user;
    
    PortraitLoadRunnable(final SheetDetailDialog fragment, final User user, final Handler handler, final float scale, final ImageView imageView) {
        this.fragment = fragment;
        this.user = user;
        this.handler = handler;
        this.scale = scale;
        this.imageView = imageView;
    }
    
    @Override
    public void run() {
        // downloadBitmap runs on whatever thread runs this runnable. The handler then delivers the
        // bitmap, possibly null, to its own thread.
        this.handler.post(new PortraitApplyRunnable(this, this.fragment.downloadBitmap(this.user.getImage()), this.scale, this.imageView, this.user));
    }
}
