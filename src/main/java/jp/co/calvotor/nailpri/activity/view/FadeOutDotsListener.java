/*
 * Acts when the animeCoord81 fade-in starts, not when it ends. It attaches a 400 ms fade-out of
 * animeCoord82, delayed by 200 ms and held transparent, then chains FadeOutDotsEndListener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutDotsListener implements Animation.AnimationListener{

	@Override
	public void onAnimationEnd(Animation arg0) {
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		Animation slideOut = new AlphaAnimation(1.0f, 0.0f);
        slideOut.setDuration(400);
        slideOut.setStartOffset(200);
        slideOut.setFillAfter(true);
        slideOut.setAnimationListener(new FadeOutDotsEndListener(this));
        // owner.owner is the view held by the FadeInDotsListener.
        owner.owner.animeCoord82.setAnimation(slideOut);
		
	} 
	
	FadeInDotsListener owner;
	
	FadeOutDotsListener(FadeInDotsListener owner){
		this.owner = owner;
	}
}
