/*
 * NCMBObject subclass for EventInfo whose getters read url and openFlg from an associated event
 * object rather than from itself.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBClassName;
import com.calralix.cloud.mb.NCMBObject;

import java.io.Serializable;

@NCMBClassName("EventInfo")
public class EventInfo extends NCMBObject implements Serializable {

	private NCMBObject event;
	
	/**
	 * 開催URLを返します。
	 * @return URL
	 */
	public String getUrl(){
		// setEvent must run first; while event is still null, this throws NullPointerException.
		return event.getString("url");
	}
	
	/**
	 * 関連付けされたオブジェクトをセットします。
	 * @param event
	 */
	public void setEvent(NCMBObject event) {
		this.event = event;
	}
	
	/**
	 * 公開フラグを返します。
	 * @return 公開フラグ
	 */
	public int getOpenFlg(){
		return event.getInt("openFlg");
	}
}
