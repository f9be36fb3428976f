/*
 * Turns the JPEG from takePicture into a PNG and hands it, with the chosen frame name, to the
 * native side, then finishes CameraActivity. The photo is rotated 90 degrees and scaled to the
 * preview width, then encoded as PNG. A region is cut out with BitmapRegionDecoder: the mask's
 * screen bounds, or in mode 1 the band between the buttons. That region is centered on a white
 * square as tall as itself and sent as PNG bytes.
 */
package jp.co.calvotor.nailpri.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.co.calvotor.nailpri.util.Logger;

import org.cocos2dx.cpp.AppActivity;

class PictureSaveCallback implements Camera.PictureCallback {

	final CameraActivity activity;

	PictureSaveCallback(CameraActivity act) {
		activity = act;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		if (data != null) {
			Logger.logWarning(CameraActivity.logTag, "[onPictureTaken:Jpeg]");

			// 撮影画像取得
			Logger.logInfo(CameraActivity.logTag, "[撮影画像取得] length = " + data.length);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, since the photo needs no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

			// 90度回転
			Logger.logInfo(CameraActivity.logTag, "[90度回転] length = " + bitmap.getByteCount() + " W = " + bitmap.getWidth() + " H = " + bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.postRotate(90);

			// リサイズ
			final float scale = (float) activity.cameraView.getWidth() / bitmap.getHeight();
			matrix.postScale(scale, scale);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			// PNG変換
			Logger.logInfo(CameraActivity.logTag, "[PNG変換] length = " + rotated.getByteCount());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// BitmapRegionDecoder needs encoded bytes, so the bitmap is encoded first; PNG is
			// lossless and ignores the quality argument.
			rotated.compress(Bitmap.CompressFormat.PNG, 0, baos);
			byte[] imgdata = baos.toByteArray();

			// 透過画像を切り取る
			int[] ownerLocation = new int[2];
			activity.closeButton.getLocationOnScreen(ownerLocation);
			Rect crop;
			switch (activity.mode) {
			case 1:
				int[] shutterLocation = new int[2];
				activity.shutterButton.getLocationOnScreen(shutterLocation);
				// The band spans the full preview width, from the close button's height down to
				// the shutter's screen top plus the navigation bar height, in pixels of the scaled
				// image.
				int top = 0;
				top += activity.closeButton.getLayoutParams().height;
				int maxHeight = activity.cameraView.getWidth();
				int bottom = shutterLocation[1];
				bottom += activity.getNavigationBarHeight();
				crop = new Rect(0, top, maxHeight, bottom);
				break;
			default:
				// Uses the mask's screen position and the layout size set in onWindowFocusChanged,
				// so the cut matches what the overlay covered.
				int[] maskLocation = new int[2];
				activity.maskImage.getLocationOnScreen(maskLocation);
				int left = maskLocation[0];
				top = maskLocation[1];
				int right = maskLocation[0] + activity.maskImage.getLayoutParams().width;
				bottom = maskLocation[1] + activity.maskImage.getLayoutParams().height;
				crop = new Rect(left, top, right, bottom);
				break;
			}
						
			BitmapRegionDecoder decoder;
			Bitmap cropped = null;
			try {
				decoder = BitmapRegionDecoder.newInstance(imgdata, 0, imgdata.length, false);
				cropped = decoder.decodeRegion(crop, null);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 正方形のBitmap作成
			Bitmap square = Bitmap.createBitmap(cropped.getHeight(), cropped.getHeight(),
					Bitmap.Config.ARGB_8888);

			// 白塗り背景にする
			final Canvas canvas = new Canvas(square);
			// White fills the side bands left when the cut is narrower than it is tall.
			canvas.drawColor(Color.WHITE);

			// Draw the image on the canvas
			canvas.drawBitmap(cropped, (square.getWidth() - cropped.getWidth()) / 2f, 0, null);

			// PNG変換
			Logger.logInfo(CameraActivity.logTag, "[PNG変換] length = " + square.getByteCount());
			baos = new ByteArrayOutputStream();
			square.compress(Bitmap.CompressFormat.PNG, 0, baos);
			imgdata = baos.toByteArray();

			// Cocos2d-xへ連携
			String frameName = activity.frameFileNames[activity.selectedFrame];
			if (!TextUtils.isEmpty(frameName) && frameName.endsWith("@2x.png")) {
				frameName = frameName.substring(0, frameName.length() - "@2x.png".length());
			}
			Logger.logInfo(CameraActivity.logTag, "[Cocos2d-xデータ連携] length = " + imgdata.length + " frameName = " + frameName);
			AppActivity.nativeDidTakePhoto(imgdata.length, imgdata, frameName);

			// The activity closes once the photo has been handed off.
			activity.finish();
		}
	}

}
