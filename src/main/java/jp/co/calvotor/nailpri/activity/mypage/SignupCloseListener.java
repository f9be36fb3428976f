/*
 * Close handler for the signup-complete panel. It acts only on the screen's close button, and then
 * plays sound 11, hides the panel views and closes the signup fragment, in that order.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class SignupCloseListener implements View.OnClickListener {
    final SignupFragment screen;

    SignupCloseListener(SignupFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (v == null || v.getId() != 
        		screen.closeButton.getId()) {
            return;
        }
        screen.sound.playSound(11);
        screen.hideDialog();
        screen.close();
    }
}
