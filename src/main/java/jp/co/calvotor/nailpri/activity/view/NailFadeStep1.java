/*
 * First link of a six-step heart fade chain. When the watched animation ends, it fades
 * heart1Image2 in from 0 to 1 over 350 ms and hands the end of that fade to NailFadeStep2.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class NailFadeStep1 implements Animation.AnimationListener {
	final HomeAnimationFragment owner;

	NailFadeStep1(HomeAnimationFragment host) {
		owner = host;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AlphaAnimation anim = owner.createFadeAnimation(0f, 1f, 350, new NailFadeStep2(this));
		owner.heart1Image2.setAnimation(anim);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
