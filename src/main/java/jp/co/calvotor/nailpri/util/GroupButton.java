/*
 * A Button that carries an int group, set together with its string tag, so click handlers can sort
 * buttons by group and tag.
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * グループ判定用「ボタン」クラス
 * 
 * カスタムID(int)の変数「group」を持ち、メソッドを実装しています。
 * ユーザボタンクリック時などに呼びだされるイベントで、タグにこの変数を持つことにより任意のグルーピングをする
 */
public class GroupButton extends Button {
	
	/**
	 * Stays 0 until setGroup is called; none of the constructors set it.
	 */
	private int group; //グループ判定用変数

	public GroupButton(Context context) {
		super(context);
	}
	
	public GroupButton(Context context,AttributeSet attrs) {
		super(context,attrs);

	}

	public GroupButton(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
	}

	/**
	 * groupとタグを設定
	 * @param group
	 * @param tag
	 */
	public void setGroup(int group,String tag){
		// The group and the tag are only ever set together, through this method.
		this.group = group;
		this.setTag(tag);
	}

	/**
	 * groupを取得
	 * @return group
	 */
	public int getGroup(){
		return this.group;
	}
	

}
