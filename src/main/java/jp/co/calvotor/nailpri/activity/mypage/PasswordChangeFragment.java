/*
 * Runs the password reset screen, where the user types a mail address twice and sends it. Clicks
 * on the send button, back image and top layout go to PasswordResetClickListener, which reads the
 * inputs through rootView. A dialog holding the reset announcement text is built once in
 * onCreateView, attached to dialogLayout and kept hidden until showDialog is called. Its close
 * button goes to SignupDialogCloseListener, which hides the dialog and closes the screen.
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

public class PasswordChangeFragment extends BaseFragment {
    static final String TAG = PasswordChangeFragment.class.getSimpleName();

    private LinearLayout topLayout;
    ImageButton sendButton;
    ImageView backImage;
    private RelativeLayout dialogLayout;
    private View signupDialogView;
    Button closeButton;
    private TextView messageText;
    /**
     * Kept so that the click listener can look up the mail input fields.
     */
    View rootView;
    SheetSoundPlayer soundManager;

    private View.OnClickListener closeClickListener = new SignupDialogCloseListener(this);
    
    private View.OnClickListener clickListener = new PasswordResetClickListener(this);
    
    /**
     * Shows a confirm dialog with the given text and passes false as the sound flag. It plays no
     * sound itself, so callers play one first.
     */
    final void showMessage2(String message){
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_message_string", message);
        bundle.putBoolean("intent_is_sound", false);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "");
    }
    
    /**
     * Both the dialog view and its container have to be made visible; hideDialog hides both again.
     */
    final void showDialog() {
        soundManager.playSound(5);
        signupDialogView.setVisibility(View.VISIBLE);
        dialogLayout.setVisibility(RelativeLayout.VISIBLE);
    }

    final void hideDialog() {
        signupDialogView.setVisibility(View.INVISIBLE);
        dialogLayout.setVisibility(RelativeLayout.INVISIBLE);
    }

    @Override
    public boolean onFragmentKeyDown(final int keyCode, final KeyEvent event) {
        // Back closes the screen and delete is taken without any action, so neither reaches the
        // base handler. Any other key returns the base class's result.
        boolean used = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                close();
                break;
            case KeyEvent.KEYCODE_DEL:
                break;
            default:
                used = super.onFragmentKeyDown(keyCode, event);
                break;
        }
        return used;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        // Set in onCreate, before any view exists, so the listeners can play sounds from their
        // first click.
        soundManager = SheetSoundPlayer.getInstance(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Logger.logWarning(TAG, "[onCreateView]");
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_password_change, container, false);

        topLayout = (LinearLayout) rootView.findViewById(R.id.TopLayout);
        sendButton = (ImageButton) rootView.findViewById(R.id.sendbutton);
        backImage = (ImageView) rootView.findViewById(R.id.button_back_image);

        sendButton.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        // The top layout also routes to the click listener, which hides the soft keyboard on every
        // click before dispatching. A tap on the background therefore dismisses the keyboard.
        topLayout.setOnClickListener(clickListener);

        signupDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_signup, container, false);
        dialogLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_layout);
        closeButton = (Button) signupDialogView.findViewById(R.id.btn_close);
        messageText = (TextView) signupDialogView.findViewById(R.id.signup_message);
        messageText.setText(getString(R.string.password_reset_announce));
        closeButton.setOnClickListener(closeClickListener);
        dialogLayout.addView(signupDialogView);
        // The dialog starts hidden. Its view is added to the container before hideDialog runs,
        // since hideDialog touches both.
        hideDialog();
        return rootView;
    }


}
