/*
 * Runs once after the tutorial image container is laid out. It unregisters itself, then scales
 * each child so that images narrower than the container stretch to its width and wider ones keep
 * their size. Every child must be an ImageView holding a BitmapDrawable.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class TutorialLayoutListener implements
	ViewTreeObserver.OnGlobalLayoutListener {
    final TutorialFragment2 screen;

    TutorialLayoutListener(
	    TutorialFragment2 screen) {
	this.screen = screen;
    }

    @Override
    public void onGlobalLayout() {
	// Releases before JELLY_BEAN offer only the older removal method. Removing the listener first
	// keeps the resizing below from triggering it again.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    screen.imageRoot
		    .getViewTreeObserver()
		    .removeGlobalOnLayoutListener(
			    this);
	} else {
	    screen.imageRoot.getViewTreeObserver()
		    .removeOnGlobalLayoutListener(
			    this);
	}
	for (int i = 0; i < screen.imageRoot
		.getChildCount(); i++) {
	    ImageView childView = (ImageView) screen.imageRoot
		    .getChildAt(i);
	    BitmapDrawable drawable = (BitmapDrawable) childView
		    .getDrawable();
	    float extend = 1;
	    // With a 1080-wide container and a 640-wide bitmap, extend is 1.6875. A bitmap at least
	    // 1080 wide keeps extend at 1.
	    if (screen.imageRoot.getMeasuredWidth() <= drawable
		    .getBitmap().getWidth()) {
		extend = 1;
	    } else {
		extend = (float) screen.imageRoot
			.getMeasuredWidth()
			/ (float) drawable.getBitmap().getWidth();
	    }
	    TutorialFragment2.callScaleImage(screen, childView, extend);
	}
    }
}
