/*
 * Drives the app's launch and frame behaviour in Robolectric: each test builds the splash or top
 * activity and moves the paused frame clock with idleFor. It then checks fragments found by tag,
 * dialogs, and values kept in preferences. Cloud rows (Settings, Sheet, installation) are saved
 * through the SDK before the activity starts, so the start-up code reads them. Preference keys
 * written with PrefsHelper stand for earlier runs or an incoming link. Where the app works on real
 * background threads, the tests poll with real sleeps between clock steps until an activity start,
 * a fragment or a saved row appears, and a deadline turns a hang into a failure.
 */
package jp.co.calvotor.nailpri.activity;

import static jp.co.calvotor.nailpri.AppTestSupport.app;
import static jp.co.calvotor.nailpri.AppTestSupport.back;
import static jp.co.calvotor.nailpri.AppTestSupport.idleFor;
import static jp.co.calvotor.nailpri.AppTestSupport.initCloud;
import static jp.co.calvotor.nailpri.AppTestSupport.lastFragment;
import static jp.co.calvotor.nailpri.AppTestSupport.logInThroughApp;
import static jp.co.calvotor.nailpri.AppTestSupport.logOut;
import static jp.co.calvotor.nailpri.AppTestSupport.pauseFrames;
import static jp.co.calvotor.nailpri.AppTestSupport.registerMailUser;
import static jp.co.calvotor.nailpri.AppTestSupport.screen;
import static jp.co.calvotor.nailpri.AppTestSupport.startPictureServer;
import static jp.co.calvotor.nailpri.AppTestSupport.startTop;
import static jp.co.calvotor.nailpri.AppTestSupport.startTopController;
import static jp.co.calvotor.nailpri.AppTestSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.calralix.cloud.mb.NCMBInstallation;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.NCMBPush;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;
import java.util.Date;
import java.util.List;
import jp.co.calvotor.nailpri.activity.mypage.ConfirmDialog;
import jp.co.calvotor.nailpri.activity.mypage.SheetDetailDialog;
import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.model.Settings;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import nailapi.NailApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch, version check, tabs and back, pending sheet, push, ad banner. */
@RunWith(RobolectricTestRunner.class)
public class StartAndFrameJobsTest {

	/**
	 * Index i is the i-th bottom tab; the tabs test pairs it with its array of screen tags by the
	 * same index, so the order matters.
	 */
	private static final int[] TABS = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };

	/** Starts the launcher activity as Android does: created, shown, then its window gets focus. */
	private static SplashActivity launch() {
		// Frames must be paused before the build, or the repeating animations keep frames due and
		// the idle calls that follow never return.
		pauseFrames();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		splash.onWindowFocusChanged(true);
		return splash;
	}

	/** The splash's start-up thread sleeps in real time: let it pass while the clock moves on. */
	private static Intent waitForNext(Activity activity, long millis) throws InterruptedException {
		// The deadline is real time from the monotonic clock; for example, 10_000 ms gives
		// 10_000_000_000 ns. Each pass sleeps 100 ms and moves the looper 100 ms, so there are
		// about 100 passes before giving up.
		long deadline = System.nanoTime() + millis * 1_000_000L;
		Intent next = null;
		while (next == null && System.nanoTime() < deadline) {
			Thread.sleep(100);
			idleFor(100);
			// Each call takes the recorded start off the shadow's queue. A null result after the
			// deadline means nothing was started, which the notice test relies on.
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * Arguments are read in pairs, even index key and odd index value, and saved as one Settings
	 * row. An odd count throws at the last key. The cloud is initialized first so the save has an
	 * SDK to go through.
	 */
	private static void saveSettings(String... keysAndValues) throws Exception {
		initCloud();
		Settings settings = new Settings();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			settings.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		settings.save();
	}

	/** A person who has used the app before: no first-run tutorials over the screens. */
	private static void tutorialsSeen() {
		// A value of 1 marks each of the three tutorials as already shown.
		for (String key : new String[] { "TUTORIAL_FIRST_BOOT", "TUTORIAL_HOME", "TUTORIAL_COORDE" }) {
			PrefsHelper.putInt(app(), key, 1);
		}
	}

	/**
	 * Depth-first search that returns the first TextView whose whole text equals the given string,
	 * or null. The loop condition checks ViewGroup on each pass, so a plain view skips it.
	 */
	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void launchInsertsPresetsStoresSettingsShowsBothLogosThenHome() throws Exception {
		// forceUpdateVersion equals the app's own 1.0.0, so no dialog is expected. The title is
		// stored only to check that it is copied into preferences.
		saveSettings("forceUpdateVersion", "1.0.0", "noticeUpdateTitle", "t");
		SplashActivity splash = launch();
		String[] thumbs = app().getResources().getStringArray(R.array.preset_thumnail_array);
		String[] images = app().getResources().getStringArray(R.array.preset_image_array);
		List<?> presets = DbAccess.getAllItems(app());
		// One preset row per entry of the two parallel arrays. The last row takes its name from
		// the thumbnail array and its description from the image array, and its count equals the
		// number of entries; with 12 entries, the last row's count is 12.
		assertEquals(thumbs.length, presets.size());
		PrintInfo last = (PrintInfo) presets.get(thumbs.length - 1);
		assertEquals(thumbs[thumbs.length - 1], last.getName());
		assertEquals(images[thumbs.length - 1], last.getDescription());
		assertEquals(thumbs.length, last.getCount());
		// Right after launch, only the first logo shows; the second replaces it once the start-up
		// thread hands on.
		assertEquals(View.VISIBLE, splash.logo1View.getVisibility());
		assertNotEquals(View.VISIBLE, splash.logo2View.getVisibility());

		idleFor(100); // the Settings row comes back: stored, the app's own version asks for nothing
		assertEquals("1.0.0", PrefsHelper.getString2(app(), "forceUpdateVersion"));
		assertEquals("t", PrefsHelper.getString2(app(), "noticeUpdateTitle"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Intent next = waitForNext(splash, 10_000);
		assertEquals(View.VISIBLE, splash.logo2View.getVisibility());
		assertEquals(View.GONE, splash.logo1View.getVisibility());
		assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Robolectric records the start but does not run it, so the top screen is built from the
		// recorded intent.
		TopActivity top = Robolectric.buildActivity(TopActivity.class, next).setup().get();
		idleFor(100);
		assertNotNull(screen(top, "home"));
		// The selected tab is marked by having a background; the tabs test shows that the others
		// have none.
		assertNotNull(top.findViewById(R.id.button1).getBackground());

		// A later launch inserts no presets again and still goes on.
		SplashActivity again = launch();
		// The count is unchanged on a second launch, so presets are inserted only when the table
		// has none.
		assertEquals(thumbs.length, DbAccess.getAllItems(app()).size());
		assertNotNull(waitForNext(again, 10_000));
	}

	@Test
	public void noticeUpdateHoldsTheSplashUntilKeepUsingIsChosen() throws Exception {
		// The notice version 1.0.1 is newer than the app's 1.0.0, so the notice dialog appears
		// once the Settings row comes back.
		saveSettings("noticeUpdateVersion", "1.0.1", "noticeUpdateTitle", "お知らせ", "noticeUpdateMessage", "新しい版");
		SplashActivity splash = launch();
		idleFor(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("お知らせ", shadowOf(dialog).getTitle().toString());
		assertEquals("新しい版", shadowOf(dialog).getMessage().toString());
		// Not cancelable, so only one of its two buttons closes it.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Google Playへ", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Button keepUsing = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("このまま使う", keepUsing.getText().toString());

		// The start-up thread reaches its wait and keeps waiting while the dialog is up.
		assertNull(waitForNext(splash, 6_000));
		// waitFinished being true shows the start-up thread got as far as its wait and is held by
		// the dialog.
		assertTrue(splash.waitFinished);
		keepUsing.performClick();
		idleFor(100);
		assertEquals(TopActivity.class.getName(), waitForNext(splash, 3_000).getComponent().getClassName());
	}

	/**
	 * Resets the shadow's latest dialog, so a null result means this call showed nothing.
	 * flagCheckVersion is set back to 0 so each call starts alike; after the call it reads 1 when
	 * nothing was asked and 2 for a forced update.
	 */
	private static AlertDialog checkVersion(SplashActivity splash, String force, String notice) {
		ShadowAlertDialog.reset();
		PrefsHelper.putString(app(), "forceUpdateVersion", force);
		PrefsHelper.putString(app(), "forceUpdateTitle", "force");
		PrefsHelper.putString(app(), "noticeUpdateVersion", notice);
		PrefsHelper.putInt(app(), "flagCheckVersion", 0);
		splash.checkVersion();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void versionComparisonAndTheForcedStoreButton() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.waitFinished = true; // as once the start-up thread waits: the dialog comes at once
		// The app is 1.0.0: the same, older or no version asks nothing and ends the wait.
		assertNull(checkVersion(splash, "1.0.0", "0.9.9"));
		// 1 is recorded when neither version asks for anything.
		assertEquals(1, PrefsHelper.getInt2(app(), "flagCheckVersion"));
		assertNull(checkVersion(splash, "", ""));
		// Parts compare as numbers: 1.10.0 is newer than 1.9.0.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.10.0";
		// Compared as text, "1.9.0" would sort after "1.10.0". Compared part by part as numbers,
		// the middle parts 10 and 9 put the app ahead of both.
		assertNull(checkVersion(splash, "1.9.0", "1.9.9"));
		// Restored so the checks below compare against 1.0.0.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0.0";
		// Both newer: the forced update wins, with the store button only.
		AlertDialog forced = checkVersion(splash, "1.0.1", "2.0.0");
		assertEquals("force", shadowOf(forced).getTitle().toString());
		assertEquals(2, PrefsHelper.getInt2(app(), "flagCheckVersion"));
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		// The store button starts a view of the app's market: URI and finishes the splash.
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(100);
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.sega.nailpuri", store.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tabsOpenTheirScreensAndMarkTheirTab() throws Exception {
		tutorialsSeen();
		TopActivity top = startTop();
		String[] screens = { "home", "coorde", "print_select", "login", "menu" }; // mypage: login when logged out
		// Starts at index 1 because the top screen opens on home. Ending on home lets the next
		// check see the menu screen removed.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			tapTab(top, TABS[i]);
			assertNotNull(screens[i], screen(top, screens[i]));
			for (int tab : TABS) {
				// Exactly one tab has a background: the one just tapped.
				assertEquals(tab == TABS[i], top.findViewById(tab).getBackground() != null);
			}
		}
		assertNull(screen(top, "menu"));
		// A second tap within the 1 s guard is ignored.
		Thread.sleep(1000);
		// Both taps fall within the guard's second: the menu tab is taken and the coorde tab is
		// dropped.
		top.findViewById(R.id.button5).performClick();
		top.findViewById(R.id.button2).performClick();
		idleFor(100);
		assertNotNull(screen(top, "menu"));
		assertNull(screen(top, "coorde"));
	}

	@Test
	public void backClosesAPushedScreenThenGoesHomeThenAsksToQuit() throws Exception {
		tutorialsSeen();
		TopActivity top = startTop();
		tapTab(top, R.id.button5);
		screen(top, "menu").getView().findViewById(R.id.LinearLayout_Copyright).performClick();
		idleFor(100);
		Fragment copyright = screen(top, "copyright");
		assertTrue(copyright.isAdded());

		// back returns true while the top screen handles the key itself.
		assertTrue(back(top));
		assertFalse(copyright.isAdded());
		assertNotNull(screen(top, "menu"));

		assertTrue(back(top)); // another tab's root: home
		assertNull(screen(top, "menu"));
		assertNotNull(screen(top, "home"));
		assertNotNull(top.findViewById(R.id.button1).getBackground());

		back(top); // home: asks
		ConfirmDialog quit = lastFragment(top, ConfirmDialog.class);
		assertEquals("終了しますか？", ((TextView) quit.getView().findViewById(R.id.textMessage)).getText().toString());
		assertFalse(top.isFinishing());
		// Choosing yes in the quit dialog finishes the activity.
		quit.getView().findViewById(R.id.btn_yes).performClick();
		idleFor(100);
		assertTrue(top.isFinishing());
	}

	/**
	 * Saves a published sheet of the current user, so a user must be logged in. expiresInMillis is
	 * counted from now: positive values lie in the future, and -60_000 expired a minute ago.
	 */
	private static Sheet postSheet(long expiresInMillis) throws Exception {
		Sheet sheet = new Sheet();
		sheet.setUser(new User(NCMBUser.getCurrentUser()));
		sheet.setSheetType(0);
		sheet.setShare(0);
		sheet.setPublishFlg(1);
		sheet.setComment("linked");
		sheet.setExpiredDate(new Date(System.currentTimeMillis() + expiresInMillis));
		sheet.save();
		return sheet;
	}

	@Test
	public void pendingSheetOpensAfterTheLoginItAsksFor() throws Exception {
		// Started first so that the system property points the sheet detail's image loads at it.
		NailApiServer server = startPictureServer();
		registerMailUser("poster@example.com", "secret12");
		// 86_400_000 ms is one day, so the sheet is still valid when opened.
		Sheet sheet = postSheet(86_400_000L);
		logOut();
		tutorialsSeen();
		PrefsHelper.putString(app(), "s_objectId", sheet.getObjectId()); // as a sheet link does
		TopActivity top = startTop();
		// With a pending sheet and no user, start-up shows the login screen, and the detail waits
		// for the login.
		assertNotNull(screen(top, "login"));
		assertNull(lastFragment(top, SheetDetailDialog.class));

		logInThroughApp(top, "poster@example.com", "secret12");
		idleFor(100);
		SheetDetailDialog detail = lastFragment(top, SheetDetailDialog.class);
		// The detail dialog carries the whole sheet as a serializable argument under
		// "intent_sheet_data".
		assertEquals(sheet.getObjectId(), ((Sheet) detail.getArguments().getSerializable("intent_sheet_data")).getObjectId());
		assertNotNull(screen(top, "home"));
		// The key is emptied once handled, so the same sheet does not open again on the next
		// resume.
		assertEquals("", PrefsHelper.getString2(app(), "s_objectId"));
		server.stop();
	}

	/**
	 * Remembers the last ConfirmDialog so a new one can be told apart by identity. Pause then
	 * resume makes the top screen read the pending key again. It polls up to 30 steps of 100 ms of
	 * looper time and gives the new dialog's message argument.
	 */
	private static String resumeWithPendingSheet(ActivityController<TopActivity> controller, String objectId) {
		ConfirmDialog before = lastFragment(controller.get(), ConfirmDialog.class);
		PrefsHelper.putString(app(), "s_objectId", objectId);
		controller.pause().resume();
		for (int i = 0; i < 30 && lastFragment(controller.get(), ConfirmDialog.class) == before; i++) {
			idleFor(100);
		}
		return lastFragment(controller.get(), ConfirmDialog.class).getArguments().getString("intent_message_string");
	}

	@Test
	public void unknownOrExpiredPendingSheetGivesItsMessage() throws Exception {
		registerMailUser("viewer@example.com", "secret12");
		Sheet expired = postSheet(-60_000L);
		tutorialsSeen();
		ActivityController<TopActivity> controller = startTopController();
		// An id with no row gives the failed message; an expired sheet gives the expired one.
		// Neither opens the detail.
		assertEquals(app().getString(R.string.from_url_scheme_failed), resumeWithPendingSheet(controller, "noSuchSheet"));
		assertEquals(app().getString(R.string.from_url_scheme_expired), resumeWithPendingSheet(controller, expired.getObjectId()));
		assertNull(lastFragment(controller.get(), SheetDetailDialog.class));
	}

	@Test
	public void topSavesThisDevicesInstallationAndHandsAPushOnOnce() throws Exception {
		// The field is static, so it is cleared to keep an earlier test's push from counting.
		NCMBPush.lastHandledIntent = null;
		pauseFrames();
		// The push id extra is what marks this start intent as coming from a push.
		Intent push = new Intent(app(), TopActivity.class).putExtra("com.calralix.PushId", "push-1");
		ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class, push).setup();
		assertEquals("push-1", NCMBPush.lastHandledIntent.getStringExtra("com.calralix.PushId"));
		NCMBPush.lastHandledIntent = null;
		// Resuming with the same intent does not hand the push on a second time.
		controller.pause().resume();
		assertNull(NCMBPush.lastHandledIntent);

		// Registration runs on a background thread, then saves on the main thread.
		List<NCMBObject> saved = null;
		// Bounded by 10 s of real time. Each pass lets the background registration post back, then
		// queries the installation class.
		for (long deadline = System.nanoTime() + 10_000_000_000L; System.nanoTime() < deadline;) {
			Thread.sleep(50);
			idleFor(100);
			saved = NCMBQuery.getQuery("installation").find();
			if (!saved.isEmpty()) {
				break;
			}
		}
		// Exactly one row, so start-up saves no duplicate installation.
		assertEquals(1, saved.size());
		assertTrue(saved.get(0).getString("deviceToken").startsWith("gcm-"));
		assertEquals("android", saved.get(0).getString("deviceType"));
		// The saved row is also the SDK's current installation.
		assertEquals(saved.get(0).getObjectId(), NCMBInstallation.getCurrentInstallation().getObjectId());
	}

	@Test
	public void coordeShowsTheAdBannerAfterOneSecondAndATabChangeClosesIt() throws Exception {
		TopActivity top = startTop(); // the ad SDK connects
		tapTab(top, R.id.button2);
		View coorde = screen(top, "coorde").getView();
		// No banner right after opening coorde; it appears once 1000 ms of clock have run.
		assertNull(findText(coorde, "AD"));
		idleFor(1000);
		TextView banner = findText(coorde, "AD");
		assertNotNull(banner);

		tapTab(top, R.id.button1);
		// Changing tab detaches the banner view, so its parent becomes null.
		assertNull(banner.getParent());
	}
}
