/*
 * When its animation ends, shrinks animeCoord2 to 1% of its size around its centre over 700 ms and
 * chains ScaleOutSecondFinishListener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ScaleOutSecondListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
		// The pivot is given in pixels and halved with integer division, so a 201 by 100 view
		// pivots at (100, 50). No fill-after is set, so the shrink is not held after it ends.
		Animation anime = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f,
				owner.animeCoord2.getWidth() / 2,
				owner.animeCoord2.getHeight() / 2);
		anime.setDuration(700);
		anime.setAnimationListener(new ScaleOutSecondFinishListener(this));
		owner.animeCoord2.setAnimation(anime);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	
	PreviewAnimationView owner;

	ScaleOutSecondListener(PreviewAnimationView owner) {
		this.owner = owner;
	}
	
}
