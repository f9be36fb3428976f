/*
 * Runnable that shows the banner in CoordeFragment's top container through the host activity,
 * which must be a TopActivity and non-null when this runs.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import jp.co.calvotor.nailpri.activity.TopActivity;

class OpenScreenRunnable implements Runnable {
    final CoordeFragment screen;
    OpenScreenRunnable(CoordeFragment screen) {
        this.screen = screen;
    }
    @Override
    public void run() {
        TopActivity activity =
                (TopActivity) screen.getActivity();
        activity.showBanner(screen.topContainer);
    }
}
