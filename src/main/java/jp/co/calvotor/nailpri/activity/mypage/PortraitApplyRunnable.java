/*
 * Runs on the handler's thread after a portrait download. It sets the avatar to a circular crop of
 * the downloaded bitmap, or of the default portrait when the download gave null, and caches the
 * downloaded crop by the user's image key.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.User;

class PortraitApplyRunnable implements Runnable
{
    private final Bitmap bitmap;
    private final ImageView imageView;
    final PortraitLoadRunnable parent;
    private final float scale;
    private final User user;
    
    PortraitApplyRunnable(final PortraitLoadRunnable parent, final Bitmap bitmap, final float scale, final ImageView imageView, final User user) {
        this.parent = parent;
        this.bitmap = bitmap;
        this.scale = scale;
        this.imageView = imageView;
        this.user = user;
    }
    
    @Override
    public void run() {
        // Nothing is drawn once the dialog is detached or has no activity; the default branch
        // needs the activity's resources.
        if (!this.parent.fragment.isDetached() && this.parent.fragment.getActivity() != null) {
            if (this.bitmap != null) {
                final Bitmap circleBitmap = this.parent.fragment.makeCircleBitmap(this.bitmap, this.scale);
                this.imageView.setImageBitmap(circleBitmap);
                if (this.parent.fragment.bitmapCache != null) {
                    // Only downloaded portraits go into the cache, keyed by getImage; the default
                    // portrait is never stored.
                    this.parent.fragment.bitmapCache.put(this.user.getImage(), circleBitmap);
                }
            }
            else {
                this.imageView.setImageBitmap(this.parent.fragment.makeCircleBitmap(BitmapFactory.decodeResource(this.parent.fragment.getActivity().getResources(), R.drawable.nd3_default_portrait), this.scale));
            }
        }
    }
}
