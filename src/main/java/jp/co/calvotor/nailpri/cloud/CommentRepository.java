/*
 * Reads a sheet's comments page by page, adds and soft-deletes comments, and drops comments whose
 * author is deleted or locked. Adding a comment also raises the sheet's commentCount and marks it
 * unread when someone other than its poster writes.
 */
package jp.co.calvotor.nailpri.cloud;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBQuery;
import com.calralix.cloud.mb.NCMBUser;
import com.calralix.cloud.mb.SaveCallback;

import java.util.Iterator;
import java.util.List;

import jp.co.calvotor.nailpri.model.CommentSheet;
import jp.co.calvotor.nailpri.model.Sheet;

/**
 * 
 * nCMBのシートへのコメント(CommentSheet)にアクセスするクラス
 *
 */
public class CommentRepository extends BaseRepository {
	/**
	 * シートへのコメントを新しい順にskip件目から1ページ分検索する(削除済みのコメントも含む)
	 */
	public void findComments(FindCallback callback, String sheetObjectId, int skip, boolean afterPost) {
		NCMBQuery query = NCMBQuery.getQuery("CommentSheet");
		query.whereEqualTo("sheetId", sheetObjectId);
		// Results come PAGE_SIZE at a time, so skip should step 0, 12, 24 and so on.
		findPage(query, callback, "createDate", skip, PAGE_SIZE);
	}

	/**
	 * ログインユーザのコメントをセーブし、シートのコメント数を増やす(投稿者以外のコメントならシートを未読にする)
	 */
	public void addComment(SaveCallback callback, CommentSheet comment, Sheet sheet, String text) {
		NCMBUser user = NCMBUser.getCurrentUser();
		comment.put("comment", text);
		comment.put("deleteFlg", 0);
		comment.put("pointerUser", user);
		comment.put("sheetId", sheet.getObjectId());
		// callback reports only the comment's save; the sheet is saved by its own background call
		// with no callback.
		comment.saveInBackground(callback);
		// The count comes from this local sheet object, so 5 becomes 6 from whatever value this
		// copy last loaded.
		sheet.put("commentCount", sheet.getCommentCount() + 1);
		if (!sheet.isPostedBy(user.getUsername())) {
			sheet.setUnreadFlg(1);
		}
		sheet.saveInBackground();
	}

	/**
	 * コメントを削除済みにしてセーブする
	 */
	public void softDeleteComment(SaveCallback callback, CommentSheet comment) {
		comment.put("deleteFlg", 1);
		comment.saveInBackground(callback);
	}

	/**
	 * コメントしたユーザが削除またはロックされたコメントをリストから除く
	 */
	public void removeInvalidComments(List comments) {
		// Iterator.remove drops entries in place during the loop, so the caller's list itself
		// changes.
		for (Iterator it = comments.iterator(); it.hasNext();) {
			if (!isAvailable(((CommentSheet) it.next()).getOwner())) {
				it.remove();
			}
		}
	}
}
