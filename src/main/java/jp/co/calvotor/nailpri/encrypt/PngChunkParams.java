/*
 * Mutable holder for the int array that PngEncoder splices into seGo data.
 */
package jp.co.calvotor.nailpri.encrypt;

public class PngChunkParams implements Cloneable {

	int[] intExpiredArray;

	public int[] getIntExpiredArray() {
		return intExpiredArray;
	}

	public void setIntExpiredArray(int[] intExpiredArray) {
		this.intExpiredArray = intExpiredArray;
	}
}
