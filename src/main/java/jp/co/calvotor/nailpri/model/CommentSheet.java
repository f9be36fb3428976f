/*
 * NCMBObject subclass for CommentSheet that reads its comment text and delete flag by key and
 * wraps its pointerUser field in a User.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBClassName;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.NCMBUser;

@NCMBClassName("CommentSheet")
public class CommentSheet extends NCMBObject {
	
	private User owner;

	/**
	 * 作者のユーザ情報を返します。
	 * 
	 * @return
	 */
	public User getOwner(){
		// Builds the User on the first call and caches it, so later changes to pointerUser are not
		// seen; the cast throws ClassCastException if the field holds another type.
		if(owner == null){
			NCMBUser user = (NCMBUser)get("pointerUser");
			owner = new User(user);
		}
		return owner;
	}

	/**
	 * 削除フラグを返します。
	 * 
	 * @return 削除フラグ
	 */
	public int getDeleteFlg() {
		return getInt("deleteFlg");
	}
	
	public String getComment(){
		return getString("comment");
	}
}
