/*
 * Shows a live camera preview on this surface, with the surface callbacks driving the camera's
 * lifetime. surfaceCreated gets the camera through getCamera, turns the display by 90 degrees and
 * binds the preview to this view's holder. surfaceChanged stops the preview, takes the first
 * supported preview size, picks the picture size whose aspect ratio is nearest to it, then
 * restarts the preview. surfaceDestroyed releases the camera and clears the field, so the next
 * surfaceCreated opens a fresh one; surfaceChanged and surfaceDestroyed use the field without a
 * null check and so rely on surfaceCreated having run first.
 */
package jp.co.calvotor.nailpri.activity.view;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

import jp.co.calvotor.nailpri.util.Logger;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	
	private final String TAG = CameraView.class.getSimpleName();
	
	private SurfaceHolder holder;
	private Camera camera;

	public CameraView(Context context) {
		super(context);
		setupHolder();
	}
	
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupHolder();
	}
	
	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupHolder();
	}
	
	/**
	 * 指定サイズと縦横比が最も近いサイズを返す
	 */
	private Size findBestSize(List<Size> sizes, int setWidth, int setHeight) {
		
		// Only a ratio difference strictly below 1.0 can be chosen, so if no size comes that close
		// the result is null; for a 640x480 request (1.333), a 1280x720 size (1.778, difference
		// 0.444) qualifies.
		double ASPECT_TOLERANCE = 1.0;
		double reqRatio = (double)setWidth / setHeight;
		double minDiff = ASPECT_TOLERANCE;
		Size optimalSize = null;
		
		if(sizes == null)
			return null;
		
		for(Size size : sizes) {
			double ratio = (double)size.width / size.height;
			double diff = Math.abs(ratio - reqRatio);
			
			// An exact ratio match returns at once; otherwise ties keep the earlier size, because
			// only a strictly smaller difference replaces it.
			if(diff == 0)
				return size;
			
			if(diff < minDiff) {
				optimalSize = size;
				minDiff = diff;
			}
		}
		return optimalSize;
	}
	
	private void setupHolder() {
		holder = getHolder();
		holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	public Camera getCamera() {
		
		// Opens the default camera only when none is held, so repeated calls share one instance
		// until surfaceDestroyed sets the field back to null.
		if(camera == null)
			camera = Camera.open();
		
		return camera;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.logWarning(TAG, "[surfaceChanged] format = "+format+" width = "+width+" height = "+height);
	      int flags = 0;
	      flags += SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
	      flags += SYSTEM_UI_FLAG_FULLSCREEN;
	      setSystemUiVisibility(flags);
		camera.stopPreview();
		Parameters params = camera.getParameters();
		List<Size> previewList = params.getSupportedPreviewSizes();
		for(Size size : previewList)
			Logger.logWarning(TAG, ">>>>> width = "+size.width+" height = "+size.height);
		
		// The first supported preview size is used as it is, and its ratio then steers the picture
		// size choice below.
		Size preview = previewList.get(0);
		Logger.logWarning(TAG, "[SET]  width = "+preview.width+" height = "+preview.height);
		params.setPreviewSize(preview.width, preview.height);
		
		Size picture = findBestSize(params.getSupportedPictureSizes(), preview.width, preview.height);
		
		params.setPictureSize(picture.width, picture.height);
		camera.setParameters(params);
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		camera = getCamera();
		camera.setDisplayOrientation(90);
		// preview display 設定
		try {
		    camera.setPreviewDisplay(this.holder);
		} catch (Exception e) {
		    e.printStackTrace();
		} 
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview callback is cleared and the preview stopped before release, and the field is
		// nulled so getCamera opens a new camera next time.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}
}
