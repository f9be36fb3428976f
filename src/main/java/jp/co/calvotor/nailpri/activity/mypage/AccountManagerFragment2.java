/*
 * Builds the account settings screen, whose views and state are read directly by
 * AccountManagerClickListener, AccountEditorActionListener2 and TwitterLoginCallback in the same
 * package. onCreate must run first: it reads the sheet id argument, snapshots the current NCMB
 * user into a User model and gets the sound player. onCreateView then inflates the layout, wires
 * the buttons to one shared click listener, and hides the logout controls when nobody is signed
 * in. Messages are shown in a ConfirmDialog that receives its text through its argument bundle.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

/**
 * アカウント設定画面を描画します。
 */
public class AccountManagerFragment2 extends BaseFragment
{

    /**
     * Shared log tag, also used by the listeners and the login callback in this package.
     */
    static final String tag = AccountManagerFragment2.class
            .getSimpleName();

    private View rootView;
    private LinearLayout topLayout;

    /**
     * Package-private so the listeners can compare a tapped view's id with these views' ids.
     */
    ImageButton twitterLoginButton;
    ImageButton mailChangeButton;
    private ImageButton loginStatesButton;
    ImageButton logoutButton;
    ImageView backImage;

    /**
     * Snapshot taken in onCreate; nothing here updates it afterwards, so the logout visibility
     * chosen in onCreateView reflects the user at creation time.
     */
    private NCMBUser currentUser;
    /**
     * Wraps the same snapshot; the logout branch reads the NCMBUser back from it.
     */
    User accountModel;
    SheetSoundPlayer sound;
    private int sheetId = 0;

    // 以下イベント処理

	// ボタンのクリック処理
    View.OnClickListener clickListener = new AccountManagerClickListener(this);

	private TextView.OnEditorActionListener editorListener = new AccountEditorActionListener2(this);

    // 以降ダイアログ／演出関係

    private void showMessage(final String message, final boolean signupComplete)
    {
        // Each call creates a new dialog.
        ConfirmDialog messageDialog = new ConfirmDialog();

        Bundle args = new Bundle();
        // The message and flag travel in the dialog's argument bundle under these keys, not
        // through setters.
        args.putSerializable("intent_message_string", message);
        // The signupComplete argument is stored under "intent_is_sound".
        args.putBoolean("intent_is_sound", signupComplete);

        messageDialog.setArguments(args);
        messageDialog.show(getFragmentManager(), "");
    }

    // リスナーからメッセージ表示を呼び出す
    static void callShowMessage(AccountManagerFragment2 fragment, String message, boolean signupComplete)
    {
        // Static bridge so listeners and callbacks in the package can reach the private
        // showMessage.
        fragment.showMessage(message, signupComplete);
    }

	// Override Methods

	@Override
    public boolean onFragmentKeyDown(final int keyCode, final KeyEvent event)
    {
        Logger.logWarning(tag, "[onFragmentKeyDown] keyCode : "
                + String.valueOf(keyCode) + " event : " + event);
        boolean result = true;
        // Switches on the event's own key code rather than on keyCode. Back closes the screen and
        // reports the key as consumed; any other key defers to BaseFragment.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                {
                    close();
                    break;
                }
            default:
                {
                    result = super.onFragmentKeyDown(keyCode, event);
                    break;
                }
        }
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        Logger.logWarning(tag, "[onCreate]");
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null. A missing "sheet_id" key yields 0.
        sheetId = getArguments().getInt("sheet_id");
        currentUser = NCMBUser.getCurrentUser();
        accountModel = new User(currentUser);

        this.sound = SheetSoundPlayer.getInstance(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        Logger.logWarning(tag, "[onCreateView]");
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_upload_accountmanager_twitter, container,
                false);

        topLayout = (LinearLayout) rootView.findViewById(R.id.TopLayout);
        twitterLoginButton = (ImageButton) rootView
                .findViewById(R.id.btnTwitterLoginchenge);
        mailChangeButton = (ImageButton) rootView
                .findViewById(R.id.mail_chenge);
        loginStatesButton = (ImageButton) rootView
                .findViewById(R.id.login_states);
        logoutButton = (ImageButton) rootView.findViewById(R.id.btnLogout);
        backImage = (ImageView) rootView.findViewById(R.id.button_back_image);

        // The login status image is fixed; it does not depend on the user.
        loginStatesButton
                .setImageResource(R.drawable.btn_login_states_2x);

        twitterLoginButton.setOnClickListener(clickListener);
        // With a signed-in user, logout gets the listener. Without one, the logout and login
        // status views are set to GONE, so they take no space, and logout stays unwired.
        if (currentUser != null){
        	logoutButton.setOnClickListener(clickListener);
        } else {
    		rootView.findViewById(R.id.btnLogout).setVisibility(View.GONE);
    		rootView.findViewById(R.id.login_states).setVisibility(View.GONE);
        }

        backImage.setOnClickListener(clickListener);
        // The top layout shares the listener so that tapping the background hides the keyboard,
        // even though no branch matches its id.
        topLayout.setOnClickListener(clickListener);

        return rootView;
    }
}
