/*
 * Exercises the account flows through the screens reached from the top activity's tabs: sign-up,
 * login by mail or Twitter, password reset, mail change, logout and profile edit. Users and
 * follows are first made through the SDK, as another device would, then usually logged out so the
 * app starts without a user. Each screen is reached by tapping as a person would; tap waits a
 * second before the click and two after, so click guards and animations pass. Results are read
 * from three places: the fragments shown by tag, the message dialog read by closeMessage, and the
 * stored user row reread with refresh(). Icon uploads run on a background thread against a picture
 * server started per test, and waitUntil polls for them with real sleeps.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import static jp.co.calvotor.nailpri.AppTestSupport.app;
import static jp.co.calvotor.nailpri.AppTestSupport.fetch;
import static jp.co.calvotor.nailpri.AppTestSupport.follow;
import static jp.co.calvotor.nailpri.AppTestSupport.idle;
import static jp.co.calvotor.nailpri.AppTestSupport.idleFor;
import static jp.co.calvotor.nailpri.AppTestSupport.initCloud;
import static jp.co.calvotor.nailpri.AppTestSupport.logInByMail;
import static jp.co.calvotor.nailpri.AppTestSupport.logInThroughApp;
import static jp.co.calvotor.nailpri.AppTestSupport.logOut;
import static jp.co.calvotor.nailpri.AppTestSupport.member;
import static jp.co.calvotor.nailpri.AppTestSupport.registerMailUser;
import static jp.co.calvotor.nailpri.AppTestSupport.screen;
import static jp.co.calvotor.nailpri.AppTestSupport.startPictureServer;
import static jp.co.calvotor.nailpri.AppTestSupport.startTop;
import static jp.co.calvotor.nailpri.AppTestSupport.tapTab;
import static jp.co.calvotor.nailpri.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.calralix.cloud.mb.LogInCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBTwitterUtils;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.model.Settings;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import nailapi.NailApiServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs, from the screens a user reaches through the top screen's tabs. */
@RunWith(RobolectricTestRunner.class)
// The screens' click guards read System.currentTimeMillis(): instrumented, the app's code reads Robolectric's clock.
@Config(instrumentedPackages = "jp.co.calvotor.nailpri")
public class AccountJobsTest {

	/**
	 * Lower case on purpose: several tests type it with capitals or spaces and still expect the
	 * row stored under this exact text.
	 */
	private static final String MAIL = "hanako@mail.example";
	private static final String PASSWORD = "secret77";

	// ---- sign up by mail ----

	@Test
	public void signUpSendsTheAuthenticationMailAndShowsTheNotice() throws Exception {
		TopActivity top = startTop();
		View signup = openFromLogin(top, R.id.txtNewEntry, "signup");
		// The first field has spaces and capitals while the second does not. The user count below
		// finds one row under MAIL, so the screen trims and lowercases before it compares and
		// sends.
		type(signup, R.id.editmailaddress1, " Hanako@Mail.example ");
		type(signup, R.id.editmailaddress2, MAIL);
		tap(signup.findViewById(R.id.signupbutton));

		// The notice is a panel inside the screen's layout made visible, not a separate dialog.
		assertEquals(View.VISIBLE, signup.findViewById(R.id.dialog_layout).getVisibility());
		assertEquals(app().getString(R.string.signup_mailaddress_announce), text(signup, R.id.signup_message));
		// One user row under MAIL shows that the authentication mail request created exactly one
		// user.
		assertEquals(1, usersWithMail(MAIL));
		tap(signup.findViewById(R.id.btn_close));
		assertNull(screen(top, "signup"));
	}

	@Test
	public void signUpErrorsEachGiveTheirMessage() throws Exception {
		// Registered beforehand so the last case hits an address already in use.
		member(MAIL, PASSWORD, "hanako");
		logOut();
		TopActivity top = startTop();
		View signup = openFromLogin(top, R.id.txtNewEntry, "signup");
		// Each case is the first field, the second field and the expected message: empty,
		// mismatched, malformed, then already registered.
		String[][] cases = {
				{"", MAIL, "メールアドレスを入力してください"},
				{MAIL, "taro@mail.example", "メールアドレスが一致しません"},
				{"hanako@mail", "hanako@mail", "メールアドレスをご確認ください"},
				{MAIL, MAIL, "そのメールアドレスは既に登録されています"}};
		for (String[] c : cases) {
			type(signup, R.id.editmailaddress1, c[0]);
			type(signup, R.id.editmailaddress2, c[1]);
			tap(signup.findViewById(R.id.signupbutton));
			assertEquals(c[2], closeMessage());
			// The button is enabled again after each error, so the next case can tap it.
			assertTrue(signup.findViewById(R.id.signupbutton).isEnabled());
		}
		// The notice panel never appeared for any of the errors.
		assertEquals(View.INVISIBLE, signup.findViewById(R.id.dialog_layout).getVisibility());

		// A message closed with back lets the next tap through.
		type(signup, R.id.editmailaddress1, "");
		tap(signup.findViewById(R.id.signupbutton));
		// Closes the message by the back key instead of its close button.
		ShadowDialog.getLatestDialog().onBackPressed();
		tap(signup.findViewById(R.id.signupbutton));
		assertEquals(cases[0][2], closeMessage());
	}

	// ---- log in by mail and password ----

	@Test
	public void logInByMailSetsTheUserAndOpensMyPage() throws Exception {
		// Two members follow each other, so the other's username is expected in both the follow
		// list and the mutual list.
		NCMBUser other = member("taro@mail.example", "taropass", "taro");
		logOut();
		NCMBUser me = member(MAIL, PASSWORD, "hanako");
		follow(me, other);
		follow(other, me);
		// Saved while this user is logged in; login copies these periods into preferences.
		Settings settings = new Settings();
		settings.put("sheetDownloadPeriod", 7);
		settings.put("presentDownloadPeriod", 3);
		settings.put("printPeriod", 14);
		settings.save();
		logOut();

		TopActivity top = startTop();
		// Capitals in the typed address still match the stored lower-case mail.
		logInThroughApp(top, "Hanako@Mail.example", PASSWORD);
		// A second of clock lets the follow, mutual and settings queries that follow the login
		// answer.
		idleFor(1000);

		NCMBUser current = NCMBUser.getCurrentUser();
		assertEquals(me.getObjectId(), current.getObjectId());
		assertEquals(me.getUsername(), PrefsHelper.getString2(app(), "userId"));
		assertEquals(me.getUsername(), PrefsHelper.getString2(app(), "myPageUserId"));
		assertEquals(current.getString("sessionToken"), PrefsHelper.getString2(app(), "sessionToken"));
		current.refresh();
		// The first login through the app sets aclFlg to 1 and an ACL: everyone may read, nobody
		// but this user may write.
		assertEquals(1, current.getInt("aclFlg"));
		assertTrue(current.getJSONObject("acl").getJSONObject("*").getBoolean("read"));
		assertFalse(current.getJSONObject("acl").getJSONObject("*").has("write"));
		assertTrue(current.getJSONObject("acl").getJSONObject(me.getObjectId()).getBoolean("write"));
		assertEquals(Collections.singleton(other.getUsername()), PrefsHelper.getStringSet2(app(), "followUserList"));
		assertEquals(Collections.singleton(other.getUsername()), PrefsHelper.getStringSet2(app(), "mutualFollowList"));
		assertEquals(7, PrefsHelper.getInt2(app(), "sheetDownloadPeriod"));
		assertEquals(14, PrefsHelper.getInt2(app(), "printPeriod"));
		assertNotNull(screen(top, "mypage"));
		assertNull(screen(top, "login"));
	}

	/** The login screen left before the answer comes: the user is still kept on the device. */
	@Test
	public void logInAnsweredAfterTheScreenIsLeftKeepsTheUser() throws Exception {
		NCMBUser me = member(MAIL, PASSWORD, "hanako");
		logOut();
		TopActivity top = startTop();
		tapTab(top, R.id.button4);
		LoginFragment login = screen(top, "login");
		type(login.getView(), R.id.editMailAddress, MAIL);
		type(login.getView(), R.id.editPassword, PASSWORD);
		login.getView().findViewById(R.id.btnLogin).performClick();
		// commitNow removes the screen at once, before any idling, so the login answer arrives
		// after the screen is gone.
		top.getFragmentManager().beginTransaction().remove(login).commitNow();
		idleFor(1000);
		// The user is still stored, so keeping it does not depend on the screen being there.
		assertEquals(me.getUsername(), PrefsHelper.getString2(app(), "userId"));
	}

	@Test
	public void logInWithAWrongPasswordFailsAndTheAclIsSetOnlyOnce() throws Exception {
		// The first login (on another device) set the ACL; an operator has since changed it.
		NCMBUser me = member(MAIL, PASSWORD, "hanako");
		// With aclFlg already 1, the app's login must not write an ACL again.
		me.put("aclFlg", 1);
		me.save();
		logOut();
		TopActivity top = startTop();
		logInThroughApp(top, MAIL, "wrong");
		// A wrong password gives the login error, leaves no current user and stays on the login
		// screen.
		assertEquals(app().getString(R.string.dialog_login_error), closeMessage());
		assertNull(NCMBUser.getCurrentUser());
		assertNotNull(screen(top, "login"));

		// The same screen is used again with the right password.
		type(screen(top, "login").getView(), R.id.editPassword, PASSWORD);
		tap(screen(top, "login").getView().findViewById(R.id.btnLogin));
		assertEquals(me.getObjectId(), NCMBUser.getCurrentUser().getObjectId());
		me.refresh();
		// acl is still null, so login saw aclFlg 1 and skipped setting the ACL.
		assertNull(me.getJSONObject("acl"));
	}

	// ---- Twitter ----

	@Test
	public void twitterLinkOnTheAccountScreenThenTwitterLogIn() throws Exception {
		NCMBUser me = member(MAIL, PASSWORD, "hanako");
		TopActivity top = startTop();
		View account = openAccountScreen(top);
		// A mail account shows its address and has no Twitter row.
		assertEquals(MAIL, text(account, R.id.login_mailaddress));
		assertNull(account.findViewById(R.id.mLytTwitterLoginChaenge));
		// The link button ties a Twitter account to the current user.
		tap(account.findViewById(R.id.btnTwitterLoginchenge));
		me.refresh();
		assertTrue(NCMBTwitterUtils.isLinked(me));

		// Reopened, the account screen shows the Twitter layout; logged out from it, Twitter logs in again.
		tap(account.findViewById(R.id.button_back_image));
		// The layout is chosen when the screen is built, so it is closed and reopened to see the
		// Twitter one.
		account = openAccountScreen(top);
		assertNotNull(account.findViewById(R.id.mLytTwitterLoginChaenge));
		assertNull(account.findViewById(R.id.login_mailaddress));
		tap(account.findViewById(R.id.btnLogout));
		tap(account.findViewById(R.id.btn_yes));
		assertNull(NCMBUser.getCurrentUser());
		tapTab(top, R.id.button4);
		// Twitter login finds the user linked above and opens my page.
		tap(screen(top, "login").getView().findViewById(R.id.btnTwitterLogin));
		assertEquals(me.getObjectId(), NCMBUser.getCurrentUser().getObjectId());
		assertEquals(me.getUsername(), PrefsHelper.getString2(app(), "userId"));
		assertNotNull(screen(top, "mypage"));
	}

	@Test
	public void twitterLinkOrRelinkOfAnAccountAnotherUserHoldsIsRefused() throws Exception {
		// Another user of this phone logged in with its Twitter account before.
		initCloud();
		// Captures the user that this device's Twitter login creates. While it exists, linking the
		// same Twitter account to another user is refused.
		final NCMBUser[] holder = new NCMBUser[1];
		NCMBTwitterUtils.logIn(app(), new LogInCallback() {
			@Override
			public void done(NCMBUser user, NCMBException e) {
				holder[0] = user;
			}
		});
		idle();
		logOut();

		NCMBUser me = member(MAIL, PASSWORD, "hanako");
		TopActivity top = startTop();
		View account = openAccountScreen(top);
		tap(account.findViewById(R.id.btnTwitterLoginchenge));
		assertEquals(app().getString(R.string.twitter_link_duplicate), closeMessage());
		me.refresh();
		assertFalse(NCMBTwitterUtils.isLinked(me));

		// Linked to a Twitter account on another phone: the Twitter row relinks to this phone's account.
		me.put("authData", new JSONObject().put("twitter", new JSONObject().put("id", "elsewhere")));
		me.save();
		tap(account.findViewById(R.id.button_back_image));
		account = openAccountScreen(top);
		tap(account.findViewById(R.id.mLytTwitterLoginChaenge));
		assertEquals(app().getString(R.string.twitter_link_duplicate), closeMessage());
		// Deleting the holder frees the Twitter account, so the second relink succeeds and copies
		// the holder's Twitter id.
		holder[0].delete();
		tap(account.findViewById(R.id.mLytTwitterLoginChaenge));
		me.refresh();
		assertEquals(holder[0].getJSONObject("authData").getJSONObject("twitter").getString("id"),
				me.getJSONObject("authData").getJSONObject("twitter").getString("id"));
	}

	// ---- password reset ----

	@Test
	public void passwordResetShowsTheNoticeAndTheNextLogInSetsThePassword() throws Exception {
		member(MAIL, PASSWORD, "hanako");
		logOut();
		TopActivity top = startTop();
		// The tag is spelled as the app registers it.
		View reset = openFromLogin(top, R.id.txtLostPassword, "password_chenge");
		type(reset, R.id.editmailaddress1, MAIL);
		type(reset, R.id.editmailaddress2, MAIL);
		tap(reset.findViewById(R.id.sendbutton));
		assertEquals(View.VISIBLE, reset.findViewById(R.id.dialog_layout).getVisibility());
		assertEquals(app().getString(R.string.password_reset_announce), text(reset, R.id.signup_message));
		tap(reset.findViewById(R.id.btn_close));
		assertNull(screen(top, "password_chenge"));

		// After a reset, the next login sets the password, so the new one is taken. The SDK login
		// below asserts that it works outside the screen too.
		logInThroughApp(top, MAIL, "newpass99");
		assertNotNull(NCMBUser.getCurrentUser());
		logInByMail(MAIL, "newpass99");
	}

	@Test
	public void passwordResetErrorsGiveTheirMessage() throws Exception {
		initCloud();
		TopActivity top = startTop();
		View reset = openFromLogin(top, R.id.txtLostPassword, "password_chenge");
		// Each case is the first field, the second field and the expected message. The last case
		// is an address with no user, since only the cloud is initialized.
		String[][] cases = {
				{MAIL, "", "メールアドレスを入力してください"},
				{MAIL, "taro@mail.example", "メールアドレスが一致しません"},
				{"hanako@", "hanako@", "メールアドレスをご確認ください"},
				{MAIL, MAIL, "登録されていないメールアドレスです"}};
		for (String[] c : cases) {
			type(reset, R.id.editmailaddress1, c[0]);
			type(reset, R.id.editmailaddress2, c[1]);
			tap(reset.findViewById(R.id.sendbutton));
			assertEquals(c[2], closeMessage());
		}
	}

	// ---- mail address change ----

	@Test
	public void mailAddressChangeSavesTheAddressAndShowsTheNotice() throws Exception {
		NCMBUser me = member(MAIL, PASSWORD, "hanako");
		TopActivity top = startTop();
		View change = openMailChange(top);
		// Capitals differ between the fields, yet the change goes through and the address is
		// stored in lower case.
		type(change, R.id.change_mailaddress, "Hanako2@Mail.example");
		type(change, R.id.editmailaddress2, "hanako2@mail.example");
		tap(change.findViewById(R.id.mailchange_button));
		assertEquals(View.VISIBLE, change.findViewById(R.id.dialog_layout).getVisibility());
		assertEquals(app().getString(R.string.change_mailaddress_announce), text(change, R.id.signup_message));
		me.refresh();
		assertEquals("hanako2@mail.example", me.getString("mailAddress"));
		tap(change.findViewById(R.id.btn_close));
		// Closing the notice returns to the account screen it was opened from.
		assertNull(screen(top, "mail_chenge"));
		assertNotNull(screen(top, "account_mgr"));
	}

	@Test
	public void mailAddressChangeErrorsGiveTheirMessage() throws Exception {
		// Made first so that changing to its address hits the duplicate error.
		member("taro@mail.example", "taropass", "taro");
		logOut();
		NCMBUser me = member(MAIL, PASSWORD, "hanako");
		TopActivity top = startTop();
		View change = openMailChange(top);
		String[][] cases = {
				{"", "", "メールアドレスを入力してください"},
				{"a@mail.example", "b@mail.example", "メールアドレスが一致しません"},
				{"taro@mail.example", "taro@mail.example", app().getString(R.string.mailadress_change_duplicate)}};
		for (String[] c : cases) {
			type(change, R.id.change_mailaddress, c[0]);
			type(change, R.id.editmailaddress2, c[1]);
			tap(change.findViewById(R.id.mailchange_button));
			assertEquals(c[2], closeMessage());
		}
		me.refresh();
		// After all three errors, the stored address is still the old one.
		assertEquals(MAIL, me.getString("mailAddress"));
	}

	// ---- log out ----

	@Test
	public void logOutAfterTheConfirmThenMyPageAsksForLogIn() throws Exception {
		member(MAIL, PASSWORD, "hanako");
		TopActivity top = startTop();
		View account = openAccountScreen(top);
		tap(account.findViewById(R.id.btnLogout));
		// Logout first shows a confirm panel; no hides it and keeps the user.
		assertEquals(View.VISIBLE, account.findViewById(R.id.dialog_layout).getVisibility());
		tap(account.findViewById(R.id.btn_no));
		assertEquals(View.INVISIBLE, account.findViewById(R.id.dialog_layout).getVisibility());
		assertNotNull(NCMBUser.getCurrentUser());

		tap(account.findViewById(R.id.btnLogout));
		tap(account.findViewById(R.id.btn_yes));
		assertNull(NCMBUser.getCurrentUser());
		// Yes logs out and closes the account screen, and the mypage tab then shows login.
		assertNull(screen(top, "account_mgr"));
		tapTab(top, R.id.button4);
		assertNotNull(screen(top, "login"));
		assertNull(screen(top, "mypage"));
	}

	// ---- profile edit ----

	@Test
	public void profileEditSavesTheProfileAndTheIconFromTheGallery() throws Exception {
		NailApiServer server = startPictureServer();
		try {
			// Registered without a nickname, which is what makes home open the profile screen.
			NCMBUser me = registerMailUser(MAIL, PASSWORD);
			// Signed in after the very first start (and its tutorial); this is the next start.
			PrefsHelper.putInt(app(), "TUTORIAL_FIRST_BOOT", 1);
			TopActivity top = startTop();
			// First start after sign-in without a nickname: home opens the profile screen.
			ProfileInputFragment profile = find(top, ProfileInputFragment.class);
			View v = profile.getView();
			// The tab bar is hidden and back and submit are invisible, so the screen cannot be
			// left without a profile.
			assertEquals(View.GONE, top.findViewById(R.id.bottom).getVisibility());
			assertEquals(View.INVISIBLE, v.findViewById(R.id.btnBack).getVisibility());
			assertEquals(View.INVISIBLE, v.findViewById(R.id.btnSubmit).getVisibility());
			// A full-width space plus a space counts as blank, so submit stays hidden.
			type(v, R.id.editUserName, "　 ");
			assertEquals(View.INVISIBLE, v.findViewById(R.id.btnSubmit).getVisibility());
			type(v, R.id.editUserName, "はなこ");
			assertEquals(View.VISIBLE, v.findViewById(R.id.btnSubmit).getVisibility());
			type(v, R.id.editIntroduction, "ネイルが好き");
			// The introduction has 6 characters, shown against a limit of 100.
			assertEquals("6/100", text(v, R.id.inputStringLength));
			type(v, R.id.editWebsite, "nail.example/hanako");
			type(v, R.id.editAge, "20");

			// The 800x600 pick is turned into the 512x512 icon whose PNG is compared with what the
			// server returns.
			byte[] png = pickIcon(top, profile, 800, 600);
			tap(v.findViewById(R.id.btnSubmit));
			waitUntil(() -> find(top, ProfileInputFragment.class) == null);

			me.refresh();
			assertEquals("はなこ", me.getString("name"));
			assertEquals("ネイルが好き", me.getString("userInfo"));
			assertEquals("http://nail.example/hanako", me.getString("webUrl"));
			assertEquals(20, me.getInt("age"));
			String image = me.getString("image");
			// The image URL is the server base, then /user/, the user's objectId and a name
			// starting icon_.
			assertTrue(image, image.startsWith(server.getBaseUrl() + "/user/" + me.getObjectId() + "/icon_"));
			assertArrayEquals(png, fetch(image));
			assertEquals(View.VISIBLE, top.findViewById(R.id.bottom).getVisibility());

			// Opened again from my page (icon -> profile detail -> profile), the icon is loaded back.
			tapTab(top, R.id.button4);
			View myPage = screen(top, "mypage").getView();
			tap(myPage.findViewById(R.id.imageUser));
			tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonProfile));
			profile = find(top, ProfileInputFragment.class);
			v = profile.getView();
			assertEquals("はなこ", text(v, R.id.editUserName));
			assertEquals(View.VISIBLE, v.findViewById(R.id.btnBack).getVisibility());
			ImageView iconView = (ImageView) v.findViewById(R.id.imgUserIcon);
			// The icon loads back asynchronously, so this waits until the view holds the 512-pixel
			// bitmap.
			waitUntil(() -> iconView.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth() == 512);
			Bitmap icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
			assertEquals(512, icon.getWidth());
		} finally {
			server.stop();
		}
	}

	@Test
	public void profileInputAndUploadErrorsAreShownAndNothingIsSaved() throws Exception {
		NCMBUser me = member(MAIL, PASSWORD, "hanako");
		TopActivity top = startTop();
		tapTab(top, R.id.button4);
		tap(screen(top, "mypage").getView().findViewById(R.id.imageUser));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonProfile));
		View v = find(top, ProfileInputFragment.class).getView();
		// The first word of the resource's NG list, put inside a nickname.
		String ng = app().getResources().getStringArray(R.array.check_ng_word_array)[0];
		// Each case is the field, the typed text and the expected message; the nickname has 21
		// characters, and the age has the letter O where a digit belongs.
		Object[][] cases = {
				{R.id.editUserName, "あいうえおかきくけこさしすせそたちつてとな", "ニックネームの文字数が正しくありません。"},
				{R.id.editUserName, "はな" + ng, "ニックネームに利用できない言葉が含まれています。"},
				{R.id.editWebsite, "ねいる.example", "ウェブサイトに利用できない文字が含まれています。"},
				{R.id.editAge, "2O", "年齢の入力形式が正しくありません。"}};
		for (Object[] c : cases) {
			int id = (Integer) c[0];
			// Each field is put back afterwards, so every case fails only on its own field.
			String before = text(v, id);
			type(v, id, (String) c[1]);
			tap(v.findViewById(R.id.btnSubmit));
			assertEquals(c[2], closeMessage());
			type(v, id, before);
		}

		// The icon upload failing (no picture server) gives the connection error and saves nothing;
		// once the server is back, submitting again saves.
		startPictureServer().stop();
		ProfileInputFragment profile = find(top, ProfileInputFragment.class);
		pickIcon(top, profile, 600, 600);
		tap(v.findViewById(R.id.btnSubmit));
		// The failure comes back from a background thread, so this waits for the dialog to show.
		waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app().getString(R.string.dialog_connecting_error), closeMessage());
		me.refresh();
		// Nothing was saved: the name is unchanged, and the website and image are still unset.
		assertEquals("hanako", me.getString("name"));
		assertNull(me.getString("webUrl"));
		assertNull(me.getString("image"));
		// A new server points the address property at a live server, and submitting again with the
		// same inputs saves.
		NailApiServer server = startPictureServer();
		try {
			tap(v.findViewById(R.id.btnSubmit));
			waitUntil(() -> find(top, ProfileInputFragment.class) == null);
			me.refresh();
			assertTrue(me.getString("image").startsWith(server.getBaseUrl()));
		} finally {
			server.stop();
		}
	}

	// ---- helpers ----

	/** Taps as a person does (a second after the last tap), then lets the screens' animations run out. */
	private static void tap(View v) {
		// The idle before the click lets the screens' one-second guards pass on the clock the
		// Config annotation gives the app.
		idleFor(1000);
		v.performClick();
		idleFor(2000);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Closes the message dialog now shown and gives its message. */
	private static String closeMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message is read before the close button is tapped, and it also serves as the failure
		// text if the dialog is not showing.
		String message = ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString();
		assertTrue(message, dialog.isShowing());
		tap(dialog.findViewById(R.id.btn_close));
		return message;
	}

	/** The login screen (mypage tab while logged out), then one of its links. */
	private static View openFromLogin(TopActivity top, int link, String tag) {
		tapTab(top, R.id.button4);
		tap(screen(top, "login").getView().findViewById(link));
		return screen(top, tag).getView();
	}

	/** The menu tab's account row, logged in. */
	private static View openAccountScreen(TopActivity top) {
		tapTab(top, R.id.button5);
		tap(screen(top, "menu").getView().findViewById(R.id.LinearLayout_account));
		return screen(top, "account_mgr").getView();
	}

	private static View openMailChange(TopActivity top) {
		tap(openAccountScreen(top).findViewById(R.id.mail_chenge));
		return screen(top, "mail_chenge").getView();
	}

	/**
	 * Gives the first fragment of the type in the manager's list, unlike lastFragment, which gives
	 * the last; null if there is none.
	 */
	private static <T extends Fragment> T find(TopActivity top, Class<T> type) {
		for (Fragment f : top.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	private static int usersWithMail(String mail) throws Exception {
		// Counts rows in the user class whose mailAddress matches exactly.
		NCMBQuery<NCMBObject> query = NCMBQuery.getQuery("user");
		query.whereEqualTo("mailAddress", mail);
		return query.count();
	}

	/**
	 * Taps the icon, and answers the gallery the screen starts as Android does: a content Uri the
	 * content resolver opens, its file path in the media store. Gives the PNG the screen made.
	 */
	private static byte[] pickIcon(TopActivity top, ProfileInputFragment profile, int width, int height)
			throws Exception {
		tap(profile.getView().findViewById(R.id.imgUserIcon));
		Intent request = shadowOf(top).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		File file = new File(app().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg.toByteArray());
		}
		// The same Uri is answered both as a stream of the JPEG bytes and as a media-store cursor
		// whose DATA column names the cached file. Either way of reading it reaches the same
		// picture.
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(jpeg.toByteArray()));
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] {{file.getPath()}});
		shadowOf(app().getContentResolver()).setCursor(uri, cursor);

		// The result is delivered and the main looper is idled, so the screen decodes and shows
		// the icon before it is read.
		shadowOf(top).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		Bitmap icon = ((BitmapDrawable) ((ImageView) profile.getView().findViewById(R.id.imgUserIcon)).getDrawable())
				.getBitmap();
		// Whatever the source size, for example 800x600 or 600x600, the screen makes a 512x512
		// icon.
		assertEquals(512, icon.getWidth());
		assertEquals(512, icon.getHeight());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** The icon upload runs on a background thread: waits (up to 20 s) for what it leads to. */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 passes of a 20 ms real sleep, about 20 s, with 10 ms of looper time each. The
		// final assert fails if the condition never held.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idleFor(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
