/*
 * Builds an animated home-screen header by inflating a layout, sizing and placing each image in
 * pixel values multiplied by HomeFragment.screenScale, and then running a staggered set of fades,
 * scale-ins, a rotation and property animations on those images. HomeFragment.initialized picks
 * one of two arrangements: when true, the middle button area is shrunk further by scaleX and
 * scaleY, the banner, star and fukidashi images are hidden and the diamonds are placed; when false
 * it is the reverse. onCreateView drives the whole flow: it finds the views, applies the layouts
 * and, only when a fragment tagged "home" exists, hooks into it, hides the animated views and
 * starts the animations. What runs after each finished animation or posted delay is left to
 * listener and runnable objects that are given this fragment.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.sega.nailpuri.R;
import jp.co.calvotor.nailpri.activity.mypage.HomeFragment;

public class HomeAnimationFragment extends Fragment {

    private ImageView logoImage;
    private ImageView copyrightImage;
    private ImageView headerFrameImage;
    ImageView heart1Image1;
    ImageView heart1Image2;
    ImageView heart1Image3;
    ImageView heart2Image1;
    ImageView heart2Image2;
    ImageView heart2Image3;
    private ImageView material1Image;
    private FrameLayout coordLayout2;
    private FrameLayout coordLayout3;
    private ImageView coordBottomImage;
    private ImageView coordTopImage;
    private ImageView coordTextImage1;
    private ImageView coordTextImage2;
    private ImageView coordTextImage3;
    private ImageView coordTextImage4;
    private ImageView coordTextImage5;
    private ImageView coordTextImage6;
    private ImageView coordTextImage7;
    ImageView lightImage1;
    ImageView lightImage2;
    ImageView diamondImage1;
    ImageView diamondImage2;
    ImageView diamondImage3;
    ImageView bannerTop1Image;
    ImageView bannerTop2Image;
    private ImageView fukidashi1Image;
    ImageView fukidashi2Image1;
    ImageView fukidashi2Image2;
    ImageView fukidashi2Image3;
    ImageView star1Image;
    ImageView star2Image;
    ImageView star3Image;
    ImageView star4Image;
    private ImageView materialCopyImage;
    private ImageView bottomImage;

    /**
     * Extra horizontal and vertical shrink factors that scaleWidth and scaleHeight apply on top of
     * screenScale, but only while HomeFragment.initialized is true; they never change after
     * construction.
     */
    private float scaleX = 0.7f;
    private float scaleY = 0.78f;

    private final int durationShort = 350; // anime_heart1_1,
    private final int durationMedium = 400; // anime_heart2_1,
                                            // anime_star_2,
                                            // anime_star_3
    private final int durationSlow = 500; // anime_banner_top_1 (fade in)
    private final int durationLong = 600;// anime_fukidashi1 : repeat, button

    private final int heartFadeDuration = 250;
    private final int diamondFadeDuration = 250;
    /**
     * Duration of the alpha fade on coordLayout1, started from durationLong, so 600 ms unless
     * reassigned.
     */
    private int layoutDuration = durationLong;
    private RelativeLayout bannerCanvas;
    private SlideBannerView slideBanner;
    /**
     * Four batches of seven animators, one per text image, filled by buildTextAnimators; only
     * textAnimators1 is played in this class, by playTextAnimationSet.
     */
    private List textAnimators1;
    List textAnimators2;
    List textAnimators3;
    List textAnimators4;

    /**
     * Puts coordLayout3 at its offset start point, hides both light images and rebuilds the text
     * animators. slideInLayout3 later animates from the same offset back to zero. With screenScale
     * 1.0 and initialized true the offset is (int)(8*0.7)=5 across and (int)(8*0.78)=6 down.
     */
    private void prepareButtonAnimation() {
        coordLayout3.setX(scaleWidth(scaleDimension(8)));
        coordLayout3.setY(scaleHeight(scaleDimension(8)));
        hideLightOne();
        hideLightTwo();
        buildTextAnimators();
    }


    /**
     * Moves coordLayout3 from the scaled 8-pixel offset back to translation 0 on both axes
     * together over 500 ms. The start values are computed the same way as in
     * prepareButtonAnimation, so the slide starts where that method left the layout.
     */
    final void slideInLayout3() {
        PropertyValuesHolder aniX = PropertyValuesHolder.ofFloat("translationX",
                scaleWidth(scaleDimension(8)), 0);
        PropertyValuesHolder aniY = PropertyValuesHolder.ofFloat("translationY",
                scaleHeight(scaleDimension(8)), 0);
        ObjectAnimator move = ObjectAnimator.ofPropertyValuesHolder(coordLayout3, aniX, aniY);
        move.setDuration(500);
        // What follows the slide is handed to ResetAnimatorListener, which receives this fragment.
        move.addListener(new ResetAnimatorListener(this));
        move.start();
    }

    /**
     * Creates fresh lists on each call, so calling it again replaces the old animators instead of
     * adding to them. Each batch holds one animator per text image in the same order, image 1 to
     * 7. Each animator shifts one image by one pixel along X or Y. If the four batches are played
     * in order 1 to 4, every image ends at offset zero. For example, image 1 goes X 0 to -1, then
     * Y 0 to -1, then X -1 to 0, then Y -1 to 0.
     */
    private void buildTextAnimators() {
        textAnimators1 = new ArrayList();
        textAnimators2 = new ArrayList();
        textAnimators3 = new ArrayList();
        textAnimators4 = new ArrayList();

        // square is +1 and circle is -1, the only two offsets used, so no animator moves an image
        // more than one pixel from zero.
        final int square = 1;
        final int circle = -square;

        ObjectAnimator o;
        o = ObjectAnimator.ofFloat(coordTextImage1, "translationX", 0, circle);
        textAnimators1.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage2, "translationX", 0, circle);
        textAnimators1.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage3, "translationY", 0, circle);
        textAnimators1.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage4, "translationY", 0, square);
        textAnimators1.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage5, "translationX", 0, circle);
        textAnimators1.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage6, "translationX", 0, circle);
        textAnimators1.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage7, "translationY", 0, square);
        textAnimators1.add(o);

        o = ObjectAnimator.ofFloat(coordTextImage1, "translationY", 0, circle);
        textAnimators2.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage2, "translationX", circle, 0);
        textAnimators2.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage3, "translationY", circle, 0);
        textAnimators2.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage4, "translationY", square, 0);
        textAnimators2.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage5, "translationX", circle, 0);
        textAnimators2.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage6, "translationY", 0, circle);
        textAnimators2.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage7, "translationY", square, 0);
        textAnimators2.add(o);

        o = ObjectAnimator.ofFloat(coordTextImage1, "translationX", circle, 0);
        textAnimators3.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage2, "translationX", 0, square);
        textAnimators3.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage3, "translationY", 0, square);
        textAnimators3.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage4, "translationY", 0, circle);
        textAnimators3.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage5, "translationX", 0, square);
        textAnimators3.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage6, "translationX", circle, 0);
        textAnimators3.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage7, "translationY", 0, circle);
        textAnimators3.add(o);

        o = ObjectAnimator.ofFloat(coordTextImage1, "translationY", circle, 0);
        textAnimators4.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage2, "translationX", square, 0);
        textAnimators4.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage3, "translationY", square, 0);
        textAnimators4.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage4, "translationY", circle, 0);
        textAnimators4.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage5, "translationX", square, 0);
        textAnimators4.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage6, "translationY", circle, 0);
        textAnimators4.add(o);
        o = ObjectAnimator.ofFloat(coordTextImage7, "translationY", circle, 0);
        textAnimators4.add(o);
    }

    /**
     * Plays all seven animators of the first batch at once and passes the end of the set to
     * ChainStep1Listener. A new AnimatorSet is made on each call, while the animators inside are
     * reused from the lists.
     */
    final void playTextAnimationSet() {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(textAnimators1);
        // A duration set on an AnimatorSet overrides the duration of every child, so each
        // one-pixel nudge lasts 50 ms no matter how it was built.
        animatorSet.setDuration(50);
        animatorSet.addListener(new ChainStep1Listener(this));
        animatorSet.start();
    }

    private void hideLightOne() {
        lightImage1.setVisibility(View.INVISIBLE);
    }

    /**
     * Posting with zero delay still defers scaleInLightOne's trigger until the current main-thread
     * work is done, which gives the view a chance to be measured before its width and height are
     * read.
     */
    final void startLightOneLater() {
        lightImage1.postDelayed(new ShowLight1Runnable(this), 0);
    }

    /**
     * Grows lightImage1 from 1% to full size around its centre for 550 ms (durationLong minus 50).
     * The OvershootInterpolator lets the scale pass 1 briefly before it settles.
     */
    final void scaleInLightOne() {
        // The pivot is an absolute pixel position read now, so the view must already be laid out.
        // For a width of 22 the pivot x is 11, and a zero size would pivot on the top-left corner.
        final int dimension = (int) lightImage1.getWidth() / 2;
        ScaleAnimation animation = new ScaleAnimation(0.01f, 1, 0.01f, 1,
                dimension, lightImage1.getHeight() / 2);
        animation.setDuration(durationLong - 50);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setAnimationListener(new ShrinkLight1Listener(this));
        // setAnimation attaches the animation without starting it at once, so it plays from the
        // view's next draw. rotateFukidashi uses startAnimation instead.
        lightImage1.setAnimation(animation);
    }

    private void hideLightTwo() {
        lightImage2.setVisibility(View.INVISIBLE);
    }

    final void startLightTwoLater() {
        // Delayed 300 ms, so the second light appears after the first one, which is posted with no
        // delay.
        lightImage2.postDelayed(new ShowLight2Runnable(this), 300);
    }

    /**
     * Same scale-in as scaleInLightOne, with the same 550 ms and overshoot, applied to lightImage2
     * and ending in ShrinkLight2Listener.
     */
    final void scaleInLightTwo() {
        final int dimension = (int) lightImage2.getWidth() / 2;
        ScaleAnimation animation = new ScaleAnimation(0.01f, 1, 0.01f, 1,
                dimension, lightImage2.getHeight() / 2);
        animation.setDuration(durationLong - 50);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setAnimationListener(new ShrinkLight2Listener(this));
        lightImage2.setAnimation(animation);
    }
    
    /**
     * Converts a design-pixel value to screen pixels with HomeFragment.screenScale, cutting off
     * the fraction: 8 at a scale of 1.5 gives 12, and 104 at 1.33 gives 138. Every size and margin
     * in this class passes through here.
     */
    private int scaleDimension(int d) {
        return (int) (d * HomeFragment.screenScale);
    }

    /**
     * Builds the alpha animation shared by all fades here. setFillAfter keeps the end alpha once
     * it finishes, so a fade-in does not drop back to its start value. The listener may be null.
     */
    final AlphaAnimation createFadeAnimation(float start, float end, long duration,
            Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Applies scaleX only in the initialized arrangement. Otherwise the value passes through
     * unchanged. Example: 12 becomes (int)(12*0.7)=8 when initialized, and stays 12 when not.
     */
    private int scaleWidth(int i) {
        if (HomeFragment.initialized) {
            return (int) (i * scaleX);
        }
        return i;
    }

    /**
     * Vertical twin of scaleWidth using scaleY 0.78: 104 becomes (int)(81.12)=81 when initialized.
     */
    private int scaleHeight(int j) {
        if (HomeFragment.initialized) {
            return (int) (j * scaleY);
        }
        return j;
    }

    private void applyTopLayouts() {
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(scaleDimension(326), scaleDimension(134));
        params1.setMargins(scaleDimension(160), scaleDimension(52), 0, 0);
        logoImage.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(scaleDimension(48), scaleDimension(10));
        params2.setMargins(scaleDimension(545), scaleDimension(30), 0, 0);
        copyrightImage.setLayoutParams(params2);

        // No margins are set, so the header frame sits at the top-left corner and spans the full
        // 640-pixel design width.
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(scaleDimension(640), scaleDimension(24));
        headerFrameImage.setLayoutParams(params3);

        FrameLayout.LayoutParams heart1Image1Params = new FrameLayout.LayoutParams(scaleDimension(26), scaleDimension(32));
        heart1Image1Params.setMargins(scaleDimension(92), scaleDimension(105), 0, 0);
        heart1Image1.setLayoutParams(heart1Image1Params);
        FrameLayout.LayoutParams heart1Image2Params = new FrameLayout.LayoutParams(scaleDimension(18), scaleDimension(32));
        heart1Image2Params.setMargins(scaleDimension(110), scaleDimension(69), 0, 0);
        heart1Image2.setLayoutParams(heart1Image2Params);
        FrameLayout.LayoutParams heart1Image3Params = new FrameLayout.LayoutParams(scaleDimension(30), scaleDimension(44));
        heart1Image3Params.setMargins(scaleDimension(70), scaleDimension(55), 0, 0);
        heart1Image3.setLayoutParams(heart1Image3Params);

        FrameLayout.LayoutParams heart2Image1Params = new FrameLayout.LayoutParams(scaleDimension(32), scaleDimension(36));
        heart2Image1Params.setMargins(scaleDimension(578), scaleDimension(63), 0, 0);
        heart2Image1.setLayoutParams(heart2Image1Params);
        FrameLayout.LayoutParams heart2Image2Params = new FrameLayout.LayoutParams(scaleDimension(36), scaleDimension(38));
        heart2Image2Params.setMargins(scaleDimension(540), scaleDimension(78), 0, 0);
        heart2Image2.setLayoutParams(heart2Image2Params);
        FrameLayout.LayoutParams heart2Image3Params = new FrameLayout.LayoutParams(scaleDimension(18), scaleDimension(20));
        heart2Image3Params.setMargins(scaleDimension(528), scaleDimension(56), 0, 0);
        heart2Image3.setLayoutParams(heart2Image3Params);

        FrameLayout.LayoutParams material1Params = new FrameLayout.LayoutParams(scaleDimension(30), scaleDimension(30));
        material1Params.setMargins(scaleDimension(48), scaleDimension(165), 0, 0);
        material1Image.setLayoutParams(material1Params);
    }

    /**
     * Lays out the button area: the Y of coordLayout1, the two coordinate images, the seven text
     * images and the two lights. Every value here goes through both scaleDimension and scaleWidth
     * or scaleHeight, so this whole block shrinks by 0.7 and 0.78 in the initialized arrangement.
     */
    private void applyMiddleLayouts() {
        if (HomeFragment.initialized) {
            // In the initialized arrangement the button block sits higher, at design y 490 instead
            // of 592. onCreateView reads this Y back to size the lower layout of HomeFragment.
            coordLayout1.setY(scaleDimension(490));
        } else {
            coordLayout1.setY(scaleDimension(592));
        }

        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(344)),
                scaleHeight(scaleDimension(104)));
        coordBottomImage.setLayoutParams(params4);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(344)),
                scaleHeight(scaleDimension(104)));
        coordTopImage.setLayoutParams(params5);

        // The seven text images share top margin 30 and height 36. Their left margins step roughly
        // by each image's width (86 plus 20 gives 106), so they form one row from x 86 to about x
        // 254.
        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(20)),
                scaleHeight(scaleDimension(36)));
        params6.setMargins(scaleWidth(scaleDimension(86)), scaleHeight(scaleDimension(30)), 0, 0);
        coordTextImage1.setLayoutParams(params6);

        FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(28)),
                scaleHeight(scaleDimension(36)));
        params7.setMargins(scaleWidth(scaleDimension(106)), scaleHeight(scaleDimension(30)), 0, 0);
        coordTextImage2.setLayoutParams(params7);

        FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(26)),
                scaleHeight(scaleDimension(36)));
        params8.setMargins(scaleWidth(scaleDimension(136)), scaleHeight(scaleDimension(30)), 0, 0);
        coordTextImage3.setLayoutParams(params8);

        FrameLayout.LayoutParams params9 = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(26)),
                scaleHeight(scaleDimension(36)));
        params9.setMargins(scaleWidth(scaleDimension(162)), scaleHeight(scaleDimension(30)), 0, 0);
        coordTextImage4.setLayoutParams(params9);

        FrameLayout.LayoutParams params10 = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(28)),
                scaleHeight(scaleDimension(36)));
        params10.setMargins(scaleWidth(scaleDimension(190)), scaleHeight(scaleDimension(30)), 0, 0);
        coordTextImage5.setLayoutParams(params10);

        FrameLayout.LayoutParams params11 = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(24)),
                scaleHeight(scaleDimension(36)));
        params11.setMargins(scaleWidth(scaleDimension(218)), scaleHeight(scaleDimension(30)), 0, 0);
        coordTextImage6.setLayoutParams(params11);

        FrameLayout.LayoutParams params12 = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(14)),
                scaleHeight(scaleDimension(36)));
        params12.setMargins(scaleWidth(scaleDimension(240)), scaleHeight(scaleDimension(30)), 0, 0);
        coordTextImage7.setLayoutParams(params12);

        // The lights sit just outside the text row: light 1 at x 54, left of the first text image
        // at 86, and light 2 at x 262, right of the last one ending near 254.
        FrameLayout.LayoutParams light1Params = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(22)),
                scaleHeight(scaleDimension(28)));
        light1Params.setMargins(scaleWidth(scaleDimension(54)), scaleHeight(scaleDimension(24)), 0,
                0);
        lightImage1.setLayoutParams(light1Params);

        FrameLayout.LayoutParams light2Params = new FrameLayout.LayoutParams(scaleWidth(scaleDimension(20)),
                scaleHeight(scaleDimension(26)));
        light2Params.setMargins(scaleWidth(scaleDimension(262)), scaleHeight(scaleDimension(50)),
                0, 0);
        lightImage2.setLayoutParams(light2Params);
    }

    /**
     * Splits on HomeFragment.initialized. In the initialized arrangement it hides the banners,
     * fukidashi images, stars, material copy and bottom image and places only the diamonds.
     * Otherwise it hides the diamonds and places all the others. Views hidden here keep whatever
     * layout params the inflated layout gave them.
     */
    private void applyBottomLayouts() {
        if (HomeFragment.initialized) {
            bannerTop1Image.setVisibility(View.INVISIBLE);
            bannerTop2Image.setVisibility(View.INVISIBLE);
            fukidashi1Image.setVisibility(View.INVISIBLE);
            fukidashi2Image1.setVisibility(View.INVISIBLE);
            fukidashi2Image2.setVisibility(View.INVISIBLE);
            fukidashi2Image3.setVisibility(View.INVISIBLE);
            star1Image.setVisibility(View.INVISIBLE);
            star2Image.setVisibility(View.INVISIBLE);
            star3Image.setVisibility(View.INVISIBLE);
            star4Image.setVisibility(View.INVISIBLE);
            materialCopyImage.setVisibility(View.INVISIBLE);
            bottomImage.setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams diamond1Params = new FrameLayout.LayoutParams(scaleDimension(32), scaleDimension(38));
            diamond1Params.setMargins(scaleDimension(552), scaleDimension(160), 0, 0);
            diamondImage1.setLayoutParams(diamond1Params);
            FrameLayout.LayoutParams diamond2Params = new FrameLayout.LayoutParams(scaleDimension(30), scaleDimension(26));
            diamond2Params.setMargins(scaleDimension(568), scaleDimension(190), 0, 0);
            diamondImage2.setLayoutParams(diamond2Params);
            FrameLayout.LayoutParams diamond3Params = new FrameLayout.LayoutParams(scaleDimension(12), scaleDimension(16));
            diamond3Params.setMargins(scaleDimension(546), scaleDimension(204), 0, 0);
            diamondImage3.setLayoutParams(diamond3Params);
        } else {
            diamondImage1.setVisibility(View.INVISIBLE);
            diamondImage2.setVisibility(View.INVISIBLE);
            diamondImage3.setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams params20 = new FrameLayout.LayoutParams(scaleDimension(522), scaleDimension(204));
            params20.setMargins(scaleDimension(56), scaleDimension(642), 0, 0);
            materialCopyImage.setLayoutParams(params20);
            FrameLayout.LayoutParams params21 = new FrameLayout.LayoutParams(scaleDimension(640), scaleDimension(135));
            params21.setMargins(0, scaleDimension(850), 0, 0);
            bottomImage.setLayoutParams(params21);

            FrameLayout.LayoutParams banner1Params = new FrameLayout.LayoutParams(scaleDimension(144), scaleDimension(62));
            banner1Params.setMargins(scaleDimension(254), scaleDimension(208), 0, 0);
            bannerTop1Image.setLayoutParams(banner1Params);
            // Both banner images take the same LayoutParams object, so they overlap exactly, and
            // any later change to its margins moves both.
            bannerTop2Image.setLayoutParams(banner1Params);

            FrameLayout.LayoutParams params17 = new FrameLayout.LayoutParams(scaleDimension(178), scaleDimension(98));
            params17.setMargins(scaleDimension(24), scaleDimension(192), 0, 0);
            fukidashi1Image.setLayoutParams(params17);

            FrameLayout.LayoutParams params18 = new FrameLayout.LayoutParams(scaleDimension(114), scaleDimension(76));
            params18.setMargins(scaleDimension(498), scaleDimension(186), 0, 0);
            fukidashi2Image1.setLayoutParams(params18);
            FrameLayout.LayoutParams params19 = new FrameLayout.LayoutParams(scaleDimension(26), scaleDimension(18));
            params19.setMargins(scaleDimension(514), scaleDimension(262), 0, 0);
            fukidashi2Image2.setLayoutParams(params19);
            FrameLayout.LayoutParams params20a = new FrameLayout.LayoutParams(scaleDimension(12), scaleDimension(12));
            params20a.setMargins(scaleDimension(508), scaleDimension(290), 0, 0);
            fukidashi2Image3.setLayoutParams(params20a);

            FrameLayout.LayoutParams params21a = new FrameLayout.LayoutParams(scaleDimension(20), scaleDimension(20));
            params21a.setMargins(scaleDimension(34), scaleDimension(300), 0, 0);
            star1Image.setLayoutParams(params21a);
            FrameLayout.LayoutParams params22 = new FrameLayout.LayoutParams(scaleDimension(16), scaleDimension(16));
            params22.setMargins(scaleDimension(48), scaleDimension(800), 0, 0);
            star2Image.setLayoutParams(params22);
            FrameLayout.LayoutParams params23 = new FrameLayout.LayoutParams(scaleDimension(14), scaleDimension(14));
            params23.setMargins(scaleDimension(586), scaleDimension(770), 0, 0);
            star3Image.setLayoutParams(params23);
            FrameLayout.LayoutParams params24 = new FrameLayout.LayoutParams(scaleDimension(16), scaleDimension(14));
            params24.setMargins(scaleDimension(576), scaleDimension(802), 0, 0);
            star4Image.setLayoutParams(params24);
        }
    }

    
    /**
     * Hides heart group 1 so that its fade-in starts from an invisible view. resetAllViews calls
     * this before startAnimations.
     */
    private void hideHeartGroup1() {
        heart1Image1.setVisibility(View.INVISIBLE);
        heart1Image2.setVisibility(View.INVISIBLE);
        heart1Image3.setVisibility(View.INVISIBLE);
    }

    private void startHeartGroup1() {
        fadeInHeart1();
    }

    /**
     * Attaches a 350 ms fade from 0 to 1 to heart1Image1 only. The other two hearts of the group
     * are not animated here, and NailFadeStep1 receives the end of this fade.
     */
    final void fadeInHeart1() {
        AlphaAnimation animation = createFadeAnimation(0.0f, 1, durationShort, new NailFadeStep1(
                this));
        heart1Image1.setAnimation(animation);
    }

    private void hideHeartGroup2() {
        heart2Image1.setVisibility(View.INVISIBLE);
        heart2Image2.setVisibility(View.INVISIBLE);
        heart2Image3.setVisibility(View.INVISIBLE);
    }

    private void startHeartGroup2Later() {
        // Heart group 2 starts 400 ms after the call through a posted FadeInHeart2Runnable,
        // whereas heart group 1 fades at once.
        heart2Image1.postDelayed(new FadeInHeart2Runnable(this), 400);
    }

    final void fadeInHeart2() {
        // A 400 ms fade on heart2Image1 alone, whose end is passed to FadeInTopListener.
        AlphaAnimation animation = createFadeAnimation(0.0f, 1, durationMedium, new FadeInTopListener(this));
        heart2Image1.setAnimation(animation);
    }

    private void hideDiamonds() {
        diamondImage1.setVisibility(View.INVISIBLE);
        diamondImage2.setVisibility(View.INVISIBLE);
        diamondImage3.setVisibility(View.INVISIBLE);
    }

    private void startDiamondsLater() {
        fadeInDiamonds();
    }

    /**
     * Only diamondImage3 gets the 250 ms fade. The other two diamonds stay as hideDiamonds left
     * them unless FadeInSlowListener changes them.
     */
    final void fadeInDiamonds() {
        AlphaAnimation animation = createFadeAnimation(0.0f, 1, diamondFadeDuration,
                new FadeInSlowListener(this));
        diamondImage3.setAnimation(animation);
    }

    private void hideBanners() {
        bannerTop1Image.setVisibility(View.INVISIBLE);
        bannerTop2Image.setVisibility(View.INVISIBLE);
    }

    private void startBannerFade() {
        fadeInBanner();
    }

    final void fadeInBanner() {
        // A 500 ms fade on bannerTop1Image. bannerTop2Image is hidden by hideBanners and not
        // animated here.
        AlphaAnimation animation = createFadeAnimation(0.0f, 1, durationSlow, new FadeInMediumListener(this));
        bannerTop1Image.setAnimation(animation);
    }

    private void noOpReset() {
        
    }

    private void startFukidashiLater() {
        // Posted with no delay, so the rotation set up by the ViewRefreshTask path runs after
        // layout instead of inside onCreateView.
        fukidashi1Image.postDelayed(new ViewRefreshTask(this), 0);
    }

    /**
     * Rocks fukidashi1Image between -2 and +2 degrees around its centre with linear timing, 600 ms
     * per swing. The centre is read from the current size, so the view must be laid out first.
     */
    final void rotateFukidashi() {
        RotateAnimation animation = new RotateAnimation(-2, 2, fukidashi1Image.getWidth() / 2,
                fukidashi1Image.getHeight() / 2);
        animation.setDuration(durationLong);
        animation.setInterpolator(new LinearInterpolator());
        // -1 repeats without end. REVERSE makes each pass swing back the way it came, and
        // startAnimation begins at once.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        fukidashi1Image.startAnimation(animation);
    }

    private void hideFukidashiGroup() {
        fukidashi2Image1.setVisibility(View.INVISIBLE);
        fukidashi2Image2.setVisibility(View.INVISIBLE);
        fukidashi2Image3.setVisibility(View.INVISIBLE);
    }

    private void startFukidashi2Later() {
        fadeInFukidashi2();
    }

    /**
     * A 250 ms fade on fukidashi2Image3 only, reusing diamondFadeDuration. FadeInSmallListener
     * receives its end.
     */
    final void fadeInFukidashi2() {
        AlphaAnimation animation = createFadeAnimation(0.0f, 1, diamondFadeDuration,
                new FadeInSmallListener(this));
        fukidashi2Image3.setAnimation(animation);
    }

    private void startStar1Later() {
        // Star 1 is started 200 ms after the call and star 2 after 500 ms, so they appear one
        // after the other.
        star1Image.postDelayed(new RefreshDataTask(this), 200);
    }


    private void playStar2Later() {
        star2Image.postDelayed(new StartPhaseRunnable(this), 500);
    }

    /**
     * Star 1 and star 4 grow over 550 ms, while stars 2 and 3 use 400 ms. None of the star
     * scale-ins has an interpolator set, unlike the lights, so they use the default instead of
     * overshooting.
     */
    final void scaleInStar1() {
        ScaleAnimation animation = new ScaleAnimation(0.01f, 1, 0.01f, 1,
                (int) star1Image.getWidth() / 2, (int) star1Image.getHeight() / 2);
        animation.setDuration(durationLong - 50);
        animation.setAnimationListener(new ZoomOutListener(this));
        star1Image.setAnimation(animation);
    }

    final void scaleInStar2() {
        ScaleAnimation animation = new ScaleAnimation(0.01f, 1, 0.01f, 1,
                (int) star2Image.getWidth() / 2, (int) star2Image.getHeight() / 2);
        animation.setDuration(durationMedium);
        animation.setAnimationListener(new ShrinkStar2Listener(this));
        star2Image.setAnimation(animation);
    }

    final void scaleInStar3() {
        ScaleAnimation animation = new ScaleAnimation(0.01f, 1, 0.01f, 1,
                (int) star3Image.getWidth() / 2, (int) star3Image.getHeight() / 2);
        animation.setDuration(durationMedium);
        animation.setAnimationListener(new ShrinkStar3Listener(this));
        star3Image.setAnimation(animation);
    }

    final void scaleInStar4() {
        ScaleAnimation animation = new ScaleAnimation(0.01f, 1, 0.01f, 1,
                (int) star4Image.getWidth() / 2, (int) star4Image.getHeight() / 2);
        animation.setDuration(durationLong - 50);
        animation.setAnimationListener(new ShrinkStar4Listener(this));
        star4Image.setAnimation(animation);
    }
    
    /**
     * The outer button block. Its Y is set in applyMiddleLayouts, its alpha is faded in by
     * fadeInButtonLayout1, and its Y is read back in onCreateView.
     */
    private RelativeLayout coordLayout1;

    /**
     * Puts every animated group into its hidden start state and prepares the button animation.
     * onCreateView calls it immediately before startAnimations, so that each fade starts from
     * invisible views.
     */
    public void resetAllViews() {
        hideHeartGroup1();
        hideHeartGroup2();
        hideDiamonds();
        hideBanners();
        noOpReset();
        hideFukidashiGroup();
        hideLightOne();
        hideLightTwo();
        prepareButtonAnimation();
    }

    /**
     * Fades the whole button block from alpha 0 to 1 over layoutDuration. Because this is a
     * property animator, the alpha stays at 1 afterwards without any fill setting.
     * FinishAnimatorListener receives the end.
     */
    private void fadeInButtonLayout1() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(coordLayout1, "alpha", 0, 1);
        fadeIn.setDuration(layoutDuration);
        fadeIn.addListener(new FinishAnimatorListener(this));
        fadeIn.start();
    }

    /**
     * Passes the event list straight to the banner view. slideBanner is set only in onCreateView,
     * so this must be called after the view has been created.
     */
    public void setBannerEvents(List eventInfoList) {
        slideBanner.setEventInfo(eventInfoList);
    }
    
    /**
     * If the view is not yet created, the listener is dropped, not stored, so it has to be set
     * again after onCreateView.
     */
    public void setBannerListener(OnBannerSelectedListener listener) {
        if (slideBanner != null) {
            slideBanner.listener = listener;
        }
    }

    /**
     * Starts the sequence: heart group 1 at once, heart group 2 after 400 ms and the button block
     * fade at once. The initialized arrangement then adds only the diamond fade, while the other
     * adds the banner fade, the fukidashi rotation, the fukidashi2 fade and the two delayed stars.
     * The branch matches the views that applyBottomLayouts left visible.
     */
    public void startAnimations() {
        startHeartGroup1();
        startHeartGroup2Later();
        fadeInButtonLayout1();
        if (HomeFragment.initialized) {
            startDiamondsLater();
        } else {
            startBannerFade();
            startFukidashiLater();
            startFukidashi2Later();
            startStar1Later();
            playStar2Later();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Releases the banner view's resources once the fragment's view is torn down. This relies on
     * onCreateView having set slideBanner.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        slideBanner.releaseResources();
    }
    
    /**
     * Inflates without attaching to the container, as a Fragment must, and then binds every view
     * field. The later layout and animation steps all assume these lookups succeeded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.view_home_animation, container, false);
        logoImage = (ImageView) root.findViewById(R.id.logo);
        copyrightImage = (ImageView) root.findViewById(R.id.copyright);
        headerFrameImage = (ImageView) root.findViewById(R.id.header_frame);
        heart1Image1 = (ImageView) root.findViewById(R.id.anime_heart1_1);
        heart1Image2 = (ImageView) root.findViewById(R.id.anime_heart1_2);
        heart1Image3 = (ImageView) root.findViewById(R.id.anime_heart1_3);
        heart2Image1 = (ImageView) root.findViewById(R.id.anime_heart2_1);
        heart2Image2 = (ImageView) root.findViewById(R.id.anime_heart2_2);
        heart2Image3 = (ImageView) root.findViewById(R.id.anime_heart2_3);
        material1Image = (ImageView) root.findViewById(R.id.material1);
        coordLayout2 = (FrameLayout) root.findViewById(R.id.btn_coord_layout2);
        coordLayout1 = (RelativeLayout) root.findViewById(R.id.btn_coord_layout1);
        coordLayout3 = (FrameLayout) root.findViewById(R.id.btn_coord_layout3);
        coordBottomImage = (ImageView) root.findViewById(R.id.btn_coord_bottom);
        coordTopImage = (ImageView) root.findViewById(R.id.btn_coord_top);
        coordTextImage1 = (ImageView) root.findViewById(R.id.btn_coord_text_1);
        coordTextImage2 = (ImageView) root.findViewById(R.id.btn_coord_text_2);
        coordTextImage3 = (ImageView) root.findViewById(R.id.btn_coord_text_3);
        coordTextImage4 = (ImageView) root.findViewById(R.id.btn_coord_text_4);
        coordTextImage5 = (ImageView) root.findViewById(R.id.btn_coord_text_5);
        coordTextImage6 = (ImageView) root.findViewById(R.id.btn_coord_text_6);
        coordTextImage7 = (ImageView) root.findViewById(R.id.btn_coord_text_7);
        lightImage1 = (ImageView) root.findViewById(R.id.anime_light1_1);
        lightImage2 = (ImageView) root.findViewById(R.id.anime_light1_2);
        diamondImage1 = (ImageView) root.findViewById(R.id.anime_diamond_1);
        diamondImage2 = (ImageView) root.findViewById(R.id.anime_diamond_2);
        diamondImage3 = (ImageView) root.findViewById(R.id.anime_diamond_3);
        bannerTop1Image = (ImageView) root.findViewById(R.id.anime_banner_top_1);
        bannerTop2Image = (ImageView) root.findViewById(R.id.anime_banner_top_2);
        fukidashi1Image = (ImageView) root.findViewById(R.id.anime_fukidashi1);
        fukidashi2Image1 = (ImageView) root.findViewById(R.id.anime_fukidashi2_1);
        fukidashi2Image2 = (ImageView) root.findViewById(R.id.anime_fukidashi2_2);
        fukidashi2Image3 = (ImageView) root.findViewById(R.id.anime_fukidashi2_3);
        star1Image = (ImageView) root.findViewById(R.id.anime_star_1);
        star2Image = (ImageView) root.findViewById(R.id.anime_star_2);
        star3Image = (ImageView) root.findViewById(R.id.anime_star_3);
        star4Image = (ImageView) root.findViewById(R.id.anime_star_4);
        materialCopyImage = (ImageView) root.findViewById(R.id.material_copy);
        bottomImage = (ImageView) root.findViewById(R.id.bottom_image);
        bannerCanvas = (RelativeLayout) root.findViewById(R.id.bannerCanvas);
        slideBanner = (SlideBannerView) root.findViewById(R.id.slideBannerView1);
        // The banner view is told which arrangement is in use, the same flag that drives every
        // branch in this class.
        slideBanner.ready = HomeFragment.initialized;
        // The cast requires the banner view's parent in the layout to be a RelativeLayout. The
        // height chosen below is written back through setLayoutParams so that it takes effect.
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) slideBanner.getLayoutParams();
        if (HomeFragment.initialized) {
            bannerCanvas.setY(scaleDimension(200));
            bannerParams.height = scaleDimension(265);
        } else {
            bannerCanvas.setY(scaleDimension(276));
            bannerParams.height = scaleDimension(296);
        }
        slideBanner.setLayoutParams(bannerParams);
        
        // These run after all views are bound, because each one writes layout params into those
        // fields.
        applyTopLayouts();
        applyMiddleLayouts();
        applyBottomLayouts();
        
        // Everything below depends on the fragment tagged "home". If it is missing, no click
        // listener is set and no animation starts, so the views keep the positions and visibility
        // set above.
        HomeFragment fragment = (HomeFragment) getFragmentManager().findFragmentByTag("home");
        if (fragment != null) {
            coordLayout2.setOnClickListener(fragment.clickListener);
            fragment.contentLayout = coordLayout2;
            if (HomeFragment.initialized) {
                // The lower layout starts below the button block. With screenScale 1.0 this is 490
                // plus (int)(104*0.78)=81, so 571. It is only done in the initialized arrangement,
                // and it reads the Y that applyMiddleLayouts has just set.
                fragment.adjustLowerLayout((int) coordLayout1.getY() + coordBottomImage.getLayoutParams().height);
            }

            // Hiding comes first so that startAnimations fades the views in from invisible instead
            // of fading views that are already shown.
            resetAllViews();
            startAnimations();
        }
        return root;
    }
}
