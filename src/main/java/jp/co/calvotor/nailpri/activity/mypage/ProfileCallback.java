/*
 * Runs the checks before a present is sent. It first refreshes the stored mutual follow set
 * through the parent callback, then shows a dialog and stops if the viewed user isn't in that set,
 * if that user's block list holds the stored user id, if today's send count has reached 5, or if
 * the current account is locked. When every check passes it plays a sound and navigates from
 * mypage to present sheet selection.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.text.format.DateUtils;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.Date;
import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.activity.TopActivity;
import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class ProfileCallback extends MutualFollowSaveCallback {
    final MyPageFragment fragment2;

    ProfileCallback(MyPageFragment fragment2) {
        super(fragment2);
        this.fragment2 = fragment2;
    }

    @Override
    public void done(List list, NCMBException e) {
        // Parent runs first so the set read below reflects this query; when the parent returns
        // early on a null list or a gone view, the set stored earlier is read instead.
        super.done(list, e);
        // On error no check runs and no dialog appears.
        if(e != null) {
            return;
        }
        Set<String> strings = PrefsHelper.getStringSet2(fragment2.getActivity(), "mutualFollowList");
        if(strings != null && !strings.contains(fragment2.user.getUserName())) {
            String str = fragment2.getActivity().getResources().getString(R.string.dialog_present_unfollow);
            fragment2.showMessageDialog(str, true);
        } else {
            String userId = PrefsHelper.getString2(fragment2.getActivity(), "userId");
            if(fragment2.user.getBlockUser() != null && fragment2.user.getBlockUser().contains(userId)) {
                String str = fragment2.getActivity().getResources().getString(R.string.dialog_present_blocked);
                fragment2.showMessageDialog(str, true);
            } else {
                User sender = new User(NCMBUser.getCurrentUser());
                // Counting is per calendar day: a missing or non-today date starts over at count 0
                // with the date set to now. Example: count 5 dated yesterday resets to 0 and
                // passes; count 5 dated today shows the limit dialog.
                if(sender.getPresentDate() == null || !DateUtils.isToday(sender.getPresentDate().getTime())) {
                    sender.setPresentCount(0);
                    sender.setPresentDate(new Date());
                } else {
                    // A null count on today's date passes.
                    if(sender.getPresentCount() != null && sender.getPresentCount() >= 5) {
                        fragment2.showMessageDialog(fragment2.getString(R.string.dialog_present_send_limit), true);
                        return;
                    }
                }
                if(sender.getLockFlg() != 1) {
                    fragment2.soundPlayer.playSound(5);
                    TopActivity topActivity = ((TopActivity) fragment2.self.getActivity());
                    topActivity.navigate("mypage", "select_present_sheet");
                } else {
                    String str = fragment2.getActivity().getResources().getString(R.string.dialog_account_locked);
                    fragment2.showMessageDialog(str, true);
                }
            }
        }
    }
}
