/*
 * Close handler for the tutorial: for a non-null view, it plays sound 11 and reports false to the
 * host through notifyHostResult.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class TutorialCloseListener2 implements View.OnClickListener {
    final TutorialFragment2 screen;

    TutorialCloseListener2(TutorialFragment2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        screen.sound.playSound(11);
        screen.notifyHostResult(false);
    }
}
