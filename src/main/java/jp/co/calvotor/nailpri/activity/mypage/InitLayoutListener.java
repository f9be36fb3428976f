/*
 * Layout hook for CoordeFragment: on each global layout pass it checks the screen's layoutReady
 * flag and, when it is set, tells the filter, color, tutorial and style panels that layout has
 * finished.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.view.ViewTreeObserver;

class InitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CoordeFragment screen;

    InitLayoutListener(CoordeFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onGlobalLayout() {

        if (screen.layoutReady) {
            screen.filterPanel.onLayoutReady();
            screen.colorPanel.onLayoutReady();
            screen.tutorialPanel.onLayoutReady();
            screen.stylePanel.onLayoutReady();
            // Clearing the flag means the panels are notified once each time layoutReady is set,
            // even though this listener stays registered.
            screen.layoutReady = false;
        }
    }

}
