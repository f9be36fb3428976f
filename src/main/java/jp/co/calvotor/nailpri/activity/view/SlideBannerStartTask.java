/*
 * Runnable that calls swingRightHand on its SlideBannerView each time it runs, and does nothing
 * else.
 */
package jp.co.calvotor.nailpri.activity.view;

class SlideBannerStartTask implements Runnable {

    final SlideBannerView owner;
    SlideBannerStartTask(SlideBannerView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.swingRightHand();
    }
}
