/*
 * Acts at the start of the animeCoord92 fade-out, not at its end. It attaches a 300 ms fade-out of
 * animeCoord91 with a 700 ms start offset, held transparent, and chains FadeOutButtonsEndListener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutButtonsStartListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {
		Animation actionAnime = new AlphaAnimation(1.0f, 0.0f);
		actionAnime.setDuration(300);
		actionAnime.setStartOffset(700);
		actionAnime.setFillAfter(true);
		actionAnime.setAnimationListener(new FadeOutButtonsEndListener(this));
		// Three hops: the fade-out listener, then the fade-in listener, then the view.
		owner.owner.owner.animeCoord91.setAnimation(actionAnime);
	}

	FadeOutButtonsListener owner;

	FadeOutButtonsStartListener(FadeOutButtonsListener owner) {
		this.owner = owner;
	}

}
