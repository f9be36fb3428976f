/*
 * Shows the splash logos, sets up preset items on first launch, checks for forced or suggested
 * updates, and then opens TopActivity. The first focus stores defaults, initializes the cloud
 * backend, starts a settings lookup and launches SplashStartupTask on a background thread.
 * checkVersion and that task coordinate through the flagCheckVersion preference (0 pending, 2
 * dialog coming, 1 go home) and through waitFinished.
 */
package jp.co.calvotor.nailpri.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.calralix.cloud.mb.NCMB;
import com.calralix.cloud.mb.NCMBObject;
import com.sega.nailpuri.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;

import jp.co.calvotor.nailpri.cloud.SettingsRepository;
import jp.co.calvotor.nailpri.crash.CrashHandler;
import jp.co.calvotor.nailpri.model.PrintInfo;
import jp.co.calvotor.nailpri.model.Settings;
import jp.co.calvotor.nailpri.util.CryptoUtil;
import jp.co.calvotor.nailpri.util.DbAccess;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;
import jp.co.calvotor.nailpri.util.SettingsPrefs;

/**
 * Splashのロゴを表示する
 * 
 *
 */
public class SplashActivity extends BaseActivity {

    final String logTag = SplashActivity.class.getSimpleName();
    ImageView logo1View;
    ImageView logo2View;
    private Context context = this;
    /**
     * Created on the UI thread, so runnables posted by the background task run there.
     */
    Handler handler = new Handler();
    /**
     * onWindowFocusChanged runs on every focus change; this makes the startup sequence run once
     * per instance.
     */
    private boolean versionChecked = false;
    /**
     * Set by SplashStartupTask after its 3.5 s of delays; checkVersion waits for it so an update
     * dialog appears after the logos.
     */
    boolean waitFinished = false;
    
    /**
     * When true, onRestart goes straight to the home screen.
     */
    private boolean homeReady;
    
    private boolean paused;

    /**
     * back keyの禁止
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
    }
    
    /**
     * ホーム画面切り替え
     */
    final void startHomeActivity() {
    	Logger.logWarning(logTag, "[startHomeActivity]");
    	    	
        // ホーム画面に切り替え
    	Intent intent = new Intent(this, TopActivity.class);
        context.startActivity(intent);
        // Finishing removes the splash from the back stack, so back from TopActivity does not
        // return here.
        finish();
    }
    
    /**
     * アップデートチェック<br>
     * 強制アップデート
     * アップデート
     */
    final void checkVersion() {
    	Logger.logWarning(logTag, "[checkVersion]");
    	
    	// Stays "" if the package lookup fails, and compareVersion then treats it as older than
    	// any non-empty version.
    	String curVersion = "";
    	PackageManager pm = getPackageManager();
    	try {
    		PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
    		int versionCode = packageInfo.versionCode;
    		curVersion = packageInfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	int updateCode = 0;
    	String title = "";
    	String message = "";
    	String btnnegname = "";
    	
    	String forceVersion = PrefsHelper.getString2(getApplicationContext(), "forceUpdateVersion");
    	String noticeVersion  = PrefsHelper.getString2(getApplicationContext(), "noticeUpdateVersion");
    	
		Logger.logWarning(logTag, "[checkVersion] ver=" + curVersion + " forec=" + forceVersion + " notice=" + noticeVersion);


    	
    	// 現在バージョンと設定バージョンを比較
    	// forceVersion、noticeUpdateVersionの設定後（空でない時）
    	// 空でなくて現在バージョンの方が古ければ
    	if (compareVersion(curVersion, forceVersion) < 0 && !forceVersion.equals("")) {
    		updateCode = 1;
    		title = PrefsHelper.getString2(getApplicationContext(), "forceUpdateTitle");
    		message = PrefsHelper.getString2(getApplicationContext(), "forceUpdateMessage");
    		
			Logger.logWarning(logTag, "[checkVersion] force");

    	} else if (compareVersion(curVersion, noticeVersion) < 0 && !noticeVersion.equals("")) {
    		updateCode = 2;
    		title = PrefsHelper.getString2(getApplicationContext(), "noticeUpdateTitle");
    		message = PrefsHelper.getString2(getApplicationContext(), "noticeUpdateMessage");
    		// Only the notice dialog gets this second button, so the forced dialog offers only the
    		// store button.
    		btnnegname = "このまま使う";
    		
			Logger.logWarning(logTag, "[checkVersion] notice");
    	}
    	
    	if (updateCode != 0) {

    		AlertDialog.Builder ad = new AlertDialog.Builder(this);
    		ad.setTitle(title);
    		ad.setMessage(message);
    		ad.setPositiveButton("Google Playへ", new ExitDialogClickListener(this));
    		if (updateCode == 2) {
    			ad.setNegativeButton(btnnegname, new CheckVersionDialogClickListener(this));
    		}
    		
    		// The dialog is shown only while the flag is still 0, so it does not appear once the
    		// startup task has given up and set 1. Setting 2 makes that task keep resetting its
    		// counter, so it does not go home until the flag becomes 1.
    		int flagCheckVersion = PrefsHelper.getInt2(getApplicationContext(), "flagCheckVersion");
    		
    		if (flagCheckVersion == 0) {
        		flagCheckVersion = 2;
        		PrefsHelper.putInt(getApplicationContext(), "flagCheckVersion", flagCheckVersion);
	
	        	int i = 0;
	        	try {
	        		// Polls every 100 ms for at most 15 rounds, so it waits at most about 1.5 s
	        		// for waitFinished.
	        		for (i = 0; i < 15; i++) {
	        			if (waitFinished) {
	        				break;
	        			}
	        			Thread.sleep(100);
	        		}
	        	} catch (InterruptedException e) {
	        		Logger.logError("Exception", Log.getStackTraceString(e));
	        	}
	
	    		// Not cancelable, so back or outside taps cannot dismiss it.
	    		ad.setCancelable(false);
	    		ad.show();
	    	}
    	} else {
    		// No update is needed, so 1 lets SplashStartupTask go home right away.
    		PrefsHelper.putInt(getApplicationContext(), "flagCheckVersion", 1);
    	}
    }

    /**
     * 強制アップデート<br>
     * Google Play
     * @param packageName
     */
    public void openMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
			// The exception is caught when no app can open the market URI.
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Splits both strings on dots and pads the shorter with "0". Each part is compared as an
     * integer, falling back to string order if either part is not a number, and the first nonzero
     * result is returned. Examples: "1.2" and "1.2.0" give 0; "" and "1" fall back to string order
     * and give a negative result.
     */
    private static int compareVersion(String a, String b) {
    	String[] pa = a.split("\\.");
    	String[] pb = b.split("\\.");
    	for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
    		String x = i < pa.length ? pa[i] : "0";
    		String y = i < pb.length ? pb[i] : "0";
    		int c;
    		try {
    			c = Integer.valueOf(x).compareTo(Integer.valueOf(y));
    		} catch (NumberFormatException e) {
    			c = x.compareTo(y);
    		}
    		if (c != 0) {
    			return c;
    		}
    	}
    	return 0;
    }


    /**
     * SplashActivity 開始.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_splash);

    	logo1View = (ImageView)findViewById(R.id.ImageView_splash_logo1);
    	logo2View = (ImageView)findViewById(R.id.ImageView_splash_logo2);

    	Context context = getApplicationContext();
    	// Installed as the default handler, so it covers uncaught exceptions on every thread of
    	// the process.
    	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));

    	paused = false;
    	homeReady = false;
    }
    
    /**
     * 一時停止
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	paused = true;
    }
    
    /**
     * 再開
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
    	paused = false;

    	if (homeReady) {
    		startHomeActivity();
    	}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);

    	// Runs only until the first-setting flag is set at the end of this branch.
    	if (!SettingsPrefs.isFirstSetting(context)) {
	    	Rect rect = new Rect();
	    	Window window = getWindow();
	    	window.getDecorView().getWindowVisibleDisplayFrame(rect);
	    	// The top of the visible frame is the height of the status area above the window.
	    	SettingsPrefs.setTitleBarHeight(context, rect.top);

    		// presetアイテムDB挿入
			String[] thumbFileNames = getResources().getStringArray(R.array.preset_thumnail_array);
			String[] imgFileNames = getResources().getStringArray(R.array.preset_image_array);

			// Pairs thumbnails and images by index, so the image array must be at least as long as
			// the thumbnail array.
			for (int i = 0; i < thumbFileNames.length; i++) {

				PrintInfo data = new PrintInfo();
				
				// Each preset gets its kind from nextFreeItemId, sort index 9, and count i + 1, so
				// the third preset has count 3.
				data.setKind(DbAccess.nextFreeItemId(context));
				data.setSortIndex(9);
				data.setName(thumbFileNames[i]);
				data.setDescription(imgFileNames[i]);
				data.setCount(i + 1);
				data.setRank(0);
				data.setStatus(0);
				data.setImageName(null);
				DbAccess.saveItem(context, data);
				// The preset images ship in assets; the nail list and the editor read them from the files dir.
				for (String fileName : new String[] { thumbFileNames[i], imgFileNames[i] }) {
					// Each asset is copied byte for byte into private storage; a failed file is
					// logged and the loop continues with the rest.
					try {
						InputStream in = getAssets().open(fileName);
						FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
						fos.write(CryptoUtil.readAll(in));
						fos.close();
						in.close();
					} catch (IOException e) {
						Logger.logError("Exception", Log.getStackTraceString(e));
					}
				}
			}
			
			SettingsPrefs.setFirstSetting(context, true);
    	} else {
    		DbAccess.getAllItems(context);
    	}
    	if (!versionChecked) {
        	// バージョンチェック
    		versionChecked = true;
    		// Resetting to 0 before the task starts keeps a value from an earlier launch from
    		// cutting its wait short.
    		PrefsHelper.putInt(getApplicationContext(), "flagCheckVersion", 0);
    		PrefsHelper.putInt(getApplicationContext(), "sheetDownloadPeriod", 53);
    		PrefsHelper.putInt(getApplicationContext(), "presentDownloadPeriod", 14);
    		// printPeriod is read in weeks (PrefsHelper.printPeriodDays): 3 weeks = 21 days.
    		PrefsHelper.putInt(getApplicationContext(), "printPeriod", 3);

			// Both credentials are stored AES-encrypted and Base64-encoded, and are decrypted with
			// CryptoUtil.aesCipher right before initialization.
			NCMB.initialize(this, 
    				new String(CryptoUtil.aesCipher("YOUR_NCMB_AES_KE", Cipher.DECRYPT_MODE, "0572869238635619".getBytes(), Base64.decode("X5B2DcRyUnQELVyJn5Rc0IGjFKTXiX6IK9ortx5g+Xw1PClTBsRimUuBRbe1TDT9AvUARVTzsACOJR4Q4cVCfA==", Base64.NO_WRAP))),
    				new String(CryptoUtil.aesCipher("YOUR_NCMB_AES_KE", Cipher.DECRYPT_MODE, "0572869238635619".getBytes(), Base64.decode("UcFF3ntTSNRN8rBTmgnCVJLgaLY8oVotsGNlECO0Cv8oRI7KcjGS04xyZcyXn38QUMi5WLXzPFsfh46ZgLTBwS==", Base64.NO_WRAP))));

			// Settings is registered before findSettings runs.
			NCMBObject.registerSubclass(Settings.class);
			
			SettingsRepository.findSettings(new SplashSettingsFindCallback(this));

			// スプラッシュ処理を開始する
			Thread splashSequence = new Thread(new SplashStartupTask(SplashActivity.this));
			// Runs on its own thread so the sleeps and polling do not block the UI.
			splashSequence.start();
    	}
    }
}
