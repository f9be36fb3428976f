/*
 * Builds the email signup screen. onCreate gets the sound player; onCreateView inflates the form,
 * sends signup, back and background taps to one SignupClickListener, and builds a hidden
 * completion panel whose close button goes to SignupCloseListener. The click listener and
 * SignupMailCallback work through package-private fields and the final helpers here: showMessage3
 * for error dialogs, showDialog once the mail has been sent, and hideDialog on close.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class SignupFragment extends BaseFragment{

	static final String tag = SignupFragment.class.getSimpleName();
	
	/**
	 * Kept so the click listener can look up both address fields at click time.
	 */
	View rootView;
	private LinearLayout topLayout;

	ImageButton signupButton;
	ImageView backImage;
	
	SheetSoundPlayer sound;
	/**
	 * The latest error dialog, checked by the click listener. It is null until the first message
	 * is shown.
	 */
	ConfirmDialog messageDialog;	//メッセージ表示用のダイアログ

	private View dialogView;		//新規登録ダイアログビュー
	private RelativeLayout dialogLayout;	//新規登録ダイアログレイアウト
	Button closeButton;
	private TextView messageView;	//メールアドレス確認表示
	
	// 以下イベント処理
	
	private View.OnClickListener closeListener = new SignupCloseListener(this);
	
	//新規登録のクリック処理
	private View.OnClickListener clickListener = new SignupClickListener(this);

	/***
	 * 確認ダイアログを出す
	 */
	final void showMessage3(final String message) {
		// Each call replaces messageDialog, so only the newest dialog is checked for being shown.
		messageDialog = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putSerializable("intent_message_string", message);
		messageDialog.setArguments(args);
		messageDialog.show(getFragmentManager(), "");
	}
	
	/***
	 * メール送信登録されたことを知らせるダイアログを表示する
	 */
	final void showDialog() {
		// Plays sound 5, then reveals both the inflated panel and the layout that hosts it.
		sound.playSound(5);
		dialogView.setVisibility(View.VISIBLE);
		dialogLayout.setVisibility(View.VISIBLE);
	}	

	/**
	 * Hides the views rather than removing them, so showDialog can reveal the same panel again.
	 */
	final void hideDialog() {
		dialogView.setVisibility(View.INVISIBLE);
		dialogLayout.setVisibility(View.INVISIBLE);
	}
	
	// Override Methods

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			{
				close();
				break;
			}
			// The delete key is consumed and ignored, because result stays true.
			case KeyEvent.KEYCODE_DEL:
			{
				break;
			}

			default: {
				result = super.onFragmentKeyDown(keyCode, event);
				break;
			}
		}
		return result;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logWarning(tag, "[onCreate]");
		super.onCreate(savedInstanceState);
		
		// Assigned here so it is ready before any listener plays a sound.
		sound = SheetSoundPlayer.getInstance(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.logWarning(tag, "[onCreateView]");
		super.onCreateView(inflater, container, savedInstanceState);
		
		rootView =  inflater.inflate(R.layout.signup, container, false);
		topLayout = (LinearLayout)rootView.findViewById(R.id.TopLayout);
		signupButton = (ImageButton)rootView.findViewById(R.id.signupbutton);
		backImage = (ImageView)rootView.findViewById(R.id.button_back_image);
		
		signupButton.setOnClickListener(clickListener);
		backImage.setOnClickListener(clickListener);
		topLayout.setOnClickListener(clickListener);
		
		// Inflated without attaching (false) and added to dialogLayout below; dialogLayout comes
		// from rootView, while the button and message come from dialogView.
		dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_signup, container,false);
		dialogLayout = (RelativeLayout)rootView.findViewById(R.id.dialog_layout);
		closeButton = (Button)dialogView.findViewById(R.id.btn_close);
		messageView = (TextView)dialogView.findViewById(R.id.signup_message);
		messageView.setText(getString(R.string.signup_mailaddress_announce));
		
		closeButton.setOnClickListener(closeListener);
		dialogLayout.addView(dialogView);
		// Hidden right after it is built, so the panel appears only once the mail has been sent.
		hideDialog();
		
		return rootView;
	}

}
