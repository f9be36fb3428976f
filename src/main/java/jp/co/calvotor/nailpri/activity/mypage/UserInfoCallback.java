/*
 * Receives the user lookup for the my-page screen; on success the first match becomes the
 * fragment's user and its data is reloaded. For another user's page it also sets the header title
 * to that user's name on one ellipsized line. It then starts the first sheet query (offset 0, 12
 * items) with a SheetFindCallback for the my-nail grid, passing whether the user is in the stored
 * mutual-follow set. An error, or a null or empty result, plays sound 9 and shows the 004
 * connection error, with the error code appended when there is one.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.text.TextUtils;
import android.widget.TextView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.List;
import java.util.Set;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.cloud.SheetRepository;
import jp.co.calvotor.nailpri.util.Logger;
import jp.co.calvotor.nailpri.util.PrefsHelper;

class UserInfoCallback extends FindCallback {
    final MyPageFragment fragment;

    public UserInfoCallback(MyPageFragment fragment, boolean isOwnPage) {
        this.fragment = fragment;
        // The field's false initializer runs before the constructor body, so this assignment is
        // the value that holds.
        this.isOwnPage = isOwnPage;
    }

    public void done(List list, NCMBException e) {
        List<NCMBUser> result = list;
        if(fragment.rootView == null) return;
        
        // When several users match, only the first is used.
        if(e == null && result != null && !result.isEmpty()) {
            fragment.user = new User(result.get(0));
            fragment.reloadUserData(false);
            if(!isOwnPage) {
                TextView titleText = (TextView)fragment.rootView.findViewById(R.id.header_title);
                titleText.setText(fragment.getString(R.string.mypage_title_other, new Object[] { fragment.user.getName() }));
                titleText.setSingleLine(true);
                titleText.setEllipsize(TextUtils.TruncateAt.END);
                Set set = PrefsHelper.getStringSet2(fragment.getActivity(), "mutualFollowList");
                (new SheetRepository()).findUserSheetsFiltered(new SheetFindCallback(fragment, R.id.listViewMyPageMyNail, R.layout.listview_mypagenail), 
                    fragment.user.getNcmbUser(), 0, 0, 12, isOwnPage || set.contains(fragment.user.getUserName()), true);
            }
        } else {
            fragment.soundPlayer.playSound(9);
            if(e == null) {
                Logger.logWarning(MyPageFragment.logTag, "[" + "UserInfoCallBack" + " - " + "done" + "] " + "result is null or empty");
                fragment.showMessageDialog("004:" + fragment.getString(R.string.dialog_connecting_error), false);
            } else {
                Logger.logWarning(MyPageFragment.logTag, "[" + "UserInfoCallBack" + " - " + "done" + "] " + "e : " + e.getCode() + " : " + e.getMessage());
                String msg = e.getCode().length() > 0 ? "(" + e.getCode() + ")" : "";
                fragment.showMessageDialog("004:" + fragment.getString(R.string.dialog_connecting_error) + msg , false);
            }
        }
    }
    
    private boolean isOwnPage = false;
}
