/*
 * Fourth link of the chain. It fades heart1Image2 out from 1 to 0 over 350 ms, reaching the
 * fragment in four owner hops, and hands the end of that fade to NailFadeStep5.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class NailFadeStep4 implements Animation.AnimationListener {
	final NailFadeStep3 owner;

	NailFadeStep4(NailFadeStep3 outer) {
		owner = outer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AlphaAnimation anim = owner.owner.owner.owner.createFadeAnimation(1f, 0f, 350, new NailFadeStep5(this));
		owner.owner.owner.owner.heart1Image2.setAnimation(anim);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
