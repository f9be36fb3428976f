/*
 * Same shrink as ScaleOutListener but for animeNail2: scaled to 1% about its pixel centre over 800
 * ms with deceleration, after which ScaleOutSecondEndListener calls scaleNail2 on the owner.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class ScaleOutSecondListener2 implements Animation.AnimationListener {

    final NailDecorationView owner;

    ScaleOutSecondListener2(NailDecorationView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The pivot is width/2 and height/2 as measured when the previous animation ends, so a
        // 40×50 view shrinks toward (20, 25).
        ScaleAnimation scaleOut = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f,
                this.owner.animeNail2.getWidth() / 2, this.owner.animeNail2.getHeight() / 2);
        scaleOut.setDuration(800);
        scaleOut.setInterpolator(new DecelerateInterpolator());
        scaleOut.setAnimationListener(new ScaleOutSecondEndListener(this));
        this.owner.animeNail2.setAnimation(scaleOut);
    }
}
