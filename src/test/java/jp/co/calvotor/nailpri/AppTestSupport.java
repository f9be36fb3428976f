package jp.co.calvotor.nailpri;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.calralix.cloud.mb.LogInCallback;
import com.calralix.cloud.mb.NCMB;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.RequestAuthenticationMailCallback;
import com.sega.nailpuri.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import jp.co.calvotor.nailpri.activity.TopActivity;
import nailapi.NailApiServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
		pauseFrames();
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		idleFor(100);
		return top;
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

	/** The screen (fragment) shown under the given tag, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T screen(TopActivity top, String tag) {
		return (T) top.getFragmentManager().findFragmentByTag(tag);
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
}
