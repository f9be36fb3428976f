/*
 * Closes the dots chain. When the animeCoord81 fade-out ends, it calls fadeInCoord8 on the
 * PreviewAnimationView, four owner hops up through the dots listeners.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class FadeOutDotsFinishListener implements Animation.AnimationListener{

	@Override
	public void onAnimationEnd(Animation arg0) {
		owner.owner.owner.owner.fadeInCoord8();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	} 
	
	FadeOutDotsEndListener owner;
	
	FadeOutDotsFinishListener(FadeOutDotsEndListener owner){
		this.owner = owner;
	}
}
