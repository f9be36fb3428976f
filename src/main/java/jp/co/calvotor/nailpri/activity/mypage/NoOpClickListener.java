/*
 * Click listener that ignores every click; the nail manager puts it on its empty-state overlay.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class NoOpClickListener implements View.OnClickListener{
	final NailManagerFragment fragment;

	NoOpClickListener(final NailManagerFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(final View v) {
		// just do nothing	
	}

}
