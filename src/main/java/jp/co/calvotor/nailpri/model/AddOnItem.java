/*
 * NCMBObject subclass registered under the class name AddOnItem that also carries one associated
 * NCMBObject, set through setItem.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBClassName;
import com.calralix.cloud.mb.NCMBObject;

import java.io.Serializable;

/**
 * アドオンアイテムのモデル
 *
 */
@NCMBClassName("AddOnItem")
public class AddOnItem extends NCMBObject implements Serializable {
	private NCMBObject item;

	/**
	 * 関連付けされたオブジェクトをセットします
	 * @param item
	 */
	public void setItem(NCMBObject item) {
		this.item = item;
	}
}
