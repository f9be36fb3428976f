/*
 * When the animeCoord1 shrink ends, calls animateCoord1In on the PreviewAnimationView held by the
 * ScaleOutStepListener that created this listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class ScaleOutFinishListener implements Animation.AnimationListener {

	@Override
	public void onAnimationEnd(Animation arg0) {
		parent.owner.animateCoord1In();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		
	}

	
	ScaleOutStepListener parent;

	ScaleOutFinishListener(ScaleOutStepListener parent) {
		this.parent = parent;
	}
	
}
