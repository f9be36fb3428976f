/*
 * Models one record of the cloud backend's "Sheet" class, where each accessor reads or writes one
 * key on the underlying NCMBObject. The poster is stored under the pointerUser key and wrapped in
 * a User, which is cached after the first read that finds its data fetched. The thumbnail URL
 * getters depend on publishFlg: a value of 1 returns the stored URL, and any other value builds a
 * path from the configured hidden-sheet base URL and the object id.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBClassName;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.NCMBUser;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import jp.co.calvotor.nailpri.util.SettingsPrefs;

@NCMBClassName("Sheet")
public class Sheet extends NCMBObject implements Serializable {
	/**
	 * Cached wrapper for pointerUser, filled lazily by getUser or directly by setUser.
	 */
	private User user;
	
	/**
	 * When the pointed-to user's data is not available, returns null without caching, so a later
	 * call after the data is fetched tries again.
	 */
	public User getUser() {
		if (user == null) {
			NCMBUser user = getNCMBUser("pointerUser");
			if (!user.isDataAvailable()) {
				return null;
			}
			this.user = new User(user);
		}
		return user;
	}

	public void setSheetType(int value) {
		put("sheetType", value);
	}

	public void setPresentUserName(String value) {
		put("presentUserName", value);
	}

	public void setExpiredDate(Date value) {
		put("expiredDate", value);
	}

	public void setColor(List value) {
		put("color", value);
	}

	/**
	 * The pointer is stored here, and the given User replaces any wrapper cached by getUser,
	 * so getUser returns it from then on.
	 */
	public void setUser(User value) {
		put("pointerUser", value.getNcmbUser());
		this.user = value;
	}
	
	public int getLike() {
		return this.getInt("like");
	}

	public void setLike(int value) {
		put("like", value);
	}

	public void setComment(String value) {
		put("comment", value);
	}

	public void setTaste(List value) {
		put("taste", value);
	}

	public List getLikeUser() {
		return this.getList("likeUser");
	}

	public void setPublishFlg(int value) {
		put("publishFlg", value);
	}

	public void setSheetImage(String value) {
		put("sheetImage", value);
	}

	public void setTexture(List value) {
		put("texture", value);
	}

	public String getComment() {

		return this.getString("comment");
	}

	public void setShare(int value) {
		put("share", value);
	}

	public void setThumbnailSmall(String value) {
		put("thumbnailSmall", value);
	}

	public void setEvent(List value) {

		put("event", value);
	}

	public int getCommentCount() {
		return this.getInt("commentCount");
	}

	public void setContestFlg(int value) {

		put("contestFlg", value);
	}

	public void setThumbnailLarge(String value) {

		put("thumbnailLarge", value);
	}

	public void setKeyword(List value) {
		put("keyword", value);
	}

	public String getSheetImage() {

		return this.getString("sheetImage");
	}

	public void setUnreadFlg(int value) {

		put("unreadFlg", value);
	}

	/**
	 * Compares the poster's userName with the given name, going through getUser and its cache.
	 */
	public boolean isPostedBy(String userName) {
		return getUser().getUserName().equals(userName);
	}

	public String getThumbnailSmall() {
		return this.getString("thumbnailSmall");
	}

	public String getThumbnailLarge() {
		return this.getString("thumbnailLarge");
	}

	public List getTexture() {
		return this.getList("texture");
	}

	public int getPublishFlg() {
		return this.getInt("publishFlg");
	}

	public int getContestFlg() {
		return this.getInt("contestFlg");
	}
	
	public Date getExpiredDate() {
		return this.getDate("expiredDate");
	}
	
	public int getUnreadFlg() {
		return this.getInt("unreadFlg");
	}
	
	public int getLockFlg() {
		return this.getInt("lockFlg");
	}

	/**
	 * Only publishFlg 1 counts as published. Example: publishFlg 0 and object id abc give the
	 * hidden base URL followed by /abc/sheet_thumb_s.png.
	 */
	public String getThumbnailSmallUrl() {
		return this.getPublishFlg() == 1 ? this.getThumbnailSmall()
				: SettingsPrefs.getHiddenSheetUrl() + "/" + this.getObjectId()
						+ "/" + "sheet_thumb_s.png";
	}

	/**
	 * Same rule as getThumbnailSmallUrl, but with the large file name sheet_thumb_l.png.
	 */
	public String getThumbnailLargeUrl() {
		return this.getPublishFlg() == 1 ? this.getThumbnailLarge()
				: SettingsPrefs.getHiddenSheetUrl() + "/" + this.getObjectId()
						+ "/" + "sheet_thumb_l.png";
	}
}
