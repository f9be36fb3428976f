/*
 * Acts when the animeCoord71 fade-out starts. It attaches a 300 ms fade-out of animeCoord72,
 * delayed by 200 ms and held transparent, with FadeOutSlideEndListener chained on it.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutSlideStartListener implements Animation.AnimationListener{

	@Override
	public void onAnimationEnd(Animation arg0) {
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		Animation slideOut = new AlphaAnimation(1.0f, 0.0f);
        slideOut.setDuration(300);
        slideOut.setStartOffset(200);
        slideOut.setFillAfter(true);
        slideOut.setAnimationListener(new FadeOutSlideEndListener(this));
        // Three owner hops: FadeOutSlideListener, then FadeInSlideListener, then the view.
        owner.owner.owner.animeCoord72.setAnimation(slideOut);
		
	} 
	
	FadeOutSlideListener owner;
	
	FadeOutSlideStartListener(FadeOutSlideListener owner){
		this.owner = owner;
	}
}
