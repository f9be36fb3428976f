/*
 * Runs on the handler after a successful unfollow: it sets followStat to 0, removes the viewed
 * user from the stored mutual follow set, writes the set back and refreshes the follow state, the
 * reverse of MutualFollowAddRunnable.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import java.util.Set;

import jp.co.calvotor.nailpri.util.PrefsHelper;

class UnfollowRunnable implements Runnable {
    final UnfollowCallback parent;

    UnfollowRunnable(UnfollowCallback parent) {
        this.parent = parent;
    }

    public void run() {
        parent.fragment.followStat = 0;
        Set<String> mutualFollows = PrefsHelper.getStringSet2(parent.fragment.getActivity(), "mutualFollowList");
        mutualFollows.remove(parent.fragment.user.getUserName());
        PrefsHelper.putStringSet(parent.fragment.getActivity(), "mutualFollowList", mutualFollows);
        parent.fragment.refreshFollowState();
    }
}
