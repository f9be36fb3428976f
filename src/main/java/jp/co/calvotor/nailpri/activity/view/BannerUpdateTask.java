/*
 * Runnable that, whenever a handler or thread runs it, calls scaleNail1 on its NailDecorationView.
 */
package jp.co.calvotor.nailpri.activity.view;

class BannerUpdateTask implements Runnable {
    final NailDecorationView parent;

    BannerUpdateTask(NailDecorationView parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.scaleNail1();
    }
}
