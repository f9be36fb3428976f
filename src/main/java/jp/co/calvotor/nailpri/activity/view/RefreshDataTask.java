/*
 * Runnable that, each time it runs, starts two star scale-ins on the fragment, star1 before star4.
 */
package jp.co.calvotor.nailpri.activity.view;

class RefreshDataTask implements Runnable {

    final HomeAnimationFragment host;

    RefreshDataTask(HomeAnimationFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.scaleInStar1();
        host.scaleInStar4();
    }
}
