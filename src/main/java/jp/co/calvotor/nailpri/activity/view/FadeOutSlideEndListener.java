/*
 * Closes the slide chain. When the animeCoord72 fade-out ends, it calls fadeInCoord7 on the
 * PreviewAnimationView, four owner hops up through the slide listeners.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class FadeOutSlideEndListener implements Animation.AnimationListener{

	@Override
	public void onAnimationEnd(Animation arg0) {
		owner.owner.owner.owner.fadeInCoord7();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	} 
	
	FadeOutSlideStartListener owner;
	
	FadeOutSlideEndListener(FadeOutSlideStartListener owner){
		this.owner = owner;
	}
}
