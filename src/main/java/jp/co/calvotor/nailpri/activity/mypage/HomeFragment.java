/*
 * Builds the home screen: an animated upper fragment, and a lower area with a tab bar over a sheet
 * grid. onCreateView inflates the views and sizes them by screen width divided by 640. It
 * refreshes the current user and starts event, contest and following queries whose callbacks write
 * back into fields here. It then posts HomeDelayedRunnable to load the first tab 100 ms later.
 * Each tab method marks its button selected and starts a SheetRepository query whose
 * SheetListCallback fills the top_sns_listview grid, and HomeClickListener routes clicks to these
 * methods. setSheets shows a search result, and adjustLowerLayout stores the height that the close
 * button restores.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.activity.view.HomeAnimationFragment;
import jp.co.calvotor.nailpri.activity.view.OnBannerSelectedListener;
import jp.co.calvotor.nailpri.cloud.ContestRepository;
import jp.co.calvotor.nailpri.cloud.EventRepository;
import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.EventInfo;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.NetworkUtil;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

/**
 * ホーム
 */
public class HomeFragment extends BaseFragment implements OnBannerSelectedListener {
	/**
	 * Static, so once any instance's onCreateView has run it stays true for later instances too.
	 */
	public static boolean initialized = false;

	static final String TAG = HomeFragment.class.getSimpleName();

	/**
	 * Width divided by 640, set in onCreateView before layoutViews. A 1080-pixel-wide screen gives
	 * 1.6875, so toScaledPx(90) is 151.
	 */
	public static float screenScale = 1.0f;

	private FrameLayout upperLayout;
	RelativeLayout lowerLayout;
	/** 表示位置 */
	int scrollPosition;
	HomeAnimationFragment upperFragment;

	/** 最終更新時刻  */
	long lastRefreshTime;

	SheetSoundPlayer soundPlayer;

	View rootView;
	LinearLayout snsTabLayout;
	public FrameLayout contentLayout;

	Button tab1Button;
	Button tab2Button;
	Button tab4Button;
	Button searchButton;
	Button closeButton;
	/**
	 * Start offsets for paging each tab; every tab switch resets its own offset to 0.
	 */
	int tab1Offset;
	int tab2Offset;
	int tab4Offset;

	/** 日付フォーマット */
	private final String dateFormat = "yyyyMMdd";

	/**
	 * 下部レイアウトの高さ
	 */
	int lowerHeight;
	/** 現在表示しているシートのリスト。検索画面に渡す */
	ArrayList<Sheet> sheets = new ArrayList<Sheet>();
	/** 1画面に表示する最大数 */
	private final int pageSize = 12;


	public View.OnClickListener clickListener = new HomeClickListener(this);

	final HomeFragment self = this;

	List itemList = new ArrayList();
	List itemListCopy = new ArrayList();

	Set userSet;
	/**
	 * Starts empty; showSecondTab switches to the public-sheet queries only once entries have been
	 * put here.
	 */
	ArrayList<String> followedUsers = new ArrayList<String>();
	int pageNumber = 1;
	/**
	 * showSecondTab resets this to 0 and starts the count query alongside the list query, so it
	 * reads 0 until FollowCountCallback or MutualFollowCountCallback succeeds.
	 */
	int followCount;


	/**
	 * All sizes go through toScaledPx, so screenScale must already be set. On a 720-pixel-wide
	 * screen the scale is 1.125, and a tab button becomes 211 by 101 pixels.
	 */
	private void layoutViews(View rootView) {

		snsTabLayout.getLayoutParams().height = toScaledPx(90);
		snsTabLayout.requestLayout();

		FrameLayout topSnsTabSpace = (FrameLayout)rootView.findViewById(R.id.top_sns_tab_space);
		topSnsTabSpace.getLayoutParams().height = toScaledPx(76);
		topSnsTabSpace.requestLayout();

		tab1Button.getLayoutParams().width = toScaledPx(188);
		tab1Button.getLayoutParams().height = toScaledPx(90);
		tab1Button.requestLayout();
		tab2Button.getLayoutParams().width = toScaledPx(188);
		tab2Button.getLayoutParams().height = toScaledPx(90);
		tab2Button.requestLayout();
		tab4Button.getLayoutParams().width = toScaledPx(188);
		tab4Button.getLayoutParams().height = toScaledPx(90);
		tab4Button.requestLayout();
		searchButton.getLayoutParams().width = toScaledPx(77);
		searchButton.getLayoutParams().height = toScaledPx(90);
		searchButton.requestLayout();

		GridView lv = (GridView) rootView.findViewById(R.id.top_sns_listview);
		lv.setVisibility(View.VISIBLE);

		ScrollView offlineBg = (ScrollView) rootView.findViewById(R.id.scrollOfflineBg);

		// Network state is checked only when the views are built. showFollowTab later reads this
		// visibility to decide whether to query at all.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			offlineBg.setVisibility(View.GONE);
		} else {
			offlineBg.setVisibility(View.VISIBLE);
		}

		ScrollView noSheetBg = (ScrollView) rootView.findViewById(R.id.scrollNoSheetBg);
		noSheetBg.setVisibility(View.GONE);
	}


	@Override
	public void onPrepare() {
		AnalyticsTracker.trackScreenView("ホーム画面", context.getApplicationContext());
	}

	/**
	 * Stretching the lower area to the full display height makes the grid fill the screen; the
	 * close button later shrinks it back to lowerHeight.
	 */
	public void setSheets(ArrayList<Sheet> sheetList) {

		sheets = sheetList;
		lowerLayout.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels;
		lowerLayout.requestLayout();
		showAllTab();
	}

	void showMessage(String msg, boolean isSound, int type) {

		// Sound 3 always plays; isSound is only passed on to the dialog.
		soundPlayer.playSound(3);

		ConfirmDialog confirmDialog = new ConfirmDialog();
		// Type 1 is the only value copied to the dialog; any other type leaves its default.
		if (type == 1) {
			confirmDialog.type = 1;
		}
		Bundle b = new Bundle();
		b.putSerializable("intent_message_string", msg);
		b.putBoolean("intent_is_sound", isSound);
		confirmDialog.setArguments(b);
		confirmDialog.show(getFragmentManager(), "");
	}

	/**
	 * Marks the search button as selected and loads, from offset 0, the sheets of the users saved
	 * under "mutualFollowList", 12 per page, into the list given by setSheets.
	 */
	private void showAllTab() {
		tab1Button.setSelected(false);
		tab2Button.setSelected(false);
		tab4Button.setSelected(false);
		searchButton.setSelected(true);

		tab1Offset = 0;
		// setSheets has just stretched the grid: until this first page arrives, the old list's
		// scroll listener must not load a next page from the reset offset.
		pageNumber = 1;

		Set userIds = PrefsHelper.getStringSet2(getActivity(), "mutualFollowList");

		// SheetListCallback gets this fragment, the grid id and the row layout, so results land in
		// the same grid that the tabs use.
		new SheetRepository().findSheetsByUsers(new SheetListCallback(this, R.id.top_sns_listview, R.layout.listview_mypagenail, this), pageSize, tab1Offset, userIds, sheets);

	}

	/**
	 * シートを取得し一覧表示します。 1タブ目は、相互フォローのユーザーの中から取得します。
	 */
	final void showFirstTab() {
		tab1Button.setSelected(true);
		tab2Button.setSelected(false);
		tab4Button.setSelected(false);
		searchButton.setSelected(false);

		tab1Offset = 0;
		sheets = new ArrayList<Sheet>();

		Set userIds = PrefsHelper.getStringSet2(getActivity(), "mutualFollowList");
		new SheetRepository().findSheetsByUsers(new SheetListCallback(this, R.id.top_sns_listview, R.layout.listview_mypagenail, this), pageSize, tab1Offset, userIds, sheets);
	}

	/**
	 * 2タブ目のグリッドビュー用にコンテンツをロードする。
	 */
	final void showSecondTab() {
		tab1Button.setSelected(false);
		tab2Button.setSelected(true);
		tab4Button.setSelected(false);
		searchButton.setSelected(false);

		followCount = 0;
		tab2Offset = 0;
		sheets = new ArrayList<Sheet>();

		// Contest ids in followedUsers take priority; otherwise the mutual-follow IDs
		// saved in preferences are used.
		if (followedUsers != null && !followedUsers.isEmpty()) {
			// Count and list queries run at the same time, and either may finish first.
			new SheetRepository().countPublicSheets(new MutualFollowCountCallback(this), followedUsers, sheets);
			new SheetRepository().findPublicSheets(new SheetListCallback(this, R.id.top_sns_listview, R.layout.listview_mypagenail, this), pageSize, tab2Offset, followedUsers, sheets);

		} else {
			Set userIds = PrefsHelper.getStringSet2(getActivity(), "mutualFollowList");

			new SheetRepository().countFollowingSheets(new FollowCountCallback(this), userIds, sheets);
			new SheetRepository().findRecentSheetsByUsers(new SheetListCallback(this, R.id.top_sns_listview, R.layout.listview_mypagenail, this), pageSize, tab2Offset, userIds, sheets);
		}
	}

	final void showFollowTab() {
		tab1Button.setSelected(false);
		tab2Button.setSelected(false);
		tab4Button.setSelected(true);
		searchButton.setSelected(false);

		tab4Offset = 0;
		sheets = new ArrayList<Sheet>();

		// When the offline background is showing, the method returns without a query and leaves
		// the grid as it was.
		ScrollView noSheetBg = (ScrollView) rootView.findViewById(R.id.scrollNoSheetBg);
		ScrollView offlineBg = (ScrollView) rootView.findViewById(R.id.scrollOfflineBg);

		if (offlineBg.getVisibility() == View.VISIBLE) {
			noSheetBg.setVisibility(View.GONE);
			return;
		}

		// Followed users, mutual-follow users and the user's own id from preferences all go to
		// findTimeline along with the page size.
		Set followUserIds = PrefsHelper.getStringSet2(getActivity(), "followUserList");
		Set followUserIds2 = PrefsHelper.getStringSet2(getActivity(), "mutualFollowList");

		Logger.logWarning(TAG, "getFollowList followUserList : " + followUserIds);
		Logger.logWarning(TAG, "getFollowList mutualFollowList : " + followUserIds2);

		// ユーザID
		String userObjectId = PrefsHelper.getString2(getActivity(), "userId");
		new SheetRepository().findTimeline(new SheetListCallback(this, R.id.top_sns_listview, R.layout.listview_mypagenail, this), followUserIds, 0, 0, 0, pageSize, followUserIds2, userObjectId, sheets);
	}

	// シートダイアログから戻った時に一覧を更新する
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 10, logged as the sheet dialog result, is handled. The returned sheet
		// is read from the extras, and when a list position or list id came back, the adapter of
		// the grid with that id is told to redraw.
		switch (requestCode) {

		case 10:

			Logger.logWarning(TAG, "[onActivityResult] Constants.RESULT_CDE_SHEET_DIALOG : " + requestCode);

			Bundle exteras = data.getExtras();

			Sheet resultSheetData = (Sheet) exteras.get("intent_sheet_data");

			if (resultSheetData != null) {
				Logger.logWarning(TAG, "[onActivityResult] resultSheetData : " + resultSheetData.getObjectId());

				// -1 is the default when the extra is missing.
				int listPosition = data.getIntExtra("intent_sheet_list_position", -1);
				Logger.logWarning(TAG, "[onActivityResult] listPosition : " + listPosition);

				int listId = data.getIntExtra("intent_sheet_list_id", -1);
				Logger.logWarning(TAG, "[onActivityResult] listId : " + listId);

				if (listPosition != -1 || listId != -1) {

					@SuppressWarnings("unchecked")
					ArrayAdapter<Sheet> curradapter = (ArrayAdapter<Sheet>) ((GridView) rootView.findViewById(listId)).getAdapter();

					curradapter.notifyDataSetChanged();
				}
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);

		// 画面表示の計測
		AnalyticsTracker.trackScreenView("ホーム画面", context.getApplicationContext());

		soundPlayer = SheetSoundPlayer.getInstance(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreateView]");
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_home, container, false);

		upperLayout = (FrameLayout)rootView.findViewById(R.id.home_upper_layout);
		lowerLayout = (RelativeLayout)rootView.findViewById(R.id.home_lower_layout);

		snsTabLayout = (LinearLayout)rootView.findViewById(R.id.top_sns_tab_layout);
		tab1Button = (Button)rootView.findViewById(R.id.top_sns_btn_tab1);
		tab2Button = (Button)rootView.findViewById(R.id.top_sns_btn_tab2);
		tab4Button = (Button)rootView.findViewById(R.id.top_sns_btn_tab4);
		searchButton = (Button)rootView.findViewById(R.id.top_sns_btn_search);
		closeButton = (Button)rootView.findViewById(R.id.btn_result_close);

		// 現在のユーザ情報を更新する
		try {
			// A failed refresh is ignored, and the screen carries on with whatever getCurrentUser
			// returns.
			if (NCMBUser.getCurrentUser() != null) {
				NCMBUser.getCurrentUser().refresh();
			}
		} catch (NCMBException e) {
		}

		// ログインチェック
		NcmbUserService userService = new NcmbUserService();
		// null when nobody is logged in; each later use of user checks for it.
		NCMBUser user = userService.getCurrentUser();

		userSet = new HashSet();

		// 初回起動チェック
		if (PrefsHelper.getInt2(getActivity().getApplicationContext(), "TUTORIAL_FIRST_BOOT") != 1) {
			SimpleDateFormat inputDate = new SimpleDateFormat(dateFormat);
			String formatdate = inputDate.format(new Date());
			PrefsHelper.putString(getActivity(), "lastEventOpenDate", formatdate);
		}

		// Both queries run asynchronously; their callbacks receive this fragment.
		new EventRepository().findEvents(new EventOpenCallback(this));

		new ContestRepository().findCurrentContests(new ObjectListCallback(this));

		initialized = true;

		lowerLayout.setVisibility(View.VISIBLE);

		// ユーザー情報の取得
		if (user != null) {
			// A logged-in user without a name gets the "profile" message.
			if (user.getString("name") == null) {
				showMessage("profile");
			}
		}

		upperFragment = new HomeAnimationFragment();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.home_upper_layout, upperFragment);
		// commit schedules the add, so the upper fragment is attached after this method returns.
		fragmentTransaction.commit();

		// Must precede layoutViews, which sizes everything through toScaledPx.
		screenScale = getResources().getDisplayMetrics().widthPixels / 640.0f;

		layoutViews(rootView);
		tab1Button.setOnClickListener(clickListener);
		tab2Button.setOnClickListener(clickListener);
		tab4Button.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);

		// クラウドから「ユーザーIDがフォローしているユーザー」を検索
		if (user != null) {
			String userName = user.getUsername();
			// Following users are looked up by username, not object id.
			new FollowRepository().findFollowing(new ItemNameCallback(this), userName);
		}

		// The first tab loads 100 ms after the view is returned. HomeDelayedRunnable skips it if
		// the fragment has been removed by then.
		if (initialized) {
			Handler initialhandler = new Handler();
			Runnable initialrunnable = new HomeDelayedRunnable(this);
			initialhandler.postDelayed(initialrunnable, 100);
		}

		showTutorialOnce("TUTORIAL_FIRST_BOOT");

		Logger.logWarning(TAG, "[onCreateView]end");

		return rootView;
	}

	@Override
	public void onBannerSelected(EventInfo info) {
		// The host must be TopActivity, because of the cast below; the banner's URL goes to the
		// "planning" screen under "eventUrl".
		String url = info.getUrl();

		Bundle bundle = new Bundle();
		bundle.putString("eventUrl", url);

		((TopActivity) getActivity()).navigate("home", "planning", bundle, true);
	}

	public HomeAnimationFragment getUpperFragment() {
		return upperFragment;
	}

	public void adjustLowerLayout(int adjust) {
		// Height in pixels of 25 dp, rounded up.
		int ACTION_BAR_HEIGHT = (int)Math.ceil(25.0f * getResources().getDisplayMetrics().density);
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// Screen height minus 62 dp, the 25 dp bar, 3 scaled units and adjust. With a 1280-pixel
		// height, density 2, scale 1.125 and adjust 0, the result is 1280 - 124 - 50 - 3 = 1103.
		lowerHeight = (int)(metrics.heightPixels - 62 * metrics.density - ACTION_BAR_HEIGHT) - (toScaledPx(3) + adjust);

		lowerLayout.getLayoutParams().height = lowerHeight;
		lowerLayout.requestLayout();
	}

	/**
	 * Multiplies by screenScale and truncates, so 90 at a scale of 1.125 gives 101.
	 */
	public int toScaledPx(int dp) {
		return (int)(dp * screenScale);
	}
}
