/*
 * Shows a title-less, transparent, full-width dialog pinned to the top of the screen, with a close
 * button sized relative to screen width. onAttach keeps the context and onCreateDialog builds the
 * window and gets the sound player. onCreateView inflates the content and wires the close button.
 * onStart plays the screen sound and sets the slide animation. On dismissal, resultIntent is
 * handed to the target fragment's onActivityResult with RESULT_OK. Subclasses can override
 * getScreenId to change the opening sound.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sega.nailpuri.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class CloseDialogFragment extends DialogFragment {

	protected SheetSoundPlayer tracker;
	protected Context activity;
	private Button closeButton;
	
	// for dialog
	protected View rootView;
	protected Map params = new HashMap();
	protected Intent resultIntent = new Intent();
	
	/**
	 * Ratio of screen width to a 640-pixel design width, set in onCreateView; it stays 1.0 until
	 * then.
	 */
	private float scale = 1.0f;
	/**
	 * Read by CloseClickListener2 and reset to true each time the view is created.
	 */
	boolean clickable = true;

	/**
	 * Converts a design size to screen pixels and truncates it, e.g. on a 1080-pixel-wide screen
	 * scale is 1.6875 and 86 becomes 145.
	 */
	private int scaled(int v) {
		return (int)(v * scale);
	}

	protected int getScreenId() {
		return 5;
	}
	
	protected void setClickable(boolean c) {
		clickable = c;
	}
	
	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		activity = a;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fully transparent background, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setContentView(R.layout.fragment_dialog);
        dialog.setCanceledOnTouchOutside(false);

        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(params);

        // onStart plays a sound through this player, so it must be set before the dialog starts.
        tracker = SheetSoundPlayer.getInstance(getActivity());
        return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		scale = (float)metrics.widthPixels / 640;
		
		View view = inflater.inflate(R.layout.fragment_dialog, container, false);
		
		closeButton = (Button)view.findViewById(R.id.btn_dialog_close);

		clickable = true;
		closeButton.setOnClickListener(new CloseClickListener2(this));
		
		// スケーリング
		ViewGroup.LayoutParams params = closeButton.getLayoutParams();
		params.width = scaled(86);
		params.height = scaled(86);
		closeButton.requestLayout();
		
		rootView = view;
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Fragment targetFragment = this.getTargetFragment();
		if (targetFragment == null) {
			this.dismiss();
		} else {
			// With a target set, resultIntent goes back under the target's request code before the
			// normal dismiss handling.
			targetFragment.onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
			super.onDismiss(dialog);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		tracker.playSound(this.getScreenId());
		
		// full width, anchored to the top
		if (getDialog() != null) {
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
	        params.gravity = Gravity.TOP;

			getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_slide);
		}
	}

	
}
