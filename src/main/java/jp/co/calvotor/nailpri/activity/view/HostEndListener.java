package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

// Lets the host continue with its arrow animation once the current animation ends.
class HostEndListener implements Animation.AnimationListener {
	final PreviewAnimationView owner;

	HostEndListener(PreviewAnimationView host) {
		owner = host;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs only when the animation finishes, so an infinitely repeating animation would never
		// start the bounce.
		owner.shakeButtonArrow();
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
