/*
 * Holds the limits and query helpers the cloud repositories share. findPage runs a newest-first
 * paged fetch that also loads each row's poster. deleteFirst finds rows and then deletes the first
 * one. isAvailable tells whether a user loaded and is not locked.
 */
package jp.co.calvotor.nailpri.cloud;

import com.calralix.cloud.mb.DeleteCallback;
import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.NCMBQuery;

import java.util.List;

import jp.co.calvotor.nailpri.model.User;

/**
 * 
 * nCMBにアクセスするクラスの基底クラス
 *
 */
public abstract class BaseRepository {
	/** 1回の検索で取得する最大件数 */
	static final int MAX_LIMIT = 1000;

	/** 一覧の1ページの件数 */
	static final int PAGE_SIZE = 12;

	/**
	 * 投稿者(pointerUser)の情報を含めて、orderの降順にskip件目からlimit件を検索する
	 */
	static void findPage(NCMBQuery query, FindCallback callback, String order, int skip, int limit) {
		query.include("pointerUser");
		query.addOrderByDescending(order);
		query.setSkip(skip);
		query.setLimit(limit);
		query.findInBackground(callback);
	}

	/**
	 * 検索で見つかった最初のオブジェクトを削除する(見つからなければそのまま完了する)
	 */
	static void deleteFirst(NCMBQuery query, final DeleteCallback callback) {
		query.findInBackground(new FindCallback() {
			@Override
			public void done(List list, NCMBException e) {
				// An error or an empty result ends here with callback.done(e), so a missing object
				// counts as deleted with e null; list is not read when e is set.
				if (e != null || list.isEmpty()) {
					callback.done(e);
				} else {
					((NCMBObject) list.get(0)).deleteInBackground(callback);
				}
			}
		});
	}

	/**
	 * ユーザが削除されておらず(データが取得でき)、ロックされていなければtrueを返す
	 */
	static boolean isAvailable(User user) {
		// A user whose name did not load (for example a deleted one) or whose lockFlg is 1 is
		// unavailable; any other lockFlg, including 0, passes.
		return user != null && user.getUserName() != null && user.getLockFlg() != 1;
	}
}
