/*
 * Completes a follow after its record is saved. It marks the fragment as following, adds the
 * viewed user's name to the stored follow list and starts a follow query whose result
 * FollowFetchCallback handles. The handler is passed along so that later step can post its work. A
 * failed save re-enables input and shows the connection dialog instead.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.SaveCallback;
import com.sega.nailpuri.R;

import java.util.Set;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class FollowSaveCallback extends SaveCallback {
    /**
     * User whose name goes as the last argument of the follow query.
     */
    private final User relation;
    private final Handler handler;

    final MyPageFragment fragment;

    FollowSaveCallback(MyPageFragment fragment, User relation, Handler handler) {
        this.fragment = fragment;
        this.relation = relation;
        this.handler = handler;
    }

    @Override
    public void done(NCMBException e) {
        if (fragment.rootView == null) {
            return;
        }
        if (e != null) {
            fragment.soundPlayer.playSound(9);
            fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
            fragment.setInteractive(true);
        } else {
            // 1 means following; FollowStateCallback and UnfollowRunnable use 1 and 0 the same
            // way.
            fragment.followStat = 1;
            // The whole stored set is read, changed and written back; a repeat follow adds nothing
            // because the name is already a member.
            Set<String> strings = PrefsHelper.getStringSet2(fragment.getActivity(), "followUserList");
            strings.add(fragment.user.getUserName());
            PrefsHelper.putStringSet(fragment.getActivity(), "followUserList", strings);

            new FollowRepository().follow(new FollowFetchCallback(this, handler), fragment.user.getUserName(), relation.getUserName());
        }
    }
}
