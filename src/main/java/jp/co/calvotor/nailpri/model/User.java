/*
 * Wraps an NCMBUser and exposes its profile keys as typed getters and setters. Setters put values
 * straight into the wrapped user. Most getters first check isDataAvailable and return null, or -1
 * for getLockFlg, when the user's data is not available. getObjectId and getAclFlg read without
 * that check.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBUser;

import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class User implements Serializable {

	// Keeps the wrapped NCMBUser out of Java serialization.
	private static final ObjectStreamField[] serialPersistentFields = {};
	/**
	 * Every accessor delegates to this object. Because serialPersistentFields is empty, a User
	 * rebuilt by Java deserialization has this field null.
	 */
	private NCMBUser ncmbUser;
	
	public User(NCMBUser ncmbUser) {
		this.ncmbUser = ncmbUser;
	}
	
	public NCMBUser getNcmbUser() {
		return ncmbUser;
	}

	public void setPresentDate(Date value) {
		ncmbUser.put("presentDate", value);
	}

	public void setAge(Integer value) {
		ncmbUser.put("age", value);
	}

	public void setBlockUser(List value) {

		ncmbUser.put("blockUser", value);
	}

	public void setMailAddress(String value) {

		ncmbUser.put("mailAddress", value);
	}

	public String getObjectId() {

		return ncmbUser.getObjectId();
	}

	public void setSheetUploadDate(Date value) {

		ncmbUser.put("sheetUploadDate", value);
	}


	public void setPresentCount(Integer value) {

		ncmbUser.put("presentCount", value);
	}

	public void setName(String value) {

		ncmbUser.put("name", value);
	}

	public String getUserName() {

		return !ncmbUser.isDataAvailable() ? null : ncmbUser
				.getString("userName");
	}

	public void setSheetUploadCount(Integer value) {

		ncmbUser.put("sheetUploadCount", value);
	}

	public void setImage(String value) {

		ncmbUser.put("image", value);
	}

	public String getAuthData() {

		return !ncmbUser.isDataAvailable() ? null : ncmbUser
				.getString("authData");
	}

	public void setUserInfo(String value) {

		ncmbUser.put("userInfo", value);
	}

	public String getMailAddress() {

		return !ncmbUser.isDataAvailable() ? null : ncmbUser
				.getString("mailAddress");
	}

	public void setWebUrl(String value) {

		ncmbUser.put("webUrl", value);
	}

	public String getSessionToken() {

		return !ncmbUser.isDataAvailable() ? null : ncmbUser
				.getString("sessionToken");
	}

	/**
	 * Unlike most getters, skips the isDataAvailable check and reads aclFlg directly.
	 */
	public Integer getAclFlg() {

		return ncmbUser.getInt("aclFlg");
	}

	public String getName() {

		return !ncmbUser.isDataAvailable() ? null : ncmbUser.getString("name");
	}

	public String getImage() {

		return !ncmbUser.isDataAvailable() ? null : ncmbUser.getString("image");
	}

	public String getUserInfo() {
		return !ncmbUser.isDataAvailable() ? null : ncmbUser.getString("userInfo");
	}

	public String getWebUrl() {
		return !ncmbUser.isDataAvailable()  ? null : ncmbUser.getString("webUrl");
	}

	/**
	 * getInt's int result is boxed to Integer, which lets the not-available case return null.
	 */
	public Integer getAge() {
		return !ncmbUser.isDataAvailable() ? null : ncmbUser.getInt("age");
	}

	public Date getPresentDate() {
		return !ncmbUser.isDataAvailable() ? null : ncmbUser.getDate("presentDate");
	}

	public Integer getPresentCount() {
		return !ncmbUser.isDataAvailable() ? null : ncmbUser.getInt("presentCount");
	}

	public Date getSheetUploadDate() {
		return !ncmbUser.isDataAvailable() ? null : ncmbUser.getDate("sheetUploadDate");
	}

	public Integer getSheetUploadCount() {
		return !ncmbUser.isDataAvailable() ? null : ncmbUser.getInt("sheetUploadCount");
	}

	public List getBlockUser() {
		return !ncmbUser.isDataAvailable() ? null : ncmbUser.getList("blockUser");
	}

	/**
	 * The return type is a primitive int, so -1 rather than null marks the case where the user's
	 * data is not available.
	 */
	public int getLockFlg() {
		return !ncmbUser.isDataAvailable() ? -1 : ncmbUser.getInt("lockFlg");
	}
}
