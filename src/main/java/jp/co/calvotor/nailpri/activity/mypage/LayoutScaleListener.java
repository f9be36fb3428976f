/*
 * Runs once, after the tutorial image container is first laid out, and scales three tutorial
 * images so that one reference tutorial drawable would fill the container's width. It removes
 * itself from the observer first. On older releases it uses the older removal call; on newer ones
 * it goes through TutorialFragment.removeLayoutListener. It then decodes the drawable only to read
 * its width, passes one shared factor to the fragment's scaleImage for each view, and recycles the
 * bitmap.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sega.nailpuri.R;

class LayoutScaleListener implements ViewTreeObserver.OnGlobalLayoutListener {

	LayoutScaleListener(final TutorialFragment fragment,
			final LinearLayout imageRoot, final ImageView imageview1,
			final ImageView imageview2, final ImageView imageview3) {
		this.fragment = fragment;
		this.imageRoot = imageRoot;
		this.imageview1 = imageview1;
		this.imageview2 = imageview2;
		this.imageview3 = imageview3;
	}

	final private LinearLayout imageRoot;
	final private ImageView imageview1;
	final private ImageView imageview2;
	final private ImageView imageview3;

	final TutorialFragment fragment;

	@Override
	public void onGlobalLayout() {

		// イベントを削除して、対象を確定

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// Removing the listener first stops later layout passes from scaling the images that
			// are already scaled.
			imageRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			fragment.removeLayoutListener(imageRoot.getViewTreeObserver(), this);
		}

		Bitmap mBitmap = BitmapFactory
				.decodeResource(
						fragment.getResources(),
						R.drawable.popup_tutorial_01);

		float scaleRate = 1.00f;

		// The factor only ever grows. A 1080-pixel container and a 540-pixel bitmap give 2.0; a
		// container narrower than the bitmap keeps 1.0.
		if (imageRoot.getMeasuredWidth() > mBitmap.getWidth()) {
			scaleRate = (float) imageRoot.getMeasuredWidth()
					/ (float) mBitmap.getWidth();
		}

		fragment.scaleImage(imageview1, scaleRate);
		fragment.scaleImage(imageview2, scaleRate);
		fragment.scaleImage(imageview3, scaleRate);

		// The bitmap was needed only for its width, so it is freed as soon as the factor is known.
		mBitmap.recycle();

	}

}
