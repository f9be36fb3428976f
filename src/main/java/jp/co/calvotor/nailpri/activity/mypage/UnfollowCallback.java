/*
 * Finishes an unfollow once the follow record is deleted: the viewed user's name is removed from
 * the stored follow list and UnfollowRunnable is posted to the handler to clear the mutual follow
 * entry and the follow state. On failure it plays the error sound, shows the connection dialog and
 * re-enables input, leaving the stored list unchanged.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;

import com.calralix.cloud.mb.DeleteCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.Set;

import jp.co.calvotor.nailpri.util.PrefsHelper;

class UnfollowCallback extends DeleteCallback {
    private final Handler handler;

    final MyPageFragment fragment;

    UnfollowCallback(MyPageFragment fragment, Handler handler) {
        this.fragment = fragment;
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
            Set<String> strings = PrefsHelper.getStringSet2(fragment.getActivity(), "followUserList");
            // Removing a name that isn't in the set changes nothing.
            strings.remove(fragment.user.getUserName());
            PrefsHelper.putStringSet(fragment.getActivity(), "followUserList", strings);

            handler.post(new UnfollowRunnable(this));
        }
    }
}
