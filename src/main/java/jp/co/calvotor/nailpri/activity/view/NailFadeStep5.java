/*
 * Fifth link of the chain. It fades heart1Image3 out over 350 ms through five owner hops, after
 * images 1 and 2 have already faded out in turn. NailFadeStep6 follows.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class NailFadeStep5 implements Animation.AnimationListener {
	final NailFadeStep4 owner;

	NailFadeStep5(NailFadeStep4 outer) {
		owner = outer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AlphaAnimation anim = owner.owner.owner.owner.owner.createFadeAnimation(1f, 0f, 350, new NailFadeStep6(this));
		owner.owner.owner.owner.owner.heart1Image3.setAnimation(anim);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
