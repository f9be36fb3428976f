/*
 * Shows a carousel of banner images, one slot for each EventInfo that has a non-empty URL.
 * setEventInfo waits until the view is measured, and then loadBanners builds each slot with a
 * placeholder bitmap and a dot, downloads the thumbnails on worker threads, adds prev and next
 * buttons and posts the first automatic advance. Buttons, flings and timers all clear pending
 * auto-slide callbacks and then call slideTo, which slides two ImageViews, swings the hand images
 * and updates the dots. Taps report the shown slot's event to listener.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sega.nailpuri.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.calvotor.nailpri.activity.mypage.HomeFragment;
import jp.co.calvotor.nailpri.model.EventInfo;

@SuppressLint("ClickableViewAccessibility")
public class SlideBannerView extends RelativeLayout {
	/**
	 * Posted once by loadBanners, 3000 ms after setup. It cancels any other pending callbacks and
	 * animates to the next slot.
	 */
	class AdvanceRunnable implements Runnable {
		@Override
		public void run() {
			autoSlideHandler.removeCallbacksAndMessages(null);
			slideTo(-1);
		}
	}
	/**
	 * slideTo with the initial offset redraws the shown slot and posts a new AutoAdvanceRunnable
	 * 3000 ms later. It therefore keeps re-posting itself until the handler is cleared or bitmaps
	 * is empty.
	 */
	class AutoAdvanceRunnable implements Runnable {
		@Override
		public void run() {
			slideTo(99);
		}
	}
	/**
	 * Hides currentSlide once the slide ends, which leaves only nextSlide visible, now centred on
	 * the new slot's bitmap.
	 */
	private final class CurrentSlideAnimationListener implements
			AnimatorListener {
		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			currentSlide.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationStart(Animator arg0) {
			currentSlide.setVisibility(View.VISIBLE);
		}
	}

	private class LeftHandSwingRunnable implements Runnable {
		@Override
		public void run() {
			swingLeftHand();
		}
	}

	private class LeftClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			autoSlideHandler.removeCallbacksAndMessages(null);
			slideTo(1);
		}
	}

	/**
	 * Downloads one slot's thumbnail on a worker thread and applies it on handler's thread. index
	 * is the slot index in bitmaps, not the position in eventInfos.
	 */
	private class LoadThumbnailRunnable implements Runnable {
		private int index;
		private String uri;
		Handler handler;

		public LoadThumbnailRunnable(String uri, Handler handler, int i) {
			super();
			this.uri = uri;
			this.handler = handler;
			this.index = i;
		}

		@Override
		public void run() {
			// A slash is added only when it is missing, so both a/b and a/b/ give a/b/thumb_s.png.
			final Bitmap bitmap = downloadBitmap(uri + (uri.endsWith("/") ? "" : "/") + "thumb_s.png");
			handler.post(new Runnable() {
				@Override
				public void run() {
					Bitmap shown = bitmap != null ? bitmap : notFoundBitmap;
					// A null result shows notFoundBitmap. The bound check ignores results that
					// arrive after releaseResources has cleared bitmaps.
					if (index < bitmaps.size()) {
						bitmaps.set(index, shown);
						// nextSlide holds the current slot after an animated slide. Slot 0 also
						// triggers a non-animated redraw of both slides.
						if (currentIndex == index)
							nextSlide.setImageBitmap(shown);
						if (index == 0)
							slideTo(0);
					}
				}
			});
		}
	}

	private class RightClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			autoSlideHandler.removeCallbacksAndMessages(null);
			slideTo(-1);
		}
	}

	private class SlideGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			onFlingSlide(e1, e2, velocityX, velocityY);
			return true;
		}
	}

	private class RightHandSwingRunnable implements Runnable {
		@Override
		public void run() {
			swingRightHand();
		}
	}

	/**
	 * Fed only from nextSlide's touch listener, so only taps on nextSlide can select a banner.
	 */
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e1) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e1) {
			// A tap selects only when touches are consumed here, ready has been set by the owner
			// (init clears it) and a listener exists. currentIndex indexes slotEvents.
			if (!touchPassThrough && ready && null != listener) {
				listener.onBannerSelected((EventInfo) slotEvents.get(currentIndex));
			}
			return true;
		}
	}

	// Redraws the current banner without animating and schedules the next automatic slide
	private static final int INITAL_SLIDE_OFFSET = 99;
	/**
	 * Entries with a null or empty URL get no slot, so positions in this list can differ from slot
	 * indices.
	 */
	List eventInfos;
	/** The event of each banner slot, in slot order. */
	List slotEvents;
	/**
	 * Holds one bitmap per slot, parallel to slotEvents and dotViews. Each starts as loadingBitmap
	 * until its download finishes. With an empty event list it holds only the no-image bitmap.
	 */
	ArrayList bitmaps;
	Bitmap notFoundBitmap;
	/**
	 * Also counts entries that were skipped. Zero selects the no-image path in loadBanners.
	 */
	int bannerCount;
	private Bitmap loadingBitmap;
	private Bitmap pointBitmap;
	private ImageView currentSlide;
	private ImageView nextSlide;
	private ArrayList dotViews;
	private LinearLayout dotContainer;
	public OnBannerSelectedListener listener;
	ImageButton prevButton;
	ImageButton nextButton;
	/**
	 * Created only in loadBanners for a non-empty list, so it is null before that runs and for an
	 * empty list.
	 */
	Handler autoSlideHandler;
	/**
	 * swingDuration is both the outward rotation and the delay before the second hand moves.
	 * returnDuration is the rotation back.
	 */
	private long returnDuration = 250;
	private long swingDuration = 150;
	private float handAngle = 30;
	int prevIndex = 0;
	private ImageView rightHand;
	private ImageView leftHand;
	private GestureDetector slideGestureDetector;
	private final SimpleOnGestureListener slideGestureListener = new SlideBannerFlingDetector(this);
	private final SimpleOnGestureListener tapGestureListener = new TapGestureListener();
	GestureDetector tapGestureDetector;
	/**
	 * Captured once in setEventInfo. slideTo positions the slides with these values, not with the
	 * view's current size.
	 */
	int measuredWidth;
	int measuredHeight;
	/**
	 * When true, neither this view nor nextSlide consumes touches, and taps do not select.
	 */
	boolean touchPassThrough;
	public SlideBannerView(Context context) {
		super(context);
		init();
	}

	public SlideBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * A blocking network read, called only from LoadThumbnailRunnable's worker thread. It returns
	 * null for a null uri, an IOException or data that cannot be decoded.
	 */
	Bitmap downloadBitmap(String uri) {
		Bitmap bitmap = null;
		if (uri != null) {
			InputStream in;
			try {
				in = new URL(uri).openStream();
				Bitmap decoded = BitmapFactory.decodeStream(in);
				in.close();
				bitmap = decoded;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	final void onFlingSlide(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (autoSlideHandler != null)
			autoSlideHandler.removeCallbacksAndMessages(null);
		// Positive velocity (finger moving right) shows the previous slot. Zero or negative
		// velocity shows the next one.
		if (velocityX > 0)
			slideTo(+1);
		else
			slideTo(-1);
	}

	/**
	 * Rotates out to angle over 150 ms, then back to 0 over 250 ms, decelerating, one after the
	 * other.
	 */
	private void swingHand(ImageView hand, float angle) {
		ObjectAnimator rotateHandin = ObjectAnimator.ofFloat(hand, "rotation",
				0f, angle);

		rotateHandin.setDuration(swingDuration);
		rotateHandin.setInterpolator(new DecelerateInterpolator());

		ObjectAnimator rotateHandout = ObjectAnimator.ofFloat(hand, "rotation",
				angle, 0f);
		rotateHandout.setDuration(returnDuration);
		rotateHandout.setInterpolator(new DecelerateInterpolator());
		List<Animator> hands = new ArrayList<Animator>();
		hands.add(rotateHandin);
		hands.add(rotateHandout);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(hands);
		animatorSet.start();
	}

	/**
	 * Truncates toward zero: with a screenScale of 1.5, scaleDp(45) gives 67.
	 */
	private int scaleDp(int value) {
		return (int) (value * (HomeFragment.screenScale));
	}

	/**
	 * Pivots sit at three quarters of the height, and at three quarters of the width for the right
	 * hand or one quarter for the left. They use current sizes, so the hands must already be laid
	 * out.
	 */
	private void setHandPivots() {
		rightHand.setPivotX(rightHand.getWidth() * 3 / 4f);
		rightHand.setPivotY(rightHand.getHeight() * 3 / 4f);
		leftHand.setPivotX(leftHand.getWidth() * 1 / 4f);
		leftHand.setPivotY(leftHand.getHeight() * 3 / 4f);
	}

	/**
	 * Swings leftHand now and rightHand 150 ms later. slideTo uses this for step -1.
	 */
	private void startRightHandSwing() {
		setHandPivots();
		swingLeftHand();
		rightHand.postDelayed(new RightHandSwingRunnable(), swingDuration);
	}

	/**
	 * Swings rightHand first and leftHand 150 ms later. Used for step +1.
	 */
	private void startLeftHandSwing() {
		setHandPivots();
		swingRightHand();
		leftHand.postDelayed(new LeftHandSwingRunnable(), swingDuration);
	}

	final void swingRightHand() {
		swingHand(rightHand, handAngle);
	}

	final void swingLeftHand() {
		swingHand(leftHand, -handAngle);
	}

	/**
	 * Run by every constructor. The addView order sets drawing order: nextSlide draws over
	 * currentSlide, the hands over both, and the buttons added later in loadBanners on top.
	 */
	void init() {
		eventInfos = null;
		ready = false;
		bitmaps = new ArrayList();
		slotEvents = new ArrayList();
		dotViews = new ArrayList();
		currentIndex = 0;

		currentSlide = new ImageView(getContext());
		currentSlide.setScaleType(ScaleType.FIT_XY);

		nextSlide = new ImageView(getContext());
		nextSlide.setScaleType(ScaleType.FIT_XY);
		addView(currentSlide);
		addView(nextSlide);
		this.touchPassThrough = false;
		nextSlide.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both detectors see every touch. They are assigned below, before any touch can
				// arrive.
				slideGestureDetector.onTouchEvent(event);
				tapGestureDetector.onTouchEvent(event);
				return !touchPassThrough;
			}
			
		});
		
		setClickable(true);
		slideGestureDetector = new GestureDetector(getContext(),
				slideGestureListener);
		tapGestureDetector = new GestureDetector(getContext(),
				tapGestureListener);
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bannerloadingicon);
		notFoundBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable._banner_not_found_icon);

		pointBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner_point);

		dotContainer = new LinearLayout(getContext());
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(dotContainer);
		rightHand = new ImageView(getContext());
		Bitmap hand = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner_hand_right);
		rightHand.setImageBitmap(hand);
		addView(rightHand);
		leftHand = new ImageView(getContext());
		Bitmap hand2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.banner_hand_left);
		leftHand.setImageBitmap(hand2);
		addView(leftHand);
		LayoutParams layout = new LayoutParams(scaleDp(202), scaleDp(200));
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rightHand.setLayoutParams(layout);
		// The view is not laid out yet, so getLeft is 0 and setX stores this value as
		// translationX. After layout it offsets the hand from its right-aligned position.
		rightHand.setX(scaleDp(45));
		
		// The hands sit lower when HomeFragment.initialized is true: 110 instead of 85 for the
		// right hand, and 120 instead of 100 for the left.
		if(HomeFragment.initialized)
			rightHand.setY(scaleDp(110));
		else
			rightHand.setY(scaleDp(85));
	
		LayoutParams layout2 = new LayoutParams(scaleDp(188), scaleDp(210));
		layout2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layout2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		leftHand.setLayoutParams(layout2);
		leftHand.setX(scaleDp(-40));
		
		if(HomeFragment.initialized)
			leftHand.setY(scaleDp(120));
		else
			leftHand.setY(scaleDp(100));
		
		setClipChildren(true);
	}

	/**
	 * direction -1 shows the next slot and +1 the previous one. 0 redraws without animating, and
	 * INITAL_SLIDE_OFFSET redraws and schedules AutoAdvanceRunnable. Any other value does nothing.
	 */
	void slideTo(int direction) {
		
		int step;
		if(direction == INITAL_SLIDE_OFFSET)
			step = -1;
		else
			step = direction;
		
		if (step < -1 || step > 1){
			return;
		}
		// This also stops the self-reposting AutoAdvanceRunnable once releaseResources has emptied
		// bitmaps.
		if (bitmaps == null || bitmaps.isEmpty()) {
			if (autoSlideHandler != null)
				autoSlideHandler.removeCallbacksAndMessages(null);
			return;
		}
		// With 3 slots at index 0, step +1 gives -1, which wraps to 2, and step -1 gives 1. From
		// index 2, step -1 gives 3, which wraps to 0.
		int nextIndex = currentIndex - step;
		if (nextIndex < 0) {
			nextIndex = bitmaps.size() - 1;
		} else if (nextIndex > (bitmaps.size() - 1)) {
			nextIndex = 0;
		}
		
		if(direction == INITAL_SLIDE_OFFSET)
			nextIndex = currentIndex;
		
		int width = measuredWidth;
		int height = measuredHeight;
		// At scale 1 in a 1080-wide view the slide is 526 wide and is placed at 540 - 263 = 277,
		// with nextSlide parked at 1080.
		int imageWidth = scaleDp(526);
		int imageHeight = scaleDp(252);
		currentSlide.setLayoutParams(new LayoutParams(imageWidth, imageHeight));
		nextSlide.setLayoutParams(new LayoutParams(imageWidth, imageHeight));
		currentSlide.setX(width / 2 - imageWidth / 2);
		nextSlide.setX(width);
		currentSlide.setImageBitmap((Bitmap) bitmaps.get(currentIndex));
		nextSlide.setImageBitmap((Bitmap) bitmaps.get(nextIndex));
		// For step -1, currentSlide runs from the centre to -width and nextSlide runs from +width
		// to the centre, both over 800 ms. Step +1 mirrors this.
		if (step != 0 && direction != INITAL_SLIDE_OFFSET) {
			ObjectAnimator out = ObjectAnimator.ofFloat(currentSlide,
					"translationX", width / 2 - currentSlide.getWidth() / 2,
					width * step);
			out.setDuration(800);
			ObjectAnimator in = ObjectAnimator.ofFloat(nextSlide,
					"translationX", -step * width, width / 2
							- nextSlide.getWidth() / 2);
			in.setDuration(800);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.addListener(new CurrentSlideAnimationListener());
			animatorSet.addListener(new SlideBannerAnimatorListener(this));
			animatorSet.playTogether(out, in);
			animatorSet.start();
			if(step==-1){
				startRightHandSwing();
			} else {
				startLeftHandSwing();
			}
			// The index and dots change as the animation starts, so a tap during the slide selects
			// the new slot.
			currentIndex = nextIndex;
			updateDots();

		} else {
			// The dot row is positioned only in this non-animated branch, at full width and one
			// dot tall along the bottom. loadBanners calls slideTo(0) so that it runs.
			LayoutParams dotLayout = new LayoutParams(width,
					pointBitmap.getHeight());
			dotLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			dotContainer.setLayoutParams(dotLayout);
			dotContainer.setGravity(Gravity.CENTER);
			if(direction == INITAL_SLIDE_OFFSET)
				autoSlideHandler.postDelayed(new AutoAdvanceRunnable(), 3000);
		}
	}

	void updateDots() {
		for (int i = 0; i < dotViews.size(); i++) {
			if (i == currentIndex) {
				((ImageView) dotViews.get(i)).setAlpha(1.0f);
			} else {
				((ImageView) dotViews.get(i)).setAlpha(0.25f);
			}
		}

	}

	void loadBanners() {
		// new Handler() binds to the calling thread's Looper, and thumbnail results are posted
		// back to that thread.
		Handler handler = new Handler();
		if (bannerCount != 0) {
			for (int i = 0; i < bannerCount; i++) {
				String uri = ((EventInfo) eventInfos.get(i)).getUrl();
				// Only events with a URL become slots. If none has one, nothing is shown and the
				// first AdvanceRunnable only cancels the handler.
				if (uri != null && !uri.isEmpty()) {
					bitmaps.add(loadingBitmap);
					slotEvents.add(eventInfos.get(i));
					Thread t = new Thread(new LoadThumbnailRunnable(uri,
							handler, bitmaps.size() - 1));
					t.start();
					ImageView dot = new ImageView(getContext());
					dot.setImageBitmap(pointBitmap);
					LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(pointBitmap
							.getWidth(), pointBitmap.getHeight());
					dotLp.setMargins(scaleDp(6), 0,
							scaleDp(6), 0);
					dot.setLayoutParams(dotLp);
					dotViews.add(dot);
					dotContainer.addView(dot);
					
				}
			}
			prevButton = new ImageButton(getContext());
			prevButton.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.btn_prev));
			prevButton.setBackground(null);
			prevButton.setOnClickListener(new LeftClickListener());
			addView(prevButton);
			nextButton = new ImageButton(getContext());
			nextButton.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.btn_next));
			nextButton.setBackground(null);
			nextButton.setOnClickListener(new RightClickListener());
			addView(nextButton);
			LayoutParams prevLp = new LayoutParams(
					scaleDp(32), scaleDp(32));
			prevLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			prevLp.addRule(RelativeLayout.CENTER_VERTICAL);
			prevLp.setMargins(scaleDp(10), 0, 0, 0);
			prevButton.setLayoutParams(prevLp);
			LayoutParams nextLp = new LayoutParams(
					scaleDp(32), scaleDp(32));
			nextLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			nextLp.addRule(RelativeLayout.CENTER_VERTICAL);
			nextLp.setMargins(0, 0, scaleDp(10), 0);
			nextButton.setLayoutParams(nextLp);
			updateDots();
			slideTo(0);
			autoSlideHandler = new Handler();
			autoSlideHandler.postDelayed(new AdvanceRunnable(), 3000);
		} else {
			// An empty list shows one no-image banner with no dots, buttons, slot event or
			// auto-slide.
			Bitmap bannerNoImage = BitmapFactory.decodeResource(
					getResources(), R.drawable.banner_noimage);
			bitmaps.add(bannerNoImage);
			slideTo(0);
		}
	}

	public void releaseResources() {
		
		removeView(dotContainer);
		
		if (currentSlide != null) {
			currentSlide.setImageBitmap(null);
			currentSlide.setImageDrawable(null);
		}
		if (nextSlide != null) {
			nextSlide.setImageBitmap(null);
			nextSlide.setImageDrawable(null);
			nextSlide.setOnTouchListener(null);
		}
		if (dotViews != null) {
			for (Object dot : dotViews) {
				((ImageView) dot).setImageBitmap(null);
				((ImageView) dot).setImageDrawable(null);
			}
		}
		if (rightHand != null) {
			rightHand.setImageBitmap(null);
			rightHand.setImageDrawable(null);
		}
		if (leftHand != null) {
			leftHand.setImageBitmap(null);
			leftHand.setImageDrawable(null);
		}
		if (prevButton != null) {
			prevButton.setImageBitmap(null);
			prevButton.setImageDrawable(null);
			prevButton.setOnClickListener(null);
		}
		if (nextButton != null) {
			nextButton.setImageBitmap(null);
			nextButton.setImageDrawable(null);
			nextButton.setOnClickListener(null);
		}
		if (bitmaps != null) {
			for (Object o : bitmaps) {
				recycleBitmap((Bitmap) o);
			}
		}
		// Once bitmaps is empty, late thumbnail results fail their index check and later slideTo
		// calls stop auto-sliding.
		bitmaps.clear();
		recycleBitmap(loadingBitmap);
		recycleBitmap(notFoundBitmap);
		recycleBitmap(pointBitmap);
	}

	/**
	 * Only the slide detector is fed here. Returning true unless touchPassThrough is set keeps the
	 * rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		slideGestureDetector.onTouchEvent(event);
		return !touchPassThrough;
	}

	/**
	 * The lists are not reset here, so a second call appends new slots after the existing ones.
	 */
	void setEventInfo(List eventInfo) {
		bannerCount = eventInfo.size();
		eventInfos = eventInfo;

		// Before the first layout the width is 0, so loading waits for a global layout. The
		// listener removes itself so that loading runs only once.
		if (getMeasuredWidth() == 0) {
			final ViewTreeObserver observer = getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {

					if (SlideBannerView.this.getViewTreeObserver()
							.isAlive()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							SlideBannerView.this
									.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							SlideBannerView.this
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
					measuredWidth = getMeasuredWidth();
					measuredHeight = getMeasuredHeight();
					loadBanners();
				}
			});
		} else {
			measuredWidth = getMeasuredWidth();
			measuredHeight = getMeasuredHeight();
			loadBanners();
		}
	}
	/**
	 * The slot being shown, used to index bitmaps, slotEvents and dotViews. It changes only during
	 * an animated slide.
	 */
	int currentIndex;
	public boolean ready;

}
