/*
 * Holds one slice's placement: its source column, target square on the base, and rotation angle.
 */
package jp.co.calvotor.nailpri.activity.mypage;

class SheetSlot {
	public int srcX;
	public int srcY;
	public int size;
	public int destX;
	public int destWidth;
	public int height;
	public float rotation;
	final MyNailAdapter owner;

	SheetSlot(MyNailAdapter adapter) {
		this.owner = adapter;
	}
}
