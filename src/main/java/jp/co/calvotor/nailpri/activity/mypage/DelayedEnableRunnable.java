/*
 * Turns the sheet manager's interaction back on when run, reaching the fragment through the
 * listener that posted it.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class DelayedEnableRunnable implements Runnable {

    final SheetButtonListener owner;

    DelayedEnableRunnable(SheetButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.setInteractive(true);
    }
}
