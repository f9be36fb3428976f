/*
 * Sets the follower count text to the size of the returned list once a follower query finishes,
 * reaching the fragment directly.
 */
package jp.co.calvotor.nailpri.activity.mypage;

import android.widget.TextView;

import com.calralix.cloud.mb.FindCallback;
import com.calralix.cloud.mb.NCMBException;
import com.sega.nailpuri.R;

import java.util.List;

class FollowerCountCallback3 extends FindCallback {
    final MyPageFragment fragment;

    FollowerCountCallback3(MyPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List list, NCMBException e) {
        // An error or a destroyed view leaves the count text as it was.
        if (fragment.rootView == null || e != null) {
            return;
        }
        ((TextView) fragment.rootView.findViewById(R.id.textFollowerCnt)).setText(String.valueOf(list.size()));
    }
}
