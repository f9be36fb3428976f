/*
 * Stores a downloaded thumbnail into SlideBannerView.bitmaps at its position. ThumbnailLoadTask
 * posts it through a Handler, so the list is changed on that handler's thread rather than on the
 * download thread.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.graphics.Bitmap;

/**
 * Task to apply thumbnail image to list.
 */
class ThumbnailApplyTask implements Runnable {

    final ThumbnailLoadTask parent;
    private final int position;
    private final Bitmap bitmap;

    ThumbnailApplyTask(ThumbnailLoadTask parent, int position, Bitmap bitmap) {
        this.parent = parent;
        this.position = position;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Positions past the current end of the list are skipped; for example, position 3 with
        // three bitmaps stores nothing. A null bitmap is stored as notFoundBitmap.
        if (parent.owner.bitmaps.size() > position) {
            if (bitmap != null) {
                parent.owner.bitmaps.set(position, bitmap);
            } else {
                parent.owner.bitmaps.set(position, parent.owner.notFoundBitmap);
            }
        }
    }
}
