/*
 * Decides whether the viewed user is followed by scanning the returned follow records for userId,
 * then sets followStat and the follow button image to match. A match gives 1 and the on image, no
 * match gives 0 and the off image. An error plays the error sound, shows the connection dialog and
 * leaves both unchanged.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.cloud.FollowRepository;

class FollowStateCallback extends FindCallback {
    private final String userId;
    final MyPageFragment fragment;

    FollowStateCallback(MyPageFragment fragment, String userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public void done(List list, NCMBException e) {
        if (fragment.rootView == null) {
            return;
        }
        if (e != null) {
            fragment.soundPlayer.playSound(9);
            fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
        } else if (e == null && list != null) {
            FollowRepository followRepository = new FollowRepository();
            followRepository.removeInvalidFollows(list);
            for(Object obj : list) {
                FollowUser su = (FollowUser) obj;
                // userId is the receiver of equals, so a record with a null name just doesn't
                // match; returning at the first hit skips the fall-through to the off state.
                if(userId.equals(su.getUserName())) {
                    fragment.followStat = 1;
                    fragment.followSwitchButton.setBackgroundResource(R.drawable.btn_sns_follow_on);
                    return;
                }
            }
            fragment.followStat = 0;
            fragment.followSwitchButton.setBackgroundResource(R.drawable.btn_sns_follow_off);
        }
    }
}
