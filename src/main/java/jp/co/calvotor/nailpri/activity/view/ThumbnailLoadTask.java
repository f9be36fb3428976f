package jp.co.calvotor.nailpri.activity.view;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Task to load the thumbnail image for a position.
 */
class ThumbnailLoadTask implements Runnable {

    final SlideBannerView owner;
    private final String url;
    private final Handler handler;
    private final int position;
    ThumbnailLoadTask(SlideBannerView owner, String url, Handler handler, int position) {
        this.owner = owner;
        this.url = url;
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void run() {
        String targetUrl = url;
        // Ensures exactly one slash before the file name: "a/b" and "a/b/" both become
        // "a/b/thumb_s.png".
        if (!targetUrl.endsWith("/")) {
            targetUrl = targetUrl + "/";
        }
        targetUrl = targetUrl + "thumb_s.png";
        Bitmap bitmap = owner.downloadBitmap(targetUrl);
        //Post a task to the handler's thread to modify.
        handler.post(new ThumbnailApplyTask(this, position, bitmap));
    }
}
