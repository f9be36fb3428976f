/*
 * Routes taps on the profile input screen to the matching fragment action. It returns early when
 * the fragment disallows clicks, and otherwise hides the soft keyboard first. The back button
 * plays a sound and closes the screen. Submit disables interaction, restores the bottom bar if it
 * was hidden, then records the age with analytics and closes, but only when saveProfile returns
 * true. The icon view opens a content picker, and its result comes back to the fragment's
 * onActivityResult under the icon view's ID. Other views sharing this listener, such as the top
 * layout, only get the keyboard hidden.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.support.AnalyticsTracker;
import jp.co.calvotor.nailpri.util.Logger;

/**
 * Profile Input Listener
 */
class ProfileClickListener2 implements View.OnClickListener{
    final ProfileInputFragment f;

    ProfileClickListener2(final ProfileInputFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        Logger.logWarning(ProfileInputFragment.TAG, "[onClick] : " + System.currentTimeMillis() );
        // Nothing below runs when clicks are disallowed, not even hiding the keyboard.
        if( !f.isClickAllowed()){
            return;
        }


        // The keyboard is hidden before the view is matched, so a tap on the top layout, which has
        // no branch of its own, still dismisses it.
        InputMethodManager mgr = (InputMethodManager) f.getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
        mgr.hideSoftInputFromWindow( v.getWindowToken(), 0 );
        if(v != null){
            int resId = v.getId();
            if( resId == f.backButton.getId()){
                f.dialogHelper.playSound( 4 );
                f.close();
            }else if( resId == f.submitButton.getId()){
                // ボタン無効化
                f.setInteractive( false );

                //ヘッダー・フッター表示
                if(f.topButtonHidden){
                    TopActivity activity = (TopActivity) f.getActivity();
                    activity.getBottomLayout().setVisibility(View.VISIBLE);
                }


                // サーバー保存
                if( f.saveProfile() ){
                    // 保存関数が無事成功した場合のみ処理

                    if(f.age==null || f.age.length()==0) {
                        // saveProfile sets age from the trimmed age field, so an empty field gives
                        // "", and the analytics label becomes "0" instead.
                        f.age = "0";
                    }
                    AnalyticsTracker.trackEvent("年齢", "年齢登録", f.age, 0L, f.context.getApplicationContext());
                    Logger.logWarning(ProfileInputFragment.TAG, "GoogleAnalytics：年齢登録:"+f.age);


                    // saveProfile returns true only on the path without a new icon, after starting
                    // saveUser. The screen closes here without waiting for ProfileSaveCallback.
                    f.close();
                }
            }else if( resId == f.iconView.getId()){
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The icon view's ID doubles as the request code, and onActivityResult compares
                // against it to recognise the picked image.
                f.startActivityForResult(intent, resId);


            }
        }
    }
}
