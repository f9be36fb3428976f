/*
 * Dialog showing another user's profile, with a cropped and masked avatar, name, id, comment and
 * website, plus a block toggle; on the current user's own profile it shows a button to the profile
 * page instead. onCreateDialog reads the user, image bytes and follow status from the arguments
 * and sets scale3 from the screen width, which onCreateView then uses to size views. The listener
 * classes in this package read and change its package-private fields. onDestroy returns the user
 * and followStatus to the target fragment.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;

public class ProfileDetailDialog extends CloseDialogFragment {
	final ProfileDetailDialog self = this;

	String websiteUrl = "";

	User user;

	TextView userIdText;

	ImageButton profileButton;

	ImageButton blockButton;

	TextView blockLabel;

	View rootView3;

	Button yesButton;

	Button noButton;

	private byte[] userImage;

	private RelativeLayout dialogLayout;

	private View confirmBlockView;

	private View.OnClickListener buttonListener = new ProfileDetailClickListener(this);

	private View.OnLongClickListener longClickListener = new UserIdLongClickListener(this);

	/**
	 * Follow state: 9 until onCreateDialog overwrites it, 1 makes blocking unfollow first,
	 * blocking sets 2 and unblocking sets 0.
	 */
	int followStatus = 9;

	/**
	 * Ratio of screen width to a 640-pixel base layout, for example 1080 / 640 = 1.6875; it is
	 * static, so every instance shares the value last written.
	 */
	public static float scale3 = 0;

	/**
	 * Truncates toward zero; at 1.6875, scaled(256) = 432 and scaled(288) = 486.
	 */
	private int scaled(int value) {
		return (int) (value * scale3);
	}

	/**
	 * 二つの同じサイズのビットマップをAND演算でマージする。
	 * 
	 * @param b1
	 *            ベースとなるビットマップ
	 * @param b2
	 *            マスクとなるビットマップ
	 * @return マージ済みビットマップ
	 */
	private Bitmap applyMask(Bitmap b1, Bitmap b2) {
		// Color.TRANSPARENT is 0, so only mask pixels exactly equal to 0 clear the result; any
		// other mask pixel keeps the base pixel. Returns null if either bitmap is null or their
		// sizes differ.
		Bitmap result = null;
		if (b1 != null && b2 != null) {
			int width = b1.getWidth();
			int height = b1.getHeight();
			int length = width * height;
			if (width == b2.getWidth() && height == b2.getHeight()) {
				int[] rgb1 = new int[length];
				int[] rgb2 = new int[length];
				int[] cv = new int[length];
				b1.getPixels(rgb1, 0, width, 0, 0, width, height);
				b2.getPixels(rgb2, 0, width, 0, 0, width, height);
				for (int i = 0; i < length; i++) {
					if (rgb2[i] != Color.TRANSPARENT) {
						cv[i] = rgb1[i];
					} else {
						cv[i] = Color.TRANSPARENT;
					}
				}
				result = Bitmap.createBitmap(cv, width, height, Bitmap.Config.ARGB_8888);
			}
		}
		return result;
	}

	/**
	 * 指定領域の矩形でビットマップを切り出す。
	 * 
	 * @param src
	 *            元画像
	 * @param width
	 *            切り出し領域の幅
	 * @param height
	 *            切り出し領域の高さ
	 * @return 矩形で切り出したビットマップ
	 */
	private Bitmap cropBitmap(Bitmap src, int width, int height) {
		int x = src.getWidth();
		int y = src.getHeight();
		Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		Paint paint = new Paint();
		// Both rectangles are x by y, so pixels map one to one. With a 486 by 486 source and a 432
		// by 486 crop, srcRect is (27, 0, 513, 486) and destRect is (0, 0, 486, 486); the 432-wide
		// destination takes source columns from 27 onward, which centres the crop.
		Rect srcRect = new Rect((x - width) / 2, (y - height) / 2, x + ((x - width) / 2), y + ((y - height) / 2));
		Rect destRect = new Rect(0, 0, x, y);
		paint.setAntiAlias(true);
		// Clears to transparent and fills destRect with the default paint; SRC_IN then draws the
		// source only where that fill is.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRect(destRect, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, srcRect, destRect, paint);
		return dest;
	}

	/**
	 * Sizes on the 640-wide base are: avatar and frame 256 by 288, profile button 172 by 54, and
	 * block button 28 by 28. It needs scale3 set and both buttons already found.
	 */
	private void layoutImages(View view) {
		ImageView user = (ImageView) view.findViewById(R.id.imageUser);
		user.getLayoutParams().width = scaled(256);
		user.getLayoutParams().height = scaled(288);
		user.requestLayout();

		ImageView frame = (ImageView) view.findViewById(R.id.imageUserFrame);
		frame.getLayoutParams().width = scaled(256);
		frame.getLayoutParams().height = scaled(288);
		frame.requestLayout();

		profileButton.getLayoutParams().width = scaled(172);
		profileButton.getLayoutParams().height = scaled(54);
		profileButton.requestLayout();

		blockButton.getLayoutParams().width = scaled(28);
		blockButton.getLayoutParams().height = scaled(28);
		blockButton.requestLayout();
	}

	/**
	 * Scales the source to a square of the larger side, centre-crops it to the avatar view's size,
	 * and masks it with the mask drawable scaled to that size; for example, a 432 by 486 view
	 * gives a 486 square. The layout params must already be set by layoutImages.
	 */
	private void loadUserImage(View rootView, byte[] data) {
		ImageView imageUser = (ImageView) rootView.findViewById(R.id.imageUser);
		int width = imageUser.getLayoutParams().width;
		int height = imageUser.getLayoutParams().height;
		Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
		int l = Math.max(width, height);
		Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.sns_account_img_bg_mask);
		Bitmap image = applyMask(cropBitmap(Bitmap.createScaledBitmap(src, l, l, false), width, height), Bitmap
				.createScaledBitmap(mask, width, height, false));
		imageUser.setImageBitmap(image);
		ImageView imageUserFrame = (ImageView) rootView.findViewById(R.id.imageUserFrame);
		imageUserFrame.setImageResource(R.drawable.sns_account_img_bg);
	}

	/**
	 * Passes the message and sound flag to ConfirmDialog as arguments and shows it with an empty
	 * tag.
	 */
	void showMessageDialog(String msg, boolean sound) {
		Bundle bundle = new Bundle();
		ConfirmDialog confirmDialog = new ConfirmDialog();
		bundle.putSerializable("intent_message_string", msg);
		bundle.putBoolean("intent_is_sound", sound);
		confirmDialog.setArguments(bundle);
		confirmDialog.show(getFragmentManager(), "");
	}

	/**
	 * The confirm view and its container are shown together; hideConfirmBlock makes both
	 * INVISIBLE, so they keep their layout space.
	 */
	final void showConfirmBlock() {
		tracker.playSound(3);
		confirmBlockView.setVisibility(View.VISIBLE);
		dialogLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Sizes the confirmation popup to the 508-wide base and fills its message with the user's
	 * display name, rendered as HTML; user must already be set.
	 */
	private void layoutDialog(View view) {
		ImageView modalTop = (ImageView) view.findViewById(R.id.modalTop);
		modalTop.getLayoutParams().width = scaled(508);
		modalTop.getLayoutParams().height = scaled(132);
		modalTop.requestLayout();

		ImageView modalBottom = (ImageView) view.findViewById(R.id.modalBottom);
		modalBottom.getLayoutParams().width = scaled(508);
		modalBottom.getLayoutParams().height = scaled(137);
		modalBottom.requestLayout();

		RelativeLayout dialog_download = (RelativeLayout) view.findViewById(R.id.dialog_download);
		dialog_download.getLayoutParams().width = scaled(508);
		dialog_download.requestLayout();

		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setText(Html.fromHtml(String.format(getString(R.string.block_confirm_message), user.getName())));
	}

	final void hideConfirmBlock() {
		confirmBlockView.setVisibility(View.INVISIBLE);
		dialogLayout.setVisibility(View.INVISIBLE);
	}

	View.OnClickListener confirmListener = new BlockButtonListener(this);

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {

		// The user argument is required; a null image skips the avatar, and a missing follow
		// status reads as 0.
		user = (User) getArguments().get("intent_user_data");
		userImage = (byte[]) getArguments().get("intent_user_img");
		followStatus = getArguments().getInt("intent_follow_stat");

		resultIntent.putExtra("intent_user_data", user);

		AnalyticsTracker.trackScreenView("プロフィール詳細画面", activity.getApplicationContext());

		// Must be set before onCreateView runs, since every scaled() call reads it.
		scale3 = getResources().getDisplayMetrics().widthPixels / 640f;
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView3 = super.onCreateView(inflater, container, savedInstanceState);

		LinearLayout contents = (LinearLayout) rootView3.findViewById(R.id.dialogContents);
		this.getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_detail, contents);

		profileButton = (ImageButton) rootView3.findViewById(R.id.buttonProfile);
		blockButton = (ImageButton) rootView3.findViewById(R.id.buttonBlock);
		blockLabel = (TextView) rootView3.findViewById(R.id.textBlockLabel);
		dialogLayout = (RelativeLayout) rootView3.findViewById(R.id.dialog_layout);
		userIdText = (TextView) rootView3.findViewById(R.id.textUserId);

		// confirmBlockDialog用画面の設定
		confirmBlockView = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm_block, container,
				false);
		// The confirmation is added into dialog_layout and hidden straight away; showConfirmBlock
		// reveals it.
		dialogLayout.addView(confirmBlockView);
		yesButton = (Button) confirmBlockView.findViewById(R.id.btn_yes);
		noButton = (Button) confirmBlockView.findViewById(R.id.btn_no);
		hideConfirmBlock();

		// layoutImages must come before loadUserImage, which reads the sizes it sets.
		layoutImages(rootView3);
		layoutDialog(dialogLayout);

		if (userImage != null) {
			loadUserImage(rootView3, userImage);
		}

		TextView userName = (TextView) rootView3.findViewById(R.id.textUserName);
		String name = user.getName();
		userName.setText(name);

		// Appends the user name to the label text already present in the layout.
		userIdText.setText(userIdText.getText() + user.getUserName());
		// 長押し時にユーザIDがクリップボードにコピーされる
		userIdText.setOnLongClickListener(longClickListener);

		// ユーザの一言
		TextView userInfo = (TextView) rootView3.findViewById(R.id.textUserComment);
		String info = user.getUserInfo();
		if (info != null && !info.equals("")) {
			userInfo.setText(user.getUserInfo());
		} else {
			userInfo.setText("よろしくお願いします。");
		}

		// ウェブサイト
		TextView webSite = (TextView) rootView3.findViewById(R.id.textWebSite);
		webSite.setPaintFlags(webSite.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		webSite.setText(user.getWebUrl());
		webSite.setClickable(true);
		webSite.setOnClickListener(new WebsiteClickListener(this));

		// Your own profile shows only the profile button. Other users show the block button and
		// label, and the label switches to the off text when that user is already in your block
		// list.
		User currentUser = new User(NCMBUser.getCurrentUser());

		// 自分自身のユーザ情報参照の場合、ブロック機能は無効化
		if (currentUser != null) {
			if (currentUser.getUserName().equals(user.getUserName())) {
				profileButton.setVisibility(View.VISIBLE);
			} else {
				blockButton.setVisibility(View.VISIBLE);
				blockLabel.setVisibility(View.VISIBLE);
				if (currentUser.getBlockUser() != null) {
					if (currentUser.getBlockUser().contains(user.getUserName())) {
						String label = getString(R.string.block_label_off);
						blockLabel.setText(label);
					}
				}
			}
		}

		// One listener serves all three views and branches on the view id.
		profileButton.setOnClickListener(buttonListener);
		blockButton.setOnClickListener(buttonListener);
		blockLabel.setOnClickListener(buttonListener);

		yesButton.setOnClickListener(confirmListener);
		noButton.setOnClickListener(confirmListener);

		return rootView3;
	}

	@Override
	public void onDestroy() {
		// Runs on every destroy, however the dialog was closed, and reports RESULT_OK with the
		// current followStatus when a target fragment is set.
		Intent data = new Intent();
		data.putExtra("intent_user_data", user);
		data.putExtra("intent_follow_stat", followStatus);
		Fragment targetFragment = getTargetFragment();
		if (targetFragment != null) {
			targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing on pause means backgrounding closes the dialog, and the result is then
		// reported from onDestroy.
		this.dismiss();
	}

}
