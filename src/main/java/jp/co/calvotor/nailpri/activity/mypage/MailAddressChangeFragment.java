/*
 * Screen for changing the logged-in user's mail address. onCreate wraps the current user and
 * fetches the sound player. onCreateView inflates the form, wires the mail-change button, back
 * image and top layout to one MailAddressClickListener, and embeds a hidden announcement panel
 * whose close button goes to MailDialogCloseListener. The listeners read this fragment's
 * package-visible fields, so those fields must be set before any click. Errors appear in a
 * separate ConfirmDialog rather than in the embedded panel.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class MailAddressChangeFragment extends BaseFragment {

	private static final String logTag = MailAddressChangeFragment.class.getSimpleName();

	View rootView;

	private LinearLayout topLayout;

	ImageButton mailChangeButton;

	ImageView backImage;

	private NCMBUser currentUser;

	/**
	 * Wrapper around currentUser. The click listener sets the new address on it and saves the user
	 * it holds.
	 */
	User userInfo;

	private RelativeLayout dialogLayout;

	Button closeButton;

	private View dialogView;

	private TextView messageView;

	/**
	 * Sound player, used by this screen and by both listeners.
	 */
	SheetSoundPlayer prefs;

	private OnClickListener closeListener = new MailDialogCloseListener(this);

	private OnClickListener mailChangeListener = new MailAddressClickListener(this);

	/**
	 * Passes the message and the sound flag to a new ConfirmDialog as arguments, then shows it
	 * with an empty tag.
	 */
	void showMessageDialog(String message, boolean isSound) {
        ConfirmDialog messageDialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putSerializable("intent_message_string", message);
        args.putBoolean("intent_is_sound", isSound);
        messageDialog.setArguments(args);
        messageDialog.show(getFragmentManager(), "");
    }

	/**
	 * Shows the embedded success panel and plays sound 5. hideDialog hides the panel without any
	 * sound.
	 */
	final void showDialog() {
		prefs.playSound(5);
		dialogView.setVisibility(View.VISIBLE);
		dialogLayout.setVisibility(View.VISIBLE);
	}

	final void hideDialog() {
		dialogView.setVisibility(View.INVISIBLE);
		dialogLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and delete is swallowed. Both return true, so the key is
		// consumed.
		switch(event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			close();
			return true;
		case KeyEvent.KEYCODE_DEL:
			return true;
		default:
			return super.onFragmentKeyDown(keyCode, event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logWarning(logTag, "[onCreate]");
		super.onCreate(savedInstanceState);
		// This must run before any click, because the listeners use userInfo and prefs.
		this.currentUser = NCMBUser.getCurrentUser();
		this.userInfo = new User(currentUser);
		prefs = SheetSoundPlayer.getInstance(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logWarning(logTag, "[onCreateView]");
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_mailaddresschange, container, false);

		topLayout = (LinearLayout) rootView.findViewById(R.id.TopLayout);

		mailChangeButton = (ImageButton) rootView.findViewById(R.id.mailchange_button);

		backImage = (ImageView) rootView.findViewById(R.id.button_back_image);

		mailChangeButton.setOnClickListener(mailChangeListener);
		backImage.setOnClickListener(mailChangeListener);
		// The top layout shares the listener, so a tap outside the fields hides the keyboard. The
		// listener takes no other action for that id.
		topLayout.setOnClickListener(mailChangeListener);

		// Inflated with the container only for layout params, then added to dialogLayout below.
		dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_signup, container, false);
		dialogLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_layout);

		closeButton = (Button) dialogView.findViewById(R.id.btn_close);
		messageView = (TextView) dialogView.findViewById(R.id.signup_message);
		messageView.setText(getString(R.string.change_mailaddress_announce));

		closeButton.setOnClickListener(closeListener);

		dialogLayout.addView(dialogView);
		// デフォルトでは見せないようにする
		hideDialog();

		return rootView;
	}

}
