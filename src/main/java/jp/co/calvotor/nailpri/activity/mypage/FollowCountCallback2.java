/*
 * Writes the number of rows from the following query that UserInfoLoadTask starts into the follow
 * count view, replacing the "-" placeholder that task sets just before.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.TextView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

class FollowCountCallback2 extends FindCallback {
    final UserInfoLoadTask parent;

    FollowCountCallback2(UserInfoLoadTask parent) {
        this.parent = parent;
    }

    @Override
    public void done(List list, NCMBException e) {
        // An error, a null list or a destroyed root view leaves the placeholder in place.
        if (e != null || list == null || parent.fragment.rootView == null) {
            return;
        }
        ((TextView) parent.fragment.rootView.findViewById(R.id.textFollowCnt)).setText(String.valueOf(list.size()));
    }
}
