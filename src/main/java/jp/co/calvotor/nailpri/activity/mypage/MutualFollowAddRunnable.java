/*
 * Runs on the handler after a follow whose check query returned records: it adds the viewed user's
 * name to the stored mutual follow set, writes the set back and refreshes the follow state.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import java.util.Set;

import jp.co.calvotor.nailpri.util.PrefsHelper;

class MutualFollowAddRunnable implements Runnable{
    final FollowFetchCallback parent;

    MutualFollowAddRunnable(FollowFetchCallback parent) {
        this.parent = parent;
    }

    public void run() {
        // Read-modify-write of the whole set; adding a name already present changes nothing.
        Set<String> mutualFollows = PrefsHelper.getStringSet2(parent.parent.fragment.getActivity(), "mutualFollowList");
        mutualFollows.add(parent.parent.fragment.user.getUserName());
        PrefsHelper.putStringSet(parent.parent.fragment.getActivity(), "mutualFollowList", mutualFollows);
        parent.parent.fragment.refreshFollowState();
    }
}
