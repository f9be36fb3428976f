/*
 * When the animeCoord82 fade-out ends, attaches a 400 ms fade-out of animeCoord81, held
 * transparent, and chains FadeOutDotsFinishListener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutDotsEndListener implements Animation.AnimationListener{

	@Override
	public void onAnimationEnd(Animation arg0) {
		Animation slideOut = new AlphaAnimation(1.0f, 0.0f);
        slideOut.setDuration(400);
        slideOut.setFillAfter(true);
        slideOut.setAnimationListener(new FadeOutDotsFinishListener(this));
        // owner.owner.owner goes from FadeOutDotsListener to FadeInDotsListener to the
        // PreviewAnimationView.
        owner.owner.owner.animeCoord81.setAnimation(slideOut);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	} 
	
	FadeOutDotsListener owner;
	
	FadeOutDotsEndListener(FadeOutDotsListener owner){
		this.owner = owner;
	}
}
