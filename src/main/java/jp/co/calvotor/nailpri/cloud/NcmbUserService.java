/*
 * Wraps the cloud SDK's user API: reading the cached logged-in user, finding users by name,
 * logging in with Twitter or with a mail address and password, saving a user and logging out.
 * Lookup, login and save run in the background and deliver their outcome to the caller's callback,
 * so callers must continue their work inside that callback. getCurrentUser and logOut return their
 * results directly.
 */
package jp.co.calvotor.nailpri.cloud;

import android.content.Context;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.LogInCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBTwitterUtils;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.SaveCallback;

/**
 * 
 * nCMBのユーザオブジェクトにアクセスするクラス
 *
 */
public class NcmbUserService extends BaseRepository {
	/**
	 * ログインユーザのインスタンスを取得する
	 * 
	 * @return ログインユーザのインスタンス
	 */
	public NCMBUser getCurrentUser() {
		NCMBUser user = NCMBUser.getCurrentUser();
		return user;
	}

	/**
	 * ユーザ名からユーザオブジェクトを検索する
	 * 
	 * @param callback
	 *            検索結果を受け取るコールバック
	 * @param userName
	 *            検索するユーザ名
	 */
	public void findUserByName(FindCallback callback, String userName) {
		// Queries the "user" class for records whose userName field equals the given name exactly;
		// the matches, possibly none, arrive in the callback.
		NCMBQuery query = NCMBQuery.getQuery("user");
		query.whereEqualTo("userName", userName);
		query.findInBackground(callback);
	}

	/**
	 * Twitterログインを行う
	 * 
	 * @param callback
	 *            ログイン結果を受け取るコールバック
	 */
	public void logInWithTwitter(LogInCallback callback, Context context) {
		NCMBTwitterUtils.logIn(context, callback);
	}

	/**
	 * メールアドレスを使用してログインする
	 * 
	 * @param callback
	 *            ログイン結果を受け取るコールバック
	 */
	public void logInWithMailAddress(LogInCallback callback, String mailAddress,
			String password) {
		NCMBUser.logInWithMailAddressInBackground(mailAddress, password,
				callback);
	}

	/**
	 * ユーザ情報をnCMBにセーブする
	 * 
	 * @param user
	 *            ユーザ情報
	 * @param callback
	 *            ユーザ情報をセーブした結果を取得するコールバック
	 */
	public void saveUser(NCMBUser user, SaveCallback callback) {
		// With no callback the save is started with no way to learn its outcome.
		if (callback == null) {
			user.saveInBackground();
		} else {
			user.saveInBackground(callback);
		}
	}

	/**
	 * ログアウト処理を行う
	 * 
	 * @param user
	 *            ログアウトするユーザ
	 */
	public boolean logOut(NCMBUser user) {
		// The result reports only whether the SDK's logout threw NCMBException; that exception is
		// printed and swallowed.
		boolean success = true;
		try {
			NCMBUser.logOut();
		} catch (NCMBException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
}
