/*
 * Last link of the fade chain: when animeNail5 has faded out, calls fadeNail3 on the
 * NailDecorationView, reached by walking six owner links back through every earlier listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.animation.Animation;

class FadeOutEndListener implements Animation.AnimationListener {

    final FadeOutSecondListener owner;

    FadeOutEndListener(FadeOutSecondListener owner) {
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
        this.owner.owner.owner.owner.owner.owner.fadeNail3();
    }
}
