/*
 * Click handler for the top activity's tabs: it debounces taps, maps the tapped view to a screen
 * name, plays a sound and navigates. The mypage tab refreshes the current user first and routes to
 * login when there is none. It reads and writes the activity's lastTapTime, tab views, back stack
 * and sound helper directly.
 */
package jp.co.calvotor.nailpri.activity;

import android.view.View;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;

import jp.co.calvotor.nailpri.activity.mypage.PrintFragment;
import jp.co.calvotor.nailpri.cloud.NcmbUserService;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class TopMenuClickListener implements View.OnClickListener {

    final TopActivity activity;

    TopMenuClickListener(TopActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // A tap less than 999 ms after the last accepted tap is dropped. For example, a tap 500 ms
        // later returns before lastTapTime is updated, so the window always counts from the
        // previous accepted tap.
        if (System.currentTimeMillis() - activity.lastTapTime < 999) {
            return;
        }
        // The time is recorded before the null check, so a null view still starts a new window.
        activity.lastTapTime = System.currentTimeMillis();
        if (v == null) {
            return;
        }
        String nextScreenName = null;
        if (v.getId() == activity.tabHome.getId()) {
            nextScreenName = "home";
            activity.setNoahGuid();
        } else if (v.getId() == activity.tabCoorde.getId()) {
            nextScreenName = "coorde";
        } else if (v.getId() == activity.tabPrintSelect.getId()) {
            nextScreenName = "print_select";
            PrintFragment.hideBackButton = true;
        } else if (v.getId() == activity.tabMypage.getId()) {
            try {
                // The refresh is synchronous; a failure shows a message and stops here, so no
                // sound plays and no navigation happens.
                if(NCMBUser.getCurrentUser() != null) {
                    NCMBUser.getCurrentUser().refresh();
                }
            } catch (NCMBException e1) {
                activity.showMessageDialog("通信に失敗しました", true);
                return;
            }
            NCMBUser currentUser = (new NcmbUserService()).getCurrentUser();
            if (currentUser == null) {
                nextScreenName = "login";
            } else {
                String myPageUserId = currentUser.getUsername();
                // ユーザー名を保存しておく
                PrefsHelper.putString(activity.getApplicationContext(), "myPageUserId", myPageUserId);
                nextScreenName = "mypage";
            }
        } else if (v.getId() == activity.tabMenu.getId()) {
            nextScreenName = "menu";
        }

        // 自分自身の重複遷移を防ぐ
        if (nextScreenName == activity.backStack.peek()) {
            return;
        }

        // playSound gets 4 when the target is the bottom entry of the back stack, otherwise 10.
        if (nextScreenName == activity.backStack.get(0)) {
            activity.screenUtil.playSound(4);
        } else {
            activity.screenUtil.playSound(10);
        }
        activity.navigate(nextScreenName);
    }
}
