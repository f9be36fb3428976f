/*
 * Runnable that calls slideTo(-1) on its SlideBannerView each time a handler or thread runs it.
 */
package jp.co.calvotor.nailpri.activity.view;

class SlideBannerAdvanceTask implements Runnable {

    final SlideBannerView owner;
    SlideBannerAdvanceTask(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.slideTo(-1);
    }
}
