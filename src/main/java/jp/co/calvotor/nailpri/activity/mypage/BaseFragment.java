/*
 * Base fragment for the my-page screens. It sends navigation and close requests to a host activity
 * that implements ResultListener, rate-limits taps, handles the back and volume keys, and slides
 * itself in or out in one of four directions. onAttach stores the activity as both context and
 * listener, onResume turns interaction on, and onDetach drops the listener and the cache, so
 * notify calls made after detach reach no host. Container size and animation type are written in
 * onSaveInstanceState and read back in onCreateView when a saved state exists.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SettingsPrefs;

public class BaseFragment extends Fragment {

	private static final String TAG = BaseFragment.class.getSimpleName();

	private ResultListener listener;

	protected Context context;

	/**
	 * Raw LruCache holding at most 30 entries, since the default sizeOf counts each entry as one;
	 * onDetach sets it to null, so getCache returns null after detach.
	 */
	protected LruCache cache = new LruCache(30);

	/**
	 * 0 means no custom animation; values 1 to 4 select a slide direction in onCreateAnimator.
	 */
	private int animationType;

	private int containerWidth;

	private int containerHeight;

	/**
	 * Reference time for the click throttle; blockClicksFor can set it in the future to refuse
	 * clicks until then.
	 */
	private long lastClickTime;

	/**
	 * Set true by onResume; isClickAllowed returns it once the throttle window has passed.
	 */
	private boolean interactive;

	public void onPrepare() {
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	/**
	 * Moves the reference time ms into the future, so clicks are refused until ms + 999
	 * milliseconds have passed; for example ms = 500 blocks clicks for about 1499 ms.
	 */
	public void blockClicksFor(long ms) {
		lastClickTime = System.currentTimeMillis() + ms;
	}

	protected void showMessage(String message) {
		notifyHost(message, null, true);
	}

	/**
	 * Passes the message to the listener as a navigation tagged with this fragment's tag, then
	 * resets the cocos2dx back-fragment setting to "none" whether or not a listener is attached.
	 */
	protected void notifyHost(String message, Bundle data, boolean success) {
		if (listener != null) {
			listener.navigate(getTag(), message, data, success);
		}
		SettingsPrefs.setCocos2dxBackFragment(context, "none");

	}

	/**
	 * Reports to the listener through its showMessage with the given flag; close passes true.
	 */
	protected void notifyHostResult(boolean near) {
		if (listener != null) {
			listener.showMessage(getTag(), near);
		}
	}

	/**
	 * Back closes the fragment, and the volume keys move STREAM_MUSIC one step and show the system
	 * volume UI; these three keys return true as handled and any other key returns false. The key
	 * is taken from event.getKeyCode, not from the keyCode parameter.
	 */
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		int volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			close();
			result = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			volume--;
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
			result = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			volume++;
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
			result = true;
			break;
		}
		return result;
	}

	/**
	 * チュートリアルを一度だけ表示する。
	 * 
	 * @param tutorialKey
	 *            表示済みを記録するキー。
	 */
	public void showTutorialOnce(String tutorialKey) {
		// A stored value of 1 marks the tutorial as shown, and it is written before navigating.
		// The first-boot key goes to "play" with no data, and every other key goes to "tutorial"
		// with the key in KEY_TUTORIAL; the host activity must be a TopActivity for the casts.
		if (PrefsHelper.getInt2(getActivity().getApplicationContext(), tutorialKey) != 1) {
			PrefsHelper.putInt(getActivity().getApplicationContext(), tutorialKey, 1);
			if (tutorialKey.equals("TUTORIAL_FIRST_BOOT")) {
				((TopActivity) getActivity()).navigate(getTag(), "play", null, false);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("KEY_TUTORIAL", tutorialKey);
				((TopActivity) getActivity()).navigate(this.getTag(), "tutorial", bundle, false);

			}
		}
	}

	public void setInteractive(boolean b) {
		this.interactive = b;
		if (b) {
			// Backdates the reference time by 1000 ms so the next isClickAllowed passes at once:
			// with now = 10000, lastClickTime = 9000 and d = 1000, which is at least 999.
			lastClickTime = System.currentTimeMillis() - 999L - 1L;
		}
	}

	protected void close() {
		notifyHostResult(true);
	}

	public int getAnimationType() {
		return animationType;
	}

	/**
	 * A tap within 999 ms of the reference time is refused without moving it. Otherwise the time
	 * is reset to now and interactive is returned, so an accepted tap starts a new window even
	 * when interaction is off.
	 */
	public boolean isClickAllowed() {
		long now = System.currentTimeMillis();
		long d = now - lastClickTime;
		if (d < 999L) {
			return false;
		} else {
			lastClickTime = System.currentTimeMillis();
			return interactive;
		}
	}

	public LruCache getCache() {
		return cache;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the preference write in notifyHost; onDetach does not clear it.
		context = activity;
		if (activity instanceof ResultListener) {
			listener = (ResultListener) activity;
		} else {
			listener = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps fields such as animationType across activity recreation,
		// while onAttach still runs again with the new activity.
		setRetainInstance(true);
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		Animator animator = null;

		int type = getAnimationType();

		// Type 0 returns a null animator, which leaves the default transition; types outside 1 to
		// 4 get a null property and a value of 0.
		if (type != 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// アニメーション種別ごとの移動方向と距離
			String property;
			float value;
			switch (type) {
			case 1:
				property = "x";
				value = -metrics.widthPixels;
				break;
			case 2:
				property = "x";
				value = metrics.widthPixels;
				break;
			case 3:
				property = "y";
				value = metrics.heightPixels;
				break;
			case 4:
				property = "y";
				value = -metrics.heightPixels;
				break;
			default:
				property = null;
				value = 0;
				break;
			}

			// On open, the entering view slides from value to 0 and the exiting one from 0 to
			// -value; close reverses this. For example, with type 2 on a 1080-pixel-wide screen,
			// an opening fragment enters with x going from 1080 to 0 and the leaving one goes to
			// -1080. Any other transit defers to the superclass.
			if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
				if (enter) {
					animator = ObjectAnimator.ofFloat(getView(), property, value, 0);
				} else {
					animator = ObjectAnimator.ofFloat(getView(), property, 0, -value);
				}
			} else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
				if (enter) {
					animator = ObjectAnimator.ofFloat(getView(), property, -value, 0);
				} else {
					animator = ObjectAnimator.ofFloat(getView(), property, 0, value);
				}
			} else {
				animator = super.onCreateAnimator(transit, enter, nextAnim);
			}
		}

		return animator;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a fresh creation the size is read from the container, which must then be non-null; on
		// restore the saved size and animation type are used. No view of its own is returned.
		if (savedInstanceState == null) {
			containerWidth = container.getWidth();
			containerHeight = container.getHeight();
		} else {
			Bundle state = savedInstanceState;
			containerWidth = state.getInt("container_width");
			containerHeight = state.getInt("container_height");
			setAnimationType(state.getInt("animation_type"));
		}
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
		// After this, getCache returns null and notify calls reach no listener.
		cache = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		interactive = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("container_width", containerWidth);
		outState.putInt("container_height", containerHeight);
		outState.putInt("animation_type", getAnimationType());
	}

}
