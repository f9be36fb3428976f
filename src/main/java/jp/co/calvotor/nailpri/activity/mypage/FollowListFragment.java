/*
 * Displays a paged list of the users a chosen user follows, or of their followers, depending on
 * followMode. onCreate resolves the user id from preferences and loads that user, synchronously
 * for the current NCMB user or else through UserInfoCallback3. It then requests the first page.
 * onCreateView builds the list, adapter and listeners. FollowListCallback2 appends pages and
 * advances offset, and ScrollListener asks for the next page at the list's end. The loading flag
 * blocks further requests until a non-empty page arrives. onDetach releases views and nulls
 * userId, which callbacks check to ignore late results.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class FollowListFragment extends BaseFragment {

	final static String TAG = FollowListFragment.class.getSimpleName();
	
	static final int LOAD_LIMIT = 10;
	
	private final FollowListFragment self = this;

	private TextView titleText;
	protected FollowUserAdapter adapter; /** フォローユーザーリスト用アダプタ */
	ListView listView;	/** リストビューレイアウトのリスト */
	ImageButton backButton;	/** 戻るボタン */
	TextView countText;
	
	String userId;
	User user;
	
	SheetSoundPlayer tracker;

	boolean loading = false;
	/**
	 * Number of follow records received so far, used as the skip value for the next page.
	 */
	int offset = 0;

	Fragment thisFragment = this;
	
	public FollowListFragment() {
		super();
	}
	
	public FollowListFragment(boolean followMode) {
		super();
		this.followMode = followMode;
	}
	
	void showMessageDialog(String message, boolean isSound) {
		ConfirmDialog msgDialog = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putSerializable("intent_message_string", message); //表示するメッセージ
		args.putBoolean("intent_is_sound", isSound); //効果音フラグ
		msgDialog.setArguments(args);
        //表示
		msgDialog.show(getFragmentManager(), "");
	}
	
	@Override
	public void onPrepare() {
		if (followMode) {
			AnalyticsTracker.trackScreenView("フォロー画面", context.getApplicationContext());
		} else {
			AnalyticsTracker.trackScreenView("フォロワー画面", context.getApplicationContext());
		}
	}


	/**
	 * Set once the connection error dialog has been shown, so later failures from either callback
	 * don't stack dialogs.
	 */
	boolean errorShown = false;
	public void loadIcons(Set fileNames) {
		// Loader ids start at the adapter's item count and go down by one per URL, e.g. with 10
		// rows and 3 new URLs the ids are 10, 9 and 8.
		int seq = adapter.getCount();
		/* ここでURLから画像を読み込む処理を開始 */
		try {
			for (Iterator c = fileNames.iterator(); c.hasNext(); -- seq) {
				String url = (String) c.next();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				getLoaderManager().initLoader(seq, bundle, new ImageLoaderCallbacks(this));
			}
		} catch (IllegalStateException e) {
			/* Fragmentがdestroyされたか、detachedになったか。 */
		}
	}

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
		Logger.logWarning(TAG, "[onFragmentKeyDown] keyCode : " + String.valueOf(keyCode) + " event : " + event);
		boolean ret;

		// Switches on the event's own key code; the back key closes the list and reports the event
		// as handled.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			close();
			ret = true;	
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
		// A list recreated by the system gets its mode back from its saved state.
		if (savedInstanceState != null) {
			// Without this, a fragment rebuilt through the no-argument constructor would fall back
			// to followMode false.
			followMode = savedInstanceState.getBoolean("follow_mode");
		}
		// UserIDを取得する
		userId = PrefsHelper.getString2(getActivity(), "followUserId");
		// A followUserId preference takes precedence; a missing or blank value falls back to the
		// userId preference.
		if (userId == null || "".equals(userId.trim())) {
			userId = PrefsHelper.getString2(getActivity(), "userId");
		}
		
		// Without a logged-in user nothing is requested; tracker is set either way, for the back
		// button.
		tracker = SheetSoundPlayer.getInstance(context);
		if (NCMBUser.getCurrentUser() != null) {
			// For the current user's own list the user is refreshed synchronously; on failure the
			// error dialog is shown and no page is requested.
			if (userId.equals(NCMBUser.getCurrentUser().getUsername())) {
				try {
					NCMBUser.getCurrentUser().refresh();
					user = new User(NCMBUser.getCurrentUser());
				} catch (NCMBException e) {
					tracker.playSound(9);
					showMessageDialog(getString(R.string.dialog_connecting_error), false);
					return;
				}
			} else {
				/* IDからユーザーを取得 */
				NcmbUserService ncmbUserService = new NcmbUserService();
				// For any other user, user stays null until UserInfoCallback3 fills it.
				ncmbUserService.findUserByName(new UserInfoCallback3(this), userId);
			}
			// The first page starts at offset 0, and loading is set so the scroll listener does
			// not request the same page again.
			FollowRepository.findFollows(new FollowListCallback2(this), userId, followMode, offset, LOAD_LIMIT);
			loading = true;
			
			if (followMode) {
				AnalyticsTracker.trackScreenView("フォロー画面", context.getApplicationContext());
			} else {
				AnalyticsTracker.trackScreenView("フォロワー画面", context.getApplicationContext());
			}
		}
    }

	/**
	 * True lists followed users and false lists followers; set by the constructor or by restored
	 * state.
	 */
	boolean followMode;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("follow_mode", followMode);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreateView]");
    	super.onCreateView(inflater, container, savedInstanceState);

        //自Viewを生成し、リストビューを取得
		View result = inflater.inflate(R.layout.fragment_follow, container, false);
        titleText = (TextView) result.findViewById(R.id.txtTitle);
        listView = (ListView)result.findViewById(R.id.listViewMyPageMyNail);
		backButton = (ImageButton) result.findViewById(R.id.btnBack);
		countText = (TextView) result.findViewById(R.id.textListCount);

		//リスナーセット
		backButton.setOnClickListener(backClickListener);

	    //リストセット
		adapter = new FollowUserAdapter(self.getActivity(), 0, new ArrayList());
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
		
		// The count is requested here only when the current user's own record was loaded in
		// onCreate; for other users UserInfoCallback3 requests it.
		if (NCMBUser.getCurrentUser() != null && user != null && userId.equals(NCMBUser.getCurrentUser().getUsername())) {
			countText.setText("-");
			if (followMode) {
				new FollowRepository().findFollowing(new FollowCountCallback3(this), user.getUserName());
			} else {
				new FollowRepository().findFollowers(new FollowerCountCallback4(this), user.getUserName());
			}
		}

		if (followMode) {
			titleText.setText(R.string.follow_title);
		} else {
			titleText.setText(R.string.follower_title);
		}
		
        return result;
	}

	@Override
    public void onDetach() {
		super.onDetach();
		
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		
		if (adapter != null) {
			// clear also recycles every cached icon and the default icon, so the adapter cannot
			// draw rows afterwards.
			adapter.clear();
			adapter = null;
		}

		backButton = null;
		countText = null;
		titleText = null;
		// Callbacks check userId for null to ignore results that arrive after detach.
		userId = null;
		user = null;
		tracker = null;
	}

	/**
	 * 戻るボタンクリックリスナー
	 */
	private View.OnClickListener backClickListener = new BackClickListener2(this);
	
	/**
	 * リストビュー選択リスナー
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * Listeners are created with the fragment and read its fields at call time, so they see its
	 * current state.
	 */
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
}
