/*
 * When its animation ends, makes animeCoord2 visible and then calls animateCoord2In on the owning
 * PreviewAnimationView.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;
import android.view.animation.Animation;

class ShowGroupListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Visibility is set before the in-animation is requested.
		owner.animeCoord2.setVisibility(View.VISIBLE);
		owner.animateCoord2In();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

	
	PreviewAnimationView owner;

	ShowGroupListener(PreviewAnimationView owner) {
		this.owner = owner;
	}
	
}
