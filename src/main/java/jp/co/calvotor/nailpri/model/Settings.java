/*
 * NCMBObject subclass for Settings that exposes server values by key: three int periods, plus a
 * version, title and message for a forced update and the same three for a recommended update.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBClassName;
import com.calralix.cloud.mb.NCMBObject;

import java.io.Serializable;

@NCMBClassName("Settings")
public class Settings extends NCMBObject implements Serializable {

	/**
	 * Each getter reads its key from the object on every call, with no caching or conversion in
	 * this class.
	 */
	public int getSheetDownloadPeriod(){
		return getInt("sheetDownloadPeriod");
	}

	public int getPresentDownloadPeriod(){
		return getInt("presentDownloadPeriod");
	}

	public int getPrintPeriod(){
		return getInt("printPeriod");
	}
	
	/**
	 * 強制アップデートのバージョン
	 * @return version
	 */
	public String getForceUpdateVersion(){
		// The version comes back as a raw String; this class does no parsing or comparison on it.
		return getString("forceUpdateVersion");
	}
	/**
	 * 強制アップデートのタイトル
	 * @return タイトル
	 */
	public String getForceUpdateTitle(){
		return getString("forceUpdateTitle");
	}
	/**
	 * 強制アップデートの内容のメッセージ
	 * @return メッセージ
	 */
	public String getForceUpdateMessage(){
		return getString("forceUpdateMessage");
	}
	/**
	 * 推奨アップデートのバージョン
	 * @return バージョン
	 */
	public String getNoticeUpdateVersion(){
		return getString("noticeUpdateVersion");
	}

	/**
	 * 推奨アップデートのタイトル
	 * @return タイトル
	 */
	public String getNoticeUpdateTitle(){
		return getString("noticeUpdateTitle");
	}
	/**
	 * 推奨アップデートの内容メッセージ
	 * @return メッセージ
	 */
	public String getNoticeUpdateMessage(){
		return getString("noticeUpdateMessage");
	}
}
