/*
 * Callbacks that report when a banner slide starts, changes index, and stops.
 */
package jp.co.calvotor.nailpri.activity.view;

public interface SlideEventListener {
    void onSlideStarted();
    void onSlideChanged(int currentIndex, int bannerCount);
    void onSlideStopped();
}
