/*
 * Receives the list of users the logged-in user follows, runs the follow repository's
 * invalid-follow removal over it, and stores the followed user names as a set under the
 * followUserList preference. A null result writes nothing, and the error argument is not read.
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
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class FollowListCallback extends FindCallback {
	final LoginFragment owner;
	Context context;

	FollowListCallback(LoginFragment owner) {
		this.owner = owner;
		this.context = owner.context;
	}


	@Override
	public void done(List results, NCMBException e) {
		if (results != null) {
            Set<String> followUser = new HashSet<String>();

            FollowRepository followRepo = new FollowRepository();
            followRepo.removeInvalidFollows(results);

			for (FollowUser user : (List<FollowUser>) results) {
				// Each entry contributes its followed user's name. The set collapses duplicates,
				// so a name that appears twice is stored once.
				followUser.add(user.getFollowUserName());
			}

			Logger.logWarning(LoginFragment.TAG, "[FollowListCallback - done]" + followUser);
			PrefsHelper.putStringSet(context, "followUserList", followUser);
		}
	}
}
