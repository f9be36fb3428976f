/*
 * Shows a print screen drawn from artwork laid out on a 640-unit-wide design canvas, with each
 * view scaled to fit the device. onCreateView inflates the layout, binds the views, gives all
 * three clickable views one PrintClickListener and sets scale to screen width / 640. It then calls
 * layoutViews, which may lower scale so the 1012-unit-tall visible area fits the height left over.
 * Every size and margin then goes through scaleValue. The static hideBackButton flag hides the
 * back button for one view creation and is cleared when it is used.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

public class PrintFragment extends BaseFragment {
	private static final String TAG = PrintFragment.class.getSimpleName();
	public static boolean hideBackButton = false;
	/**
	 * The ratio of device pixels to design units. It is 0 until onCreateView sets it, so
	 * scaleValue returns 0 if called earlier.
	 */
	private float scale = 0;
	
	private int scaleValue(int value) {
		// Truncates toward zero. At scale 1.6875 (a 1080-pixel width), 232 becomes 391.
		return (int) (value * scale);
	}
	
	// Back button
	ImageView backButton;

	// ヘッダ
	private FrameLayout header;

	// ベース
	private FrameLayout baseLayout;
	private ImageView bgImage;
	private ImageView bgImage2;

	// ゲームセンターを探す
	FrameLayout shopLayout; // ボタンレイアウト
	private ImageView shopTop;
	private ImageView shopArrow;
	private ImageView shopBottom;

	// 店内にあるプリ機でプリントする
	FrameLayout printSelectLayout;
	private ImageView printTop;
	private ImageView printCircleArrow;
	private ImageView printBottom;

	private void layoutViews() {
		final int VISIBLE_HEIGHT = 1012; // 画像のビジブルエリア縦サイズ
		// About 1.58: the visible area height over the 640 design width.
		final float VISIBLE_RATIO = 1012F/640F;

		// Uses the width-based scale set in onCreateView; 124 at scale 1.6875 gives 209.
		int titleFooterHeight = scaleValue(69 + 16 + 39);

		// デバイス独自のメニューボタン高さ
		int menuHeight = (ViewConfiguration.get(context).hasPermanentMenuKey()) ? 0 : (int) Math.ceil(48 * getResources().getDisplayMetrics().density);

		// 全体の高さ - タイトル、フッターの高さ
		float marginSize = getResources().getDisplayMetrics().heightPixels - titleFooterHeight - (int) Math.ceil(25 * getResources().getDisplayMetrics().density) - menuHeight;
		// 表示領域の縦横比
		float expectVisibleSize = marginSize / getResources().getDisplayMetrics().widthPixels;
		// スケール決定
		if (expectVisibleSize < VISIBLE_RATIO) {
			// This only switches to a height-based scale when the space left is relatively shorter
			// than the design ratio; otherwise the width scale stays. For example, at 1080x1920,
			// density 3 and no menu key: menuHeight 144, the 25dp term 75, titleFooter 209, so
			// marginSize 1492. The ratio 1.38 is below 1.58, so scale becomes 1492/1012, about
			// 1.474.
			scale = (float) (marginSize / VISIBLE_HEIGHT);
		}
		
		// From here on every view uses the possibly reduced scale, so all of them share one
		// factor.
		header.getLayoutParams().height = scaleValue(69 + 16 + 11);
		header.requestLayout();

		// Fixed at the scaled design width, which is narrower than the screen when the
		// height-based scale was chosen.
		baseLayout.getLayoutParams().width = scaleValue(640);
		baseLayout.requestLayout();
		
		FrameLayout.LayoutParams bgImageParams = new FrameLayout.LayoutParams(
				scaleValue(526),
				scaleValue(230));
		bgImageParams.setMargins(scaleValue(48), scaleValue(35), 0, 0);
		bgImage.setLayoutParams(bgImageParams);
		FrameLayout.LayoutParams bgImage2Params = new FrameLayout.LayoutParams(
				scaleValue(592),
				scaleValue(562));
		bgImage2Params.setMargins(scaleValue(28), scaleValue(300), 0, 0);
		bgImage2.setLayoutParams(bgImage2Params);		
		
		FrameLayout.LayoutParams shopLayoutParams = new FrameLayout.LayoutParams(
				scaleValue(232),
				scaleValue(74));
		shopLayoutParams.setMargins(scaleValue(298), scaleValue(155), 0, 0);
		shopLayout.setLayoutParams(shopLayoutParams);

		FrameLayout.LayoutParams shopTopParams = new FrameLayout.LayoutParams(
				scaleValue(232),
				scaleValue(74));
		shopTop.setLayoutParams(shopTopParams);
		// shopTop and shopBottom share one LayoutParams object, so both images take the same size
		// inside shopLayout.
		shopBottom.setLayoutParams(shopTopParams);
		FrameLayout.LayoutParams shopArrowParams = new FrameLayout.LayoutParams(
				scaleValue(28),
				scaleValue(20));
		shopArrowParams.setMargins(scaleValue(22), scaleValue(28), 0, 0);
		shopArrow.setLayoutParams(shopArrowParams);

		FrameLayout.LayoutParams printSelectLayoutParams = new FrameLayout.LayoutParams(
				scaleValue(470),
				scaleValue(100));
		printSelectLayoutParams.setMargins(scaleValue(90), scaleValue(710), 0, 0);
		printSelectLayout.setLayoutParams(printSelectLayoutParams);

		FrameLayout.LayoutParams printTopParams = new FrameLayout.LayoutParams(
				scaleValue(470),
				scaleValue(100));
		printTop.setLayoutParams(printTopParams);
		// printTop and printBottom likewise share one LayoutParams object.
		printBottom.setLayoutParams(printTopParams);
		FrameLayout.LayoutParams printCircleArrowParams = new FrameLayout.LayoutParams(
				scaleValue(34),
				scaleValue(34));
		printCircleArrowParams.setMargins(scaleValue(48), scaleValue(30), 0, 0);
		printCircleArrow.setLayoutParams(printCircleArrowParams);
	}
	
	// 指定URLにインテントで飛ぶ
	final void openUrl(String url) {
		// startActivity throws ActivityNotFoundException when no app handles ACTION_VIEW for this
		// URI.
		Uri uri = Uri.parse(url);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Set in onCreate; PrintClickListener plays a sound through it on the shop click.
	 */
	SheetSoundPlayer tracker;

	/**
	 * Created at field initialization, so one listener instance serves the back, shop and
	 * print-select views.
	 */
	private View.OnClickListener clickListener = new PrintClickListener(this);
	
	public PrintFragment() {
	}

	@Override
	public void onPrepare(){
		AnalyticsTracker.trackScreenView("つくったシートをプリントする", context.getApplicationContext());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);

		AnalyticsTracker.trackScreenView("つくったシートをプリントする", context.getApplicationContext());
		// Must be set before any click, since PrintClickListener reads it.
		tracker = SheetSoundPlayer.getInstance(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.logWarning(TAG, "[onCreateView]");
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.fragment_print, container, false);

		// Back button
		backButton =  (ImageView) v.findViewById(R.id.button_back_image);

		header = (FrameLayout) v.findViewById(R.id.print_header);

		// ベース
		baseLayout = (FrameLayout) v.findViewById(R.id.print_base_layout);
		bgImage = (ImageView) v.findViewById(R.id.print_bg);
		bgImage2 = (ImageView) v.findViewById(R.id.print_bg2);

		// ゲームセンターを探す
		shopLayout = (FrameLayout) v.findViewById(R.id.btn_shop_layout); // ボタンレイアウト
		shopTop = (ImageView) v.findViewById(R.id.btn_shop_top);
		shopArrow = (ImageView) v.findViewById(R.id.btn_shop_arrow);
		shopBottom = (ImageView) v.findViewById(R.id.btn_shop_bottom);

		// 店内にあるプリ機でプリントする
		printSelectLayout = (FrameLayout) v.findViewById(R.id.btn_print_select_layout);
		printTop = (ImageView) v.findViewById(R.id.btn_print_top);
		printCircleArrow = (ImageView) v.findViewById(R.id.btn_print_circle_arrow);
		printBottom = (ImageView) v.findViewById(R.id.btn_print_bottom);

		// Clearing the static flag here means the next PrintFragment shows its back button unless
		// the flag is set again.
		if (hideBackButton) {
			hideBackButton = false;
			backButton.setVisibility(View.GONE);
		}

		backButton.setOnClickListener(clickListener);
		shopLayout.setOnClickListener(clickListener);
		printSelectLayout.setOnClickListener(clickListener);

		// The width-based starting scale, e.g. 1080/640 = 1.6875; layoutViews may lower it.
		scale = (float)getResources().getDisplayMetrics().widthPixels / (float)640;
		
		// Must come after the view lookups and the scale assignment, since layoutViews reads both.
		layoutViews();
		
		return v;
	}
}
