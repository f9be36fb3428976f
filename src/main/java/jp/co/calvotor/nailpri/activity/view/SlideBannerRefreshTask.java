/*
 * Runnable that calls swingLeftHand on its SlideBannerView each time it runs, and does nothing
 * else.
 */
package jp.co.calvotor.nailpri.activity.view;

class SlideBannerRefreshTask implements Runnable {

    final SlideBannerView owner;
    SlideBannerRefreshTask(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.swingLeftHand();
    }
}
