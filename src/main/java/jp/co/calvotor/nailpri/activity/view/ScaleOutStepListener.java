/*
 * When its animation ends, shrinks animeCoord1 to 1% of its size around its centre over 700 ms and
 * chains ScaleOutFinishListener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ScaleOutStepListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
		// The pivot is the view's centre in pixels, taken by integer division of its current width
		// and height. Because no fill-after is set, the shrink is not held after it ends.
		Animation anime = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f,
				owner.animeCoord1.getWidth() / 2,
				owner.animeCoord1.getHeight() / 2);
		anime.setDuration(700);
		anime.setAnimationListener(new ScaleOutFinishListener(this));
		owner.animeCoord1.setAnimation(anime);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	
	PreviewAnimationView owner;

	ScaleOutStepListener(PreviewAnimationView owner) {
		this.owner = owner;
	}
	
}
