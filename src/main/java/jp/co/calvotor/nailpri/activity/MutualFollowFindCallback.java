/*
 * Query callback that collects the user name from each follow record into a set and caches it in
 * preferences under "mutualFollowList".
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

public class MutualFollowFindCallback extends FindCallback {

    final TopActivity activity;

    MutualFollowFindCallback(TopActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void done(List list, NCMBException e) {
        // A null list returns without writing, so the earlier stored set stays in place.
        if (list != null) {
            Set<String> userNameSet = new HashSet<String>();
            (new FollowRepository()).removeInvalidFollows(list);
            for (FollowUser followUser : (List<FollowUser>) list) {
                // Reads getUserName rather than getFollowUserName, and the HashSet drops duplicate
                // names.
                userNameSet.add(followUser.getUserName());
            }
            // プリファレンスに格納
            PrefsHelper.putStringSet(activity.getApplicationContext(), "mutualFollowList", userNameSet);
        } else {
            return;
        }
    }
}
