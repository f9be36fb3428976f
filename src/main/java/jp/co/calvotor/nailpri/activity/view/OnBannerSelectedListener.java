/*
 * Callback that receives the EventInfo of a tapped banner.
 */
package jp.co.calvotor.nailpri.activity.view;

import jp.co.calvotor.nailpri.model.EventInfo;

public abstract interface OnBannerSelectedListener {

	public abstract void onBannerSelected(EventInfo event);
}
