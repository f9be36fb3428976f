/*
 * Shows the logged-in user's account screen, choosing between two layouts by whether the user has
 * authData. onCreate reads the current user, turns its authData into JSON text and wraps the user
 * in a User. onCreateView relies on those values: it inflates the matching layout, sends the
 * button clicks to one shared AccountButtonClickListener, and embeds a hidden logout confirmation
 * view in the layout's dialog_layout container. showLogoutDialog and hideLogoutDialog only toggle
 * that embedded view, and the back key closes the screen.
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

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import twitter4j.JSONException;
import twitter4j.JSONObject;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

/**
 * アカウント管理画面
 */
public class AccountManagerFragment extends BaseFragment {

	/**
	 * Log tag for every Logger call in this fragment.
	 */
	static final String TAG = AccountManagerFragment.class.getSimpleName();
	private View rootView;
	private LinearLayout topLayout;

	/** Twitterアカウントログインレイアウト */
	LinearLayout twitterLoginLayout;
	/**
	 * Looked up in both layouts, but it gets the click listener only in the layout without
	 * authData; in the linked layout the whole twitterLoginLayout row takes clicks instead.
	 */
	ImageButton mailChangeButton;
	/** Twitterログイン状態の表示確認 */
	private ImageButton loginStateButton;
	/** Twitterログイン */
	ImageButton twitterLoginButton;
	/** ログアウト */
	ImageButton logoutButton;
	/** 戻るボタン*/
	ImageView backImage;

	/** ログイン中ユーザデータ */
	private NCMBUser currentUser;
	/** ユーザデータ */
	User userInfo;

	/** twitterの連携有無 */
	String authData = null;

	/** ログアウト確認ダイアログのビュー */
	private View logoutDialogView;
	/** ログアウト確認ダイアログの背景のビュー */
	private RelativeLayout dialogLayout;

	/** いいえボタン */
	Button noButton;
	/** はいボタン */
	Button yesButton;

	/** 効果音を再生 */
	SheetSoundPlayer dataManager;

	/**
	 * One listener instance serves the buttons of both layouts and both logout dialog buttons. It
	 * is built with this fragment, so it must tell the views apart itself.
	 */
	View.OnClickListener clickListener = new AccountButtonClickListener(this);
	private TextView.OnEditorActionListener editorActionListener = new KeyboardDoneListener(this);

	/**
	 * メッセージダイアログを表示する
	 */
	void showMessageDialog(String message, boolean isSound) {
		ConfirmDialog confirmDialog = new ConfirmDialog();
		Bundle b = new Bundle();
		// Text and sound flag travel in the argument bundle under these keys, which the fragment
		// framework keeps when the dialog is re-created; the empty tag means the dialog is never
		// looked up by tag.
		b.putSerializable("intent_message_string", message);
		b.putBoolean("intent_is_sound", isSound);
		confirmDialog.setArguments(b);
		confirmDialog.show(getFragmentManager(), "");
	}

	/**
	 * ログアウトダイアログを表示する
	 */
	final void showLogoutDialog() {
		// The dialog view and its background container are switched together; hideLogoutDialog
		// sets both back to INVISIBLE, which keeps their layout space.
		logoutDialogView.setVisibility(View.VISIBLE);
		dialogLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * ログアウトダイアログを非表示にする
	 */
	final void hideLogoutDialog() {
		logoutDialogView.setVisibility(View.INVISIBLE);
		dialogLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPrepare() {
		// Reports the same screen name that onCreate reports.
		AnalyticsTracker.trackScreenView("アカウント管理画面", context.getApplicationContext());
	}

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		Logger.logWarning(TAG, "[onFragmentKeyDown] keyCode : " + keyCode + " event : " + event);

		boolean ret = true;
		// The switch reads the key code from the event rather than the keyCode argument. Back is
		// consumed here by closing the screen, and every other key goes to the base class for its
		// return value.
		int action = event.getKeyCode();
		switch (action) {

		case KeyEvent.KEYCODE_BACK:
			close();
			break;

		default:
			ret = super.onFragmentKeyDown(keyCode, event);
			break;
		}

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);

		// The user is read once here, and the views built later use this snapshot.
		currentUser = NCMBUser.getCurrentUser();

		try {
			// twitter4j's valueToString writes a missing value as the text "null"; onCreateView
			// compares authData with "null" to choose its layout.
			authData = JSONObject.valueToString(currentUser.getJSONObject("authData"));
		} catch (JSONException e) {
			// On a JSON error, authData keeps its initial null.
			e.printStackTrace();
		}

		// userInfo supplies the mail address shown in the layout without authData.
		userInfo = new User(currentUser);

		// 画面表示の計測
		AnalyticsTracker.trackScreenView("アカウント管理画面", context.getApplicationContext());
		dataManager = SheetSoundPlayer.getInstance(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreateView]");
		super.onCreateView(inflater, container, savedInstanceState);

		// twitterと連携済みの場合は、Twitterの情報も含めたレイアウト
		if (authData != "null") {

			rootView = inflater.inflate(R.layout.fragment_accountmanager_twitter, container, false);

			// リスナーの設定
			topLayout = (LinearLayout) rootView.findViewById(R.id.TopLayout);
			twitterLoginLayout = (LinearLayout) rootView.findViewById(R.id.mLytTwitterLoginChaenge);
			mailChangeButton = (ImageButton) rootView.findViewById(R.id.mail_chenge);
			loginStateButton = (ImageButton) rootView.findViewById(R.id.login_states);
			logoutButton = (ImageButton) rootView.findViewById(R.id.btnLogout);
			backImage = (ImageView) rootView.findViewById(R.id.button_back_image);

			loginStateButton.setImageResource(R.drawable.btn_login_twitter_status_2x);
			// In this layout the whole Twitter row takes the clicks, not a single button.
			twitterLoginLayout.setOnClickListener(clickListener);
			logoutButton.setOnClickListener(clickListener);
			backImage.setOnClickListener(clickListener);
			topLayout.setOnClickListener(clickListener);
		}

		// twitterと連携していない場合のレイアウト
		else {
			Logger.logWarning(TAG, "[null]" + authData);
			// Layout without authData: it shows the user's mail address and offers a separate
			// Twitter login button.
			rootView = inflater.inflate(R.layout.fragment_accountmanager, container, false);

			// リスナーの設定
			TextView loginMailAdresTextView = (TextView) rootView.findViewById(R.id.login_mailaddress);
			topLayout = (LinearLayout) rootView.findViewById(R.id.TopLayout);
			loginMailAdresTextView.setText(userInfo.getMailAddress());

			twitterLoginButton = (ImageButton) rootView.findViewById(R.id.btnTwitterLoginchenge);
			mailChangeButton = (ImageButton) rootView.findViewById(R.id.mail_chenge);
			logoutButton = (ImageButton) rootView.findViewById(R.id.btnLogout);
			backImage = (ImageView) rootView.findViewById(R.id.button_back_image);

			// The mail change row ends up visible after these two calls.
			View mailChangeLayout = rootView.findViewById(R.id.layout_mail_chenge);
			mailChangeLayout.setVisibility(View.GONE);
			mailChangeLayout.setVisibility(View.VISIBLE);

			// リスナーを設定
			mailChangeButton.setOnClickListener(clickListener);
			twitterLoginButton.setOnClickListener(clickListener);
			logoutButton.setOnClickListener(clickListener);
			backImage.setOnClickListener(clickListener);
			topLayout.setOnClickListener(clickListener);
		}

		// ここから先はログアウトのダイアログのレイアウト
		logoutDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_logaut_confirm, container, false);
		dialogLayout = (RelativeLayout) rootView.findViewById(R.id.dialog_layout);

		yesButton = (Button) logoutDialogView.findViewById(R.id.btn_yes);
		noButton = (Button) logoutDialogView.findViewById(R.id.btn_no);

		yesButton.setOnClickListener(clickListener);
		noButton.setOnClickListener(clickListener);

		// Adding and then hiding it at once means the screen opens with the dialog present but
		// invisible, ready for showLogoutDialog.
		dialogLayout.addView(logoutDialogView);
		hideLogoutDialog();

		return rootView;
	}
}
