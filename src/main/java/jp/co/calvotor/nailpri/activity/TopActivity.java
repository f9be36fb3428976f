/*
 * TopActivity hosts every screen as a fragment inside R.id.fragment_root and switches between them
 * from five bottom tab buttons. navigate(tag) resets everything to one tab through changeTab.
 * navigate(fromTag, tag, b, playSkand) routes a request by its source and target to pushFragment
 * or pushFragmentFrom, and showMessage pops the top screen again. The backStack of tag strings
 * mirrors the fragments on screen, so that back-key handling and popFragment can find the current
 * fragment; it is saved and rebuilt across recreation. Startup prepares the cloud client, the
 * stored print code and UUID, and the NOAH connection. The NOAH callbacks a, b, c, d, e and f
 * update the connection, GUID and banner flags that showBanner, closeBanner and setNoahGuid check.
 */
package jp.co.calvotor.nailpri.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calralix.cloud.mb.NCMB;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBFacebookUtils;
import com.calralix.cloud.mb.NCMBInstallation;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.NCMBPush;
import com.calralix.cloud.mb.NCMBTwitterUtils;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

import javax.crypto.Cipher;

import jp.co.calvotor.nailpri.activity.mypage.AccountManagerFragment;
import jp.co.calvotor.nailpri.activity.mypage.AccountManagerFragment2;
import jp.co.calvotor.nailpri.activity.mypage.BaseFragment;
import jp.co.calvotor.nailpri.activity.mypage.ConfirmDialog;
import jp.co.calvotor.nailpri.activity.mypage.CopyrightFragment;
import jp.co.calvotor.nailpri.activity.mypage.CoordeFragment;
import jp.co.calvotor.nailpri.activity.mypage.EventWebFragment;
import jp.co.calvotor.nailpri.activity.mypage.FollowListFragment;
import jp.co.calvotor.nailpri.activity.mypage.HomeFragment;
import jp.co.calvotor.nailpri.activity.mypage.HomeSearchFragment;
import jp.co.calvotor.nailpri.activity.mypage.LoginFragment;
import jp.co.calvotor.nailpri.activity.mypage.MailAddressChangeFragment;
import jp.co.calvotor.nailpri.activity.mypage.MenuFragment;
import jp.co.calvotor.nailpri.activity.mypage.MyPageFragment;
import jp.co.calvotor.nailpri.activity.mypage.NailManagerFragment;
import jp.co.calvotor.nailpri.activity.mypage.PasswordChangeFragment;
import jp.co.calvotor.nailpri.activity.mypage.PresentSelectFragment;
import jp.co.calvotor.nailpri.activity.mypage.PrintFragment;
import jp.co.calvotor.nailpri.activity.mypage.PrintSelectFragment;
import jp.co.calvotor.nailpri.activity.mypage.ProfileInputFragment;
import jp.co.calvotor.nailpri.activity.mypage.ResultListener;
import jp.co.calvotor.nailpri.activity.mypage.SheetManagerFragment;
import jp.co.calvotor.nailpri.activity.mypage.SheetNailUploadFragment;
import jp.co.calvotor.nailpri.activity.mypage.SignupFragment;
import jp.co.calvotor.nailpri.activity.mypage.TutorialFragment;
import jp.co.calvotor.nailpri.activity.mypage.TutorialFragment2;
import jp.co.calvotor.nailpri.activity.prefs.PreferenceHelper;
import jp.co.calvotor.nailpri.application.NailpuriApplication;
import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.cloud.SettingsRepository;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.AddOnItem;
import jp.co.calvotor.nailpri.model.AddOnMaster;
import jp.co.calvotor.nailpri.model.CommentSheet;
import jp.co.calvotor.nailpri.model.ContestInfo;
import jp.co.calvotor.nailpri.model.EventInfo;
import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.model.LogInfo;
import jp.co.calvotor.nailpri.model.Settings;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.CryptoUtil;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.NetworkUtil;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;
import jp.noahapps.sdk.g;
import jp.noahapps.sdk.v;
import jp.noahapps.sdk.y;
import jp.noahapps.sdk.z;

/**
 * Top プログラムの本体となる アクティビティ
 */

public class TopActivity extends BaseActivity implements ResultListener , jp.noahapps.sdk.p , jp.noahapps.sdk.q ,
		jp.noahapps.sdk.r , jp.noahapps.sdk.s , jp.noahapps.sdk.t , jp.noahapps.sdk.u , v , y , z {
	static final String TAG = TopActivity.class.getSimpleName();

	/**
	 * Assigned in onCreate on both the fresh and the restored path; every navigation method uses
	 * it, so it must be set before the first navigate call.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Tags that changeTab removes when switching tabs; initViews fills it. Tags outside this set,
	 * such as "Upload_account_mgr", "mail_chenge" or hash-suffixed tags, go away only through the
	 * inclusive popBackStack in changeTab, since each of them was added with addToBackStack.
	 */
	private HashSet<String> fragmentTags = new HashSet<String>();
	/**
	 * The top element is the tag of the current screen. addFragment, pushFragment and
	 * pushFragmentFrom push onto it, and removeFragment and popFragment pop it. onCreate creates
	 * it on a fresh start; onRestoreInstanceState rebuilds it after recreation.
	 */
	Stack<String> backStack;

	long lastTapTime = 0;
	ImageButton tabHome;
	ImageButton tabCoorde;
	ImageButton tabPrintSelect;
	ImageButton tabMypage;
	ImageButton tabMenu;

	/**
	 * Sound player used for dialogs, back steps and navigation through playSound with the numbers
	 * 3, 4 and 5. onDestroy releases it and sets it to null.
	 */
	SheetSoundPlayer screenUtil;
	/**
	 * 下部ローヤウトのの参照
	 */
	private LinearLayout bottomLayout;
	/**
	 * @return 下部ローヤウトの参照
	 */
	public LinearLayout getBottomLayout() {
		return bottomLayout;
	}

	/**
	 * NOAH広告
	 */
	private Activity activity = this;
	/**
	 * True from connectNoah until the connect result arrives in a(int), so that a second
	 * connectNoah call while a connection is pending does nothing.
	 */
	private boolean noahConnecting = false;
	private boolean resumeReconnect = false;
	/**
	 * Checked by setNoahGuid; while it is true, no GUID is sent.
	 */
	public boolean guidLocked = false;
	/**
	 * Set by a(int, String) when the commit result is 900 or 600.
	 */
	public boolean noahCommitted = false;
	/**
	 * Becomes true only on a connect result of 900. showBanner, closeBanner and setNoahGuid all
	 * return early while it is false.
	 */
	private boolean noahConnected = false;
	/**
	 * True once a GUID has been sent or confirmed (c(900)). It is cleared on reconnect and on
	 * c(901) so that setNoahGuid sends the id again.
	 */
	private boolean guidSet = false;
	private LinearLayout bannerLayout = null;
	/**
	 * 0 means no banner is shown, 1 means showBanner has started one; closeBanner resets it to 0.
	 */
	private int bannerState = 0;
	
	

	/**
	 * 画面下部のタブクリック時の受け取り
	 */
	private View.OnClickListener tabClickListener = new TopMenuClickListener(this);


	/**
	 * 新たなフラグメントをつくり、フラグメントバックスタックに積む。
	 * 
	 * @param tag  つくるフラグメントのタグ
	  */
	private void pushFragment(String tag, int animationType, Bundle b) {
		// Guard against duplicates: if a fragment with this exact tag already exists, nothing is
		// added and backStack is left unchanged. Tags from pushFragmentFrom carry a hash suffix
		// and never match here.
		if (fragmentManager.findFragmentByTag(tag) != null) {
			return;
		}
		Logger.logWarning(TAG, "[pushFragment] >>> addToBackStack  tag = " + tag);
		// The tag must be one that createFragment knows; for any other tag it returns null.
		BaseFragment fragment = (BaseFragment) createFragment(tag);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment.setArguments(b);
		fragment.setAnimationType(animationType);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.add(R.id.fragment_root, fragment, tag);
		// A back-stack entry makes this add reversible by popFragment and by changeTab's inclusive
		// pop. It also makes getBackStackEntryCount nonzero, so onKeyDown hands keys to this
		// fragment.
		transaction.addToBackStack(null);
		transaction.commit();
		// The tag is recorded right away even though commit runs later, so backStack.peek()
		// already names this fragment.
		backStack.push(tag);
	}

	/**
	 * FragmentStackを破棄し、選択したタブにあわせて再作成する。
	 * 
	 * @param tag タブのフラグメントタグ
	 */
	private void changeTab(String tag, Bundle b) {
		Logger.logWarning(TAG, "[changeTab] tag = " + tag);
		
		// Closes any banner first; closeBanner does nothing unless NOAH is connected and
		// bannerState is 1.
		closeBanner();
		
		// Every listed fragment except the target is removed. A target that is already present
		// survives and is reused by addFragment, which is how an existing mypage gets its
		// reloadUserData call.
		for (String t : fragmentTags) {
			if (!tag.equals(t)) {
				removeFragment(t);
			}
		}

		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, undoing all adds made by
		// pushFragment and pushFragmentFrom.
		fragmentManager.popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Clears the tag mirror to match the emptied fragment back stack; addFragment then pushes
		// the tab tag as its only element.
		backStack.clear();
		addFragment(tag, b);

		// Only tab tags change the highlight. "login" lights the Mypage button; tags such as
		// "play" leave the highlight as it was.
		if (tag.equals("home")) {
			selectTab(tabHome.getId());
		} else if (tag.equals("coorde")) {
			selectTab(tabCoorde.getId());
		} else if (tag.equals("login")) {
			selectTab(tabMypage.getId());
		} else if (tag.equals("mypage")) {
			selectTab(tabMypage.getId());
		} else if (tag.equals("menu")) {
			selectTab(tabMenu.getId());
		} else if (tag.equals("print_select")) {
			selectTab(tabPrintSelect.getId());
		}
	}

	/**
	 * 発信元フラグメントを結果の受け取り先にして、新たなフラグメントをバックスタックに積む。
	 * タグにはフラグメントのハッシュ値が付加される。
	 */
	private void pushFragmentFrom(String fromTag, String tag, int animationType, Bundle b) {
		Logger.logWarning(TAG, "[pushFragment] >>> addToBackStack  tag = " + tag);
		Fragment fragment = createFragment(tag);
		// The source is looked up by its full tag, including any hash suffix. It becomes the
		// target fragment only when it exists and a bundle was given; the request code is the
		// bundle's "intent_request_code", which Bundle.getInt returns as 0 when absent. navigate
		// sets it to 30 for "profile".
		Fragment startedFragment = fragmentManager.findFragmentByTag(fromTag);
		if (startedFragment != null && b != null) {
			fragment.setTargetFragment(startedFragment, b.getInt("intent_request_code"));
		}
		
		// Appending the fragment's hashCode lets several instances of one screen stack up, for
		// example "mypage" with hash 12345678 gives "mypage12345678". navigate strips the number
		// again to route by the base tag.
		String tagPlus = tag + fragment.hashCode();
		
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		fragment.setArguments(b);
		((BaseFragment) fragment).setAnimationType(animationType);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.add(R.id.fragment_root, fragment, tagPlus);
		transaction.addToBackStack(null);
		transaction.commit();
		backStack.push(tagPlus);
	}

	/**
	 * タグからフラグメントの作成
	 * 
	 * @param tag 作るフラグメントタグ
	 * @return 作成されたフラグメント
	 */
	private Fragment createFragment(String tag) {
		// Tags map one to one to new instances, except that "follow" and "follower" share
		// FollowListFragment and differ by its boolean argument. "play" builds TutorialFragment,
		// while "tutorial" builds TutorialFragment2.
		if (tag.equals("home")) {
			return new HomeFragment();
		} else if (tag.equals("coorde")) {
			return new CoordeFragment();
		} else if (tag.equals("mypage")) {
			return new MyPageFragment();
		} else if (tag.equals("menu")) {
			return new MenuFragment();
		} else if (tag.equals("play")) {
			return new TutorialFragment();
		} else if (tag.equals("copyright")) {
			return new CopyrightFragment();
		} else if (tag.equals("nail_mgr")) {
			return new NailManagerFragment();
		} else if (tag.equals("sheet_mgr")) {
			return new SheetManagerFragment();
		} else if (tag.equals("print")) {
			return new PrintFragment();
		} else if (tag.equals("print_select")) {
			return new PrintSelectFragment();
		} else if (tag.equals("follow")) {
			return new FollowListFragment(true);
		} else if (tag.equals("follower")) {
			return new FollowListFragment(false);
		} else if (tag.equals("select_present_sheet")) {
			return new PresentSelectFragment();
		} else if (tag.equals("login")) {
			return new LoginFragment();
		} else if (tag.equals("home_search")) {
			return new HomeSearchFragment();
		} else if (tag.equals("profile")) {
			return new ProfileInputFragment();
		} else if (tag.equals("signup")) {
			return new SignupFragment();
		} else if (tag.equals("planning")) {
			return new EventWebFragment();
		} else if (tag.equals("sheet_nail_upload")) {
			return new SheetNailUploadFragment();
		} else if (tag.equals("account_mgr")) {
			return new AccountManagerFragment();
		} else if (tag.equals("password_chenge")) {
			return new PasswordChangeFragment();
		} else if (tag.equals("Upload_account_mgr")) {
			return new AccountManagerFragment2();
		} else if (tag.equals("mail_chenge")) {
			return new MailAddressChangeFragment();
		} else if (tag.equals("tutorial")) {
			return new TutorialFragment2();
		}
		// Callers use the result without a null check, so only the tags listed above may be
		// passed.
		return null;
	}
	/**
	 * 既存のフラグメントを操作する場合は、既存のフラグメントにして  フラグメントバックスタックに積む
	 * 
	 * @param tag つくるフラグメントのタグ
	 */
	private void addFragment(String tag, Bundle b) {
		// An existing fragment with this tag is reused; otherwise a new one is added.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			Logger.logWarning(TAG, "[addFragment] tag = " + tag);
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			fragment = createFragment(tag);
			fragment.setArguments(b);
			// Added without addToBackStack, so this is a base screen: popBackStack never removes
			// it, and getBackStackEntryCount stays 0 while it is on top.
			transaction.add(R.id.fragment_root, fragment, tag);
			transaction.commit();
		} else {
			// A reused mypage screen reloads its user data, because changeTab kept the old
			// instance alive.
			if ("mypage".equals(tag)) {
				MyPageFragment mf = (MyPageFragment) fragment;
				mf.reloadUserData(true);
			}
		}

		// The tag is pushed on both paths, so after changeTab backStack holds exactly this tag.
		backStack.push(tag);

	}

	/**
	 * ダイヤログ表示とSE
	 * 
	 * @param msg 表示する文字列
	 * @param isRag  ダイヤログで音を鳴らす場合 true
	 */
	void showMessageDialog(String msg, boolean isRag) {
		// The sound plays every time; isRag is only passed on to the dialog as "intent_is_sound".
		// The dialog uses the activity's own FragmentManager with an empty tag.
		screenUtil.playSound(3);
		ConfirmDialog dial = new ConfirmDialog();
		Bundle b = new Bundle();
		b.putSerializable("intent_message_string", msg);
		b.putBoolean("intent_is_sound", isRag);
		dial.setArguments(b);
		dial.show(getFragmentManager(), "");

	}

	/**
	 * タグに対応するフラグメントの削除 及び  バックスタックのポップ
	 * 
	 * @param tag 削除するフラグメントのタグ
	 */
	private void removeFragment(String tag) {
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			Logger.logWarning(TAG, "[removeFragment] tag = " + tag);
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			fragment = fragmentManager.findFragmentByTag(tag);
			// The home screen may hold an upper fragment of its own; it is removed in the same
			// transaction so that it does not stay on screen after home is gone.
			if ("home".equals(tag)
					&& ((HomeFragment) fragment).getUpperFragment() != null) {
				Logger.logWarning(TAG, "[removeFragment] HomeAnicationFragment");
				transaction.remove(((HomeFragment) fragment)
						.getUpperFragment());
			}
			transaction.remove(fragment);
			transaction.commit();
			// One tag is popped for each fragment removed, whichever tag it was; changeTab clears
			// the stack afterwards in any case.
			if (!backStack.empty()) {
				backStack.pop();
			}
		}

	}

	/**
	 *  アプリ終了の確認ダイヤログと SE
	 * 
	 * @param msg 表示するメッセージ
	 * @param isRag  ダイヤログで音を鳴らす場合 true
	 */
	private void showConfirmDialog(String msg, boolean isRag) {

		screenUtil.playSound(3);
		ConfirmDialog dial = new ConfirmDialog();
		Bundle b = new Bundle();
		b.putSerializable("intent_message_string", msg);
		b.putBoolean("intent_is_sound", isRag);
		// The same arguments as showMessageDialog, plus dialogMode 9; onKeyDown's exit question is
		// the only caller.
		dial.dialogMode = 9;
		dial.setArguments(b);
		dial.show(getFragmentManager(), "");

	}

	/**
	 * フラグメントをバックスタックから取り除いて、1つ前のフラグメントを再表示する。
	 * 
	 * @param tag 消去するフラグメントのタグ
	 */
	private void popFragment(String tag) {

		// Acts only when a fragment with this tag exists. popBackStack then reverses the most
		// recent transaction, so the tag is expected to be the top screen.
		if (fragmentManager.findFragmentByTag(tag) != null) {
			Logger.logWarning(TAG, "[popFragment] >>> popBackStack  tag = "	+ tag);
			fragmentManager.popBackStack();
			// With fewer than two tags, only the base tab is left, and backStack is not changed.
			if (backStack.size() >= 2) {
				backStack.pop();
				// The new top tag names the screen being revealed. onPrepare lets it refresh
				// before it is seen again.
				String tagg = backStack.peek();
				Logger.logWarning(TAG, "[currentTag] >>> currentTag = "	+ tagg);
				BaseFragment f = (BaseFragment) fragmentManager.findFragmentByTag(tagg);
				
				if (f != null) {
					f.onPrepare();
					// A reload happens only for the plain tag "mypage"; a hash-suffixed mypage
					// such as "mypage12345678" does not match and is not reloaded here.
					if ("mypage".equals(tagg)) {
						MyPageFragment mf = (MyPageFragment) f;
						mf.reloadUserData(true);
					} else if ("sheet_nail_upload".equals(tagg)) {
						SheetNailUploadFragment nf = (SheetNailUploadFragment) f;
						nf.onHidden();
						nf.onShown();
					} else if ("home".equals(tagg) && "play".equals(tag)) {
						HomeFragment hf = (HomeFragment) f;
						hf.showTutorialOnce("TUTORIAL_HOME");
					}
				}
			}
		}
	}

	/**
	 * シートIdでシートをサーバから取得する。未ログインの場合はIdを保存してログイン画面へ遷移する。
	 * 
	 * @param sheetId サーバから SHEET を読み出すのに必要
	 */
	
	private void loadSheetData(String sheetId) {
		Logger.logWarning(TAG, "[getSheetData] objectId : " + sheetId);
		NcmbUserService us = new NcmbUserService();
		// 未ログイン状態
		if (us.getCurrentUser() == null) {
			PrefsHelper.putString(getApplicationContext(), "s_objectId", sheetId);
			navigate("login");
		}else{
			
			// On the resume that comes back from the editor, the sheet waits for the next resume.
			if (NailpuriApplication.getInstance().isEditorOpen()) {
				return;
			}

			// The stored id is cleared before the fetch so that a later resume does not load the
			// same sheet again; the result goes to SheetFindCallback.
			PrefsHelper.putString(getApplicationContext(), "s_objectId", "");
			SheetRepository sr = new SheetRepository();
			sr.findSheetById(new SheetFindCallback(this), sheetId);
		}
	}

	/**
	 * 下部タブの選択状態を切り替える
	 * 
	 * @param resId 選択するタブのId
	 */
	private void selectTab(int resId) {
		// The selected button gets btn_selected_bg; all four others get a null background, so
		// exactly one tab looks selected.
		Set<ImageButton> tabs = new HashSet<ImageButton>();
		tabs.add(tabHome);
		tabs.add(tabCoorde);
		tabs.add(tabPrintSelect);
		tabs.add(tabMypage);
		tabs.add(tabMenu);

		for (ImageButton b : tabs) {
			if (resId == b.getId()) {
				b.setBackgroundResource(R.drawable.btn_selected_bg);
			} else {
				b.setBackground(null);
			}
		}

	}

	/**
	 * Binds the five tab buttons, button1 to button5, in the order home, coorde, print select,
	 * mypage and menu, all sharing one listener, then resets fragmentTags.
	 */
	private void initViews() {

		Logger.logWarning(TAG, "[init]");
		tabHome = (ImageButton) findViewById(R.id.button1);
		tabCoorde = (ImageButton) findViewById(R.id.button2);
		tabPrintSelect = (ImageButton) findViewById(R.id.button3);
		tabMypage = (ImageButton) findViewById(R.id.button4);
		tabMenu = (ImageButton) findViewById(R.id.button5);

		tabHome.setOnClickListener(tabClickListener);
		tabCoorde.setOnClickListener(tabClickListener);
		tabPrintSelect.setOnClickListener(tabClickListener);
		tabMypage.setOnClickListener(tabClickListener);
		tabMenu.setOnClickListener(tabClickListener);

		// 使用できるフラグメントを事前にセット
		// 使うフラグメント以外は削除
		fragmentTags.clear();
		fragmentTags.add("home");
		fragmentTags.add("coorde");
		fragmentTags.add("mypage");
		fragmentTags.add("menu");
		fragmentTags.add("play");
		fragmentTags.add("copyright");
		fragmentTags.add("nail_mgr");
		fragmentTags.add("sheet_mgr");
		fragmentTags.add("print");
		fragmentTags.add("print_select");
		fragmentTags.add("follow");
		fragmentTags.add("follower");
		fragmentTags.add("select_present_sheet");
		fragmentTags.add("login");
		fragmentTags.add("home_search");
		fragmentTags.add("profile");
		fragmentTags.add("signup");
		fragmentTags.add("planning");
		fragmentTags.add("sheet_nail_upload");
		fragmentTags.add("account_mgr");
		fragmentTags.add("password_chenge");
		fragmentTags.add("tutorial");

	}

	/**
	 * NIFTYクラウドを初期化し、プッシュ通知の登録を行う
	 */
	private void initNcmb() {
		// Runs only on a fresh start. It passes the same two Base64 values directly that onCreate
		// later decrypts and passes to NCMB.initialize again.
		NCMB.initialize(this,
                "X5B2GcHgDzLGSGnEb4Kl0LPrNKNTjG7VI3crsr0s+Je1JSySUyIuqNlSJsj8VZH0WrVBNAZlgFQKWP8Y5yZTmA==", 
                "UcFF8moJFCSF1yJKvfxAPEZazOM6oFqyqSQiNBM6Ri1uTR2DviWM03gjDukFj75HTWw9ZLTtVNdfo60NdXIHkA==");
		NCMBInstallation installation = NCMBInstallation.getCurrentInstallation();
		// The registration id is requested in the background; InstallationRegistrationCallback
		// receives the installation object to work with.
		installation.getRegistrationIdInBackground("PUSH_SENDER_ID_PLACEHOLDER", new InstallationRegistrationCallback(this, installation));
		// Push notifications are routed back to TopActivity, whose onResume reads the push id from
		// the intent extras.
		NCMBPush.setDefaultPushCallback(this, TopActivity.class);
	}
	
	/**
	 * NIFTYクラウドのデータクラスを登録する。
	 */
	private void registerSubclasses() {
		// Registers all nine model classes so that the NCMB library can build them as NCMBObject
		// subclasses.
		NCMBObject.registerSubclass(Sheet.class);
		NCMBObject.registerSubclass(CommentSheet.class);
		NCMBObject.registerSubclass(FollowUser.class);
		NCMBObject.registerSubclass(EventInfo.class);
		NCMBObject.registerSubclass(ContestInfo.class);
		NCMBObject.registerSubclass(Settings.class);
		NCMBObject.registerSubclass(LogInfo.class);
		NCMBObject.registerSubclass(AddOnMaster.class);
		NCMBObject.registerSubclass(AddOnItem.class);
	}

	/**
	 * ログインユーザ状態を更新し、フォロー情報と設定を取得する。
	 */
	private void refreshCurrentUserInfo() {
		Logger.logWarning(TAG, "[refreshCurrentUserInfo]");
		// Nothing is refreshed when no user is cached locally.
		NCMBUser ncmbUser = NCMBUser.getCurrentUser();
		if (ncmbUser != null) {
			
			User user = new User(ncmbUser);
			
			try {
				// refresh() runs synchronously and can throw NCMBException; if it throws, none of
				// the following lookups or setNoahGuid run.
				user.getNcmbUser().refresh();
				FollowRepository fr = new FollowRepository();
				fr.findFollowing(new FollowUserFindCallback(this), user.getUserName());
				FollowRepository.findMutualFollows(new MutualFollowFindCallback(this), user.getUserName());
				SettingsRepository.findSettings(new TopSettingsFindCallback(this));
				// Returns at once if NOAH has not connected yet; a(int) calls it again when the
				// result is 900.
				setNoahGuid();
			} catch (NCMBException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 日時と乱数からプリントコードを生成する。
	 * 
	 * @return プリントコード
	 */

	String generatePrintCode() {
		// The alphabet has 62 characters: index 0 to 9 are digits, 10 to 35 are lowercase and 36
		// to 61 are uppercase, so index 15 is 'f' and 45 is 'J'.
		byte[] tukilist = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".getBytes();
		Calendar cal = Calendar.getInstance();
		// Month (1 to 12), day (1 to 31), hour (0 to 23), minute and second (0 to 59) are all
		// below 62, so each maps to one character directly; only the year needs this modulo.
		int year = (cal.get(Calendar.YEAR) % 100) % "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); // 毎年先頭文字だけ変える
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int seconds = cal.get(Calendar.SECOND);
		Random r1 =	new Random();
		// The value lies in 0 to 619999. Since 62^3 = 238328 and 62^4 = 14776336, it never needs
		// more than four base-62 digits, so padding and keeping the last four characters always
		// gives exactly four.
		int value = r1.nextInt("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".length() * 10000);
		int div = 0;
		int surplus = 0;		
		String add = "";
		
		// 乱数を62進数の文字列に変換する
		while (true) {			

			// Repeated division by 62 with each remainder prepended. For example, 125 gives
			// remainder 1 and then quotient 2, which gives remainder 2, producing "21" and after
			// padding "0021". A value of 0 still produces "0".
			div = value / "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
			surplus = value % "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
			char surplusChar = (char)tukilist[surplus];
			add = String.valueOf(surplusChar) + add;
			
			// 商が0になったら終わり
			if (div == 0) {
				break;
			}

			value = div;
		}

		// 4桁未満の時は先頭を0で補う
		add = "0000" + add;
		
 		// 下4桁を取り出す
		String day4 = add.substring(add.length() - 4);

		// 戻り値
		String  r = "a" + String.valueOf((char)tukilist[year])+ String.valueOf((char)tukilist[month])
				                    + String.valueOf((char)tukilist[day]) + String.valueOf((char)tukilist[hour])
		                            + String.valueOf((char)tukilist[min]) + String.valueOf((char)tukilist[seconds]) + day4;

		// The result is always 11 characters: "a", six date and time characters, then four random
		// ones, for example hour 15 and minute 45 appear as "f" and "J".
		return r;
	}

	/**
	 * ActivityResult時の受け取り
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also forwarded to NCMBFacebookUtils.
		NCMBFacebookUtils.onActivityResult(requestCode, resultCode, data);

	}

	
	/**
	 * アクティビティ　オンクリエイト
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		// オーディオコントロールの設定
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setContentView(R.layout.activity_top);
		// 下部領域の参照の取得
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);

		// The sound player is obtained before navigate, so sound calls are possible from the first
		// screen onward.
		screenUtil = SheetSoundPlayer.getInstance(this);
		// On a fresh start the back stack is created here and home is shown. After recreation the
		// framework restores the fragments, and backStack is rebuilt in onRestoreInstanceState, so
		// neither is touched here.
		if (savedInstanceState == null) {
			initViews();
			fragmentManager = getFragmentManager();
			backStack = new Stack<String>();
			navigate("home");
			initNcmb();

		} else {
			initViews();
			fragmentManager = getFragmentManager();
		}
		
		// プリントコードが未設定なら生成する
		if(PrefsHelper.getString2(getApplicationContext(), "PrintCode")== ""){
			// The print code is generated only when none is stored, so it stays the same across
			// launches.
			String Prcode = generatePrintCode();
			PrefsHelper.putString(getApplicationContext(), "PrintCode", Prcode);
		}
		
		// UUIDが未設定なら生成する
		if(PrefsHelper.getString2(getApplicationContext(), "UUID")== ""){
			// A random UUID is stored once under "UUID" in the same way.
			String Prcode = UUID.randomUUID().toString();
			PrefsHelper.putString(getApplicationContext(), "UUID", Prcode);
		} 		
		
		//クラウドにアップロードするデータ形を登録する
		registerSubclasses();
		// 暗号化されたキーを復号してNIFTYクラウドを初期化する
		String appURL = new String(CryptoUtil.aesCipher("AES_KEY_PLACEHOL", Cipher.DECRYPT_MODE, "AES_IV_PLACEHOLD".getBytes(),
				Base64.decode("X5B2GcHgDzLGSGnEb4Kl0LPrNKNTjG7VI3crsr0s+Je1JSySUyIuqNlSJsj8VZH0WrVBNAZlgFQKWP8Y5yZTmA==",
				Base64.NO_WRAP)));
		// CryptoUtil.aesCipher decrypts the two Base64 values in DECRYPT_MODE with the given key
		// and IV bytes. The two results become the arguments of NCMB.initialize.
		String clientURL = new String(CryptoUtil.aesCipher("AES_KEY_PLACEHOL", Cipher.DECRYPT_MODE, "AES_IV_PLACEHOLD".getBytes(),
				Base64.decode("UcFF8moJFCSF1yJKvfxAPEZazOM6oFqyqSQiNBM6Ri1uTR2DviWM03gjDukFj75HTWw9ZLTtVNdfo60NdXIHkA==",
						Base64.NO_WRAP)));
		NCMB.initialize(this, appURL, clientURL);
		
		// Starts the NOAH connection; the result arrives in a(int).
		connectNoah();
		
		//ツイッター初期化
		NCMBTwitterUtils.initialize("TWITTER_CONSUMER_KEY_PLACEHOLDER", "TWITTER_CONSUMER_SECRET_PLACEHOLDER");



		// Runs last, after NCMB.initialize, so that the user refresh and the follow and settings
		// lookups go through the initialized client.
		refreshCurrentUserInfo();


	}
	

	/**
	 * アクティビティの破棄処理
	 */
	@Override
	protected void onDestroy() {
		Logger.logWarning(TAG, "[onDestroy]");
		// Releases the sound player and clears the reference; after this, no method that plays
		// sound may run.
		screenUtil.finalize();
		screenUtil = null;
		NCMBPush.closeRichPush();
		super.onDestroy();
	}

	/**
	 * 処理をするフラグメントおよび終了ダイヤログの表示をする。
	 * 
	 * @param keyCode
	 * @param event
	 * @return 処理済み → true
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// A count of 0 means only a base screen from addFragment is showing. Back on any tab
		// except home returns to home with a sound; back on home asks to quit and returns false.
		if (fragmentManager.getBackStackEntryCount() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BACK && !backStack.isEmpty()) {
				if (!"home".equals(backStack.peek())) {
					screenUtil.playSound(4);
					navigate("home");
				} else {
					showConfirmDialog("終了しますか？", true);
					ret = false;
				}
			} else {
				// Keys other than back, or back with an empty tag stack, go to the default
				// handling.
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			// A pushed screen is on top: its tag, possibly with a hash suffix, finds the fragment,
			// and that fragment's onFragmentKeyDown decides the result.
			if (!backStack.isEmpty()) {
				String currentTag = backStack.peek();
				Logger.logWarning(TAG, "[onKeyDown] " + currentTag + " フラグメントで処理");
				BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(currentTag);
				ret = fragment.onFragmentKeyDown(keyCode, event);
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		}
		return ret;

	}

	/**
	 * オンポーズ処理 (NOAHの状態を保存して一時停止する)
	 */
	@Override
	protected void onPause() {
		Logger.logWarning(TAG, "[onPause]");
		NCMBPush.closeRichPush();
		super.onPause();
		// The boolean from g.a() is kept so that onResume knows whether to call connectNoah again.
		resumeReconnect = g.a();

		g.c();
	}

	/**
	 * スタックの作り直し
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the list written by onSaveInstanceState. Stack iterates from bottom to top, so
		// pushing in list order puts the saved top tag back on top, for example [home, print]
		// restores with print on top.
		ArrayList<String> frgmentTagList = savedInstanceState
				.getStringArrayList("fragment_stack");

		backStack = new Stack<String>();
		for (int i = 0, cnt = frgmentTagList.size(); i < cnt; i++) {
			String tag = frgmentTagList.get(i);
			backStack.push(tag);
		}
	}

	/**
	 * 外部から受け取ったシートやプッシュ通知の処理と、NOAHの再接続を行う
	 */
	@Override
	protected void onResume() {
		Logger.logWarning(TAG, "[onResume]");
		
		// A non-empty id left by loadSheetData, or stored before login, is retried on every resume
		// until it is cleared.
		String sheetId =  PrefsHelper.getString2(getApplicationContext(), "s_objectId");
		// Resume時に外部からの受け取りをしている場合
		if(!TextUtils.isEmpty(sheetId)){
			loadSheetData(sheetId);
		}

		// The id of the last handled push is kept under "key_before_push_id", so an intent that is
		// delivered again on each resume opens the rich push only once.
		if (getIntent() != null && getIntent().getExtras() != null){
			String pushId = getIntent().getExtras().getString("com.calralix.PushId");
			String preId = (String) PreferenceHelper.getPreference(this, "key_before_push_id", 0);
			if (pushId != null && !pushId.isEmpty() && !pushId.equals(preId)){
				NCMBPush.richPushHandler(this, getIntent(), true);
				PreferenceHelper.setPreference(this, "key_before_push_id", pushId, 0);
			}
		}
		
		// A background refresh only when the network is available and a user is cached;
		// UserRefreshCallback receives the result.
		if (NetworkUtil.isNetworkAvailable(this)
				&& NCMBUser.getCurrentUser() != null) {
			NCMBUser.getCurrentUser().refreshInBackground(
					new UserRefreshCallback(this));

		}
		super.onResume();
		// Reconnects only when onPause recorded true; guidSet is cleared so that the user id is
		// sent again after the new connection.
		if (resumeReconnect) {
			resumeReconnect = false;
			guidSet = false;
			connectNoah();
		}
	}

	/**
	 * フラグメントバックスタックの状態をアクティビティに保存する。
	 * 
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		ArrayList<String> frgmentTagList = new ArrayList<String>();
		for (final String tag : backStack) {
			frgmentTagList.add(tag);
		}
		outState.putStringArrayList("fragment_stack", frgmentTagList);
	}

	/**
	 * タブを切り替える
	 * 
	 * @param tag 切り替え先のフラグメントのタグ
	 */
	public void navigate(String tag) {
		// A tab switch with no bundle; the whole fragment stack is discarded.
		changeTab(tag, null);
	}

	/**
	 * 遷移等を行うフラグメント間のメッセージング受け取り
	 * 
	 * @param fromTag　発信フラグメントのタグ
	 * @param tag　着信フラグメントのタグ
	 */
	public void navigate(String fromTag, String tag) {
		// Uses a null bundle with the sound enabled.
		navigate(fromTag, tag, null, true);
	}

	/**
	 * 遷移等を行うフラグメント間のメッセージング受け取り
	 * 
	 * @param fromTag 発信フラグメントのタグ
	 * @param tag 着信フラグメントのタグ
	 * @param b メッセージとして受け取る
	 * @param playSkand 効果音フラグ
	 */
	@Override
	public void navigate(String fromTag, String tag, Bundle b, boolean playSkand) {
		// fromTag2 keeps the full source tag for target lookup in pushFragmentFrom, while fromTag
		// is reduced to its base name for routing.
		String fromTag2 = new String(fromTag);
		Fragment fragment = fragmentManager.findFragmentByTag(fromTag);
		if (fragment != null) {
			// Removes the hash suffix that pushFragmentFrom appended, for example "mypage12345678"
			// becomes "mypage", so the route checks below match.
			fromTag = fromTag.replaceAll(String.valueOf(fragment.hashCode()), "");
		}
		// These two routes apply whatever the source: mypage while logged out always pushes login,
		// and "tutorial" is pushed from anywhere.
		if (tag.equals("mypage") && new NcmbUserService().getCurrentUser() == null) {
			pushFragment("login", 1, b);
		} else if (tag.equals("tutorial")) {
			pushFragment("tutorial", 3, b);
		} else if (fromTag.equals("home")) {
			if (tag.equals("coorde")) {
				if(playSkand) screenUtil.playSound(5);
				changeTab("coorde", b);
			} else if (tag.equals("home_search")) {
				pushFragment("home_search", 4, b);
			} else if (tag.equals("planning")) {
				pushFragment("planning", 4, b);
			} else if (tag.equals("profile")) {
				// profile is opened with request code 30, so that pushFragmentFrom sets the source
				// screen as its target fragment.
				if (b == null) {
					b = new Bundle();
				}
				b.putInt("intent_request_code", 30);
				pushFragmentFrom(fromTag2, "profile", 1, b);
			} else if (tag.equals("play")) {
				pushFragment("play", 3, b);
			} else if (tag.equals("print_select")) {
				// The static flag is set before the switch so that the print screen knows its
				// entry path: true when reached as a tab, false when pushed from coorde.
				PrintFragment.hideBackButton = true;
				changeTab("print_select", b);
			}
		} else if (fromTag.equals("home_search")) {
			if (tag.equals("mypage")) {
				// The stored page owner id is compared with the logged-in user's id: one's own
				// page switches to the mypage tab, while another user's page replaces the search
				// screen with a hash-tagged mypage.
				String myPageUserId = PrefsHelper.getString2(TopActivity.this, "myPageUserId");
				String usaerId = PrefsHelper.getString2(TopActivity.this, "userId");
				if (myPageUserId.equals(usaerId)) {
					navigate("mypage");
					selectTab(tabMypage.getId());
				} else {
					popFragment("home_search");
					pushFragmentFrom(fromTag2, "mypage", 1, b);
				}
			}
		} else if (fromTag.equals("coorde")) {
			// Every coorde route highlights the coorde tab and may play a sound before the
			// destination is checked.
			selectTab(tabCoorde.getId());
			if(playSkand) screenUtil.playSound(5);
			if (tag.equals("play")) {
				pushFragment("play", 3, b);
			} else if (tag.equals("nail_mgr")) {
				pushFragment("nail_mgr", 1, b);
			} else if (tag.equals("sheet_mgr")) {
				pushFragment("sheet_mgr", 2, b);
			} else if (tag.equals("print")) {
				PrintFragment.hideBackButton = false;
				pushFragment("print", 3, b);
			} else if (tag.equals("print_select")) {
				PrintFragment.hideBackButton = true;
				// すべてのfragmentを破棄してタブを切り替える
				changeTab("print_select", b);
			} else if (tag.equals("sheet_nail_upload")) {
				pushFragment("sheet_nail_upload", 3, b);
			}
		} else if (fromTag.equals("mypage")) {
			if (tag.equals("follow")) {
				pushFragmentFrom(fromTag2, "follow", 1, b);
			} else if (tag.equals("follower")) {
				pushFragmentFrom(fromTag2, "follower", 1, b);
			} else if (tag.equals("select_present_sheet")) {
				pushFragment("select_present_sheet", 1, b);
			} else if (tag.equals("mypage")) {
				pushFragmentFrom(fromTag2, "mypage", 1, b);
			} else if (tag.equals("login")) {
				pushFragmentFrom(fromTag2, "login", 1, b);
			} else if (tag.equals("profile")) {
				if (b == null) {
					b = new Bundle();
				}
				b.putInt("intent_request_code", 30);
				pushFragmentFrom(fromTag2, "profile", 1, b);
			}
		} else if (fromTag.equals("menu")) {
			// The three checks are independent ifs; since tag equals at most one of them, at most
			// one push happens.
			if(playSkand) screenUtil.playSound(5);
			if (tag.equals("copyright")) {
				pushFragment("copyright", 2, b);
			}
			if (tag.equals("account_mgr")) {
				pushFragment("account_mgr", 2, b);
			}
			if (tag.equals("login")) {
				pushFragment("login", 2, b);
			}
		} else if (fromTag.equals("copyright")) {

		} else if (fromTag.equals("print")) {
			if(playSkand) screenUtil.playSound(5);
			if (tag.equals("print_select")) {
				pushFragment("print_select", 2, b);
			}
		} else if (fromTag.equals("login")) {
			if (tag.equals("mypage")) {
				selectTab(tabMypage.getId());
				pushFragment("mypage", 2, b);
			} else if (tag.equals("signup")) {
				pushFragment("signup", 0, b);
			} else if (tag.equals("password_chenge")) {
				pushFragment("password_chenge", 0, b);
			}
			else if (tag.equals("home")) {
				// After login, home is shown first, then a sheet saved under "s_objectId" while
				// logged out is fetched, and the key is cleared.
				navigate("home");
				// ログイン前に受け取ったシートがあれば取得する
				String sheetId = PrefsHelper.getString2(getApplicationContext(), "s_objectId");
				if (!TextUtils.isEmpty(sheetId)) {
					SheetRepository sr = new SheetRepository();
					sr.findSheetById(new SheetFindCallback(this), sheetId);
					PrefsHelper.putString(getApplicationContext(), "s_objectId", "");
				}
			}
		} else if (fromTag.equals("sheet_nail_upload")) {
			if (tag.equals("Upload_account_mgr")) {
				pushFragment("Upload_account_mgr", 3, b);
			}
		} else if (fromTag.equals("Upload_account_mgr")) {
			if (tag.equals("sheet_nail_upload")) {
				pushFragment("sheet_nail_upload", 3, b);
			}
		} else if (fromTag.equals("account_mgr")) {
			if (tag.equals("mail_chenge")) {
				pushFragment("mail_chenge", 3, b);
			}
		} else if (fromTag.equals("follow") || fromTag.equals("follower")) {
			if (tag.equals("mypage")) {
				pushFragmentFrom(fromTag2, "mypage", 1, b);
			}
		}
	}

	/**
	 * 指定タグのフラグメントを閉じて1つ前の画面に戻る
	 */
	@Override
	public void showMessage(String msg, boolean playSnd) {
		// msg is used as the tag of the fragment to close, and popFragment pops it off both
		// stacks.
		if(playSnd) screenUtil.playSound(4);
		popFragment(msg);
	}
	
	
	
	/**
	 * NOAH接続結果の受け取り
	 */
	@Override
	public void a(int i) {
		
		// noahConnecting is cleared on every result so that a later connectNoah can start again.
		// Any result other than 900 leaves noahConnected false, which makes the next showBanner
		// call start a new connection.
		Logger.logWarning(TAG, "Noah[onConnect] result=" + i);
		noahConnecting = false;

		if (i == 900) {//SUCCESS
			Logger.logWarning(TAG, "Noah[onConnect] OK");
			noahConnected = true;
			guidSet = false;
			// guidSet is reset just before this call, so the user id is always sent on a new
			// connection if one is stored.
			setNoahGuid();
		} else {
			Logger.logWarning(TAG, "Noah[onConnect] NG");
		}
	}

	/**
	 * NOAHバナー表示結果の受け取り
	 */
	@Override
	public void a(int i, View view) {
		// This callback, like b(int), b(int, View), d, e and f, only writes a log line.
		Logger.logWarning(TAG, "Noah[onBannerView] result=" + i);
	}

	/**
	 * NOAHコミット結果の受け取り
	 */
	@Override
	public void a(int i, String s) {
		Logger.logWarning(TAG, "Noah[onCommit] result=" + i);
		if (i == 900 || i == 600) {
			Logger.logWarning(TAG, "Noah[onCommit] OK");
			noahCommitted = true;
		}
	}

	/**
	 * NOAH削除結果の受け取り
	 */
	@Override
	public void b(int i) {
		Logger.logWarning(TAG, "Noah[onDelete] result=" + i);
	}

	/**
	 * NOAHリワード表示結果の受け取り
	 */
	@Override
	public void b(int i, View view) {
		Logger.logWarning(TAG, "Noah[onRewardView] result=" + i);
	}

	public void showBanner(LinearLayout rlLayout) {
		Logger.logWarning(TAG, "Noah[showBanner]");
		if (rlLayout == null) {
			Logger.logWarning(TAG, "Noah[showBanner] layout=null");
			return;
		}
		// Without a connection, it starts one and shows nothing; the caller has to call again once
		// a(int) reports 900.
		if (noahConnected == false) {
			connectNoah();
			return;
		}
		// 表示中は何もしない
		if (bannerState != 0) {
			return;
		}
		// Set before the view is requested. If no view comes back, bannerState stays 1, and later
		// calls return at the guard above until closeBanner resets it.
		bannerState = 1;
		setNoahGuid();
		g.b(400);
		g.c(6);
		int width = getResources().getDisplayMetrics().widthPixels;
		View banner = g.a(100);
		if (banner == null) {
			Logger.logWarning(TAG, "Noah[showBanner] bannerView=null");
			return;
		}
		rlLayout.addView(banner);
	}

	public void closeBanner() {
		if (noahConnected == false) {
			return;
		}
		// changeTab calls this on every tab switch; it acts only when a banner was started.
		if (bannerState == 1) {
			bannerState = 0;
			Logger.logWarning(TAG, "Noah[closeBanner]");
			g.b();
		}
	}
	
	

	public void connectNoah() {
		
		Logger.logWarning(TAG, "Noah[connect]");
		// Overlapping connects are ignored. noahConnected stays false until a(int) receives 900.
		if (noahConnecting) {//接続中
			return;
		}
		noahConnecting = true;
		noahConnected=false;
		g.a(this, "NOAH_APP_ID_PLACEHOLDER",
				"NOAH_SECRET_KEY_PLACEHOLDER", 0,
				"NOAH_OFFER_ID_PLACEHOLDER");
	}

	/**
	 * NOAH GUID設定結果の受け取り
	 */
	@Override
	public void c(int i) {
		Logger.logWarning(TAG, "Noah[onGUID] result=" + i);
		// Only 900 and 901 change guidSet; any other result leaves it as it was.
		if (i == 900) {//SUCCESS
			guidSet = true;
		}
		if (i == 901) {
			guidSet = false;
		}
	}

	/**
	 * ログイン中のユーザIdをNOAHのGUIDとして設定する
	 */
	public void setNoahGuid() {
		Logger.logWarning(TAG, "Noah[setGUID]");
		if (noahConnected == false) {
			Logger.logWarning(TAG, "Noah[setGUID] not connect");
			return;
		}
		// Returns when a GUID is already set or locked. guidSet is set before the send, so
		// repeated calls while a reply is pending do not send again; c(901) clears it to allow a
		// retry.
		if (guidSet || guidLocked) {
			return;
		}
		// The GUID is the userId stored in prefs; nothing is sent while it is null or empty.
		String s = PrefsHelper.getString2(this, "userId");
		if (s == null || s.equals("")) {
			return;
		}
		guidSet = true;
		g.b(s);
		Logger.logWarning(TAG, "Noah[setGUID] set " + s);
	}

	/**
	 * NOAHレビュー結果の受け取り
	 */
	@Override
	public void d(int i) {
		Logger.logWarning(TAG, "Noah[onReview] result=" + i);
	}

	/**
	 * NOAHバナー結果の受け取り
	 */
	@Override
	public void e(int i) {
		Logger.logWarning(TAG, "Noah[onBanner] result=" + i);
	}

	/**
	 * NOAHの15分経過通知の受け取り
	 */
	@Override
	public void f() {
		Logger.logWarning(TAG, "Noah[on15minutes]");
	}
}
