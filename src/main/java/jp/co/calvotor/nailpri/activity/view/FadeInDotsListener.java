/*
 * When its animation ends, attaches a 400 ms fade-in of animeCoord81 to the owning
 * PreviewAnimationView and chains FadeOutDotsListener as the next step.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInDotsListener implements Animation.AnimationListener{

	@Override
	public void onAnimationEnd(Animation arg0) {
		Animation slideOut = new AlphaAnimation(0.0f, 1.0f);
        slideOut.setDuration(400);
        // Fill-after keeps animeCoord81 fully opaque once the fade has finished.
        slideOut.setFillAfter(true);
        slideOut.setAnimationListener(new FadeOutDotsListener(this));
        owner.animeCoord81.setAnimation(slideOut);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}
	
	PreviewAnimationView owner;

	FadeInDotsListener(PreviewAnimationView owner) {
		this.owner = owner;
	}

}
