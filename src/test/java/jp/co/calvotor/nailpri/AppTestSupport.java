package jp.co.calvotor.nailpri;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.calralix.cloud.mb.LogInCallback;
import com.calralix.cloud.mb.NCMB;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.RequestAuthenticationMailCallback;
import com.sega.nailpuri.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.util.CryptoUtil;
import nailapi.NailApiServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * What the jobs' tests share: the app, the main looper, the cloud stand-in as another device or an
 * operator would fill it, the top screen and its tabs, and the picture server stand-in.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is posted to the main looper now (callbacks of the cloud stand-in among them). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the clock run on frame by frame, running what falls due on the main looper, so that
	 * animations and layout passes go on.
	 */
	public static void idleFor(long millis) {
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
		}
	}

	/** The app's cloud, as the app itself opens it (any key is taken). */
	public static void initCloud() {
		NCMB.initialize(app(), "test", "test");
	}

	/**
	 * Registers a mail user the way the stand-in's sign-in works (authentication mail, then the
	 * first login sets the password) and leaves it logged in as the current user.
	 */
	public static NCMBUser registerMailUser(String mail, String password) {
		initCloud();
		final NCMBException[] error = new NCMBException[1];
		NCMBUser.requestAuthenticationMailInBackground(mail, new RequestAuthenticationMailCallback() {
			@Override
			public void done(NCMBException e) {
				error[0] = e;
			}
		});
		idle();
		assertNull(error[0]);
		return logInByMail(mail, password);
	}

	/** A mail user registered on another device, with a nickname; left logged in as the current user. */
	public static NCMBUser member(String mail, String password, String name) throws NCMBException {
		NCMBUser user = registerMailUser(mail, password);
		user.put("name", name);
		user.save();
		return user;
	}

	/** One user following another, as the follow button saves it. */
	public static void follow(NCMBUser user, NCMBUser followed) throws NCMBException {
		FollowUser follow = new FollowUser();
		follow.put("userName", user.getUsername());
		follow.put("followUserName", followed.getUsername());
		follow.put("pointerUser", user);
		follow.put("pointerFollowUser", followed);
		follow.save();
	}

	/** Logs in through the cloud SDK only (no screen): the user another device would be. */
	public static NCMBUser logInByMail(String mail, String password) {
		final NCMBException[] error = new NCMBException[1];
		final NCMBUser[] user = new NCMBUser[1];
		NCMBUser.logInWithMailAddressInBackground(mail, password, new LogInCallback() {
			@Override
			public void done(NCMBUser u, NCMBException e) {
				user[0] = u;
				error[0] = e;
			}
		});
		idle();
		assertNull(error[0]);
		return user[0];
	}

	public static void logOut() throws NCMBException {
		NCMBUser.logOut();
	}

	/** Starts the top screen as the splash does and lets its start-up work finish. */
	public static TopActivity startTop() {
		return startTopController().get();
	}

	/** As startTop, for a test that stops, restarts or resumes the top screen itself. */
	public static ActivityController<TopActivity> startTopController() {
		pauseFrames();
		ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
		idleFor(100);
		return controller;
	}

	/**
	 * The app's animations repeat forever: frames then run only as the clock is moved on (idleFor),
	 * or idling would never end. Call before building an activity.
	 */
	public static void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Taps a bottom tab (R.id.button1..button5) as a person does, past the tab bar's 1 s guard (it
	 * reads the wall clock).
	 */
	public static void tapTab(TopActivity top, int buttonId) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idleFor(1000);
		top.findViewById(buttonId).performClick();
		idleFor(100);
	}

	/** The back key, as a person presses it; the screens slide for a second. Tells whether the top screen took it. */
	public static boolean back(TopActivity top) {
		boolean handled = top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(1000);
		return handled;
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 500);
			Thread.sleep(10);
			idleFor(10);
		}
	}

	/** The screen (fragment) shown under the given tag, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T screen(TopActivity top, String tag) {
		return (T) top.getFragmentManager().findFragmentByTag(tag);
	}

	/** The fragment of that type the activity added last (a screen or a dialog, closed or not), or null. */
	public static <T> T lastFragment(Activity activity, Class<T> type) {
		T found = null;
		for (Fragment fragment : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				found = type.cast(fragment);
			}
		}
		return found;
	}

	/** The text of a TextView under the root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Logs in through the app's own login screen (the mypage tab while logged out). */
	public static void logInThroughApp(TopActivity top, String mail, String password) {
		tapTab(top, R.id.button4);
		View login = screen(top, "login").getView();
		((EditText) login.findViewById(R.id.editMailAddress)).setText(mail);
		((EditText) login.findViewById(R.id.editPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		idleFor(100);
	}

	/** Starts the picture server stand-in in a fresh folder and points the app at it. */
	public static NailApiServer startPictureServer() throws Exception {
		File dir = Files.createTempDirectory("nailapi").toFile();
		NailApiServer server = NailApiServer.start(dir, 0);
		System.setProperty("nailapi.base", server.getBaseUrl());
		return server;
	}

	/** A blank PNG of that size. */
	public static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Writes a file into the app's files dir, where the engine leaves its images. */
	public static void writeFile(String name, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(app().getFilesDir(), name));
		out.write(bytes);
		out.close();
	}

	/** What a URL (the picture server's) gives. */
	public static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return CryptoUtil.readAll(in);
		} finally {
			in.close();
		}
	}
}
