/*
 * Robolectric tests that drive TopActivity through the menu tab, the tutorial overlays and the
 * crash handler that the splash screen installs. Each test sets up state first, with a registered
 * user, rows saved through DbAccess, tutorial flags in PrefsHelper or a replaced default exception
 * handler. It then taps views with the local helpers and finds screens by fragment tag through
 * screen(). Crash tests install a recording handler before launching the splash, so the app's
 * handler hands crashes on to it. The @After hook restores the handler that existed when the test
 * instance was built.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import static jp.co.calvotor.nailpri.AppTestSupport.app;
import static jp.co.calvotor.nailpri.AppTestSupport.idleFor;
import static jp.co.calvotor.nailpri.AppTestSupport.registerMailUser;
import static jp.co.calvotor.nailpri.AppTestSupport.screen;
import static jp.co.calvotor.nailpri.AppTestSupport.startTop;
import static jp.co.calvotor.nailpri.AppTestSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.co.calvotor.nailpri.activity.SplashActivity;
import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.model.OrderInfo;
import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu, the tutorials and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class MenuTutorialCrashJobsTest {

	/**
	 * Captured when the test instance is built, before a test or the splash replaces it, so
	 * restoreHandler can put it back; otherwise a recorder or the app's handler would stay
	 * installed for later tests in the same JVM.
	 */
	private final Thread.UncaughtExceptionHandler platformHandler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(platformHandler);
	}

	// ---- menu ----

	@Test
	public void menuRowsOpenPagesScreensAccountAndReportMail() throws Exception {
		TopActivity top = startTop();
		tapTab(top, R.id.button5);
		View menu = screen(top, "menu").getView();
		assertEquals("ver.1.0.0", ((TextView) menu.findViewById(R.id.version_textview)).getText().toString());

		// Parallel arrays: row i must open page i, and each tap must start exactly one VIEW
		// intent, because getNextStartedActivity consumes it and the next pass reads the next one.
		int[] rows = {R.id.LinearLayout_EstablishedList, R.id.LinearLayout_TermsOfUse, R.id.LinearLayout_PrivacyPolicy,
				R.id.LinearLayout_use, R.id.LinearLayout_help};
		String[] pages = {"http://service.example/location.html", "http://service.example/terms.html",
				"http://company.example/privacypolicy/", "http://service.example/howto-app.html",
				"http://service.example/helpmobile.html"};
		for (int i = 0; i < rows.length; i++) {
			tap(menu.findViewById(rows[i]));
			Intent browser = shadowOf(top).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(Uri.parse(pages[i]), browser.getData());
		}

		tap(menu.findViewById(R.id.LinearLayout_Copyright));
		View copyright = screen(top, "copyright").getView();
		assertEquals(app().getString(R.string.body_copyright), ((TextView) copyright.findViewById(R.id.body)).getText().toString());
		close(top, "copyright", R.id.Button_back);

		// Logged out, the account row opens the login screen; after registerMailUser the same row
		// opens account management showing that address.
		tap(menu.findViewById(R.id.LinearLayout_account));
		LoginFragment login = screen(top, "login");
		assertEquals("アカウント管理", ((TextView) login.getView().findViewById(R.id.header_title)).getText().toString());
		close(top, "login", R.id.button_back_image);
		registerMailUser("menu@mail.example", "secret77");
		tap(menu.findViewById(R.id.LinearLayout_account));
		View account = screen(top, "account_mgr").getView();
		assertEquals("menu@mail.example", ((TextView) account.findViewById(R.id.login_mailaddress)).getText().toString());
		close(top, "account_mgr", R.id.button_back_image);

		// The report dialog is a layout inside the menu view, shown and hidden by visibility
		// rather than as a separate window.
		View dialog = menu.findViewById(R.id.menu_dialog_layout);
		tap(menu.findViewById(R.id.LinearLayout_violator));
		assertEquals(View.VISIBLE, dialog.getVisibility());
		tap(dialog.findViewById(R.id.btn_no));
		assertEquals(View.INVISIBLE, dialog.getVisibility());
		// Null means "no" started nothing.
		assertNull(shadowOf(top).getNextStartedActivity());
		tap(menu.findViewById(R.id.LinearLayout_violator));
		tap(dialog.findViewById(R.id.btn_yes));
		Intent mail = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:report@mail.example"), mail.getData());
		assertEquals("違反者の報告", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body template carries empty user ID and design ID lines, because a report from the
		// menu has neither.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("ユーザーID：\nデザインID："));
		assertEquals(View.INVISIBLE, dialog.getVisibility());

		// With no mail app nothing is sent and the dialog still closes.
		shadowOf(app()).checkActivities(true);
		tap(menu.findViewById(R.id.LinearLayout_violator));
		tap(dialog.findViewById(R.id.btn_yes));
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	/** The account row decides by the user kept on the device when the cloud no longer answers for it. */
	@Test
	public void accountRowKeepsTheCachedUserWhenItsRefreshFails() throws Exception {
		// Deleting the cloud user leaves only the copy cached on the device, so the account row
		// must still choose account management over login.
		registerMailUser("gone@mail.example", "secret77").delete();
		TopActivity top = startTop();
		tapTab(top, R.id.button5);
		tap(screen(top, "menu").getView().findViewById(R.id.LinearLayout_account));
		assertNotNull(screen(top, "account_mgr"));
		assertNull(screen(top, "login"));
	}

	// ---- tutorials ----

	@Test
	public void eachTutorialShowsOnceAndClosesNeverAgain() {
		// One nail and one editor-made sheet, so the nail and sheet list tutorials have something
		// to show.
		saveNail();
		saveSheet(1);
		TopActivity top = startTop();
		// First start shows the "play" popup and then the home tutorial; closeTutorial returns the
		// resource entry name of each one's first picture.
		assertEquals("popup_tutorial_01", closeTutorial(top, "play"));
		assertEquals("tutorial_home", closeTutorial(top, "tutorial"));
		tapTab(top, R.id.button2);
		assertEquals("tutorial_coorde", closeTutorial(top, "tutorial"));
		openFromCoorde(top, R.id.coorde_btn_nail, "nail_mgr");
		assertEquals("tutorial_nail_saved", closeTutorial(top, "tutorial"));
		close(top, "nail_mgr", R.id.button_back_image);
		openFromCoorde(top, R.id.coorde_btn_sheet, "sheet_mgr");
		assertEquals("tutorial_sheet_saved", closeTutorial(top, "tutorial"));

		// A second activity reads the same preferences, so every tutorial closed above must now
		// stay away.
		TopActivity again = startTop();
		assertNull(screen(again, "play"));
		assertNull(screen(again, "tutorial"));
		tapTab(again, R.id.button2);
		assertNull(screen(again, "tutorial"));
		openFromCoorde(again, R.id.coorde_btn_nail, "nail_mgr");
		assertNull(screen(again, "tutorial"));
		close(again, "nail_mgr", R.id.button_back_image);
		openFromCoorde(again, R.id.coorde_btn_sheet, "sheet_mgr");
		assertNull(screen(again, "tutorial"));
	}

	/** The list tutorials wait until there is something saved to show; only downloaded sheets don't count. */
	@Test
	public void listTutorialsWaitUntilSomethingIsMade() {
		// Marks the first-boot and coorde tutorials as done, so only the list tutorials are under
		// test here.
		PrefsHelper.putInt(app(), "TUTORIAL_FIRST_BOOT", 1);
		PrefsHelper.putInt(app(), "TUTORIAL_COORDE", 1);
		// Only a downloaded sheet (count 0) exists, which must not trigger the sheet list
		// tutorial.
		saveSheet(0);
		TopActivity top = startTop();
		tapTab(top, R.id.button2);
		openFromCoorde(top, R.id.coorde_btn_nail, "nail_mgr");
		assertNull(screen(top, "tutorial"));
		close(top, "nail_mgr", R.id.button_back_image);
		openFromCoorde(top, R.id.coorde_btn_sheet, "sheet_mgr");
		assertNull(screen(top, "tutorial"));
		close(top, "sheet_mgr", R.id.button_back_image);

		// Saved while the same activity runs, so each list checks for saved items when it opens,
		// not only at start.
		saveNail();
		saveSheet(1);
		openFromCoorde(top, R.id.coorde_btn_nail, "nail_mgr");
		assertEquals("tutorial_nail_saved", closeTutorial(top, "tutorial"));
		close(top, "nail_mgr", R.id.button_back_image);
		openFromCoorde(top, R.id.coorde_btn_sheet, "sheet_mgr");
		assertEquals("tutorial_sheet_saved", closeTutorial(top, "tutorial"));
	}

	// ---- crash handler ----

	@Test
	public void anUncaughtExceptionAfterTheSplashIsRecordedAndHandedOn() throws Exception {
		// Installed before launch so the splash records it as the handler to hand on to.
		List<Throwable> handedOn = recordHandedOn();
		launch();
		RuntimeException crash = crashOnAThread("broken nail 7");
		// The same exception object, exactly once.
		assertEquals(Arrays.asList(crash), handedOn);
		List<NCMBObject> logs = NCMBQuery.getQuery("LogInfo").find();
		assertEquals(1, logs.size());
		assertEquals("1.0.0", logs.get(0).getString("version"));
		assertTrue(logs.get(0).getString("log").contains("broken nail 7"));
	}

	/** A splash started again (the launcher once more) doesn't chain a second record or hand-on. */
	@Test
	public void aSecondSplashRecordsAndHandsOnOnce() throws Exception {
		List<Throwable> handedOn = recordHandedOn();
		launch();
		// If the second splash chained its handler again, the crash would pass through the app's
		// handler twice, giving two hand-ons and two LogInfo records.
		launch();
		RuntimeException crash = crashOnAThread("twice");
		assertEquals(Arrays.asList(crash), handedOn);
		assertEquals(1, NCMBQuery.getQuery("LogInfo").find().size());
	}

	// ---- helpers ----

	private static void tap(View view) {
		view.performClick();
		// Runs the work the click posted to the main looper.
		idleFor(100);
	}

	/** Taps a screen's close button and waits out its closing slide. */
	private static void close(TopActivity top, String tag, int button) {
		screen(top, tag).getView().findViewById(button).performClick();
		// Polls in 100 ms steps for up to 3000 ms until the tag is gone; a closing slide longer
		// than that fails the assertion below.
		for (int waited = 0; waited < 3000 && screen(top, tag) != null; waited += 100) {
			idleFor(100);
		}
		assertNull(screen(top, tag));
	}

	/** Closes the tutorial on top and tells which picture it showed first. */
	private static String closeTutorial(TopActivity top, String tag) {
		BaseFragment tutorial = screen(top, tag);
		assertNotNull(tag, tutorial);
		// The "play" popup keeps its pictures under a different root id; child 0 is the first
		// picture.
		ImageView first = (ImageView) ((ViewGroup) tutorial.getView().findViewById(
				"play".equals(tag) ? R.id.play_imageroot : R.id.tutorial_imageroot)).getChildAt(0);
		// The shadow drawable remembers the resource it was loaded from, for example the drawable
		// named "tutorial_home", which is turned back into its entry name.
		String picture = app().getResources().getResourceEntryName(shadowOf(first.getDrawable()).getCreatedFromResId());
		close(top, tag, R.id.btn_dialog_close);
		return picture;
	}

	private static void openFromCoorde(TopActivity top, int button, String tag) {
		// Idles a second before and after the click so the coorde screen and the opened list are
		// settled before the tag is checked.
		idleFor(1000);
		screen(top, "coorde").getView().findViewById(button).performClick();
		idleFor(1000);
		assertNotNull(tag, screen(top, tag));
	}

	/** A nail as the editor saves it (original 1). */
	private static void saveNail() {
		PrintInfo nail = new PrintInfo();
		// Each name is derived from the next free id; for example, kind 3 gives
		// "nail_thumbnail_3.png" and "nail_3.png".
		nail.setKind(DbAccess.nextFreeItemId(app()));
		nail.setSortIndex(1);
		nail.setName("nail_thumbnail_" + nail.getKind() + ".png");
		nail.setDescription("nail_" + nail.getKind() + ".png");
		nail.setCount(1);
		assertTrue(DbAccess.saveItem(app(), nail));
	}

	/** A sheet as the editor (original 1) or a download (0) saves it. */
	private static void saveSheet(int original) {
		OrderInfo sheet = new OrderInfo();
		sheet.setKind(DbAccess.nextFreeOrderId(app()));
		// The count field carries the original flag: 1 for editor-made, 0 for downloaded.
		sheet.setCount(original);
		sheet.setCaption("sheet_thumbnail_" + sheet.getKind() + ".png");
		sheet.setThumbnailName("sheet_" + sheet.getKind() + ".png");
		assertTrue(DbAccess.saveOrder(app(), sheet));
	}

	/** The handler that was there before the app: keeps what reaches it. */
	private static List<Throwable> recordHandedOn() {
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// The anonymous handler only appends to the list it closes over, which the test then
		// inspects.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				handedOn.add(e);
			}
		});
		return handedOn;
	}

	/** The launcher starts the app's launcher entry. */
	private static void launch() {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// Checks that the manifest's launcher entry is SplashActivity before building it with that
		// same intent.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		// Window focus is given explicitly because setup() alone doesn't deliver it.
		Robolectric.buildActivity(SplashActivity.class, launcher).setup().windowFocusChanged(true);
		idleFor(100);
	}

	private static RuntimeException crashOnAThread(String message) throws InterruptedException {
		final RuntimeException crash = new IllegalStateException(message);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw crash;
			}
		});
		// The uncaught exception is dispatched on the worker thread before it ends, so after join
		// the handlers have run and the returned object can be compared.
		worker.start();
		worker.join();
		return crash;
	}
}
