/*
 * Closes the present-select screen when its back button is tapped, playing sound 4 first; a null
 * view or a click from any other view does nothing.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

import jp.co.calvotor.nailpri.util.Logger;

class PresentBackClickListener implements View.OnClickListener {
    final PresentSelectFragment fragment;

    PresentBackClickListener(PresentSelectFragment presentSelectFragment) {
        this.fragment = presentSelectFragment;
    }

    public void onClick(View v) {
        Logger.logWarning(PresentSelectFragment.TAG, "[OnClickListener-onClick(View)]");
        if (v != null && v.getId() == this.fragment.backButton.getId()) {
            this.fragment.actionTracker.playSound(4);
            this.fragment.close();
        }
    }
}
