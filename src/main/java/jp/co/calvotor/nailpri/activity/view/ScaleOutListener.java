/*
 * When the animation it listens to ends, shrinks animeNail1 to 1% of its size about its centre
 * over 800 ms, slowing toward the end, after which ScaleOutEndListener calls scaleNail1 on the
 * NailDecorationView.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

class ScaleOutListener implements Animation.AnimationListener {

    final NailDecorationView owner;

    ScaleOutListener(NailDecorationView owner) {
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
        // The pivot is in pixels from the current size, halved with integer division: a 45×31 view
        // pivots at (22, 15), and an unlaid-out view pivots at its top-left corner.
        ScaleAnimation scaleOut = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f,
                this.owner.animeNail1.getWidth() / 2, this.owner.animeNail1.getHeight() / 2);
        // No fill-after is set, so the shrunken size is not held once the animation ends.
        scaleOut.setDuration(800);
        scaleOut.setInterpolator(new DecelerateInterpolator());
        scaleOut.setAnimationListener(new ScaleOutEndListener(this));
        this.owner.animeNail1.setAnimation(scaleOut);
    }
}
