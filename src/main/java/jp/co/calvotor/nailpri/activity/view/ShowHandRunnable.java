/*
 * When run, makes playBaseLayout of the owning PreviewAnimationView visible and then calls its
 * animateButtonArrow.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;

class ShowHandRunnable implements Runnable {

	@Override
	public void run() {
		owner.playBaseLayout.setVisibility(View.VISIBLE);
		owner.animateButtonArrow();

	}

	PreviewAnimationView owner;

	ShowHandRunnable(PreviewAnimationView owner) {
		this.owner = owner;
	}

}
