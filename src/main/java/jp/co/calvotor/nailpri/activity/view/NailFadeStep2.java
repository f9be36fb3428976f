/*
 * Second link of the chain. After heart1Image2 has faded in, it fades heart1Image3 in over 350 ms,
 * reaching the fragment through NailFadeStep1's owner, and passes on to NailFadeStep3.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class NailFadeStep2 implements Animation.AnimationListener {
	final NailFadeStep1 owner;

	NailFadeStep2(NailFadeStep1 outer) {
		owner = outer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AlphaAnimation anim = owner.owner.createFadeAnimation(0f, 1f, 350, new NailFadeStep3(this));
		owner.owner.heart1Image3.setAnimation(anim);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
