/*
 * Links two users: reads the user names stored on this object and wraps its pointerUser and
 * pointerFollowUser fields in cached User objects.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBClassName;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.NCMBUser;

@NCMBClassName("FollowUser")
public class FollowUser extends NCMBObject {
	private User user;
	private User followUser;

	public String getUserName(){
	    return this.getString("userName");
    }

	/**
	 * pointerUser のユーザ情報を返します。データが取得されていない場合は null を返します。
	 * @return
	 */
	public User getUser() {
		if(user == null){
			NCMBUser nmu = (NCMBUser)get("pointerUser");
            // Returns null without caching when the pointed-to user's data is not available, so a
            // later call, once it is available, builds the User.
            if(!nmu.isDataAvailable()) {
                return null;
            }
			this.user = new User(nmu);
		}
		
		return this.user;
	}

	public String getFollowUserName(){
        return this.getString("followUserName");
    }

	/**
	 * pointerFollowUser のユーザ情報を返します。
	 * 
	 * @return
	 */
	public User getFollowUser() {
		// Unlike getUser, this wraps the pointer without checking isDataAvailable and caches the
		// first result.
		if(this.followUser == null){
			NCMBUser nmu = (NCMBUser)get("pointerFollowUser");
			this.followUser = new User(nmu);
		}
		return this.followUser;
	}

}
