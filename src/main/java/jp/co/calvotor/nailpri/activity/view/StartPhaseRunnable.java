/*
 * When run, starts the scale-in of star 2 and then star 3 back to back, so both begin at the same
 * moment.
 */
package jp.co.calvotor.nailpri.activity.view;

class StartPhaseRunnable implements Runnable {
    final HomeAnimationFragment owner;

    StartPhaseRunnable(HomeAnimationFragment outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.scaleInStar2();
        owner.scaleInStar3();
    }
}
