/*
 * Shows the login screen and holds the views and state that LoginClickListener reads directly
 * through package-private fields. onCreate reads an optional "account" argument and fetches the
 * sound player. onCreateView inflates the layout, shows the header text and back image only when
 * that argument is present, and routes every button and the top layout to one shared click
 * listener. On detach it writes an empty string under "s_objectId" in the preferences.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class LoginFragment extends BaseFragment{
	/**
	 * Shared log tag, also used by LoginClickListener.
	 */
	static final String TAG = LoginFragment.class.getSimpleName();

	ImageButton loginButton;
	ImageButton twitterLoginButton;
	TextView newEntryText;
	TextView lostPasswordText;
	private LinearLayout topLayout;
	private TextView headerTitle;
	ImageView backImage;
	
	/**
	 * A non-null value switches the screen into account-management mode, with a header title and a
	 * working back image.
	 */
	private String account = null;
	/**
	 * Set to true by LoginClickListener just before that login starts.
	 */
	boolean twitterLogin;

	/**
	 * Kept so the click listener can find the email and password fields at tap time.
	 */
	View rootView;
	
	SheetSoundPlayer soundPlayer;
	
	/**
	 * One instance serves every button, both text links, the back image and the top layout.
	 */
	View.OnClickListener clickListener = new LoginClickListener(this);
	private TextView.OnEditorActionListener editorActionListener = new AccountEditorActionListener(this);

	/**
	 * After showing the message, it restores interaction and clears any click block so the screen
	 * accepts taps again.
	 */
	final void showMessageDialog(String message) {
		ConfirmDialog dialog = new ConfirmDialog();
		Bundle b = new Bundle();
		b.putSerializable("intent_message_string", message);
		dialog.setArguments(b);
		dialog.show(LoginFragment.this.getFragmentManager(), "");

		setInteractive(true);
		blockClicksFor(0);
	}
	
	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		Logger.logWarning(TAG, "[onFragmentKeyDown] keyCode : " + String.valueOf(keyCode) + " event : " + event);

		boolean handled;

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			close();
			handled = true;
			break;
		default:
			handled = super.onFragmentKeyDown(keyCode, event);
			break;
		}
		
		return handled;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreate]");
		
		super.onCreate(savedInstanceState);
		// Arguments are optional; without them account stays null.
		if(getArguments() != null){
			Logger.logWarning(TAG, "[onCreate:menu:]" + getArguments().getString("account"));
			account = getArguments().getString("account");
		}
		soundPlayer = SheetSoundPlayer.getInstance(context);
		
	}
	
	@Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreateView]");
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_login, container, false);
		topLayout = (LinearLayout)rootView.findViewById(R.id.TopLayout);

		headerTitle = (TextView)rootView.findViewById(R.id.header_title);
		// In account mode the header reads as account management and the back image closes the
		// screen.
		if(account != null){
			headerTitle.setText("アカウント管理");
			backImage = (ImageView)rootView.findViewById(R.id.button_back_image);
			backImage.setOnClickListener(clickListener);
		}else{
			rootView.findViewById(R.id.button_back_image).setVisibility(View.GONE);
			// Null tells the click listener that no back image exists.
			backImage = null;
		}
		loginButton = (ImageButton)rootView.findViewById(R.id.btnLogin);
		twitterLoginButton = (ImageButton)rootView.findViewById(R.id.btnTwitterLogin);
		newEntryText = (TextView)rootView.findViewById(R.id.txtNewEntry);
		lostPasswordText = (TextView)rootView.findViewById(R.id.txtLostPassword);
		
		loginButton.setOnClickListener(clickListener);
		twitterLoginButton.setOnClickListener(clickListener);
		newEntryText.setOnClickListener(clickListener);
		lostPasswordText.setOnClickListener(clickListener);
		// The top layout gets the listener only so that tapping outside the fields hides the
		// keyboard.
		topLayout.setOnClickListener(clickListener);

		EditText editPassword = (EditText)rootView.findViewById(R.id.editPassword);
		// Editor actions on the password field go to editorActionListener.
		editPassword.setOnEditorActionListener(editorActionListener);

		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// The value is cleared every time the fragment detaches.
		PrefsHelper.putString(getActivity(), "s_objectId", "");
	}

}
