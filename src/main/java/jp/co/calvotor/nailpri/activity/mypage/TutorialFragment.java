/*
 * Shows the tutorial screen, with three images in a container and a close button, sized against a
 * 640-pixel-wide design. onCreate gets the shared sound player that TutorialCloseListener uses.
 * onCreateView computes the width scale, sizes the close button, and registers a
 * LayoutScaleListener. After the first layout, that listener calls back into removeLayoutListener
 * and scaleImage to enlarge the images once their real sizes are known.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class TutorialFragment extends BaseFragment {

	private float scale = 1.00f;
	private Button closeButton;
	SheetSoundPlayer tracker;

	/**
	 * Kept in its own method under the JELLY_BEAN target annotation, so the newer removal call is
	 * reached only from LayoutScaleListener's version check.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void removeLayoutListener(final ViewTreeObserver obs,
			final ViewTreeObserver.OnGlobalLayoutListener listener) {
		obs.removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Reads the view's current laid-out size, so it works only after layout; a 300x200 view with
	 * factor 1.5 becomes 450x300. The fresh LinearLayout params drop any margins or weight the
	 * view had before.
	 */
	void scaleImage(final ImageView view, final float scaleFactor) {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(int) (view.getWidth() * scaleFactor),
				(int) (view.getHeight() * scaleFactor));

		view.setLayoutParams(layoutParams);
	}

	/**
	 * With a 720-pixel screen the scale is 1.125, so 86 becomes 96 after truncation.
	 */
	private int scalePixels(final int pixels) {
		return (int) (scale * pixels);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The player is fetched through the base class's context each time the fragment is
		// created.
		tracker = SheetSoundPlayer.getInstance(context);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_play, container,
				false);

		// サイズ取得
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// An integer width divided by a float gives a fractional factor.
		scale = displayMetrics.widthPixels / 640.0f;

		// イメージロード
		final LinearLayout imageRoot = (LinearLayout) rootView
				.findViewById(R.id.play_imageroot);
		final ImageView imageview1 = (ImageView) rootView
				.findViewById(R.id.play_imageview1);
		final ImageView imageview2 = (ImageView) rootView
				.findViewById(R.id.play_imageview2);
		final ImageView imageview3 = (ImageView) rootView
				.findViewById(R.id.play_imageview3);

		// Image sizing waits for a layout pass, because the views have no width or height before
		// one.
		imageRoot
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new LayoutScaleListener(this, imageRoot, imageview1,
								imageview2, imageview3));

		// サイズ計算
		closeButton = (Button) rootView.findViewById(R.id.btn_dialog_close);
		closeButton.getLayoutParams().width = scalePixels(86);
		closeButton.getLayoutParams().height = scalePixels(86);
		closeButton.requestLayout();

		// ダイアログクローズ時
		closeButton.setOnClickListener(closeListener);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Created along with the fragment, before any view exists.
	 */
	private View.OnClickListener closeListener = new TutorialCloseListener(this);

}
