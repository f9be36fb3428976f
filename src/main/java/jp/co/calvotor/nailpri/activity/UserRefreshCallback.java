/*
 * Refresh callback bound to the top activity whose done method is empty, so both the refreshed
 * object and any error are discarded.
 */
package jp.co.calvotor.nailpri.activity;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBObject;
import com.calralix.cloud.mb.RefreshCallback;

class UserRefreshCallback extends RefreshCallback {

    final TopActivity activity;

    UserRefreshCallback(TopActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void done(NCMBObject ncmbObject, NCMBException e) {
    }

}
