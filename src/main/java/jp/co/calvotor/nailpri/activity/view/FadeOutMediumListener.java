/*
 * Runs once bannerTop2Image has faded in and fades bannerTop1Image out over 500 ms.
 * FadeOutMediumNextListener then fades bannerTop2Image out.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutMediumListener implements Animation.AnimationListener{

    final FadeInMediumListener parent;

    FadeOutMediumListener(FadeInMediumListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Alpha runs from 1 to 0, the reverse of the 0 to 1 fade whose end triggered this
        // listener.
        AlphaAnimation animation1 = parent.host.createFadeAnimation(1f, 0f, 500, new FadeOutMediumNextListener(this));
        parent.host.bannerTop1Image.setAnimation(animation1);
    }
    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
