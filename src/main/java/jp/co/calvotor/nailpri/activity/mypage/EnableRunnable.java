/*
 * Runnable that turns interaction back on for the menu held by a MenuClickListener2.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class EnableRunnable implements Runnable {
    final MenuClickListener2 screen;

    EnableRunnable(MenuClickListener2 screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.menu.setInteractive(true);
    }
}
