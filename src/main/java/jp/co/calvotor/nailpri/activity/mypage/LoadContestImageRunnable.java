/*
 * Builds the URL of contest.png under the fragment's contest base URL, loads it through
 * loadBitmapFromUrl, and posts the result through the given Handler to SetContestImageRunnable.
 * The load runs on whatever thread runs this Runnable, while the view update runs on the Handler's
 * thread.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.os.Handler;

class LoadContestImageRunnable implements Runnable {
    final SheetNailUploadFragment fragment;
    private final Handler handler;

    LoadContestImageRunnable(SheetNailUploadFragment this$0, Handler handler) {
        this.fragment = this$0;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        String baseUrl = this.fragment.contestUrl;
        // The slash is added only when it is missing, so base URLs ending in "/c" and "/c/" both
        // give ".../c/contest.png".
        if (!baseUrl.endsWith("/")) {
            baseUrl = String.valueOf(baseUrl) + "/";
        }
        String url = String.valueOf(baseUrl) + "contest.png";
        Bitmap bitmap = this.fragment.loadBitmapFromUrl(url);
        this.handler.post(new SetContestImageRunnable(this, bitmap));
    }
}
