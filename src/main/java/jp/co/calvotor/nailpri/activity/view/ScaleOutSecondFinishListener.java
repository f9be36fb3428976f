/*
 * When the animeCoord2 shrink ends, calls animateCoord2In on the PreviewAnimationView held by the
 * ScaleOutSecondListener that created this listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ScaleOutSecondFinishListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
		parent.owner.animateCoord2In();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

	
	ScaleOutSecondListener parent;

	ScaleOutSecondFinishListener(ScaleOutSecondListener parent) {
		this.parent = parent;
	}
	
}
