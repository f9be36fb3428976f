/*
 * Adapts a list of Sheet items into list rows, each with a user portrait, a composed nail
 * thumbnail, comment and like counts, an unread badge and a like button. getView reuses row views
 * and skips rebinding when a hidden order-id text already holds the item's objectId. The thumbnail
 * comes from the app cache through loadFromDiskCache and buildSheetThumb, or else from a loader
 * keyed by position. Sizes are given in 640-wide design units and scaled to the screen. clear()
 * releases bitmaps and drops references, so no row can be built after it.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.model.Sheet;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SheetSoundPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNailAdapter extends ArrayAdapter {
	/**
	 * This is one lock for every row. LikeClickListener sets it and ResetLockRunnable clears it a
	 * second later.
	 */
	boolean likeInProgress = false;
	final Handler handler = new Handler();
	private int rowCount = 0;
	/**
	 * Incremented on each full rebind in getView and on each capture file written, so capture file
	 * numbers are not consecutive.
	 */
	private int thumbCounter = 0;
	private LayoutInflater layoutInflater;
	private int layoutResId;
	private Context context;
	/**
	 * clear() casts every value to Bitmap and recycles it, so only bitmaps may be stored here.
	 */
	private Map bitmapCache = new HashMap();
	/**
	 * sizes[0] is the portrait diameter. The constructor uses it as raw pixels for toCircle, while
	 * adjustItemLayout treats it as design units.
	 */
	public Integer[] sizes;
	public int columnCount = 0;
	/**
	 * While this is above zero, each buildSheetThumb call writes its result as a PNG and counts it
	 * down by one.
	 */
	private int captureCount = 0;
	Fragment fragment;
	Bitmap defaultPortrait;
	Bitmap loadingBitmap;
	/**
	 * This field is static, so every instance shares it and the most recently built adapter's
	 * value wins.
	 */
	public static float scale = 1.0f;
	protected SheetSoundPlayer soundPlayer;

	public MyNailAdapter(Context context, int pResource, List pList, int layoutPortraitResource, Integer[] pSizes,
			Fragment fragment) {
		super(context, pResource, pList);

		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResId = layoutPortraitResource;
		this.sizes = pSizes;
		this.fragment = fragment;
		this.context = context;
		this.soundPlayer = SheetSoundPlayer.getInstance(context);
		// Scale is screen width over a 640 px design width. For example, a 1080 px wide screen
		// gives 1.6875.
		scale = (float) getContext().getResources().getDisplayMetrics().widthPixels / 640f;

		// pSizes must have at least one element, or this line throws.
		defaultPortrait = toCircle(BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.nd3_default_portrait), pSizes[0]);
		loadingBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading_sheet_small);
	}

	/**
	 * The result is truncated, not rounded. For example, at scale 1.6875, 77 becomes 129.94 and
	 * then 129.
	 */
	private int toPixels(int value) {
		return (int) (value * scale);
	}

	/**
	 * Cuts five vertical columns from the sheet image, scales and rotates each into its own
	 * square, and draws each into a fixed square on the base image. It then draws the base over
	 * them and returns a new bitmap the size of the base.
	 */
	Bitmap buildSheetThumb(Bitmap source) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inScaled is false, so the base keeps its raw pixel size and the fixed square coordinates
		// below land where intended on every screen density.
		op.inScaled = false;
		Bitmap base = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sheet_thumb_s_base, op);
		Bitmap output = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		int offset = 0;
		// This is integer division. A 500x200 source gives 2 and takes the narrow branch, while a
		// 600x200 source gives exactly 3 and takes the wide branch.
		int ratio = source.getWidth() / source.getHeight();
		SheetSlot[] nails = new SheetSlot[5];
		int height = source.getHeight();
		float ratioW = 0;
		String prefix = "s";
		if (ratio < 3) {
			// Column positions are laid out on an 830-unit-wide sheet. At width 500, ratioW is
			// about 0.6024, so column 1 starts at (int)(144*0.6024)=86 and is (int)(153*0.6024)=92
			// wide.
			ratioW = (float) (source.getWidth() / 830f);
			if (source.getHeight() <= 176)
				prefix = "ss";
			nails[0] = new SheetSlot(this);
			// srcX, srcY and size give the square on the output canvas. destX, destWidth and
			// height choose the column in the source image.
			nails[0].srcX = 31;
			nails[0].srcY = 217;
			nails[0].size = 126;
			nails[0].destX = (int) ((offset + 1) * ratioW);
			nails[0].destWidth = (int) (142 * ratioW);
			nails[0].height = height;
			nails[0].rotation = -84.2f;

			nails[1] = new SheetSlot(this);
			nails[1].srcX = 35;
			nails[1].srcY = 138;
			nails[1].size = 154;
			nails[1].destX = (int) ((offset + 143) * ratioW);
			nails[1].destWidth = (int) (153 * ratioW);
			nails[1].height = height;
			nails[1].rotation = -64.0f;

			nails[2] = new SheetSlot(this);
			nails[2].srcX = 67;
			nails[2].srcY = 75;
			nails[2].size = 162;
			nails[2].destX = (int) ((offset + 297) * ratioW);
			nails[2].destWidth = (int) (165 * ratioW);
			nails[2].height = height;
			nails[2].rotation = -47.5f;

			nails[3] = new SheetSlot(this);
			nails[3].srcX = 125;
			nails[3].srcY = 31;
			nails[3].size = 158;
			nails[3].destX = (int) ((offset + 463) * ratioW);
			nails[3].destWidth = (int) (176 * ratioW);
			nails[3].height = height;
			nails[3].rotation = -32.5f;

			nails[4] = new SheetSlot(this);
			nails[4].srcX = 198;
			nails[4].srcY = 5;
			nails[4].size = 146;
			nails[4].destX = (int) ((offset + 640) * ratioW);
			nails[4].destWidth = (int) (190 * ratioW);
			nails[4].height = height;
			nails[4].rotation = -19.5f;

		} else {
			// Wide sheets are measured on a 1627-unit width, and the same five columns start 362
			// units in. At width 1627 the ratio is 1.0, so column 0 starts at x=363.
			ratioW = (float) (source.getWidth() / 1627f);
			offset = 362;
			prefix = "l";
			if (source.getHeight() <= 176)
				prefix = "ls";
			nails[0] = new SheetSlot(this);
			nails[0].srcX = 31;
			nails[0].srcY = 217;
			nails[0].size = 126;
			nails[0].destX = (int) ((offset + 1) * ratioW);
			nails[0].destWidth = (int) (142 * ratioW);
			nails[0].height = height;
			nails[0].rotation = -84.2f;

			nails[1] = new SheetSlot(this);
			nails[1].srcX = 35;
			nails[1].srcY = 138;
			nails[1].size = 154;
			nails[1].destX = (int) ((offset + 143) * ratioW);
			nails[1].destWidth = (int) (153 * ratioW);
			nails[1].height = height;
			nails[1].rotation = -64.0f;

			nails[2] = new SheetSlot(this);
			nails[2].srcX = 67;
			nails[2].srcY = 75;
			nails[2].size = 162;
			nails[2].destX = (int) ((offset + 297) * ratioW);
			nails[2].destWidth = (int) (165 * ratioW);
			nails[2].height = height;
			nails[2].rotation = -47.5f;

			nails[3] = new SheetSlot(this);
			nails[3].srcX = 125;
			nails[3].srcY = 31;
			nails[3].size = 158;
			nails[3].destX = (int) ((offset + 463) * ratioW);
			nails[3].destWidth = (int) (176 * ratioW);
			nails[3].height = height;
			nails[3].rotation = -32.5f;

			nails[4] = new SheetSlot(this);
			nails[4].srcX = 198;
			nails[4].srcY = 5;
			nails[4].size = 146;
			nails[4].destX = (int) ((offset + 640) * ratioW);
			nails[4].destWidth = (int) (190 * ratioW);
			nails[4].height = height;
			nails[4].rotation = -19.5f;

		}

		Bitmap[] nailThumbs = new Bitmap[nails.length];
		// Each rotated slice, whatever its bounding size, is squeezed into its size-by-size
		// square. The bigger box from rotation therefore makes the nail art draw smaller.
		for (int i = 0; i < nailThumbs.length; i++) {
			nailThumbs[i] = rotatedSlice(source, nails[i].destX, 0, nails[i].destWidth, nails[i].height,
					nails[i].rotation, prefix);
			canvas.drawBitmap(
					nailThumbs[i],
					new Rect(0, 0, nailThumbs[i].getWidth(), nailThumbs[i].getHeight()),
					new Rect(nails[i].srcX, nails[i].srcY, nails[i].srcX + nails[i].size, nails[i].srcY
							+ nails[i].size), null);
		}
		// The base is drawn last with default blending, so it covers the slices everywhere except
		// where the base is transparent.
		canvas.drawBitmap(base, new Rect(0, 0, base.getWidth(), base.getHeight()), new Rect(0, 0, base.getWidth(),
				base.getHeight()), null);

		// The file goes to DCIM/Nailpuri under external storage. If the folder is missing or
		// writing fails, the error is logged and the thumbnail is still returned.
		if (captureCount > 0) {
			captureCount--;
			FileOutputStream fout;
			try {
				String filename = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
				String name = "tout_" + thumbCounter + ".png";
				thumbCounter++;
				File file = new File(filename + "/" + "Nailpuri" + "/" + name);
				fout = new FileOutputStream(filename + "/" + "Nailpuri" + "/" + name);
				output.compress(Bitmap.CompressFormat.PNG, 100, fout);
				fout.close();
			} catch (Exception e) {
				Logger.logError("v23thum", e.getMessage());
				e.printStackTrace();
			}
		}
		return output;
	}

	/**
	 * Crops a bitmap to a circle of the given diameter. An opaque circle is drawn first, then
	 * SRC_IN keeps the bitmap's pixels only where that circle is.
	 */
	Bitmap toCircle(Bitmap bitmap, float size) {
		Bitmap output = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2.0f, size / 2.0f, size / 2.0f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Each axis is scaled separately to fit size, so a non-square source is stretched. For
		// example, a 200x100 image at size 80 is scaled by 0.4 and 0.8.
		canvas.scale((size * 1f) / bitmap.getWidth(), (size * 1f) / bitmap.getHeight());
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Draws one column of the source into a 175x175 square, scaled to full height and centred,
	 * then rotates it. On any exception it logs and returns null.
	 */
	private Bitmap rotatedSlice(Bitmap baseBitmap, int destX, int destY, int destWidth, int height, float rotation,
			String prefix) {
		Bitmap output = null;
		try {
			Bitmap working = Bitmap.createBitmap(175, 175, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(working);

			float ratio = 175;
			ratio = ratio / height;
			float newWidth = destWidth * ratio;

			// Example: a column 92 wide and 200 high gives a ratio of 0.875 and a new width of
			// 80.5. deltaX is (int)(87-40.25)=46, so the slice covers x 46 to 126.
			int deltaX = (int) (87 - (newWidth / 2.0f));
			canvas.drawBitmap(baseBitmap, new Rect(destX, destY, destX + destWidth, destY + height), new Rect(deltaX,
					0, (int) (deltaX + newWidth), 175), null);

			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			// The rotated result is the bounding box of the turned square, so it is larger than
			// 175x175 for angles that are not multiples of 90 degrees.
			output = Bitmap.createBitmap(working, 0, 0, 175, 175, matrix, true);
		} catch (Exception e) {
			Logger.logError("v23thum", e.getMessage());
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Sets each row child's size from design units through toPixels. It runs on every full rebind,
	 * and it reads sizes, so it cannot run after clear().
	 */
	private void adjustItemLayout(View view, ImageButton btnLike) {
		TextView tv1 = (TextView) view.findViewById(R.id.myPageNailUserName);
		tv1.getLayoutParams().width = toPixels(200);
		tv1.requestLayout();
		RelativeLayout relativeUploadInfo = (RelativeLayout) view.findViewById(R.id.relativeUploadInfo);
		relativeUploadInfo.getLayoutParams().width = toPixels(300);
		relativeUploadInfo.requestLayout();
		ImageView iv1 = (ImageView) view.findViewById(R.id.myPageNailUserImage);
		iv1.getLayoutParams().width = toPixels(sizes[0]);
		iv1.getLayoutParams().height = toPixels(sizes[0]);
		iv1.requestLayout();
		ImageView iv3 = (ImageView) view.findViewById(R.id.myPageNailThumb);
		iv3.getLayoutParams().width = toPixels(320);
		iv3.getLayoutParams().height = toPixels(320);
		iv3.requestLayout();
		btnLike.getLayoutParams().width = toPixels(64);
		btnLike.getLayoutParams().height = toPixels(64);
		btnLike.requestLayout();
		RelativeLayout relativeLikeCnt = (RelativeLayout) view.findViewById(R.id.relativeLikeCnt);
		relativeLikeCnt.getLayoutParams().width = toPixels(76);
		relativeLikeCnt.getLayoutParams().height = toPixels(77);
		relativeLikeCnt.requestLayout();
		TextView tv2 = (TextView) view.findViewById(R.id.textLikeCnt);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(20));
		ImageView iv2 = (ImageView) view.findViewById(R.id.imageCommentCnt);
		iv2.getLayoutParams().width = toPixels(32);
		iv2.getLayoutParams().height = toPixels(22);
		iv2.requestLayout();
		TextView tv3 = (TextView) view.findViewById(R.id.myPageNailCommentCnt);
		tv3.getLayoutParams().height = toPixels(22);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(20));
		tv3.requestLayout();
		ImageView imgMyNailBadge = (ImageView) view.findViewById(R.id.imgMyNailBadge);
		// Only this view is null-checked, so the badge may be absent from a layout while every
		// other looked-up view must exist.
		if (imgMyNailBadge != null) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imgMyNailBadge.getLayoutParams();
			params.width = toPixels(60);
			params.height = toPixels(60);
			imgMyNailBadge.requestLayout();
		}

		ImageView iv4 = (ImageView) view.findViewById(R.id.listDot);
		iv4.getLayoutParams().width = toPixels(10);
		// The dot and line heights are forced to zero, so they take no vertical space in the row.
		iv4.getLayoutParams().height = 0;
		iv4.requestLayout();

		ImageView iv5 = (ImageView) view.findViewById(R.id.listLine);
		iv5.getLayoutParams().height = 0;
		iv5.requestLayout();

	}

	/**
	 * Passes the message and sound flag to ConfirmDialog as arguments. errorType 1 sets the
	 * dialog's type to 1, and any other value keeps the dialog's default. fragment must still be
	 * set, so this cannot run after clear().
	 */
	void showMessageDialog(String str, boolean press, int errorType) {
		ConfirmDialog dialog = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putSerializable("intent_message_string", str);
		args.putBoolean("intent_is_sound", press);
		dialog.setArguments(args);
		if (errorType == 1) {
			dialog.type = 1;
		}
		dialog.show(fragment.getFragmentManager(), "");
	}

	/**
	 * Looks for the URL's cached file under the app cache dir and, if it decodes, sets the
	 * composed thumbnail on destView. It returns false on a miss, an undecodable file or any
	 * exception, including a malformed URL, and getView then falls back to the loader.
	 */
	public boolean loadFromDiskCache(Context context, String url, final ImageView destView) {
		boolean success = false;
		try {
			Bitmap result = null;
			InputStream instream = null;
			URL url2 = new URL(url);
			// URL.getFile() gives the path plus any query, so two URLs differing only by host map
			// to the same cache file.
			File cacheDir = new File(context.getCacheDir(), url2.getFile());
			if (cacheDir.exists()) {
				instream = new FileInputStream(cacheDir);
			}
			if (instream != null) {
				byte[] bbitmap = FileUtils.readStreamToBytes(instream);
				instream.close();
				if (bbitmap != null) {
					result = BitmapFactory.decodeByteArray(bbitmap, 0, bbitmap.length);
				}
				if (result != null) {
					destView.setImageBitmap(buildSheetThumb(result));
					success = true;
					Logger.logWarning("SheetListAdapter", "[LoadImageDiscCache] " + url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Besides emptying the list, this recycles every bitmap and nulls the inflater, fragment,
	 * context and sizes. getView, showMessageDialog and adjustItemLayout need those, so this must
	 * be the adapter's last call.
	 */
	@Override
	public void clear() {
		super.clear();
		sizes = null;
		fragment = null;
		context = null;
		if (bitmapCache != null) {
			for (Object key : bitmapCache.keySet()) {
				((Bitmap) bitmapCache.get(key)).recycle();
			}
			bitmapCache.clear();
			bitmapCache = null;
		}
		defaultPortrait.recycle();
		defaultPortrait = null;
		loadingBitmap.recycle();
		loadingBitmap = null;
		layoutInflater = null;
	}

	/**
	 * Binds a Sheet to a row. When the order-id marker already equals the item's objectId it
	 * returns the view untouched. Otherwise it resets the images, starts the thumbnail load, and
	 * fills in the name, counts, badge and like button.
	 */
	@Override
	public View getView(int position, View view, ViewGroup group) {

		final Sheet item = (Sheet) getItem(position);
		if (view == null) {
			view = layoutInflater.inflate(layoutResId, null);
			// Only at inflation, and only in the my-nail layout for a sheet posted by another
			// user, the comment icon and count are moved into a horizontal strip centred below the
			// upload date. A recycled view keeps whichever arrangement it was built with.
			if (layoutResId == R.layout.listview_mypage_mynail) {
				NCMBUser currentUser = NCMBUser.getCurrentUser();
				if (currentUser != null && !currentUser.getUsername().equals(item.getUser().getUserName())) {
					TextView myPageNailCommentCnt = ((TextView) view.findViewById(R.id.myPageNailCommentCnt));
					LinearLayout linearLayout = new LinearLayout(context);
					ImageView imageCommentCnt = (ImageView) view.findViewById(R.id.imageCommentCnt);

					RelativeLayout relativeUploadInfo = (RelativeLayout) view.findViewById(R.id.relativeUploadInfo);
					RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					rllp.addRule(RelativeLayout.BELOW, R.id.myPageNailUploadDate);
					rllp.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.myPageNailUploadDate);
					relativeUploadInfo.removeView(imageCommentCnt);
					relativeUploadInfo.removeView(myPageNailCommentCnt);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.addView(imageCommentCnt);
					linearLayout.addView(myPageNailCommentCnt);
					imageCommentCnt.setPadding((int) (0), (int) (0), (int) (5 * getContext().getResources()
							.getDisplayMetrics().density), (int) (0));
					myPageNailCommentCnt.setTextColor(Color.BLACK);
					relativeUploadInfo.addView(linearLayout, rllp);
				}
			}
		}

		// This hidden text remembers which objectId the view last showed. It is overwritten before
		// the comparison, so the next bind of the same item returns early. If the text is absent
		// or the id is null, the view always rebinds.
		TextView tv = (TextView) view.findViewById(R.id.myPageNailOrderId);
		String currentId = item.getObjectId();
		String viewId = "now";
		if (tv == null) {
			viewId = "null";
		}
		if (tv != null && currentId != null) {
			viewId = tv.getText().toString();
			tv.setText(currentId);

			if (currentId.equals(viewId)) {
				return view;
			}
		}
		Logger.logWarning("Load", "Load view=" + viewId + " item=" + (currentId != null ? currentId : "null"));
		ImageView iv1 = (ImageView) view.findViewById(R.id.myPageNailUserImage);
		iv1.setImageDrawable(null);
		ImageView iv3 = (ImageView) view.findViewById(R.id.myPageNailThumb);
		iv3.setImageBitmap(loadingBitmap);

		thumbCounter++;
		String thumbnailPath = null;
		boolean cantPublic = false;
		// The sheet's own poster, matched by the stored userId, gets the URL getter, while
		// everyone else gets the other thumbnail getter.
		cantPublic = item.isPostedBy(PrefsHelper.getString2(context, "userId"));

		Bundle bundle = new Bundle();
		if (cantPublic) {
			thumbnailPath = item.getThumbnailSmallUrl();
		} else {
			thumbnailPath = item.getThumbnailSmall();
		}
		// The same bundle is handed to the loader, which reads the path under the key "url".
		bundle.putString("url", thumbnailPath);
		thumbnailPath = bundle.getString("url");
		String userName = "";
		if (item.getUser() != null) {
			userName = item.getUser().getName();
		}

		// An empty path skips the disk cache and goes straight to the loader.
		if (thumbnailPath.equals("") || !loadFromDiskCache(context, thumbnailPath, iv3)) {
			{
				try {
					// The loader id is 200001 plus the row position, so rebinding a position
					// restarts and replaces that position's earlier load.
					fragment.getLoaderManager().restartLoader(200001 + position,
							bundle, new ImageLoaderCallbacks3(this, context, iv3, 0,
									0.0f, fragment, false));
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}

		TextView tvUserName = (TextView) view.findViewById(R.id.myPageNailUserName);
		User tmpUser = item.getUser();
		if (tvUserName != null && tmpUser != null) {
			tvUserName.setText(item.getUser().getName());
		}
		TextView tv3 = (TextView) view.findViewById(R.id.myPageNailCommentCnt);
		tv3.setText(String.valueOf(item.getCommentCount()));

		TextView textLikeCnt = (TextView) view.findViewById(R.id.textLikeCnt);
		textLikeCnt.setText(String.valueOf(item.getLike()));

		ImageView imgMyNailBadge = (ImageView) view.findViewById(R.id.imgMyNailBadge);
		if (imgMyNailBadge != null) {
			boolean isNew = false;
			// The badge shows only when the unread flag is 1 and the logged-in user posted the
			// sheet.
			if (item.getUnreadFlg() == 1) {
				if (NCMBUser.getCurrentUser() != null
						&& NCMBUser.getCurrentUser().getUsername().equals(item.getUser().getUserName())) {
					isNew = true;
				}
			}
			if (isNew) {
				imgMyNailBadge.setVisibility(View.VISIBLE);

			} else {
				imgMyNailBadge.setVisibility(View.GONE);
			}
		}

		ImageButton btnLike = (ImageButton) view.findViewById(R.id.buttonLike);
		String userId = PrefsHelper.getString2(getContext(), "userId");
		// The filter is reset first because the view may have been recycled from a liked row. The
		// 0x666666 add then brightens the heart to mark it as liked.
		btnLike.setColorFilter(new LightingColorFilter(0xffffff, 0x000000));
		if (item.getLikeUser() != null && item.getLikeUser().contains(userId)) {
			btnLike.setColorFilter(new LightingColorFilter(0xffffff, 0x666666));
		}
		// A fresh listener is set on each bind so the click acts on this item and this row's count
		// view.
		btnLike.setOnClickListener(new LikeClickListener(this, item, textLikeCnt, btnLike));
		adjustItemLayout(view, btnLike);
		return view;
	}

}
