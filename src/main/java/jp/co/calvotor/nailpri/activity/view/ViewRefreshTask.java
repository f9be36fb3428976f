/*
 * Runnable that calls rotateFukidashi on its fragment each time it runs, and does nothing else.
 */
package jp.co.calvotor.nailpri.activity.view;

class ViewRefreshTask implements Runnable {

    final HomeAnimationFragment host;

    ViewRefreshTask(HomeAnimationFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.rotateFukidashi();
    }
}
