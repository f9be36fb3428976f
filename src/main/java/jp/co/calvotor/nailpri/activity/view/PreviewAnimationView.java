/*
 * Builds and runs a staged entrance animation over a fixed set of image views inside a
 * CoordeFragment. bindViews looks the views up and sizes them from base-unit sizes multiplied by
 * CoordeFragment.scale. layoutCoordeViews hides the animated pieces and the play button layout,
 * and slideIn drops the base layout in from above. When that slide ends, it starts the scale and
 * fade reveals and, after a 500 ms delay, the button step, with each step handing off through
 * animation listeners that hold this view. The calls must come in that order, because every method
 * dereferences fields that only bindViews fills.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.mypage.CoordeFragment;

public class PreviewAnimationView extends CoordeFragment {

	private FrameLayout baseLayout;
	private ImageView materialCoord;
	ImageView animeCoord1;
	/**
	 * Each of these three views is sized and placed separately in applyLayoutParams; no animation
	 * in this class touches them.
	 */
	private ImageView fukidashi1, fukidashi2, fukidashi3;
	ImageView animeCoord2;
	/**
	 * Each numbered pair shares one LayoutParams object and so sits on the same spot; in each pair
	 * only one view is given a fade.
	 */
	ImageView animeCoord71;
	ImageView animeCoord72;
	ImageView animeCoord81;
	ImageView animeCoord82;
	ImageView animeCoord91;
	ImageView animeCoord92;

	/**
	 * Container for the play button; hideButton hides it as a whole, while its three images get
	 * their own params.
	 */
	FrameLayout playBaseLayout;
	ImageView playArrow;
	private ImageView playBottom;
	private ImageView playTop;

	// Converts a base-size value to pixels using the screen scale.
	private int _scalePx(int value) {
		// Truncates toward zero after scaling: at scale 1.5, 488 gives 732 and the -2 top margin
		// gives -3, while at scale 1.25 that margin gives -2.5, cast to -2.
		return (int) (value * CoordeFragment.scale);
	}

	/**
	 * Gives every bound view an absolute size plus a left and top margin measured from its
	 * FrameLayout's top-left corner, all in base units passed through _scalePx. Right and bottom
	 * margins stay 0, so only left and top decide placement.
	 */
	private void applyLayoutParams() {
		// Each block builds a new params object before reassigning param, so views set earlier
		// keep their own instance.
		FrameLayout.LayoutParams param, param2;

		param = new FrameLayout.LayoutParams(_scalePx(488), _scalePx(260));
		// The negative top margin lifts the view 2 base units above the layout's top edge.
		param.setMargins(_scalePx(38), _scalePx(-2), 0, 0);
		materialCoord.setLayoutParams(param);

		param = new FrameLayout.LayoutParams(_scalePx(20), _scalePx(22));
		param.setMargins(_scalePx(70), _scalePx(132), 0, 0);
		animeCoord1.setLayoutParams(param);

		param = new FrameLayout.LayoutParams(_scalePx(16), _scalePx(22));
		param.setMargins(_scalePx(104), _scalePx(224), 0, 0);
		animeCoord2.setLayoutParams(param);

		param = new FrameLayout.LayoutParams(_scalePx(42), _scalePx(46));
		param.setMargins(_scalePx(72), _scalePx(164), 0, 0);
		// Both views get the same object, so they overlap exactly, and any later change to its
		// margins would move both.
		animeCoord71.setLayoutParams(param);
		animeCoord72.setLayoutParams(param);

		param = new FrameLayout.LayoutParams(_scalePx(32), _scalePx(38));
		param.setMargins(_scalePx(120), _scalePx(252), 0, 0);
		animeCoord81.setLayoutParams(param);
		animeCoord82.setLayoutParams(param);

		param = new FrameLayout.LayoutParams(_scalePx(76), _scalePx(44));
		param.setMargins(_scalePx(204), _scalePx(240), 0, 0);
		animeCoord91.setLayoutParams(param);
		animeCoord92.setLayoutParams(param);

		// The three params here are built first and applied together below; their tops run 65, 131
		// and 150, so the pieces stack downward.
		param = new FrameLayout.LayoutParams(_scalePx(74), _scalePx(74));
		param.setMargins(_scalePx(452), _scalePx(65), 0, 0);

		param2 = new FrameLayout.LayoutParams(_scalePx(16), _scalePx(12));
		param2.setMargins(_scalePx(468), _scalePx(131), 0, 0);

		FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(_scalePx(8), _scalePx(8));
		param3.setMargins(_scalePx(462), _scalePx(150), 0, 0);

		fukidashi1.setLayoutParams(param);
		fukidashi2.setLayoutParams(param2);
		fukidashi3.setLayoutParams(param3);

		// playBottom and playTop share one 232x74 box at (204, 268); the arrow at (232, 286) sits
		// 28 units in from its left and 18 down from its top.
		param = new FrameLayout.LayoutParams(_scalePx(232), _scalePx(74));
		param.setMargins(_scalePx(204), _scalePx(268), 0, 0);
		playBottom.setLayoutParams(param);
		playTop.setLayoutParams(param);

		param = new FrameLayout.LayoutParams(_scalePx(36), _scalePx(30));
		param.setMargins(_scalePx(232), _scalePx(286), 0, 0);
		playArrow.setLayoutParams(param);
	}

	private void hideCoord1() {
		animeCoord1.setVisibility(View.INVISIBLE);
	}

	/**
	 * Makes the view visible before attaching the pop-in, then starts the zero-distance timer on
	 * materialCoord, so both begin from this one call.
	 */
	final void showCoord1() {
		animeCoord1.setVisibility(View.VISIBLE);
		animateCoord1In();
		animateMaterialCoord();
	}

	/**
	 * Grows from 1% to full size about the view's centre. The pivot is given in pixels by integer
	 * division, so a 21 px width gives 10, and a view not yet measured (width 0) would pivot at
	 * its top-left. OvershootInterpolator carries the scale past 1 before it settles.
	 */
	final void animateCoord1In() {
		ScaleAnimation animSArt = new ScaleAnimation(0.01f, 1, 0.01f, 1, animeCoord1.getWidth() / 2,
				animeCoord1.getHeight() / 2);
		animSArt.setDuration(700);
		animSArt.setInterpolator(new OvershootInterpolator());
		animSArt.setAnimationListener(new ScaleOutStepListener(this));
		animeCoord1.setAnimation(animSArt);
	}

	private void hideCoord2() {
		animeCoord2.setVisibility(View.INVISIBLE);
	}

	/**
	 * A translation from 0 to 0 moves nothing; it serves as a 200 ms timer whose end fires
	 * ShowGroupListener.
	 */
	private void animateMaterialCoord() {
		TranslateAnimation anim;
		anim = new TranslateAnimation(0, 0, 0, 0);
		anim.setDuration(200);
		anim.setAnimationListener(new ShowGroupListener(this));
		materialCoord.setAnimation(anim);
	}

	/**
	 * Same 700 ms overshoot pop-in as animateCoord1In, applied to animeCoord2 and ending in
	 * ScaleOutSecondListener.
	 */
	final void animateCoord2In() {
		ScaleAnimation animSArt = new ScaleAnimation(0.01f, 1, 0.01f, 1, animeCoord2.getWidth() / 2,
				animeCoord2.getHeight() / 2);
		animSArt.setDuration(700);
		animSArt.setInterpolator(new OvershootInterpolator());
		animSArt.setAnimationListener(new ScaleOutSecondListener(this));
		animeCoord2.setAnimation(animSArt);
	}

	private void hideCoord7() {
		animeCoord71.setVisibility(View.INVISIBLE);
		animeCoord72.setVisibility(View.INVISIBLE);
	}

	final void showCoord7() {
		fadeInCoord7();
	}

	/**
	 * Fades only animeCoord71 from alpha 0 to 1 over 400 ms, then hands off to
	 * FadeInSlideListener.
	 */
	final void fadeInCoord7() {
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(400);
		alphaAnim.setFillAfter(true);
		alphaAnim.setAnimationListener(new FadeInSlideListener(this));
		animeCoord71.setAnimation(alphaAnim);
	}

	private void hideCoord8() {
		animeCoord81.setVisibility(View.INVISIBLE);
		animeCoord82.setVisibility(View.INVISIBLE);
	}

	final void showCoord8() {
		fadeInCoord8();
	}

	/**
	 * Fades animeCoord82, the second view of its pair, where group 7 fades the first.
	 */
	final void fadeInCoord8() {
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(400);
		alphaAnim.setFillAfter(true);
		alphaAnim.setAnimationListener(new FadeInDotsListener(this));
		animeCoord82.setAnimation(alphaAnim);
	}

	private void hideCoord9() {
		animeCoord91.setVisibility(View.INVISIBLE);
		animeCoord92.setVisibility(View.INVISIBLE);
	}

	final void showCoord9() {
		fadeInCoord9();
	}

	/**
	 * Runs 300 ms, shorter than the 400 ms used for groups 7 and 8, on animeCoord92; its end goes
	 * to FadeInButtonsListener.
	 */
	final void fadeInCoord9() {
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(300);
		alphaAnim.setFillAfter(true);
		alphaAnim.setAnimationListener(new FadeInButtonsListener(this));
		animeCoord92.setAnimation(alphaAnim);
	}

	/**
	 * Hiding the container takes playBottom, playTop and playArrow with it.
	 */
	private void hideButton() {
		this.playBaseLayout.setVisibility(FrameLayout.INVISIBLE);
	}

	/**
	 * Posts ShowHandRunnable to the button layout's message queue to run 500 ms later on the
	 * thread that owns the view.
	 */
	final void startButtonAnimation() {
		this.playBaseLayout.postDelayed(new ShowHandRunnable(this), 500);
	}

	/**
	 * Moves the arrow and the top image together from an offset of 8 base units right and down
	 * back to rest over 500 ms, for example 16 px each way at scale 2. Only the arrow's animation
	 * has a listener, so HostEndListener fires once for the pair.
	 */
	final void animateButtonArrow() {
		TranslateAnimation anim = new TranslateAnimation(_scalePx(8), 0, _scalePx(8), 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setAnimationListener(new HostEndListener(this));
		playArrow.setAnimation(anim);

		anim = new TranslateAnimation(_scalePx(8), 0, _scalePx(8), 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		playTop.setAnimation(anim);
	}

	/**
	 * First leg of the shake slides the arrow right by 6 base units in 200 ms.
	 * ArrowShakeBackListener returns it to 0.1 px, and ArrowShakeSettleListener covers the last
	 * 0.1 px over 800 ms, so the three legs take 1200 ms.
	 */
	final void shakeButtonArrow() {
		TranslateAnimation anim = new TranslateAnimation(0, _scalePx(6), 0, 0);
		anim.setDuration(200);
		anim.setAnimationListener(new ArrowShakeBackListener(this));
		playArrow.setAnimation(anim);
	}

	/**
	 * Fills every view field from v and then applies the sizes; an ID that v does not contain
	 * leaves its field null.
	 */
	public void bindViews(View v) {
		baseLayout = (FrameLayout) v.findViewById(R.id.view_preview_base_layout);
		materialCoord = (ImageView) v.findViewById(R.id.material_coord);

		animeCoord1 = (ImageView) v.findViewById(R.id.anime_coord_1);

		animeCoord2 = (ImageView) v.findViewById(R.id.anime_coord_2);

		animeCoord71 = (ImageView) v.findViewById(R.id.anime_coord_7_1);
		animeCoord72 = (ImageView) v.findViewById(R.id.anime_coord_7_2);
		animeCoord81 = (ImageView) v.findViewById(R.id.anime_coord_8_1);
		animeCoord82 = (ImageView) v.findViewById(R.id.anime_coord_8_2);
		animeCoord91 = (ImageView) v.findViewById(R.id.anime_coord_9_1);
		animeCoord92 = (ImageView) v.findViewById(R.id.anime_coord_9_2);

		fukidashi1 = (ImageView) v.findViewById(R.id.material_coord_anime_fukidashi_1);
		fukidashi2 = (ImageView) v.findViewById(R.id.material_coord_anime_fukidashi_2);
		fukidashi3 = (ImageView) v.findViewById(R.id.material_coord_anime_fukidashi_3);

		playBaseLayout = (FrameLayout) v.findViewById(R.id.btn_play_base_layout);
		playBottom = (ImageView) v.findViewById(R.id.btn_play_bottom);
		playTop = (ImageView) v.findViewById(R.id.btn_play_top);
		playArrow = (ImageView) v.findViewById(R.id.btn_play_arrow);

		applyLayoutParams();
	}

	/**
	 * Hides every animated view and the play button so that slideIn's chain reveals them from a
	 * hidden start.
	 */
	public void layoutCoordeViews() {
		hideCoord1();
		hideCoord2();

		hideCoord7();
		hideCoord8();
		hideCoord9();

		hideButton();
	}

	public void slideIn() {
		// Starts one full height of baseLayout above its place and slides down to 0. The height is
		// read now, so an unmeasured layout gives a slide of zero distance.
		TranslateAnimation anim = new TranslateAnimation(0, 0, -this.baseLayout.getHeight(), 0);
		anim.setDuration(600);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showCoord1();
				showCoord7();
				showCoord8();
				showCoord9();
				startButtonAnimation();
			}
		});
		this.baseLayout.setAnimation(anim);
	}

	/**
	 * Second leg of the arrow shake; as a static nested class, it reaches the view only through
	 * this explicit field.
	 */
	static class ArrowShakeBackListener implements Animation.AnimationListener {
		final PreviewAnimationView view;

		ArrowShakeBackListener(PreviewAnimationView view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Returns to 0.1 px rather than 0, so the settle step starts exactly where this one
			// stops.
			TranslateAnimation anim = new TranslateAnimation(view._scalePx(6), 0.1f, 0, 0);
			anim.setDuration(200);
			anim.setAnimationListener(new ArrowShakeSettleListener(this));
			view.playArrow.setAnimation(anim);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Final leg of the shake; it reaches the view through the back listener that created it, so
	 * the chain shares one view reference.
	 */
	static class ArrowShakeSettleListener implements Animation.AnimationListener {
		final ArrowShakeBackListener backListener;

		ArrowShakeSettleListener(ArrowShakeBackListener backListener) {
			this.backListener = backListener;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Moving 0.1 px over 800 ms is nearly still, so this acts as a pause before
			// HostEndListener starts the shake again.
			TranslateAnimation anim = new TranslateAnimation(0.1f, 0, 0, 0);
			anim.setDuration(800);
			anim.setAnimationListener(new HostEndListener(backListener.view));
			backListener.view.playArrow.setAnimation(anim);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

}
