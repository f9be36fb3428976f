/*
 * When its animation ends, attaches a 400 ms fade-in of animeCoord72 to the owning
 * PreviewAnimationView and chains FadeOutSlideListener, the next step of the slide sequence.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInSlideListener implements Animation.AnimationListener{

	@Override
	public void onAnimationEnd(Animation arg0) {
        Animation slideOut = new AlphaAnimation(0.0f, 1.0f);
        slideOut.setDuration(400);
        slideOut.setFillAfter(true);
        // FadeOutSlideListener reaches the view back through this listener's owner field.
        slideOut.setAnimationListener(new FadeOutSlideListener(this));
        owner.animeCoord72.setAnimation(slideOut);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	
	PreviewAnimationView owner;

	FadeInSlideListener(PreviewAnimationView owner) {
		this.owner = owner;
	}

}
