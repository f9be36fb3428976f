/*
 * Handles a user lookup for PresentSelectFragment. On error it plays a sound and shows the
 * connection-error dialog. Otherwise it takes the first returned user into fragment.userHistory
 * and copies its name to userName. When that user has a non-blank image URL, it starts
 * ImageLoaderCallbacks2 under loader id 0 to fetch the icon bytes.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.os.Bundle;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBUser;
import com.sega.nailpuri.R;

import java.util.Iterator;
import java.util.List;

import jp.co.calvotor.nailpri.model.User;
import jp.co.calvotor.nailpri.util.Logger;

class UserInfoCallback2 extends FindCallback
{

    UserInfoCallback2(PresentSelectFragment presentselectfragment)
    {
        fragment = presentselectfragment;
    }

    private void loadUserIcon(String s)
    {
        Bundle bundle = new Bundle();
        bundle.putString("url", s);
        Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("ユーザアイコンの取得：")).append(s).toString());
        // If a loader with id 0 already exists, initLoader reuses it and ignores this bundle and
        // its URL.
        fragment.getLoaderManager().initLoader(0, bundle, new ImageLoaderCallbacks2(fragment));
    }

    public void done(List list, NCMBException ncmbexception)
    {
        if (ncmbexception != null)
        {
            Logger.logWarning(PresentSelectFragment.TAG, (new StringBuilder("[UserInfoCallBack - done] e : ")).append(ncmbexception.getCode()).append(" : ").append(ncmbexception.getMessage()).toString());
            fragment.actionTracker.playSound(9);
            fragment.showMessageDialog(fragment.getString(R.string.dialog_connecting_error), false);
        } else
        {
            Iterator iterator = list.iterator();
            // Only the first user is used; an empty list leaves any earlier userHistory in place,
            // and its name and icon are still applied below.
            if (iterator.hasNext())
            {
            	NCMBUser user = (NCMBUser)iterator.next();
                fragment.userHistory = new User(user);
            }

            if (fragment.userHistory != null)
                fragment.userName = fragment.userHistory.getName();
            // The URL is trimmed before checking, so a value of only spaces loads nothing.
            if (fragment.userHistory != null && fragment.userHistory.getImage() != null && fragment.userHistory.getImage().trim().length() != 0)
                loadUserIcon(fragment.userHistory.getImage().trim());
        }
    }

    final PresentSelectFragment fragment;
}
