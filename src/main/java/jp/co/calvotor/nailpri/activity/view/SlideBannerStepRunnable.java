/*
 * When run, calls scaleNail2 on the owning NailDecorationView, the same step
 * ScaleOutSecondEndListener triggers.
 */
package jp.co.calvotor.nailpri.activity.view;

class SlideBannerStepRunnable implements Runnable {

    final NailDecorationView owner;

    SlideBannerStepRunnable(NailDecorationView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.scaleNail2();
    }
}
