/*
 * When its animation ends, calls onAnimationDone on the object reached as parent.parent.owner from
 * the ArrowBounceEndListener it was built with.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class RevealEndListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
		parent.parent.owner.onAnimationDone();
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

	
	ArrowBounceEndListener parent;

	RevealEndListener(ArrowBounceEndListener parent) {
		this.parent = parent;
	}
	
	
}
