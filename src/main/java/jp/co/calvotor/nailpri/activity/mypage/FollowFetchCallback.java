/*
 * Handles the result of the follow query that FollowSaveCallback starts after a successful save.
 * An error plays the error sound, shows the connection dialog and re-enables input. A non-empty
 * result, after invalid records are removed, posts MutualFollowAddRunnable to the handler. An
 * empty result only refreshes the follow state.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Handler;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.cloud.FollowRepository;

class FollowFetchCallback extends FindCallback {
    private final Handler handler;

    final FollowSaveCallback parent;

    FollowFetchCallback(FollowSaveCallback parent, Handler handler) {
        this.parent = parent;
        this.handler = handler;
    }

    @Override
    public void done(List list, NCMBException e) {
        // A null root view means the fragment's view is gone, so no view or dialog is touched.
        if (parent.fragment.rootView == null) {
            return;
        }
        if (e != null) {
            parent.fragment.soundPlayer.playSound(9);
            parent.fragment.showMessageDialog(parent.fragment.getString(R.string.dialog_connecting_error), false);
            parent.fragment.setInteractive(true);
        } else {
            if (e == null && !list.isEmpty()) {
                FollowRepository followRepository = new FollowRepository();
                followRepository.removeInvalidFollows(list);
                // Posting moves the preference update and the refresh onto the handler's thread
                // instead of running them inside this callback.
                handler.post(new MutualFollowAddRunnable(this));
            } else {
                parent.fragment.refreshFollowState();
            }
        }
    }
}
