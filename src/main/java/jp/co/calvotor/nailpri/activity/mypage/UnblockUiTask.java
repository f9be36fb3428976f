/*
 * Runs on the handler's thread after a successful unfollow. It removes the viewed user's name from
 * the locally stored mutualFollowList set, writes the set back, and reloads the fragment's user
 * data with false.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import java.util.Set;

import jp.co.calvotor.nailpri.util.PrefsHelper;

class UnblockUiTask implements Runnable {
    final UnblockCallback owner;

    UnblockUiTask(UnblockCallback usersCallback) {
        this.owner = usersCallback;
    }

	@Override
	public void run() {

		Set<String> mutualFollowList = PrefsHelper.getStringSet2(owner.owner.owner.getActivity(), "mutualFollowList");
		mutualFollowList.remove(owner.owner.owner.user.getUserName());
		PrefsHelper.putStringSet(owner.owner.owner.getActivity(), "mutualFollowList", mutualFollowList);

		owner.owner.owner.reloadUserData(false);
	}
}
