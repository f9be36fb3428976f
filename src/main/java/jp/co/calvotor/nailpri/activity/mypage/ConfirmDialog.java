/*
 * A full-width, top-aligned message dialog with either a single close button or, when dialogMode
 * is 9, yes/no/close buttons, all routed to one ConfirmDialogClickListener. Callers set dialogMode
 * and type and supply arguments before show(). onCreateDialog then picks the layout, loads the
 * sound player and computes the static scale. onCreateView uses that scale to size the modal
 * images relative to a 640-pixel-wide design. The shown flag tracks the span from show() until
 * dismissal.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class ConfirmDialog extends DialogFragment {
	protected View rootView;
	
	/** サウンドプレイヤー */
	protected SheetSoundPlayer soundPlayer;
	/** OK / YES ボタン */
	Button yesButton;
	/** NO ボタン */
	Button noButton;
	/** 閉じるボタン */
	Button closeButton;
    
    /** クローズボタンリスナー.  */
    private View.OnClickListener buttonListener = new ConfirmDialogClickListener(this);

	/**
	 * Reference width that the sizes in adjustLayout were designed for.
	 */
	private float designWidth = 640f;
	/**
	 * Screen width divided by designWidth; it is static, so every instance shares the value last
	 * computed in onCreateDialog.
	 */
	public static float scale;

	/** 効果音を鳴らすか */
	private Boolean soundEnabled = true;
    /**
     * Converts a design size to device pixels, truncating; on a 1080-pixel-wide screen scale is
     * 1.6875, so 508 becomes 857.
     */
    private int toPixels(int pixel) {
    	return (int)(pixel * scale);
    }

	/**
	 * レイアウトのサイズ調整.
	 *
	 */
	private void adjustLayout(View v) {		
		// モーダルサイズ変更
		ImageView top = (ImageView)v.findViewById(R.id.modalTop);
		top.getLayoutParams().width = toPixels(508);
		top.getLayoutParams().height = toPixels(132);
		top.requestLayout();
		ImageView bottom = (ImageView)v.findViewById(R.id.modalBottom);
		bottom.getLayoutParams().width = toPixels(508);
		bottom.getLayoutParams().height = toPixels(137);
		bottom.requestLayout();
		RelativeLayout body = (RelativeLayout)v.findViewById(R.id.dialog_contents);
		body.getLayoutParams().width = toPixels(508);
		body.requestLayout();
	}

	/**
	 * Only show() sets this, and it is cleared when the dialog is dismissed.
	 */
	boolean shown = false;
	public boolean isShown() {
		return shown;
	}
	
	/**
	 * 1 のときはボタン押下時にログイン画面へ遷移する.
	 *
	 */
	public int type = 0;
	
	/** 9 のときは YES / NO ダイアログ */
	public int dialogMode = 0;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		// タイトルバーを非表示にする
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		  // Both this layout choice and the one in onCreateView read dialogMode, so it must be set
		  // before show().
		  if (dialogMode == 9) {
			  dialog.setContentView(R.layout.dialog_confirm_yesno);
		  } else {
			  dialog.setContentView(R.layout.dialog_confirm);			  
		  }
		  // ダイアログ以外をタッチするとダイアログは閉じる
		  dialog.setCanceledOnTouchOutside(true);
		  
		  WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		  // 上部寄せ。
		  wmlp.gravity = Gravity.TOP;
		  // 位置調整
		  dialog.getWindow().setAttributes(wmlp);
		  
		  soundPlayer = SheetSoundPlayer.getInstance(getActivity());
		  
		  // get the actual device width
		  DisplayMetrics metrics = getResources().getDisplayMetrics();
		  // Computed here because onCreateDialog runs before onCreateView, where adjustLayout
		  // needs scale.
		  scale = (float)metrics.widthPixels / designWidth;
		  
		return dialog;
	}

	/** フラグメントを表示する.
	 * 
	 * @param manager
	 * @param tag
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
		this.shown = true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		this.shown = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must be non-null: the message and the optional sound flag come from the
		// bundle, with sound defaulting to on.
		String message = getArguments().getString("intent_message_string");
		
		soundEnabled = getArguments().getBoolean("intent_is_sound", true);
		  
		View v;
		if (dialogMode == 9) {
			v = inflater.inflate(R.layout.dialog_confirm_yesno, container, false);
		} else {
			v = inflater.inflate(R.layout.dialog_confirm, container, false);			
		}
		
		getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_noduration);
		
		((TextView)v.findViewById(R.id.textMessage)).setText(message);
		
		adjustLayout(v);
		
		if (dialogMode == 9) {
			yesButton = (Button)v.findViewById(R.id.btn_yes);
			noButton = (Button)v.findViewById(R.id.btn_no);
			closeButton = (Button)v.findViewById(R.id.btn_close);
			yesButton.setOnClickListener(buttonListener);			
			noButton.setOnClickListener(buttonListener);			
			closeButton.setOnClickListener(buttonListener);			
		} else {
			// Clearing the unused buttons lets the click listener skip them through its null
			// checks.
			yesButton = null;
			noButton = null;
			closeButton = (Button)v.findViewById(R.id.btn_close);
			closeButton.setOnClickListener(buttonListener);			
		}
		
		rootView = v;
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// サウンド再生
		if (soundEnabled) {
			// Sound 3 plays on every start unless intent_is_sound was false.
			soundPlayer.playSound(3);			
		}
		
		if (getDialog() != null) {
			// Applied in onStart, once the dialog window exists, to stretch it to full width and
			// wrap its height.
			getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// 上部寄せ。
			getDialog().getWindow().getAttributes().gravity = Gravity.TOP;
		}
	}
}
