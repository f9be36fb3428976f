/*
 * Handles taps on the follow list's back button, which play a sound and close the fragment.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import jp.co.calvotor.nailpri.util.Logger;

class BackClickListener2 implements View.OnClickListener {
	
	final FollowListFragment fragment;

	BackClickListener2(FollowListFragment f) {
		fragment = f;
	}

    @Override
    public void onClick(View view) {
		Logger.logWarning(FollowListFragment.TAG, "[OnClickListener-onClick(View)]");
    	if (!fragment.isClickAllowed()) {
    		return;
    	} else if ((view == null) || (view.getId() != fragment.backButton.getId())) {
    		return;
    	}
    	fragment.tracker.playSound(4);
		fragment.close();
    }
}
