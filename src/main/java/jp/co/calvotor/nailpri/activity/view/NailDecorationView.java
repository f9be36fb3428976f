/*
 * Lays out and animates a nail decoration scene. bindViews finds the views and sizes them, hideAll
 * hides the decorations, and slideIn slides the whole layout in from the right. Nails 1 and 2 grow
 * from a dot with an overshoot, nail 3 fades in, nails 6 and 7 pulse and tilt endlessly, and the
 * button layers slide diagonally into place. Sizes and margins are base values multiplied by the
 * inherited scale. Later steps are started by listeners and posted runnables that are given this
 * view.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sega.nailpuri.R;
import jp.co.calvotor.nailpri.activity.mypage.CoordeFragment;

public class NailDecorationView extends CoordeFragment {
	private FrameLayout nailBaseLayout;
	private ImageView materialNail;

	ImageView animeNail1;

	ImageView animeNail2;

	ImageView animeNail3;

	ImageView animeNail4;

	ImageView animeNail5;

	private ImageView animeNail6;

	private ImageView animeNail7;

	FrameLayout btnNailBaseLayout;

	private ImageView btnNailBottom;

	private ImageView btnNailTop;

	private ImageView btnNailArrow;

	/**
	 * Duration in milliseconds of the slideIn translation only; every other animation here uses
	 * its own fixed value.
	 */
	private int animationDuration = 600;

	final void scaleNail1() {

		// Grows the nail from 1% to full size about its centre. The pivot is in absolute pixels: a
		// 24 px wide nail pivots at x 12. If the view has not been laid out yet, the pivot is 0,0.
		ScaleAnimation scaleAnim = new ScaleAnimation(0.01f, 1.0f, 0.01f, 1.0f, animeNail1.getWidth() / 2,
				animeNail1.getHeight() / 2);


		scaleAnim.setDuration(550);
		// The overshoot interpolator carries the scale past full size, then settles it back to 1.
		scaleAnim.setInterpolator(new OvershootInterpolator());
		scaleAnim.setAnimationListener(new ScaleOutListener(this));

		// setAnimation, unlike startAnimation, does not invalidate the view, so the scale plays
		// once the view is next drawn.
		animeNail1.setAnimation(scaleAnim);
	}

	final void onAnimationDone() {
	}

	// Scales a base pixel value by the screen factor.
	private int scalePx(int basePx) {
		// Truncates toward zero after scaling: 146 with scale 1.33 gives 194.18, which returns
		// 194.
		return (int) (basePx * scale);
	}

	/**
	 * Gives each view a fixed width, height and left/top margin in base units, so positions keep
	 * their proportions on any screen. With scale 1.5, the main nail becomes 345 by 219 px, placed
	 * at 123,84.
	 */
	private void layoutNails() {
		FrameLayout.LayoutParams nailBaseParams = new FrameLayout.LayoutParams(scalePx(230),
				scalePx(146));
		nailBaseParams.setMargins(scalePx(82), scalePx(56), 0, 0);
		materialNail.setLayoutParams(nailBaseParams);

		nailBaseParams = new FrameLayout.LayoutParams(scalePx(24), scalePx(28));
		nailBaseParams.setMargins(scalePx(154), scalePx(26), 0, 0);
		animeNail1.setLayoutParams(nailBaseParams);

		nailBaseParams = new FrameLayout.LayoutParams(scalePx(22), scalePx(26));
		nailBaseParams.setMargins(scalePx(44), scalePx(72), 0, 0);
		animeNail2.setLayoutParams(nailBaseParams);

		nailBaseParams = new FrameLayout.LayoutParams(scalePx(20), scalePx(22));
		nailBaseParams.setMargins(scalePx(230), scalePx(64), 0, 0);
		animeNail3.setLayoutParams(nailBaseParams);

		nailBaseParams = new FrameLayout.LayoutParams(scalePx(22), scalePx(16));
		nailBaseParams.setMargins(scalePx(258), scalePx(66), 0, 0);
		animeNail4.setLayoutParams(nailBaseParams);

		nailBaseParams = new FrameLayout.LayoutParams(scalePx(26), scalePx(26));
		nailBaseParams.setMargins(scalePx(254), scalePx(38), 0, 0);
		animeNail5.setLayoutParams(nailBaseParams);

		nailBaseParams = new FrameLayout.LayoutParams(scalePx(26), scalePx(26));
		nailBaseParams.setMargins(scalePx(36), scalePx(154), 0, 0);
		animeNail6.setLayoutParams(nailBaseParams);

		nailBaseParams = new FrameLayout.LayoutParams(scalePx(28), scalePx(24));
		nailBaseParams.setMargins(scalePx(78), scalePx(184), 0, 0);
		animeNail7.setLayoutParams(nailBaseParams);

		nailBaseParams = new FrameLayout.LayoutParams(scalePx(232), scalePx(74));
		nailBaseParams.setMargins(scalePx(50), scalePx(238), 0, 0);
		btnNailBottom.setLayoutParams(nailBaseParams);

		// btnNailTop receives the very same params object as btnNailBottom, so the two layers
		// share size and position. A fresh object is built next so that setting the arrow's
		// margins does not move them.
		btnNailTop.setLayoutParams(nailBaseParams);
		nailBaseParams = new FrameLayout.LayoutParams(scalePx(34), scalePx(34));
		nailBaseParams.setMargins(scalePx(68), scalePx(256), 0, 0);

		btnNailArrow.setLayoutParams(nailBaseParams);
		// The arrow is sized here but starts hidden.
		btnNailArrow.setVisibility(View.INVISIBLE);
	}

	private void hideNail1() {
		animeNail1.setVisibility(View.INVISIBLE);
	}

	final void startNail1Pulse() {
		// A zero delay still defers BannerUpdateTask to a later pass of the view's message queue,
		// after the current call returns.
		animeNail1.postDelayed(new BannerUpdateTask(this), 0);
	}

	private void hideNail2() {
		animeNail2.setVisibility(View.INVISIBLE);
	}

	private void hideNails3To5() {
		animeNail3.setVisibility(View.INVISIBLE);
		animeNail4.setVisibility(View.INVISIBLE);
		animeNail5.setVisibility(View.INVISIBLE);
	}

	private void hideNail6() {
		animeNail6.setVisibility(View.INVISIBLE);
	}

	private void hideNail7() {
		animeNail7.setVisibility(View.INVISIBLE);
	}

	private void hideBtnLayout() {
		btnNailBaseLayout.setVisibility(View.INVISIBLE);
	}

	final void scaleNail2() {

		// Applies the same grow-from-a-dot scale as scaleNail1 to animeNail2, with
		// ScaleOutSecondListener2 notified when it ends.
		ScaleAnimation scaleAnim = new ScaleAnimation(0.01f, 1.0f, 0.01f, 1.0f, animeNail2.getWidth() / 2,
				animeNail2.getHeight() / 2);


		scaleAnim.setDuration(550);
		scaleAnim.setInterpolator(new OvershootInterpolator());
		scaleAnim.setAnimationListener(new ScaleOutSecondListener2(this));

		animeNail2.setAnimation(scaleAnim);
	}

	final void startNail2Pulse() {
		// SlideBannerStepRunnable runs with this view 300 ms later.
		animeNail2.postDelayed(
				new SlideBannerStepRunnable(this), 300);
	}

	final void startNail6Rotation() {
		rotateNail6();
	}

	private void rotateNail6() {

		// true makes both child animations share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f,
				animeNail6.getWidth() / 2, animeNail6.getHeight() / 2);
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -10.0f,
				animeNail6.getWidth() / 2, animeNail6.getHeight() / 2);


		scaleAnimation.setDuration(550);
		// Repeat count -1 is Animation.INFINITE and mode 2 is REVERSE. The nail therefore swings
		// without end between 60% size at 0 degrees and full size tilted 10 degrees
		// counterclockwise.
		scaleAnimation.setRepeatCount(-1);
		scaleAnimation.setRepeatMode(2);
		rotateAnimation.setDuration(550);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setRepeatMode(2);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(rotateAnimation);
		animeNail6.setAnimation(animationSet);
	}

	final void startNail7Spin() {
		spinNail7();
	}

	private void spinNail7() {

		AnimationSet animationSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f,
				animeNail7.getWidth() / 2, animeNail7.getHeight() / 2);
		RotateAnimation rotateAnimation = new RotateAnimation(10.0f, -10.0f,
				animeNail7.getWidth() / 2, animeNail7.getHeight() / 2);


		// Only the repeat count is set on the children. The set passes its 850 ms duration,
		// reverse mode and interpolator down to them when it initializes. Nail 7 thus rocks
		// between +10 and -10 degrees while growing from 30% and shrinking back.
		scaleAnimation.setRepeatCount(-1);
		rotateAnimation.setRepeatCount(-1);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(rotateAnimation);
		animationSet.setDuration(850);
		animationSet.setRepeatMode(2);
		animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animeNail7.setAnimation(animationSet);
	}

	final void startNail3Fade() {
		fadeNail3();
	}

	final void fadeNail3() {
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(400);
		// fillAfter keeps the nail fully opaque after the 400 ms fade, instead of returning it to
		// its earlier alpha.
		alphaAnim.setFillAfter(true);
		alphaAnim.setAnimationListener(new FadeInListener(this));
		animeNail3.setAnimation(alphaAnim);
	}

	final void startBtnSlide() {
		// ShowBannerRunnable runs 500 ms later on the button layout's queue.
		btnNailBaseLayout.postDelayed(new ShowBannerRunnable(this), 500);
	}

	final void slideButtons() {
		// Starts 8 base units right of and below the resting spot and moves to zero offset. With
		// scale 2, it starts 16 px right and 16 px down.
		TranslateAnimation bottomSlide = new TranslateAnimation(scalePx(8), 0.0f, scalePx(8), 0.0f);
		bottomSlide.setDuration(500);
		bottomSlide.setFillAfter(true);
		// Only the bottom slide reports its end, to BannerEndListener; the top slide has the same
		// 500 ms timing and fill.
		bottomSlide.setAnimationListener(new BannerEndListener(this));
		btnNailBottom.setAnimation(bottomSlide);
		TranslateAnimation topSlide = new TranslateAnimation(scalePx(8), 0.0f, scalePx(8), 0.0f);
		topSlide.setDuration(500);
		topSlide.setFillAfter(true);
		btnNailTop.setAnimation(topSlide);
	}

	@Override
	public void bindViews(View rootView) {
		// Each field must be found before layoutNails runs, because layoutNails sets params on
		// every one of these views.
		nailBaseLayout = (FrameLayout) rootView.findViewById(R.id.view_nail_base_layout);
		materialNail = (ImageView) rootView.findViewById(R.id.material_nail);
		animeNail1 = (ImageView) rootView.findViewById(R.id.anime_nail_1);
		animeNail2 = (ImageView) rootView.findViewById(R.id.anime_nail_2);
		animeNail3 = (ImageView) rootView.findViewById(R.id.anime_nail_3);
		animeNail4 = (ImageView) rootView.findViewById(R.id.anime_nail_4);
		animeNail5 = (ImageView) rootView.findViewById(R.id.anime_nail_5);
		animeNail6 = (ImageView) rootView.findViewById(R.id.anime_nail_6);
		animeNail7 = (ImageView) rootView.findViewById(R.id.anime_nail_7);
		btnNailBaseLayout = (FrameLayout) rootView.findViewById(R.id.btn_nail_base_layout);
		btnNailBottom = (ImageView) rootView.findViewById(R.id.btn_nail_bottom);
		btnNailTop = (ImageView) rootView.findViewById(R.id.btn_nail_top);
		btnNailArrow = (ImageView) rootView.findViewById(R.id.btn_nail_arrow);

		// Called last so that layoutNails works on the views found just above.
		layoutNails();
	}

	@Override
	public void hideAll() {
		// INVISIBLE keeps each view's space in the layout. The material nail and the outer layout
		// stay shown.
		hideNail1();
		hideNail2();
		hideNails3To5();
		hideNail6();
		hideNail7();
		hideBtnLayout();
	}

	@Override
	public void slideIn() {
		// Starts one full layout width to the right and slides left into place. If the layout has
		// no width yet, the offset is 0 and nothing moves.
		TranslateAnimation outerAnim = new TranslateAnimation(nailBaseLayout.getWidth(), 0.0f, 0.0f, 0.0f);
		outerAnim.setDuration(animationDuration);
		// fillAfter holds the final zero offset after the slide, and ListSettleListener is told
		// when it finishes.
		outerAnim.setFillAfter(true);
		outerAnim.setAnimationListener(new ListSettleListener(this));

		nailBaseLayout.setAnimation(outerAnim);
	}
}
