/*
 * Continues the my page load when the follow list query returns. On success it records each
 * followed user in followingIds, logs the stored follow and mutual follow sets, and starts sheet
 * queries that fill the follow nail and my nail grids through SheetFindCallback, plus the present
 * badge and unread badge queries. On error it plays the error sound and shows a dialog prefixed
 * 003 with the error code appended. PresentBadgeCallback and MyNailBadgeCallback receive this
 * object and reach the fragment through its fragment field.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.model.FollowUser;
import jp.co.calvotor.nailpri.cloud.FollowRepository;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class MyPageLoadCallback extends FindCallback {
    private final String userId;
    final MyPageFragment fragment;

    MyPageLoadCallback(MyPageFragment fragment, String userId) {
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
            // The suffix is added only for a non-empty code: code X gives "003:" plus the message
            // plus "(X)", an empty code gives "003:" plus the message alone.
            fragment.showMessageDialog("003:" + fragment.getString(R.string.dialog_connecting_error) + (e.getCode().length() > 0 ? "(" + e.getCode() + ")" : ""), false);
        } else {
            // Follow nail loading needs both a list and an existing followingIds; if either is
            // null this block is skipped, yet the liked and badge queries below still run.
            if (list != null) if (fragment.followingIds != null) {
                SheetRepository sheetRepository = new SheetRepository();
                FollowRepository followRepository = new FollowRepository();
                followRepository.removeInvalidFollows(list);
                for (FollowUser su : ((List<FollowUser>) list)) {
                    // Each record contributes the user object of its follow target.
                    fragment.followingIds.add(su.getFollowUser().getNcmbUser());
                }
                Set<String> followUserList = PrefsHelper.getStringSet2(fragment.getActivity(), "followUserList");
                Set<String> mutualFollowList = PrefsHelper.getStringSet2(fragment.getActivity(), "mutualFollowList");

                Logger.logWarning(MyPageFragment.logTag, "getFollowList followUserList : " + followUserList);
                Logger.logWarning(MyPageFragment.logTag, "getFollowList mutualFollowList : " + mutualFollowList);

                if (fragment.user != null) {
                    // Fills the follow nail grid from findUserSheets; the my nail grid below uses
                    // findLikedSheets with the same item layout.
                    sheetRepository.findUserSheets(new SheetFindCallback(fragment, R.id.listViewMyPageFollowNail, R.layout.listview_mypagenail), fragment.user.getNcmbUser(), 0, 0, 12);
                }
            }

            if (fragment.user != null) {
                SheetRepository sheetRepository = new SheetRepository();
                sheetRepository.findLikedSheets(new SheetFindCallback(fragment, R.id.listViewMyPageMyNail, R.layout.listview_mypagenail), fragment.user.getNcmbUser(), 0, 12);
            }

            // Both badge queries run on every successful result, even when the list was null; the
            // unread one also needs the user.
            SheetRepository sheetRepository = new SheetRepository();
            sheetRepository.findPresentSheets(new PresentBadgeCallback(this), userId);

            if (fragment.user != null) {
                SheetRepository sheetRepository2 = new SheetRepository();
                sheetRepository2.findUnreadSheets(new MyNailBadgeCallback(this), fragment.user.getNcmbUser(), 0, 0);
            }
        }
    }
}
