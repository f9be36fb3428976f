// Stand-in for the cocos2d-x engine's activity (org.cocos2dx.cpp.AppActivity); the engine and its native drawing
// editor are not part of this build. The activity shows which editor it was asked to open, read from the
// "Cocos2dxPrefsFile" preferences the app writes before starting it (start kind 0 = nail editor, 2 = sheet editor).
// The static receivers stand for the engine's entry points: each logs what it gets and keeps the last value, so a
// run can read what the engine would have received (they are called from worker threads).
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AppActivity extends Activity {
	private static final String TAG = "AppActivity";

	public static volatile String lastAddOnList;
	public static volatile String lastAddOnListImage;
	public static volatile String lastAddOnItem;
	public static volatile String lastRemovedAddOn;
	public static volatile byte[] lastPhoto;
	public static volatile String lastPhotoFrameName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
		int startKind = prefs.getInt("key_cocos2dx_start_kind", 0);
		String text;
		if (startKind == 0) {
			text = "nail editor: nail id " + prefs.getInt("key_cocos2dx_nail_id", 0);
		} else {
			text = "sheet editor: sheet id " + prefs.getInt("key_cocos2dx_sheet_id", 0)
					+ "\nuser: " + prefs.getString("key_rhinestone_editor_id", "");
		}
		Log.i(TAG, text);
		TextView view = new TextView(this);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		setContentView(view);
	}

	public static void receivedAddOnList(String json) {
		Log.i(TAG, "receivedAddOnList " + json);
		lastAddOnList = json;
	}

	public static void receivedAddOnListImage(String json) {
		Log.i(TAG, "receivedAddOnListImage " + json);
		lastAddOnListImage = json;
	}

	public static void receivedAddOnItem(String json) {
		Log.i(TAG, "receivedAddOnItem " + json);
		lastAddOnItem = json;
	}

	public static void removedAddOn(String json) {
		Log.i(TAG, "removedAddOn " + json);
		lastRemovedAddOn = json;
	}

	public static void nativeDidTakePhoto(int length, byte[] png, String frameName) {
		Log.i(TAG, "nativeDidTakePhoto " + length + " bytes, frame " + frameName);
		lastPhotoFrameName = frameName;
		lastPhoto = png;
	}
}
