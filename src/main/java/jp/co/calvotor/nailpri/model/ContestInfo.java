/*
 * NCMBObject subclass registered under the class name ContestInfo that also carries one associated
 * NCMBObject, set through setContest.
 */
package jp.co.calvotor.nailpri.model;

import com.calralix.cloud.mb.NCMBClassName;
import com.calralix.cloud.mb.NCMBObject;

import java.io.Serializable;

/**
 * コンテスト情報のモデル
 *
 */
@NCMBClassName("ContestInfo")
public class ContestInfo extends NCMBObject implements Serializable {
	
	private NCMBObject contest;
	
	/**
	 * 関連付けされたオブジェクトをセットします。
	 * @param contest
	 */
	public void setContest(NCMBObject contest) {
		this.contest = contest;
	}
}
