/*
 * Applies a downloaded contest bitmap to the fragment's contest title image and sets the image's
 * layout height to the bitmap height passed through toDp. A null bitmap leaves the view unchanged.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;

class SetContestImageRunnable implements Runnable {
    final LoadContestImageRunnable loader;
    private final Bitmap bitmap;

    SetContestImageRunnable(LoadContestImageRunnable this$0, Bitmap bitmap) {
        this.loader = this$0;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.bitmap != null) {
            this.loader.fragment.contestTitleImage.setImageBitmap(this.bitmap);
            this.loader.fragment.contestTitleImage.getLayoutParams().height = this.loader.fragment.toDp(this.bitmap.getHeight());
        }
    }
}
