package jp.co.calvotor.nailpri.activity;

import android.app.Activity;

/**
 * SplashActivity, TopActivity と CameraActivity の基底クラス
 */
public class BaseActivity extends Activity {
}
