/*
 * On a click, drops every pending autoSlideHandler task and slides at once with slideTo(-1).
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;

class SlideBannerClickListener implements View.OnClickListener {

    final SlideBannerView owner;

    SlideBannerClickListener(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A null token clears all queued callbacks, so no earlier timed slide fires after this
        // manual one.
        owner.autoSlideHandler.removeCallbacksAndMessages(null);
        owner.slideTo(-1);
    }
}
