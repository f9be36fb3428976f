/*
 * Stores a successful count query's result in the home fragment's followCount; an error leaves the
 * value unchanged.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.CountCallback;
import com.calralix.cloud.mb.NCMBException;

class MutualFollowCountCallback extends CountCallback {
	final HomeFragment owner;

	MutualFollowCountCallback(HomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void done(int count, NCMBException e) {
		if (e == null) {
			owner.followCount = count;
		}
	}
}
