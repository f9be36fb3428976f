/*
 * When the animation it listens to ends, attaches a 300 ms fade-in of animeCoord91 to the owning
 * PreviewAnimationView and chains FadeOutButtonsListener, which keeps a reference back to this
 * listener so it can reach the view.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInButtonsListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
		Animation actionAnime = new AlphaAnimation(0.0f, 1.0f);
		actionAnime.setDuration(300);
		actionAnime.setFillAfter(true);
		actionAnime.setAnimationListener(new FadeOutButtonsListener(this));
		owner.animeCoord91.setAnimation(actionAnime);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	PreviewAnimationView owner;

	FadeInButtonsListener(PreviewAnimationView owner) {
		this.owner = owner;
	}

}
