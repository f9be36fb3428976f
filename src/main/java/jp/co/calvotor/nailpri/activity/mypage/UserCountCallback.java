/*
 * Shows the number of follow records found for the user that UserInfoCallback3 looked up, in that
 * fragment's count text; errors and null lists leave the text unchanged.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.List;

class UserCountCallback extends FindCallback { // クエリの条件に一致した件数を取得する
	
	final UserInfoCallback3 userInfoCallback;

	UserCountCallback(UserInfoCallback3 callback) {
		userInfoCallback = callback;
	}
	
	public void done(List follows, NCMBException e) {
		if (e != null || follows == null) {
			return;
		}
		userInfoCallback.fragment.countText.setText(String.valueOf(follows.size())); //フォローユーザーリストのカウントをセット
		return;
	}
}
