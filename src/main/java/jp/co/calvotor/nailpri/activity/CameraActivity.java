/*
 * Shows a live camera preview with an overlay frame image that the user can pick from a thumbnail
 * strip. onCreate binds the views, copies the mode from the application, registers a one-shot
 * preview callback, touch-to-focus and click handlers, and loads the frame and thumbnail asset
 * names. onWindowFocusChanged then sizes the overlay from on-screen positions. mode,
 * selectedFrame, shutterBusy and frameFileNames are package-visible so the listener and callback
 * classes can read and write them. showLoading needs loadingView, which is created on the first
 * window focus.
 */
package jp.co.calvotor.nailpri.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sega.nailpuri.R;

import jp.co.calvotor.nailpri.activity.view.CameraView;
import jp.co.calvotor.nailpri.application.NailpuriApplication;
import jp.co.calvotor.nailpri.util.DensityUtil;
import jp.co.calvotor.nailpri.util.FileUtils;
import jp.co.calvotor.nailpri.util.Logger;

public class CameraActivity extends BaseActivity {
	final static String logTag = CameraActivity.class.getSimpleName();
	
	Context context = this;
	CameraView cameraView;
	ImageView maskImage;
	private HorizontalScrollView maskScroll;
	private LinearLayout maskLayout;
	ImageView shutterButton;
	ImageView closeButton;
	/**
	 * Mode 1 uses the base-frame list with no thumbnail strip; any other value uses the selectable
	 * frame list. Also picks the crop shape in PictureSaveCallback.
	 */
	int mode = 0;
	/**
	 * Asset names of the full-size frames; in the default mode index i matches thumbnail i, so a
	 * tapped thumbnail selects the frame at the same index.
	 */
	String[] frameFileNames;
	private String[] thumbFileNames;
	/**
	 * Index into frameFileNames that PictureSaveCallback uses to name the frame sent with the
	 * photo; it starts at 0 to match the frame shown in onCreate.
	 */
	int selectedFrame = 0;
	/**
	 * Lock shared by the shutter button and focus touches, each clearing it 1000 ms later; while
	 * it is true, both further shutter presses and focus touches are ignored.
	 */
	boolean shutterBusy = false;
	private RelativeLayout dialogLayout;
	private View loadingView;

	private View.OnClickListener clickListener;
	private View.OnTouchListener touchListener;
	private final Camera.PreviewCallback previewCallback;
	final Camera.PictureCallback pictureCallback;

	{
		clickListener = new CameraClickListener(this);
		touchListener = new FocusTouchListener(this);
		previewCallback = new PreviewOneShotCallback(this);
		pictureCallback = new PictureSaveCallback(this);
	}

	/**
	 * Returns 0 on devices with a hardware menu key or when the platform dimen cannot be found,
	 * otherwise its pixel size; used both for the control area margin and for the mode-1 crop
	 * bottom.
	 */
	final int getNavigationBarHeight() {
		int navigationBarHeight = 0;
		boolean hasPermanentMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
		if (!hasPermanentMenuKey)
	    {
	        Resources resources = getResources();
	        // getIdentifier returns 0 when the resource does not exist, which is why only positive
	        // ids are used.
	        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
	        }
	    }

		return navigationBarHeight;
	}

	/**
	 * Needs onWindowFocusChanged to have run once, because that is where loadingView is created.
	 */
	final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		dialogLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logWarning(logTag, "[onCreate]");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		cameraView = (CameraView) findViewById(R.id.CameraView);
		maskImage = (ImageView) findViewById(R.id.ImageView_camera_mask);
		maskScroll = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView_camera_mask);
		maskLayout = (LinearLayout) findViewById(R.id.Layout_camera_mask);
		closeButton = (ImageView) findViewById(R.id.Button_camera_close);
		shutterButton = (ImageView) findViewById(R.id.Button_camera_take_pic);

		NailpuriApplication app = NailpuriApplication.getInstance();
		mode = app.getSelectedIndex();

		dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);

		cameraView.getCamera().setPreviewCallback(previewCallback);
		cameraView.setOnTouchListener(touchListener);

		closeButton.setOnClickListener(clickListener);
		shutterButton.setOnClickListener(clickListener);

		switch (mode) {
		case 1:
			// INVISIBLE rather than GONE keeps the strip's space in the layout.
			thumbFileNames = null;
			frameFileNames = getResources().getStringArray(R.array.base_frame_filename_array);
			maskScroll.setVisibility(View.INVISIBLE);
			break;
		default:
			thumbFileNames = getResources().getStringArray(R.array.frame_thum_filename_array);
			frameFileNames = getResources().getStringArray(R.array.frame_filename_array);
			// A thumbnail that fails to load is skipped, but the listener still gets i, so later
			// thumbnails keep pointing at their own frames.
			for (int i = 0; i < thumbFileNames.length; i++) {
				Bitmap bitmap = FileUtils.loadAssetBitmap(thumbFileNames[i], context);
				if (bitmap != null) {
					ImageView thumbView = new ImageView(context);
					thumbView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(70.0F, context), DensityUtil.dpToPx(70.0F, context)));
					thumbView.setImageBitmap(bitmap);
					thumbView.setOnClickListener(new FrameThumbClickListener(this, i));
					maskLayout.addView(thumbView);
				}
			}
		}

		// The first frame is shown by default, matching selectedFrame = 0; if the asset does not
		// load, the mask stays empty.
		if (FileUtils.loadAssetBitmap(frameFileNames[0], context) != null) {
			maskImage.setImageBitmap(FileUtils.loadAssetBitmap(frameFileNames[0], context));
		}
	}

	/**
	 * Sizes depend on on-screen positions, which are known only once the window has focus. The
	 * first call inflates and adds the loading view and binds loadingView.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		RelativeLayout controlRectangle = (RelativeLayout) findViewById(R.id.CameraControlView);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlRectangle.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, getNavigationBarHeight());
		RelativeLayout.LayoutParams maskParams = null;

		int[] closeLocation = new int[2];
		closeButton.getLocationOnScreen(closeLocation);
		// Bottom edge of the close button on screen; the mask area starts below it.
		float preHeight = closeLocation[1] + closeButton.getLayoutParams().height;

		int[] shutterLocation = new int[2];
		int[] maskLocation = new int[2];
		float maskAreaHeight = 0;
		float maskAreaWidth = 0;

		switch (mode) {
		case 1:
			shutterButton.getLocationOnScreen(shutterLocation);
			// The mask area runs from the close button's bottom to the shutter's top. Example:
			// preHeight 200 and shutter top 1200 give height 1000, width 730, and a mask of 365 by
			// 730.
			maskAreaHeight = shutterLocation[1] - preHeight;
			maskAreaWidth = (float) (maskAreaHeight * 0.73);
			maskParams = new RelativeLayout.LayoutParams((int) maskAreaWidth / 2, (int) maskAreaWidth);
			break;
		default:
			maskLayout.getLocationOnScreen(maskLocation);
			maskAreaHeight = maskLocation[1] - preHeight;
			// The side is the smaller of the area height and the preview width, cut to 80%.
			// Example: height 900 and width 1080 give 900, then a 720 square.
			maskAreaWidth = maskAreaHeight < cameraView.getWidth() ? maskAreaHeight : cameraView.getWidth();
			maskAreaWidth = (float) (maskAreaWidth * 0.80);
			maskParams = new RelativeLayout.LayoutParams((int) maskAreaWidth, (int) maskAreaWidth);
			break;
		}

		// Centers the mask vertically in the area and adds the close button's height; with 900 and
		// 720, the margin is 90 plus that height.
		int maskTopMargin = (int) (maskAreaHeight - maskAreaWidth) / 2 + closeButton.getLayoutParams().height;
		findViewById(R.id.View_Mask_Top_Margin).getLayoutParams().height = maskTopMargin;

		// -1 is RelativeLayout.TRUE, turning the rule on.
		maskParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		maskImage.setLayoutParams(maskParams);

		// Focus changes can happen many times, so the loading view is inflated and added only on
		// the first call.
		if (loadingView == null) {
			loadingView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
			dialogLayout.addView(loadingView);
		}

		super.onWindowFocusChanged(hasFocus);
	}

}
