// Stand-in for the Noah ad SDK (jp.noahapps.sdk), its static entry class g: connect, banner and GUID.
// There is no ad network here: connecting always succeeds (900) and the banner is a plain placeholder view.
// Results reach the connected activity through the listener interfaces, posted to the main looper.
package jp.noahapps.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class g {
	private static final String TAG = "NoahStandIn";
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static Activity activity;
	private static boolean connected;
	private static int bannerWidth;
	private static int bannerPosition;
	private static View banner;

	// connect; the result goes to p.a(int)
	public static void a(final Activity listener, String appId, String secret, int mode, String offerId) {
		Log.i(TAG, "connect " + appId + " offer " + offerId);
		activity = listener;
		connected = true;
		handler.post(new Runnable() {
			public void run() {
				((p) listener).a(900);
			}
		});
	}

	// true while connected (the app reconnects on resume)
	public static boolean a() {
		return connected;
	}

	// pause: the session ends
	public static void c() {
		connected = false;
	}

	public static void b(int width) {
		bannerWidth = width;
	}

	public static void c(int position) {
		bannerPosition = position;
	}

	// the banner view, or null when not connected
	public static View a(int height) {
		if (!connected || activity == null) {
			return null;
		}
		TextView view = new TextView(activity);
		view.setText("AD");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(255, 128, 0));
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		Log.i(TAG, "banner " + bannerWidth + "x" + height + " position " + bannerPosition);
		banner = view;
		return view;
	}

	// close the banner
	public static void b() {
		if (banner != null && banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		banner = null;
	}

	// set the user's GUID; the result goes to u.c(int)
	public static void b(String userGuid) {
		final Activity listener = activity;
		Log.i(TAG, "guid " + userGuid);
		handler.post(new Runnable() {
			public void run() {
				((u) listener).c(connected ? 900 : 901);
			}
		});
	}
}
