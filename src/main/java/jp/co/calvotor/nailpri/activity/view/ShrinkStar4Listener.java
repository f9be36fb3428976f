/*
 * When the watched animation ends, shrinks star4Image from full size to 1% about its centre over
 * 800 ms, easing out. It then hands control to ShrinkStar4DoneListener, which calls scaleInStar4
 * again.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class ShrinkStar4Listener implements Animation.AnimationListener {

	final HomeAnimationFragment owner;

	ShrinkStar4Listener(HomeAnimationFragment outer) {
		owner = outer;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// The pivot is half the width and height in pixels after integer division: a 33 px wide
		// star pivots at x 16.
		ScaleAnimation shrinkStar4Anim = new ScaleAnimation(1f, 0.01f, 1f, 0.01f,
				owner.star4Image.getWidth() / 2, owner.star4Image.getHeight() / 2);
		shrinkStar4Anim.setDuration(800);
		shrinkStar4Anim.setInterpolator(new DecelerateInterpolator());
		shrinkStar4Anim.setAnimationListener(new ShrinkStar4DoneListener(this));

		owner.star4Image.setAnimation(shrinkStar4Anim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
