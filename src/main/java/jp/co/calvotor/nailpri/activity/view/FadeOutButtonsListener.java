/*
 * When the animeCoord91 fade-in ends, attaches a 300 ms fade-out of animeCoord92 that waits 400 ms
 * first and stays transparent, with FadeOutButtonsStartListener chained on it.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutButtonsListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
		Animation actionAnime = new AlphaAnimation(1.0f, 0.0f);
		actionAnime.setDuration(300);
		actionAnime.setStartOffset(400);
		actionAnime.setFillAfter(true);
		actionAnime.setAnimationListener(new FadeOutButtonsStartListener(this));
		// owner.owner is the PreviewAnimationView held by the FadeInButtonsListener that created
		// this listener.
		owner.owner.animeCoord92.setAnimation(actionAnime);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	FadeInButtonsListener owner;

	FadeOutButtonsListener(FadeInButtonsListener owner) {
		this.owner = owner;
	}

}
