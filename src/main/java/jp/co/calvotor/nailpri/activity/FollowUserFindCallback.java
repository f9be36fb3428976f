/*
 * Query callback that turns follow records into a set of followed user names and caches that set
 * in preferences under "followUserList".
 */
package jp.co.calvotor.nailpri.activity;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class FollowUserFindCallback extends FindCallback {

    final TopActivity activity;

    FollowUserFindCallback(TopActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void done(List list, NCMBException e) {
        // A null list, as from a failed query, returns without writing, so the previously stored
        // set stays; the exception itself is never examined.
        if (list != null) {
            Set<String> followUserNameSet = new HashSet<String>();
            (new FollowRepository()).removeInvalidFollows(list);
            // removeInvalidFollows runs on the same list first, and the HashSet collapses
            // duplicate names.
            for (FollowUser followUser : (List<FollowUser>) list) {
                followUserNameSet.add(followUser.getFollowUserName());
            }
            // プリファレンスに格納
            PrefsHelper.putStringSet(activity.getApplicationContext(), "followUserList", followUserNameSet);
        } else {
            return;
        }
    }
}
