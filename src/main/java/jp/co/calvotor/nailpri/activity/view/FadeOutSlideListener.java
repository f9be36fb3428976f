/*
 * When the animeCoord72 fade-in ends, attaches a 300 ms fade-out of animeCoord71, held
 * transparent, and chains FadeOutSlideStartListener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutSlideListener implements Animation.AnimationListener{

	@Override
	public void onAnimationEnd(Animation arg0) {
		Animation slideOut = new AlphaAnimation(1.0f, 0.0f);
        // No start offset is set here, unlike the animeCoord72 fade-out that
        // FadeOutSlideStartListener attaches with a 200 ms wait.
        slideOut.setDuration(300);
        slideOut.setFillAfter(true);
        slideOut.setAnimationListener(new FadeOutSlideStartListener(this));
        owner.owner.animeCoord71.setAnimation(slideOut);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	} 
	
	FadeInSlideListener owner;
	
	FadeOutSlideListener(FadeInSlideListener owner){
		this.owner = owner;
	}
}
