/*
 * Replaces the stored mutual follow set with the user names from a mutual follow query, after
 * invalid records are removed. UserInfoLoadTask starts it after refreshing the current user, and
 * ProfileCallback extends it so the set is current before its present checks.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.app.Activity;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class MutualFollowSaveCallback extends FindCallback {
    final MyPageFragment fragment;

    MutualFollowSaveCallback(MyPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List list, NCMBException e) {
        if (fragment.rootView == null || list == null) {
            return;
        }
        // A fresh set rather than the stored one, so names missing from the result are dropped; an
        // empty result stores an empty set.
        Set<String> strings = new HashSet<>();

        FollowRepository followRepository = new FollowRepository();
        followRepository.removeInvalidFollows(list);
        for (FollowUser su : ((List<FollowUser>)list)) {
            strings.add(su.getUserName());
        }
        Activity activity = fragment.getActivity();
        // Without an attached activity nothing is stored and the old set stays.
        if (activity != null) {
            PrefsHelper.putStringSet(activity, "mutualFollowList", strings);
        }
    }
}
