/*
 * NCMBObject subclass registered under the class name AddOnMaster that also carries one associated
 * NCMBObject, set through setMaster.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBClassName;
import com.calralix.cloud.mb.NCMBObject;

import java.io.Serializable;

/**
 * アドオンマスターのモデル
 *
 */
@NCMBClassName("AddOnMaster")
public class AddOnMaster extends NCMBObject implements Serializable {

	private NCMBObject master;
	/**
	 * 関連付けされたオブジェクトをセットします。
	 * @param master
	 */
	public void setMaster(NCMBObject master) {
		this.master = master;
	}
}
