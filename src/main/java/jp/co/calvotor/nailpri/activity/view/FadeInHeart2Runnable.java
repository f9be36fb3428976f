/*
 * When posted and run, calls fadeInHeart2 on the fragment it was built with.
 */
package jp.co.calvotor.nailpri.activity.view;

class FadeInHeart2Runnable implements Runnable {
    final HomeAnimationFragment owner;

    FadeInHeart2Runnable(HomeAnimationFragment outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.fadeInHeart2();
    }
}
