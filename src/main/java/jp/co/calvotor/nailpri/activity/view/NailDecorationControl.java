package jp.co.calvotor.nailpri.activity.view;

/**
 * Contract implemented by views that play the animated nail decoration.
 */
public interface NailDecorationControl {

	/**
	 * Sets the decoration parts invisible; implementations here keep their layout space.
	 */
	void hideAll();

	void slideIn();

	void resize(int targetSize, int duration);
}
