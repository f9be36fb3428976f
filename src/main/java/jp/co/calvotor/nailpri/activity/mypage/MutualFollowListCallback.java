/*
 * Receives the mutual-follow list for the logged-in user, runs the follow repository's
 * invalid-follow removal over it, and stores the set of each entry's user name under the
 * mutualFollowList preference. A null result leaves the stored set untouched, and the error
 * argument is not read.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.content.Context;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class MutualFollowListCallback extends FindCallback {
	final LoginFragment owner;
	Context context;

	MutualFollowListCallback(LoginFragment owner) {
		this.owner = owner;
		this.context = owner.context;
	}

	@Override
	public void done(List results, NCMBException e) {
		if (results != null) {
            Set<String> mutualFollow = new HashSet<String>();
            FollowRepository followRepo = new FollowRepository();
            followRepo.removeInvalidFollows(results);

            for (FollowUser user : (List<FollowUser>) results) {
                // Unlike FollowListCallback, this collects getUserName rather than
                // getFollowUserName, and the set collapses repeated names.
                mutualFollow.add(user.getUserName());
            }

            PrefsHelper.putStringSet(context, "mutualFollowList", mutualFollow);
        }
	}
}
