/*
 * Ends the buttons fade chain. When the animeCoord91 fade-out finishes, it calls fadeInCoord9 on
 * the PreviewAnimationView, reached through three owner hops: the start listener, the fade-out
 * listener and the fade-in listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class FadeOutButtonsEndListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
		owner.owner.owner.owner.fadeInCoord9();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	FadeOutButtonsStartListener owner;

	FadeOutButtonsEndListener(FadeOutButtonsStartListener owner) {
		this.owner = owner;
	}

}
