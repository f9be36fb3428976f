/*
 * Writes the size of the followers query result, started by UserInfoLoadTask, into the follower
 * count view that the task first set to "-".
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.TextView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

class FollowerCountUpdateCallback extends FindCallback {
    final UserInfoLoadTask parent;

    FollowerCountUpdateCallback(UserInfoLoadTask parent) {
        this.parent = parent;
    }

    @Override
    public void done(List list, NCMBException e) {
        // An error or a gone root view keeps the placeholder.
        if (e != null || parent.fragment.rootView == null) {
            return;
        }
        ((TextView) parent.fragment.rootView.findViewById(R.id.textFollowerCnt)).setText(String.valueOf(list.size()));
    }
}
