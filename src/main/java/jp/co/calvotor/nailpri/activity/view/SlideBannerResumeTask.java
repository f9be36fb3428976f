/*
 * Runnable posted by SlideBannerAnimatorListener after a slide ends. It reaches the view through
 * that listener and calls slideTo(-1).
 */
package jp.co.calvotor.nailpri.activity.view;

class SlideBannerResumeTask implements Runnable {

    final SlideBannerAnimatorListener parent;

    SlideBannerResumeTask(SlideBannerAnimatorListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.slideTo(-1);
    }
}
