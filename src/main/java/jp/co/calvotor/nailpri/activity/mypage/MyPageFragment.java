/*
 * Shows a user's profile page, either the signed-in user's own page or another user's, and lets
 * the viewer switch sheet tabs, follow, unfollow, block or unblock. The choice between the two is
 * made by comparing the "myPageUserId" and "userId" preference strings: onCreate reads them and
 * records a screen view, and onCreateView inflates one of two layouts. onCreateView then scales
 * every view from a 640-pixel design width through displayScale and starts asynchronous loads
 * whose callbacks get this fragment. followStat (0 not following, 1 following, 2 blocked) drives
 * both onFollowClick and refreshFollowState. onActivityResult applies results from screens opened
 * with request codes 10, 30 and 40, and onDetach drops view references so later results are
 * ignored.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.NetworkUtil;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyPageFragment extends BaseFragment {
	static final String logTag = MyPageFragment.class.getSimpleName();

	/**
	 * Set in onCreateView to screen width in pixels divided by designWidth, and read by every
	 * scaleDp call. Because it is static, the most recently created view sets it for all
	 * instances. Example: a 1080-pixel-wide screen gives 1080 / 640 = 1.6875.
	 */
	public static float displayScale = 0.0F; /*! 画面の拡大率 */
	/**
	 * Holds 0 after the own-page view is built, and 1 or 2 after showMyNailTab or
	 * showFollowNailTab runs. Those methods restyle the tab buttons only when the value changes.
	 */
	public static int selectedTab = 0;

    Button btnYes = null; /*! ダイアログの「はい」ボタン*/

    Button btnNo = null; /*! ダイアログの「いいえ」ボタン*/

    /**
     * Pixel height given to the SNS list area by layoutProfile.
     */
    int snsListHeight; /*! SNSリスト表示領域の高さ */

    User user; /*! Userデータ */
    /**
     * Holds 0 (not following), 1 (following) or 2 (blocked), matching the switches in
     * onFollowClick and refreshFollowState.
     */
    int followStat; /*! フォロー取得結果格納用変数 */

    byte[] iconBytes;
    SheetSoundPlayer soundPlayer;

    /*! ConfirmDialog */
    private ConfirmDialog messageDialog = null;

    /*! 表示するマイページのユーザーID */
    private String myPageUserId;

    /*! ログインユーザーのID */
    private String loginUserId;

	ImageButton btnBack; /*! 戻るボタン*/
	View rootView; /*! コンテンツルート */

	Button followSheetTab; /*! フォローしているシート切替ボタン */
	Button mySheetTab; /*! 自分のシート切替ボタン */

	ImageButton followButton; /*! フォローヘッダーボタン */
	ImageButton followerButton; /*! フォロワーヘッダーボタン */
	ImageButton presentButton; /*! プレゼントヘッダーボタン */
	ImageButton blockButton; /*! ブロック選択ボタン */
	Button followSwitchButton; /*! フォロー有効化ボタン */

	ImageView userImage; /*! ユーザー画像 */
	ImageView userFrameImage; /*! ユーザー画像フレーム */

    private LinearLayout headerDivider; /*! ヘッダーディバイダ */

	/**
	 * Screen height left below the scaled header, computed in layoutProfile.
	 */
	int contentMaxHeight; /*! コンテンツ表示領域の最大高 */
	RelativeLayout snsListRoot;
	/**
	 * Raw sets created fresh in each onCreateView, then cleared and set to null in onDetach.
	 */
	Set followingIds;
	Set blockedIds;

	private RelativeLayout dialogLayout = null; /*! ブロック確認ダイアログ */
	private View confirmDialogView = null; /*! ブロック確認ダイアログビュー */

	int pageIndex = 0;
	long lastTapTime = 0L;

	int initialTab = 1;
	final MyPageFragment self = this;

    /*! デザインの幅 */
	private float designWidth = 640.0f;

	/**
	 * Assigned 1 and 2 in the constructor.
	 */
	final int modeFollow;
	final int modeBlock;

	int tapCountA = 0;
	int tapCountB = 0;

    long lastUpdateTime = 0;
    boolean isRefreshing = false;

	/**
	 * Applies only when the text wraps to more than visibleLine lines. It adds up the widest
	 * extent of each of the first visibleLine laid-out lines and ellipsizes the whole text to that
	 * total width, so the result roughly fills that many lines. Example: lines of 200, 180 and 190
	 * px with visibleLine 2 give a width of 380 px. The TextView must already be laid out, because
	 * getLayout is read.
	 */
	static void ellipsizeLines(TextView text, int visibleLine, TextUtils.TruncateAt ellipsizeAt) {
		if(visibleLine < text.getLineCount()) {
			float widthOffset = 0;
			for(int i=0; i < visibleLine; i++) {
				widthOffset += text.getLayout().getLineMax(i);
			}
			CharSequence ellipsizeText = TextUtils.ellipsize(text.getText(), text.getPaint(), widthOffset, ellipsizeAt);
			text.setText(ellipsizeText);
		}
	}

	void loadUserImage(String userImageUrl, ImageView userImage) {
		// new Handler() binds to the looper of the calling thread, so call this from the UI
		// thread. The handler goes to the background task together with the URL, and a null URL
		// starts no thread.
		Handler handler = new Handler();
		if(userImageUrl != null)
        	new Thread(new BitmapLoadTask(this, userImageUrl, handler)).start();
	}

	/**
	 * Set in onCreateView from the user-ID comparison. It decides which grids the tab methods
	 * touch and which empty-state image is shown.
	 */
	boolean isOwnPage = false;

    /**
     * Builds a new displayWidth-by-displayHeight ARGB bitmap. It first paints an opaque rectangle,
     * then draws the source with SRC_IN, so source pixels survive only where that rectangle was
     * painted.
     */
    Bitmap formatUserIcon(Bitmap srcBitmap, int displayWidth, int displayHeight) {
    	Bitmap newBitmap = null;
    	int srcWidth = srcBitmap.getWidth();
    	int srcHeight = srcBitmap.getHeight();
    	Logger.logWarning(logTag, "[formatUserIconSize] source : " + srcWidth + "x" + srcHeight);

    	newBitmap = Bitmap.createBitmap(
    			displayWidth, // Width
    			displayHeight, // Height
    			Bitmap.Config.ARGB_8888 // Config
    	);

    	// コンテナのキャンバス
    	Canvas canvas = new Canvas(newBitmap);
    	// 描画用パラメーター定義
    	final Paint paint = new Paint();
    	// アンチエイリアス有効
    	paint.setAntiAlias(true);
    	// クロップするイメージ中心位置を決める
    	int cropOffsetLeft = (srcWidth - displayWidth) / 2;
    	// The offsets center a display-sized window in the source. With a 300x300 source and a
    	// 200x200 target, both are (300 - 200) / 2 = 50. A source smaller than the target gives
    	// negative offsets.
    	int cropOffsetTop = (srcHeight - displayHeight) / 2;
    	int cropOffsetRight = cropOffsetLeft + srcWidth;
    	int cropOffsetBottom = cropOffsetTop + srcHeight;
    	Rect desRect = new Rect(cropOffsetLeft, cropOffsetTop, cropOffsetRight, cropOffsetBottom);
    	// 描画用ターゲットRect
    	final Rect rect = new Rect(0, 0, srcWidth, srcHeight);

    	// The canvas is cleared to fully transparent and the rectangle is drawn with the default
    	// opaque paint before the transfer mode is set. Swapping this order would composite the
    	// rectangle with SRC_IN onto an empty canvas and leave nothing for the bitmap to show
    	// through.
    	canvas.drawARGB(0, 0, 0, 0);
    	canvas.drawRect(rect, paint);
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    	// レイヤーに描画する
    	canvas.drawBitmap(srcBitmap, desRect, rect, paint);

    	return newBitmap;
    }

	/**
	 * 現在のBitmapにマスクBitmapを適用する。
	 *
	 * @param original : 元のBitmap
	 * @param mask : マスクBitmap
	 * @return : 元のBitmapにマスクBitmapを適用したBitmap
	 */
	Bitmap applyMask(Bitmap original, Bitmap mask) {
        // Returns null when either bitmap is null or their sizes differ, so callers must handle
        // null. A source pixel is kept wherever the mask pixel's packed ARGB int is nonzero:
        // opaque black 0xFF000000 keeps the pixel, and only 0x00000000 clears it. Three int arrays
        // of width*height are allocated, for example 10,000 ints each for a 100x100 image.
        if(original == null)
                return null;
        if(mask == null)
                return null;
        int width = original.getWidth();
        int height = original.getHeight();
        if (width != mask.getWidth())
            return null;
        if (height != mask.getHeight())
            return null;
        int[] mapPixels = new int[width * height];
        int[] maskPixels = new int[width * height];
        int[] newPixels = new int[width * height];
        original.getPixels(mapPixels, 0, width, 0, 0, width, height);
        mask.getPixels(maskPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < mapPixels.length; i++) {
                newPixels[i] = (maskPixels[i] != 0)? mapPixels[i] : Color.TRANSPARENT;
        }
        return Bitmap.createBitmap(newPixels, width, height, Bitmap.Config.ARGB_8888);
    }

	/**
	 * Converts a size in 640-wide design pixels to screen pixels, truncating the fraction.
	 * Example: 80 at scale 1.6875 gives 135. It returns 0 for every input until onCreateView has
	 * set displayScale.
	 */
	private int scaleDp(int dp) {
		return (int)((float)dp * displayScale);
	}

    /**
     * Needs followerButton, followButton, presentButton, userImage and rootView assigned first,
     * which onCreateView does before calling it. Lookups use both v and rootView, and onCreateView
     * passes rootView as v. Besides sizing the profile views, it sets snsListHeight and
     * contentMaxHeight from the screen height.
     */
    private void layoutProfile(View v) {
		TextView header = (TextView)v.findViewById(R.id.header_title);
    	header.getLayoutParams().height = scaleDp(80);
    	header.requestLayout();

		RelativeLayout relativeUserInfo = (RelativeLayout) v.findViewById(R.id.relativeUserInfo);
		RelativeLayout.LayoutParams paramsRelative = (RelativeLayout.LayoutParams) relativeUserInfo.getLayoutParams();
		paramsRelative.height = scaleDp(320);
		paramsRelative.setMargins(scaleDp(5), scaleDp(10), scaleDp(10), scaleDp(20));
		relativeUserInfo.requestLayout();

    	TextView userName = (TextView)rootView.findViewById(R.id.textUserName);
    	userName.getLayoutParams().height = scaleDp(42);
    	userName.requestLayout();

    	MarginLayoutParams paramsFollower = (MarginLayoutParams)followerButton.getLayoutParams();
    	paramsFollower.width = scaleDp(100);
    	paramsFollower.height = scaleDp(102);
    	paramsFollower.leftMargin = scaleDp(50);
    	followerButton.setLayoutParams(paramsFollower);
    	followerButton.requestLayout();

    	followButton.getLayoutParams().width = scaleDp(80);
    	followButton.getLayoutParams().height = scaleDp(102);
    	followButton.requestLayout();

    	MarginLayoutParams paramsPresent = (MarginLayoutParams)presentButton.getLayoutParams();
    	paramsPresent.width = scaleDp(80);
    	paramsPresent.height = scaleDp(108);
    	paramsPresent.rightMargin = scaleDp(30);
    	presentButton.setLayoutParams(paramsPresent);
    	presentButton.requestLayout();

    	ImageView bgIntro = (ImageView)rootView.findViewById(R.id.bgIntroduction);
    	bgIntro.getLayoutParams().width = scaleDp(380);
    	bgIntro.getLayoutParams().height = scaleDp(170);
    	bgIntro.requestLayout();

    	userImage.getLayoutParams().width = scaleDp(216);
    	userImage.getLayoutParams().height = scaleDp(243);
    	userImage.requestLayout();

    	ImageView userFrame = (ImageView)rootView.findViewById(R.id.imageUserFrame);
    	userFrame.getLayoutParams().width = scaleDp(216);
    	userFrame.getLayoutParams().height = scaleDp(243);
    	userFrame.requestLayout();

    	TextView follow = (TextView)rootView.findViewById(R.id.textFollowCnt);
    	follow.getLayoutParams().height = scaleDp(80);
    	follow.requestLayout();
    	// Shows "-" as the follow and follower counts until loaded counts replace them.
    	follow.setText("-");

    	TextView follower = (TextView)rootView.findViewById(R.id.textFollowerCnt);
    	follower.getLayoutParams().height = scaleDp(80);
    	follower.requestLayout();
    	follower.setText("-");

    	TextView intro = (TextView)rootView.findViewById(R.id.textUserComment);
        intro.setMovementMethod(ScrollingMovementMethod.getInstance());


    	// These parameters are changed in place without requestLayout. onCreateView calls this
    	// before the view is attached, so the first layout pass uses them.
    	MarginLayoutParams paramsIntro = (MarginLayoutParams)intro.getLayoutParams();
    	paramsIntro.width = scaleDp(308);
    	paramsIntro.height = scaleDp(60);
    	paramsIntro.topMargin = scaleDp(45);

    	TextView webSite = (TextView)rootView.findViewById(R.id.textWebSite);
    	MarginLayoutParams paramsWebSite = (MarginLayoutParams)webSite.getLayoutParams();
    	paramsWebSite.width = scaleDp(228);
    	paramsWebSite.height = scaleDp(30);

    	Resources r = getResources();
    	// A 25 dp divider converted to pixels and rounded up, for example 75 px at density 3.
    	int dividerHeight = (int)Math.ceil(1 * 25 * r.getDisplayMetrics().density);
    	DisplayMetrics metrics = r.getDisplayMetrics();
    	int windowHeight = metrics.heightPixels;
    	float displayDensity = metrics.density;
    	// The value is in pixels: screen height minus 62 dp and the divider. Example: 1920 px at
    	// density 3 gives 1920 - 186 - 75 = 1659.
    	float windowHeightDp = windowHeight - (62 * displayDensity) - dividerHeight;

    	int headerHeight = header.getLayoutParams().height;
    	int profileRelativeHeight = paramsRelative.height;
    	int snsRootMargin = scaleDp(30);

    	snsListRoot = (RelativeLayout)v.findViewById(R.id.sns_list_root);
    	// The SNS list gets what remains after the header, the profile block and a 30-design-pixel
    	// margin. At scale 1.6875 that is 135 + 540 + 50 = 725, leaving 1659 - 725 = 934 px.
    	snsListRoot.getLayoutParams().height = (int)windowHeightDp - (profileRelativeHeight + headerHeight + snsRootMargin);
    	snsListRoot.requestLayout();
    	snsListHeight = snsListRoot.getLayoutParams().height;

    	// Example: 1659 - 135 = 1524 px.
    	contentMaxHeight = (int)windowHeightDp - (scaleDp(80));
    }

	/**
	 * Sizes the views that exist only on another user's layout, so followSwitchButton and
	 * blockButton must be assigned before this runs.
	 */
	private void layoutOtherPage(View v) {
		TextView name = (TextView)rootView.findViewById(R.id.textUserName);
		name.setPadding(0, 0, scaleDp(41), 0);

		ImageView flg = (ImageView)rootView.findViewById(R.id.imageBothFollow);
		flg.getLayoutParams().width = scaleDp(36);
		flg.getLayoutParams().height = scaleDp(32);
		flg.requestLayout();

		MarginLayoutParams paramsSwitch = (MarginLayoutParams)followSwitchButton.getLayoutParams();
		paramsSwitch.width = scaleDp(172);
		paramsSwitch.height = scaleDp(54);
		paramsSwitch.leftMargin = scaleDp(40);
		followSwitchButton.setLayoutParams(paramsSwitch);
		followSwitchButton.requestLayout();

		blockButton.getLayoutParams().width = scaleDp(28);
		blockButton.getLayoutParams().height = scaleDp(28);
		blockButton.requestLayout();
	}

	/**
	 * Both tab buttons get the same LayoutParams instance, each 320 design pixels wide (half of
	 * designWidth). A change made to one tab's params therefore applies to both.
	 */
	private void layoutMyPageTabs(View v) {
		LinearLayout tab = (LinearLayout)v.findViewById(R.id.linerMyPageTab);
		tab.getLayoutParams().height = scaleDp(90);
		tab.requestLayout();

		FrameLayout space = (FrameLayout)v.findViewById(R.id.sheet_tab_space);
		space.getLayoutParams().height = scaleDp(76);
		space.requestLayout();

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(scaleDp(320), scaleDp(90));
		followSheetTab.setLayoutParams(p);
		mySheetTab.setLayoutParams(p);

		ImageView presentBadge = (ImageView)rootView.findViewById(R.id.imgPresentBadge);
    	MarginLayoutParams paramsPresentBadge = (MarginLayoutParams)presentBadge.getLayoutParams();
    	paramsPresentBadge.width = scaleDp(60);
    	paramsPresentBadge.height = scaleDp(60);
    	presentBadge.setLayoutParams(paramsPresentBadge);
    	presentBadge.requestLayout();

		ImageView badgeMyNail = (ImageView)rootView.findViewById(R.id.imgMyNailBadgeTab);
    	MarginLayoutParams paramsMyNailBadge = (MarginLayoutParams)badgeMyNail.getLayoutParams();
    	paramsMyNailBadge.topMargin = scaleDp(8);
    	paramsMyNailBadge.width = scaleDp(60);
    	paramsMyNailBadge.height = scaleDp(60);
    	badgeMyNail.requestLayout();
	}

	/**
	 * Scales the block-confirmation dialog's top, body and bottom parts to a shared
	 * 508-design-pixel width so they line up.
	 */
	private void layoutDialog(View view) {
		ImageView modalTop = (ImageView)view.findViewById(R.id.modalTop);
		modalTop.getLayoutParams().width = scaleDp(508);
		modalTop.getLayoutParams().height = scaleDp(132);
		modalTop.requestLayout();

		ImageView modalBottom = (ImageView)view.findViewById(R.id.modalBottom);
		modalBottom.getLayoutParams().width = scaleDp(508);
		modalBottom.getLayoutParams().height = scaleDp(137);
		modalBottom.requestLayout();

		RelativeLayout center = (RelativeLayout)view.findViewById(R.id.dialog_download);
		center.getLayoutParams().width = scaleDp(508);
		center.requestLayout();
    }


	/**
	 * Blocking network read: on Android, calling it on the main thread raises
	 * NetworkOnMainThreadException. Returns null for a null URL, an IOException (after printing
	 * the trace), or data BitmapFactory cannot decode.
	 */
	Bitmap downloadBitmap(String url){

		Bitmap mIcon11 = null;

		if(url != null){
		try {
			InputStream in = new URL(url).openStream();
		    mIcon11 = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
		return mIcon11;
	}

	/**
	 * メッセージダイアログ表示
	 */
	void showMessageDialog(String message, boolean isSound) {
		// Opens a new dialog only when none exists or the previous one is no longer shown, which
		// stops dialogs from stacking. Sound 3 plays whenever a dialog opens, and isSound is
		// passed to the dialog under "intent_is_sound".
		if(messageDialog == null || !messageDialog.isShown()) {
			soundPlayer.playSound(3);
			messageDialog = new ConfirmDialog();
			Bundle bundle = new Bundle();
			bundle.putSerializable("intent_message_string", message);
			bundle.putBoolean("intent_is_sound", isSound);
			messageDialog.setArguments(bundle);
			messageDialog.show(getFragmentManager(), "");
		}
	}


	public MyPageFragment() {
		modeFollow = 1;
		modeBlock = 2;
	}

	/**
	 * GONE, not INVISIBLE, so the hidden badge takes no space in the layout.
	 */
	private void setFollowBadgeVisible(boolean visible) {
		ImageView badge = (ImageView)rootView.findViewById(R.id.imageBothFollow);
		if(visible == true)
			badge.setVisibility(View.VISIBLE);
		else
			badge.setVisibility(View.GONE);
	}

	/**
	 * フォローボタンタップ時処理
	 */
	final void onFollowClick() {
		// Interaction is disabled before any branch runs. The Handler created here on the calling
		// thread is passed to the callbacks. Case 0 follows through toggleFollow and case 1
		// unfollows, each with a callback. Case 2 unblocks without waiting for the server, and
		// refreshFollowState re-enables interaction for that path.
		final Handler handler = new Handler();
		final User currentUser = new User(NCMBUser.getCurrentUser());
		setInteractive(false);
		switch(followStat) {
		case 0: // 未フォロー
			soundPlayer.playSound(14);
			(new FollowRepository()).toggleFollow(new FollowSaveCallback(this, currentUser, handler), currentUser, user);
			break;
		case 1: // フォロー中
			soundPlayer.playSound(16);
			(new FollowRepository()).unfollow(new UnfollowCallback(this, handler), currentUser, user);
			break;
		case 2: // ブロック済み
			soundPlayer.playSound(16);
			// ブロック解除
			followStat = 0;
			// The name is removed from the list returned by getBlockUser, and the same list is set
			// back so the user object saved next carries the change.
			currentUser.getBlockUser().remove(user.getUserName());
			currentUser.setBlockUser(currentUser.getBlockUser());

			NcmbUserService service = new NcmbUserService();
			// A null callback means the save result is never seen here; the screen switches to the
			// unblocked state right away.
			service.saveUser(currentUser.getNcmbUser(), null);
			showMessageDialog(getActivity().getResources().getString(R.string.dialog_unblock), true);

			// フォロー状態を再表示
			refreshFollowState();
			break;

		default:
			break;
		}
	}

	/**
	 * フォロー状態の最新化
	 */
	final void refreshFollowState() {
		(new FollowRepository()).findFollowers(new FollowerCountCallback3(this), user.getUserName());

		// After starting the follower lookup, this picks the button image from followStat right
		// away. For any other value buttonId stays 0, and setBackgroundResource(0) removes the
		// background.
		int buttonId = 0;
		switch(followStat) {
		case 0: // 未フォロー
			buttonId = R.drawable.btn_sns_follow_off;
			break;
		case 1: // フォロー中
			buttonId = R.drawable.btn_sns_follow_on;
			break;
		case 2: // ブロック中
			buttonId = R.drawable.btn_sns_block_off;
			// Hidden in the blocked state; nothing in this method makes it visible again.
			blockButton.setVisibility(View.INVISIBLE); // 動作させない
			break;
		default:
			break;
		}
		followSwitchButton.setBackgroundResource(buttonId);

		// The mutual-follow badge depends on whether the page user's name is in the stored
		// "mutualFollowList" set. A missing (null) set hides the badge.
		Set mutualSet = PrefsHelper.getStringSet2(getActivity(), "mutualFollowList");
		if(mutualSet != null && mutualSet.contains(user.getUserName()) == true) {
			setFollowBadgeVisible(true);
		}
		else {
			setFollowBadgeVisible(false);
		}
		// Re-enables the interaction turned off in onFollowClick.
		setInteractive(true);
	}

	/**
	 * フォローシートタブ表示処理
	 */
	final void showMyNailTab() {
		Logger.logWarning(logTag, "[tapTabSheet1Button] id : " + selectedTab);
		// The tab just selected is also disabled so it cannot be tapped again; the other tab is
		// enabled.
		if(selectedTab != 1) {
			followSheetTab.setSelected(true);
			mySheetTab.setSelected(false);
			followSheetTab.setEnabled(false);
			mySheetTab.setEnabled(true);
			selectedTab = 1;
		}
		// グリッドビューを消す
		GridView gridView = (GridView)rootView.findViewById(R.id.listViewMyPageMyNail);
		// The own-sheet grid is always hidden here. The follow grid and its empty-state image are
		// shown only on the user's own page, because only that layout has them.
		gridView.setVisibility(View.GONE);

		// 自分のプロフィールの時だけフォローしているネイルを表示
		if(isOwnPage == true) {
			// フォローしているネイルを一覧表示
			gridView = (GridView)rootView.findViewById(R.id.listViewMyPageFollowNail);
			gridView.setVisibility(View.VISIBLE);

			// 0件の場合は背景を表示
			ScrollView background = (ScrollView)rootView.findViewById(R.id.scrollNoSheetBg);
			// With no items, the scrolling background with a hint image replaces the empty grid.
			if(gridView.getCount() > 0) {
				background.setVisibility(View.GONE);
			}
			else {
				ImageView img = (ImageView)rootView.findViewById(R.id.imageNoSheetBg);
				img.setImageResource(R.drawable.sns_hand_post);
				background.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 自分のシートタブ表示処理
	 */
	final void showFollowNailTab() {
		// Mirrors showMyNailTab with the tab states swapped. The follow grid exists only in the
		// own-page layout, so it is hidden only there.
		if(selectedTab != 2) {
			followSheetTab.setSelected(false);
			mySheetTab.setSelected(true);
			followSheetTab.setEnabled(true);
			mySheetTab.setEnabled(false);
			selectedTab = 2;
		}
		// グリッドビューを消す
		if(isOwnPage == true) {
			GridView gridView = (GridView)rootView.findViewById(R.id.listViewMyPageFollowNail);
			gridView.setVisibility(View.GONE);
		}

		// 自分のネイルを一覧表示
		GridView gridView = (GridView)rootView.findViewById(R.id.listViewMyPageMyNail);
		gridView.setVisibility(View.VISIBLE);

		// 0件の場合は背景を表示
		ScrollView background = (ScrollView)rootView.findViewById(R.id.scrollNoSheetBg);
		if(gridView.getCount() > 0) {
			background.setVisibility(View.GONE);
		}
		else {
			// Example: an empty list shows sns_hand_like on the own page and sns_hand_other on
			// someone else's.
			int drawableId = isOwnPage == true ? R.drawable.sns_hand_like : R.drawable.sns_hand_other;
			ImageView img = (ImageView)rootView.findViewById(R.id.imageNoSheetBg);
			img.setImageResource(drawableId);
			background.setVisibility(View.VISIBLE);
		}
	}

	/*ブロック確認ダイアログ表示*/
	final void showBlockDialog() {

		// Reads user.getName(), so user must already be set. The name is inserted into the format
		// string and the result is parsed as HTML before it is shown.
		soundPlayer.playSound(14);
		/*ダイアログ文言差し替え*/
		TextView dialogMessage = (TextView)confirmDialogView.findViewById(R.id.textView1);
    	CharSequence modText = Html.fromHtml(String.format(getString(R.string.block_confirm_message), user.getName()));
		dialogMessage.setText(modText);
		confirmDialogView.setVisibility(View.VISIBLE);
		dialogLayout.setVisibility(View.VISIBLE);

	}

	/*ブロック確認ダイアログ非表示*/
	final void hideBlockDialog() {
		// The dialog and its overlay stay in the layout but are invisible.
		confirmDialogView.setVisibility(View.INVISIBLE);
		dialogLayout.setVisibility(View.INVISIBLE);
	}

	/*確認ダイアログのボタン クリックリスナ*/
	View.OnClickListener confirmClickListener = new BlockClickListener(this);

	/**
	 * 画面表示時に呼び出すメソッド
	 */
	@Override
	public void onPrepare() {

        // トラッキング 開始
        if(myPageUserId.equals(loginUserId)) {
        	AnalyticsTracker.trackScreenView("マイページ画面", context.getApplicationContext());
        } else {
        	AnalyticsTracker.trackScreenView("他人のページ画面", context.getApplicationContext());
        }
	}

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result;
		int keyCodeVal = keyEvent.getKeyCode();

		switch (keyCodeVal) {
			case KeyEvent.KEYCODE_BACK:
				close();
				result = true;
				break;
			default:
				result = super.onFragmentKeyDown(keyCode, keyEvent);
				break;
		}
	    return result;
	}

	/**
	 * Does nothing when no user is signed in. Otherwise the load runs as an async task that
	 * receives isRefresh.
	 */
	public void reloadUserData(boolean isRefresh) {
		if (NCMBUser.getCurrentUser() != null) {
            // ユーザ情報ロード
            UserInfoLoadTask userInfoLoadTask = new UserInfoLoadTask(this, isRefresh);
            userInfoLoadTask.execute();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null rootView means onDetach has run, so late results are dropped.
		if(rootView != null) {
			if(requestCode == 10) {
				final User currentUser = new User(NCMBUser.getCurrentUser());
				// Assumes data and its extras are present whenever request code 10 returns.
				Sheet resultSheetData = (Sheet)data.getExtras().get("intent_sheet_data");
				Logger.logWarning(logTag, "[onActivityResult] resultSheetData : " + resultSheetData.getObjectId());
				int listPosition = data.getIntExtra("intent_sheet_list_position", -1);
				Logger.logWarning(logTag, "[onActivityResult] listPosition : " + listPosition);
				int listId = data.getIntExtra("intent_sheet_list_id", -1);
				Logger.logWarning(logTag, "[onActivityResult] listId : " + listId);
				if(listPosition != -1 || listId != -1) {
					// The grid is looked up by the view ID sent back in the result, so the same
					// extras name which grid to refresh.
					GridView gridView = (GridView)rootView.findViewById(listId);

					// 未読フラグを落とす
					if(resultSheetData.getUser() != null && currentUser.getObjectId().equals(resultSheetData.getUser().getObjectId()) == true &&
							resultSheetData.getUnreadFlg() == 1) {
						// Converts the adapter position to a child index among visible rows.
						// Example: position 14 with first visible position 12 gives child 2. An
						// off-screen row gives null, and then only the data is updated.
						View cell = gridView.getChildAt(listPosition - gridView.getFirstVisiblePosition());
						ImageView badge = cell != null ? (ImageView)cell.findViewById(R.id.imgMyNailBadge) : null;
						if(badge != null)
							badge.setVisibility(View.INVISIBLE);
						// The flag is cleared before saving, so the redraw below already shows the
						// sheet as read.
						resultSheetData.setUnreadFlg(0);
						(new SheetRepository()).saveSheet(new SheetReadCallback(this, resultSheetData), resultSheetData);
					}
					@SuppressWarnings("unchecked")
					ArrayAdapter<Object> sheetListAdapter = (ArrayAdapter<Object>) gridView.getAdapter();

					sheetListAdapter.notifyDataSetChanged();
				}
			}
			// 自分のProfile画面から、UserList画面、自分のProfile画面に遷移した場合
			else if(requestCode == 30) {
				final User currentUser = new User(NCMBUser.getCurrentUser());
				if(currentUser.getNcmbUser() != null) {
					if(user.getObjectId().equals(currentUser.getObjectId()) == true) {
						user = new User(NCMBUser.getCurrentUser());

	                	// ユーザ情報ロード
	                    reloadUserData(true);
					}
					// 他人のProfile画面からUserList画面に遷移した場合は
					// フォロー反映後のUserを受け取って画面反映
					else {
						user = (User)data.getExtras().get("intent_user_data");
						int resultFollowStat = (int)data.getExtras().getInt("intent_follow_stat");
						// 9の場合は現在のフォロー状態を維持する
						followStat = (resultFollowStat != 9) ? resultFollowStat : followStat;
						Logger.logWarning(logTag, "[followStat] followStat : " + String.valueOf(followStat) + " resultFollowStat : " + resultFollowStat);
						refreshFollowState();
					}
				}
			}
			else if(requestCode == 40) {
				final User currentUser = new User(NCMBUser.getCurrentUser());
				if(currentUser.getNcmbUser() != null) {
					// 他人のPresent画面からPresentList画面に遷移した場合は
					// 何もしない
					if(user.getObjectId().equals(currentUser.getObjectId()) != true) {
					}
					// 自分のPresent画面からPresentList画面に遷移した場合は
					// Presentの数を減らす
					else {
						// getInt returns 0 when the key is missing, which also hides the present
						// badge. Results from another user's page are ignored.
						int presentCount = data.getExtras().getInt("intent_rest_present");
						if(presentCount <= 0) {
							ImageView presentBadge = (ImageView)rootView.findViewById(R.id.imgPresentBadge);
					    	presentBadge.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logWarning(logTag, "[onCreate]");
		super.onCreate(savedInstanceState);

		myPageUserId = PrefsHelper.getString2(getActivity(), "myPageUserId");
		loginUserId = PrefsHelper.getString2(getActivity(), "userId");

		// トラッキング 開始
        if(myPageUserId.equals(loginUserId)) {
        	AnalyticsTracker.trackScreenView("マイページ画面", context.getApplicationContext());
        } else {
        	AnalyticsTracker.trackScreenView("他人のページ画面", context.getApplicationContext());
        }

		soundPlayer = SheetSoundPlayer.getInstance(context);
    }

	@Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		Logger.logWarning(logTag, "[onCreateView]");
    	super.onCreateView(inflator, container, savedInstanceState);

    	// 画面のScale
        DisplayMetrics metrics = getResources().getDisplayMetrics();
    	int width = metrics.widthPixels;
    	// Example: 720 px wide gives 720 / 640 = 1.125.
    	displayScale = (float)((float)width / designWidth);


    	// Locals with the same names as the fields, re-read from the same preferences; everything
    	// below uses these locals.
    	String myPageUserId = PrefsHelper.getString2(getActivity(), "myPageUserId");
    	String loginUserId = PrefsHelper.getString2(getActivity(), "userId");

    	followingIds = new HashSet();
    	blockedIds = new HashSet();
        // Each branch assigns its own set of view fields before calling the layout helpers, which
        // read those fields.
        if(myPageUserId.equals(loginUserId)) {
            isOwnPage = true;

            rootView = inflator.inflate(R.layout.fragment_mypage_my, container, false);

            rootView.findViewById(R.id.buttonFollowSheet);
            followSheetTab = (Button)rootView.findViewById(R.id.buttonFollowSheet);
            mySheetTab = (Button)rootView.findViewById(R.id.buttonMySheet);


            followButton = (ImageButton)rootView.findViewById(R.id.followButton);
            followerButton = (ImageButton)rootView.findViewById(R.id.followerButton);
            presentButton = (ImageButton)rootView.findViewById(R.id.btnPresent);

            userImage = (ImageView)rootView.findViewById(R.id.imageUser);
            userFrameImage = (ImageView)rootView.findViewById(R.id.imageUserFrame);

            dialogLayout = (RelativeLayout)rootView.findViewById(R.id.dialog_layout); // ダイアログ

            headerDivider = (LinearLayout)rootView.findViewById(R.id.header_hr);//ヘッダーHR

            layoutMyPageTabs(rootView);
            layoutProfile(rootView);

            followSheetTab.setOnClickListener(ownPageClickListener);
            mySheetTab.setOnClickListener(ownPageClickListener);

            followButton.setOnClickListener(ownPageClickListener);
            followerButton.setOnClickListener(ownPageClickListener);
            presentButton.setOnClickListener(ownPageClickListener);
            userImage.setOnClickListener(ownPageClickListener);
            userFrameImage.setOnClickListener(ownPageClickListener);

			ImageView img = (ImageView)rootView.findViewById(R.id.imageNoSheetBg);
            img.setImageResource(R.drawable.sns_hand_post);

            // Reset to 0 so the first tab call always restyles both buttons. Both grids stay
            // hidden until data arrives.
            selectedTab = 0;
            GridView gridView = (GridView)rootView.findViewById(R.id.listViewMyPageMyNail);
            gridView.setVisibility(View.GONE);
            gridView = (GridView)rootView.findViewById(R.id.listViewMyPageFollowNail);
            gridView.setVisibility(View.GONE);
        	ScrollView background = (ScrollView)rootView.findViewById(R.id.scrollOfflineBg);
    		// The offline background is shown only when no network is available at creation time.
    		if(NetworkUtil.isNetworkAvailable(getActivity()) == true) {
    			background.setVisibility(View.GONE);
    		}
    		else {
    			background.setVisibility(View.VISIBLE);
    		}

            // 自分のProfile画面の場合は、自分のユーザーデータを取得
            user = new User(NCMBUser.getCurrentUser());


            // ユーザー名が取得できない場合は、メッセージを表示
            if(user.getName() == null) {
            	showMessage("profile");
            }

	        // follow情報の取得
            FollowRepository followRepository = new FollowRepository();
            // The following list is requested for the page user ID, and the signed-in ID is given
            // to the callback.
            followRepository.findFollowing(new MyPageLoadCallback(this, loginUserId), myPageUserId);


            TextView headerTitle = (TextView)rootView.findViewById(R.id.header_title);
	        headerTitle.setText(getString(R.string.mypage_title_my));

            // ユーザ情報ロード
            NcmbUserService userService = new NcmbUserService();
            // The flag passed to UserInfoCallback is true on the own page and false in the other
            // branch.
            userService.findUserByName(new UserInfoCallback(this, true), myPageUserId);
        }
        else {
            isOwnPage = false;

    		rootView = inflator.inflate(R.layout.fragment_mypage_other, container, false);
    		followButton = (ImageButton)rootView.findViewById(R.id.followButton);
    		followerButton = (ImageButton)rootView.findViewById(R.id.followerButton);
    		presentButton = (ImageButton)rootView.findViewById(R.id.btnPresent);
    		blockButton = (ImageButton)rootView.findViewById(R.id.buttonBlock);

    		userImage = (ImageView)rootView.findViewById(R.id.imageUser);
            userFrameImage = (ImageView)rootView.findViewById(R.id.imageUserFrame);

    		followSwitchButton = (Button)rootView.findViewById(R.id.buttonFollowSwitch);
    		btnBack = (ImageButton)rootView.findViewById(R.id.btnBack);

    		headerDivider = (LinearLayout)rootView.findViewById(R.id.header_hr);//ヘッダーHR

    		layoutOtherPage(rootView);
    		layoutProfile(rootView);

    		followButton.setOnClickListener(otherPageClickListener);
            followerButton.setOnClickListener(otherPageClickListener);
            presentButton.setOnClickListener(otherPageClickListener);
    		blockButton.setOnClickListener(otherPageClickListener);
            userImage.setOnClickListener(otherPageClickListener);
            userFrameImage.setOnClickListener(otherPageClickListener);
            followSwitchButton.setOnClickListener(otherPageClickListener);
    		btnBack.setOnClickListener(otherPageClickListener);


			ImageView img = (ImageView)rootView.findViewById(R.id.imageNoSheetBg);
            img.setImageResource(R.drawable.sns_hand_other);
            GridView gridView = (GridView)rootView.findViewById(R.id.listViewMyPageMyNail);
            gridView.setVisibility(View.GONE);

    		// 相互フォロー状態を反映
            Set mutualSet = PrefsHelper.getStringSet2(getActivity(), "mutualFollowList");
    		// Here the mutual-follow set is checked against the page user ID.
    		boolean isMutual = mutualSet.contains(myPageUserId);
    		if(isMutual) {
    			setFollowBadgeVisible(true);
    		}

            // フォロー状態の取得
            User currentUser = new User(NCMBUser.getCurrentUser());
    		List blockList = currentUser.getBlockUser();
    		// A user on the local block list is marked blocked (state 2) without a network call.
    		// Only otherwise does FollowStateCallback receive the follower lookup.
    		if(blockList != null && blockList.contains(myPageUserId) == true) {
    			followStat = 2;
    			followSwitchButton.setBackgroundResource(R.drawable.btn_sns_block_off);
    			blockButton.setVisibility(View.INVISIBLE);
    		}
    		else {
                (new FollowRepository()).findFollowers(new FollowStateCallback(this, loginUserId), myPageUserId);
    		}
            // ユーザ情報ロード
            NcmbUserService userService = new NcmbUserService();
            userService.findUserByName(new UserInfoCallback(this, false), myPageUserId);
    	}

        // userImageは他人・自分ともに押下させない
        userImage.setEnabled(false);


        // Looked up again after the branches, so both layouts get the overlay.
        dialogLayout = (RelativeLayout)rootView.findViewById(R.id.dialog_layout); // ダイアログ

        // The container supplies layout parameters, but attachToRoot is false; the dialog is added
        // to the overlay by hand.
        confirmDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_block, container, false);
        dialogLayout.addView(confirmDialogView);

        btnYes = (Button)confirmDialogView.findViewById(R.id.btn_yes);
        btnNo = (Button)confirmDialogView.findViewById(R.id.btn_no);

        // Scaling must happen after inflation and before the dialog is first shown.
        layoutDialog(confirmDialogView);

        hideBlockDialog();

        btnYes.setOnClickListener(confirmClickListener);
        btnNo.setOnClickListener(confirmClickListener);

        hideBlockDialog(); // ダイアログを隠す


    	return rootView;
    }

    @Override
	public void onDetach() {
		Logger.logWarning(logTag, "[onDetach]");
		super.onDetach();
		if(btnBack != null) {
			btnBack.setImageDrawable(null);
			btnBack.setBackgroundDrawable(null);
		}
		btnBack = null;
		rootView = null;
		followSheetTab = null;
		mySheetTab = null;
		if(followButton != null) {
			followButton.setImageDrawable(null);
			followButton.setBackgroundDrawable(null);
		}
		followButton = null;
		if(followerButton != null) {
			followerButton.setImageDrawable(null);
			followerButton.setBackgroundDrawable(null);
		}
		followerButton = null;
		if(presentButton != null) {
			presentButton.setImageDrawable(null);
			presentButton.setBackgroundDrawable(null);
		}
		presentButton = null;
		if(blockButton != null) {
			blockButton.setImageDrawable(null);
			blockButton.setBackgroundDrawable(null);
		}
		blockButton = null;
		followSwitchButton = null;
		if(userImage != null) {
			userImage.setImageDrawable(null);
			userImage.setBackgroundDrawable(null);
		}
		userImage = null;
		if(userFrameImage != null) {
			userFrameImage.setImageDrawable(null);
			userFrameImage.setBackgroundDrawable(null);
		}
		userFrameImage = null;
		if(followingIds != null)
			followingIds.clear();
		followingIds = null;
		if(blockedIds != null)
			blockedIds.clear();
		blockedIds = null;
		dialogLayout = null;
		confirmDialogView = null;
		btnYes = null;
		btnNo = null;
		user = null;
		iconBytes = null;
		soundPlayer = null;
	}

	/**
	 * Created during field initialization with this fragment. onCreateView attaches the first to
	 * the own-page controls and the second to the other-page controls.
	 */
	private View.OnClickListener ownPageClickListener = new ProfileClickListener(this);
	private View.OnClickListener otherPageClickListener = new ProfileActionListener(this);
}
