/*
 * After the star-four shrink ends, calls scaleInStar4 on the fragment, reached through the
 * creating ShrinkStar4Listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ShrinkStar4DoneListener implements Animation.AnimationListener {
	final ShrinkStar4Listener owner;

	ShrinkStar4DoneListener(ShrinkStar4Listener outer) {
		owner = outer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.owner.scaleInStar4();
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
