/*
 * Close handler for the credits screen: any tap plays sound 4 from the fragment's player and then
 * closes the fragment.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.View;

class CopyrightCloseListener implements View.OnClickListener {
    final CopyrightFragment fragment;

    CopyrightCloseListener(CopyrightFragment copyrightFragment) {
        this.fragment = copyrightFragment;
    }

    @Override
    public void onClick(View v) {
        CopyrightFragment copyrightFragment = fragment;
        copyrightFragment.sound.playSound(4);
        copyrightFragment.close();
    }
}
