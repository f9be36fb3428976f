/*
 * A dialog through which the logged-in user receives presents that were sent as sheets.
 * onCreateDialog sets the static scale2 from the screen width against a 640-pixel design.
 * onCreateView fills the base dialog's content area, starts a paged present search, and builds two
 * overlay sheets inside dialogLayout, a download notice and a yes/no confirm, both hidden at
 * first. Adapters, listeners and tasks call back into the dialog: showReceiveConfirm wires the yes
 * button, receivePresent checks expiry and mutual follow before starting a PresentReceiveTask
 * thread, showDownloadMessage shows the result, and startAsyncLoadImage starts thumbnail loaders.
 * onDismiss reports how many presents remain and drops the view references.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.DateUtils2;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

public class PresentReceiveDialog extends CloseDialogFragment {

	static final String TAG = PresentReceiveDialog.class.getSimpleName();

	/**
	 * This field is static, so every instance and every scaled() call share the value last set in
	 * onCreateDialog. Until then it is 0, and scaled() returns 0.
	 */
	public static float scale2 = 0.00f;

	View rootView2;

	private RelativeLayout dialogLayout;
	private View downloadSheet;
	private TextView titleText;
	private TextView messageText;
	Button snsCloseButton;
	Button snsPrintButton;
	private View deleteDialog;
	TextView yesButton;
	Button noButton;
	PresentListAdapter presentAdapter;
	/**
	 * This is an alias of this dialog, for listeners that dismiss it or reach its activity.
	 */
	final PresentReceiveDialog self = this;
	Map pendingLoads = new HashMap();
	Map loadedImages = new HashMap();

	/**
	 * The screen width, in pixels, that the hard-coded sizes in this class are written for.
	 */
	private float designWidth = 640;

	/**
	 * Turns a design size into screen pixels and truncates the result. On a 1080-pixel-wide screen
	 * scale2 is 1.6875, so scaled(70) gives 118.
	 */
	int scaled(final int pixels) {
		return (int) (scale2 * pixels);
	}

	/**
	 * Returns a new square bitmap, diameter pixels on each side. It holds source stretched to fill
	 * the square and clipped to the circle inside it; source itself is not changed.
	 */
	Bitmap cropImage(Bitmap source, float diameter) {
		float radius = diameter;
		Bitmap output = Bitmap.createBitmap((int) radius, (int) radius,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());

		paint.setAntiAlias(true);
		// Clearing to fully transparent keeps every pixel outside the circle see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint); // 正円

		// SRC_IN keeps bitmap pixels only where the circle was already drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// 拡大率を計算してcanvasに指定する
		float xRate = 1.00f * radius / source.getWidth();
		float yRate = 1.00f * radius / source.getHeight();

		// Scaling the canvas lets the bitmap be drawn at its own size through the same rect. A
		// 200x100 source cropped to 80 gets rates 0.4 and 0.8, which fill 80x80.
		canvas.scale(xRate, yRate);
		canvas.drawBitmap(source, src, src, paint);
		return output;
	}

	/**
	 * Applies design sizes to the views of one present row; r must contain every id looked up
	 * below.
	 */
	void sizePresentViews(final View r) {
		// 各行のビューのサイズを画面幅に合わせる

		// ユーザーサムネのサイズ
		ImageView imgView = (ImageView) r.findViewById(R.id.presentUserImage);
		imgView.getLayoutParams().width = scaled(70);
		imgView.getLayoutParams().height = scaled(70);
		imgView.requestLayout();

		// マークのサイズ
		imgView = (ImageView) r.findViewById(R.id.imageBothFollow);
		imgView.getLayoutParams().width = scaled(36);
		imgView.getLayoutParams().height = scaled(32);
		imgView.requestLayout();

		// ネイルサムネのサイズ
		imgView = (ImageView) r.findViewById(R.id.presentNailThumbImage);
		// Only the height is set here, so the row layout's own width is kept.
		imgView.getLayoutParams().height = scaled(120);
		imgView.requestLayout();

		// 受け取るボタンのサイズ
		ImageButton imgButton = (ImageButton) r
				.findViewById(R.id.presentReceiveButton);
		imgButton.getLayoutParams().width = scaled(246);
		imgButton.getLayoutParams().height = scaled(94);
		imgButton.requestLayout();

		// 削除ボタンのサイズ
		imgButton = (ImageButton) r.findViewById(R.id.presentDeleteButton);
		imgButton.getLayoutParams().width = scaled(106);
		imgButton.getLayoutParams().height = scaled(94);
		imgButton.requestLayout();

		// 期限切れのロゴ
		imgView = (ImageView) r.findViewById(R.id.imagePresentExpire);
		imgView.getLayoutParams().width = scaled(128);
		imgView.getLayoutParams().height = scaled(34);
		imgView.requestLayout();

		// 点線の点
		imgView = (ImageView) r.findViewById(R.id.listDot);
		imgView.getLayoutParams().width = scaled(10);
		imgView.getLayoutParams().height = scaled(10);
		imgView.requestLayout();

		// 点線の線
		imgView = (ImageView) r.findViewById(R.id.listLine);
		imgView.getLayoutParams().height = scaled(2);
		imgView.requestLayout();
	}

	/**
	 * Fills the download notice with the sender's name and a print deadline, then shows it in
	 * place of the confirm sheet.
	 */
	void showDownloadMessage(final String fromUserName,
			final Date presentDate) {
		// fromUserName = 　プレゼントしてくれたユーザー
		// presentDate = プレゼントをダウンロードした時間

		String text = String.format(getString(R.string.download_message1),
				fromUserName);
		// Both texts pass through Html.fromHtml, so the formatted string resources may carry
		// markup.
		titleText.setText(Html.fromHtml(text));

		// 印刷期限を算出
		Date expire = DateUtils2.addDays(presentDate,
				PrefsHelper.printPeriodDays(getActivity()));
		// The deadline is the download date moved by DateUtils2.addDays by the stored print
		// period, then taken to the end of that day before it is formatted as year/month/day.
		expire = DateUtils2.endOfDay(expire);
		String period = DateUtils2.format2(expire, "yyyy/MM/dd");
		text = String.format(getString(R.string.download_message2), period);
		messageText.setText(Html.fromHtml(text));

		// レイアウトを確認して出す
		downloadSheet.setVisibility(View.VISIBLE);
		// Only one of the two overlay sheets is meant to show at a time, so the confirm sheet is
		// hidden here.
		deleteDialog.setVisibility(View.GONE);
		dialogLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Sizes the download notice once, when the dialog is created. The outer layout and the text
	 * view keep automatic heights.
	 */
	private void sizeDownloadViews(final View d) {
		// ダウンロード通知ダイアログ
		// まずダウンロードマーク
		ImageView imgView2 = (ImageView) d.findViewById(R.id.imageDownload);
		imgView2.getLayoutParams().width = scaled(160);
		imgView2.getLayoutParams().height = scaled(294);
		imgView2.requestLayout();

		// 吹き出しの上半分のサイズ
		imgView2 = (ImageView) d.findViewById(R.id.modalTop);
		imgView2.getLayoutParams().width = scaled(508);
		imgView2.getLayoutParams().height = scaled(132);
		imgView2.requestLayout();

		// 吹き出しの下半分のサイズ
		imgView2 = (ImageView) d.findViewById(R.id.modalBottom);
		imgView2.getLayoutParams().width = scaled(508);
		imgView2.getLayoutParams().height = scaled(137);
		imgView2.requestLayout();

		// 全体の幅
		RelativeLayout relative = (RelativeLayout) d
				.findViewById(R.id.dialog_download);
		relative.getLayoutParams().width = scaled(508);
		// 自動高さ
		relative.requestLayout();

		TextView textView = (TextView) d.findViewById(R.id.textView3);
		textView.getLayoutParams().width = scaled(254);
		// 自動高さ
		textView.requestLayout();
	}

	/**
	 * Shows a ConfirmDialog that carries the message and a flag saying whether it plays a sound.
	 */
	void showMessageDialog(final String msg, final boolean isSound) {
		ConfirmDialog dialog = new ConfirmDialog();

		Bundle args = new Bundle();
		args.putSerializable("intent_message_string", msg);
		args.putBoolean("intent_is_sound", isSound);
		dialog.setArguments(args);

		dialog.show(getFragmentManager(), "");
	}

	/**
	 * A new listener is attached on every call, so tapping yes acts on the latest present and
	 * adapter passed in.
	 */
	void showReceiveConfirm(final PresentListAdapter presentAdapter,
			final Sheet present) {
		// ダウンロードするか確認
		PresentSendClickListener listener = new PresentSendClickListener(this,
				presentAdapter, present);
		yesButton.setOnClickListener(listener);
		downloadSheet.setVisibility(View.GONE);
		deleteDialog.setVisibility(View.VISIBLE);
		dialogLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Expiry is checked first and mutual follow second; the save starts on a new thread only when
	 * both pass. The Handler is created on the calling thread and posts back to it, so that thread
	 * needs a Looper, as the UI thread has.
	 */
	void receivePresent(final Sheet present,
			final ImageButton buttonView) {
		// 期限と相互フォローを確認してから受け取る

		final Handler handler = new Handler();
		Date now = new Date();

		// The sender's user name must be in this stored string set before a present can be
		// received.
		Set mutualFollows = PrefsHelper.getStringSet2(getActivity(),
				"mutualFollowList");

		if (now.after(present.getExpiredDate())) {
			this.showMessageDialog(getActivity().getResources().getString(
					R.string.present_receive_expired), true);
		} else {
			if (!mutualFollows.contains(present.getUser().getUserName())) {
				this.showMessageDialog(
						getActivity().getResources().getString(
								R.string.present_receive_not_mutual), true);
			} else {
				// now is passed on, so the task records the same time that the expiry check used.
				Thread presentReceiveThread = new Thread(
						new PresentReceiveTask(this, handler, present, now,
								buttonView));
				presentReceiveThread.start();
			}
		}
	}

	// ダイアログ内のシートを非表示にする
	final void hideSheets() {

		// Hiding dialogLayout also hides every overlay sheet inside it.
		downloadSheet.setVisibility(View.GONE);
		downloadSheet.setVisibility(View.GONE);
		dialogLayout.setVisibility(View.GONE);
	}

	/**
	 * Starts, or reuses, a loader for one thumbnail. User images get ids offset by 1000: position
	 * 3 uses id 3 for a nail image and 1003 for a user image. initLoader reuses an existing loader
	 * with the same id, and the two id ranges stay apart only while positions are under 1000.
	 */
	public void startAsyncLoadImage(final String url, final int imageType,
			final int position) {

		Bundle args = new Bundle();
		args.putString("url", url);
		int offset = 0;
		if (imageType == R.id.presentUserImage) {
			offset = 1000;
		}
		Logger.logWarning(TAG,
				String.format("[startAsyncLoadImage] %4d, %s", position
						+ offset, url));
		getLoaderManager().initLoader(offset + position, args,
				new ThumbnailLoaderCallbacks(this, imageType));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// scale2 is recomputed each time the dialog is created; a 720-pixel screen gives 720 / 640
		// = 1.125.
		scale2 = (float) dm.widthPixels / designWidth;

		AnalyticsTracker.trackScreenView("プレゼント受け取り画面",
				activity.getApplicationContext());

		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class supplies the frame, and this dialog's own layout is inflated into its
		// dialogContents area.
		rootView2 = super.onCreateView(inflater, container,
				savedInstanceState);

		LinearLayout contents = (LinearLayout) rootView2
				.findViewById(R.id.dialogContents);

		// 中身を入れ替えるパターン
		getActivity().getLayoutInflater().inflate(
				R.layout.fragment_present_receive_dialog, contents);

		WindowManager mWindowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);

		Display disp = mWindowManager.getDefaultDisplay();
		Point size = new Point();

		disp.getSize(size);
		// The content height is 95% of the display height and is truncated, so 1920 becomes 1824.
		int height = (int)(size.y * 0.95);
		contents.getLayoutParams().height = height;
		contents.requestLayout();

		// ログイン中ならプレゼント一覧を非同期で取得
		User currentUser = new User(NCMBUser.getCurrentUser());
		// The present search runs only when a user is logged in. page is still 0 here, and the
		// callback receives this dialog.
		if (currentUser.getNcmbUser() != null) {
			SheetRepository repository = new SheetRepository();
			repository.findPresentSheetsPaged(
					new PresentInitialFindCallback(this),
					currentUser.getUserName(), page);
		}

		LayoutInflater inflater2 = getActivity().getLayoutInflater();
		// Both sheets are inflated unattached and then added in order, so deleteDialog draws above
		// downloadSheet inside this RelativeLayout.
		dialogLayout = (RelativeLayout) rootView2
				.findViewById(R.id.dialog_layout);

		/*************************************************************************
		 * 各ページ内容のビューインスタンスと作成開始
		 *************************************************************************/
		// 各ページのビューインスタンスの作成
		downloadSheet = inflater2.inflate(R.layout.dialog_sheet_download,
				container, false);
		titleText = (TextView) downloadSheet.findViewById(R.id.textView1);
		messageText = (TextView) downloadSheet.findViewById(R.id.textView2);
		snsCloseButton = (Button) downloadSheet.findViewById(R.id.btn_sns_close);
		snsPrintButton = (Button) downloadSheet.findViewById(R.id.btn_sns_print);

		deleteDialog = inflater2.inflate(R.layout.dialog_delete, container,
				false);
		yesButton = (TextView) deleteDialog.findViewById(R.id.btn_yes);
		noButton = (Button) deleteDialog.findViewById(R.id.btn_no);

		// 各ページ内容をページコンテンツに配置
		dialogLayout.addView(downloadSheet);
		dialogLayout.addView(deleteDialog);

		// One shared SheetClickListener tells these three buttons apart by view id; yesButton is
		// wired separately for each present.
		snsCloseButton.setOnClickListener(clickListener);
		snsPrintButton.setOnClickListener(clickListener);
		noButton.setOnClickListener(clickListener);
		sizeDownloadViews(downloadSheet);

		// デフォルトで隠す
		hideSheets();

		return rootView2;
	}

	/**
	 * The remaining present count is put into the base class's resultIntent before the base
	 * dismissal runs. Without an adapter the count is 0.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (presentAdapter != null) {
			resultIntent.putExtra("intent_rest_present",
					presentAdapter.getCount());
		} else {
			resultIntent.putExtra("intent_rest_present", 0);
		}
		super.onDismiss(dialog);

		// ビューの参照を解放
		rootView2 = null;
		// After dismissal these fields are null, so methods that touch them, such as hideSheets,
		// must not run afterwards.
		dialogLayout = null;
		downloadSheet = null;
		titleText = null;
		messageText = null;
		snsCloseButton = null;
		snsPrintButton = null;
		deleteDialog = null;
		yesButton = null;
		noButton = null;
		presentAdapter = null;
	}

	/**
	 * Built when the dialog is constructed; it reads the button fields only when a click happens.
	 */
	private View.OnClickListener clickListener = new SheetClickListener(this);

	int step = 1;
	/**
	 * The page index passed to the first present search.
	 */
	int page = 0;
}
