/*
 * Shows one tutorial page, chosen by the "KEY_TUTORIAL" argument and sized for the screen.
 * onCreateView picks and inflates the layout, computes a scale from the screen width against a
 * 640-pixel base, sizes the close button with it, and registers TutorialLayoutListener. After the
 * first layout pass, that listener stretches each tutorial image through callScaleImage. The close
 * button reports false to the host through TutorialCloseListener2.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

/**
 * チュートリアルを表示します。
 */
public class TutorialFragment2 extends BaseFragment {

    SheetSoundPlayer sound;
    LinearLayout imageRoot;
    /**
     * Screen width divided by 640; it stays 1 until onCreateView sets it.
     */
    private float scale = 1f;

    private Button closeButton;

    private View.OnClickListener closeListener = new TutorialCloseListener2(
	    this);

    private void scaleImage(ImageView image, float scale) {
	// Multiplies the view's current laid-out size, so it must run after layout. The int cast
	// truncates; for example, 640 × 1.6875 gives 1080.
	int width = (int) (image.getWidth() * scale);
	int height = (int) (image.getHeight() * scale);
	image.setLayoutParams(new LinearLayout.LayoutParams(
		width, height));
    }

    // リスナーから画像の拡大縮小を呼び出す
    static void callScaleImage(TutorialFragment2 fragment, ImageView image, float scale) {
	fragment.scaleImage(image, scale);
    }

    /**
     * With scale 1.6875 (a 1080-pixel-wide screen), 86 becomes 145 after truncating 145.125.
     */
    private int scaleValue(int value) {
	int scaledValue = (int) (value * scale);
	return scaledValue;
    }

    /***
     * キーによりレイアウトを決定する
     */
    private int getTutorialLayout(String key) {
	// A null key notifies the host with false and, like an unknown key, falls back to the home
	// tutorial.
	int res = 0;
	if (key == null) {
	    notifyHostResult(false);
	    res = R.layout.fragment_tutorial_home;
	} else if (key.equals("TUTORIAL_HOME")) {
	    res = R.layout.fragment_tutorial_home;
	} else if (key.equals("TUTORIAL_COORDE")) {
	    res = R.layout.fragment_tutorial_coorde;
	} else if (key.equals("TUTORIAL_NAIL_LIST")) {
	    res = R.layout.fragment_tutorial_nail;
	} else if (key.equals("TUTORIAL_NAIL_LIST_SAVED")) {
	    res = R.layout.fragment_tutorial_nail_saved;
	} else if (key.equals("TUTORIAL_SHEET_LIST")) {
	    res = R.layout.fragment_tutorial_sheet;
	} else if (key.equals("TUTORIAL_SHEET_LIST_SAVED")) {
	    res = R.layout.fragment_tutorial_sheet_saved;
	} else {
	    res = R.layout.fragment_tutorial_home;
	}
	return res;
    }

    // Override Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	sound = SheetSoundPlayer.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);

	// getArguments() must be non-null. A missing key gives null, which getTutorialLayout maps to
	// the home layout.
	View view = inflater.inflate(
		getTutorialLayout(getArguments().getString(
			"KEY_TUTORIAL")), container, false);

	scale = getResources().getDisplayMetrics().widthPixels / 640.0F;

	imageRoot = (LinearLayout) view.findViewById(R.id.tutorial_imageroot);
	// View sizes are zero before the first layout pass, so image scaling waits for the global
	// layout callback.
	imageRoot.getViewTreeObserver().addOnGlobalLayoutListener(
		new TutorialLayoutListener(this));

	closeButton = (Button) view.findViewById(
		R.id.btn_dialog_close);
	closeButton.getLayoutParams().width = scaleValue(86);
	closeButton.getLayoutParams().height = scaleValue(86);
	// requestLayout makes the edited width and height take effect.
	closeButton.requestLayout();
	
	closeButton.setOnClickListener(closeListener);

	return view;
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
    }

}
