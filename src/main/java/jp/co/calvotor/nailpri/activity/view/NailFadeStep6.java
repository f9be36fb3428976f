/*
 * Last link of the chain. Once heart1Image3 has faded out, it climbs six owner hops to the
 * fragment and calls fadeInHeart1.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class NailFadeStep6 implements Animation.AnimationListener {
	final NailFadeStep5 owner;

	NailFadeStep6(NailFadeStep5 outer) {
		owner = outer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.owner.owner.owner.owner.owner.fadeInHeart1();
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
