/*
 * Third link of the chain. With images 2 and 3 shown, it fades heart1Image1 out from 1 to 0 over
 * 350 ms, reaching the fragment three owner hops up, then continues with NailFadeStep4.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class NailFadeStep3 implements Animation.AnimationListener {
	final NailFadeStep2 owner;

	NailFadeStep3(NailFadeStep2 outer) {
		owner = outer;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AlphaAnimation anim = owner.owner.owner.createFadeAnimation(1f, 0f, 350, new NailFadeStep4(this));
		owner.owner.owner.heart1Image1.setAnimation(anim);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
