/*
 * Registration callback that saves the installation object passed in, but only when registration
 * reports no error.
 */
package jp.co.calvotor.nailpri.activity;

import com.calralix.cloud.mb.NCMBException;
import com.calralix.cloud.mb.NCMBInstallation;
import com.calralix.cloud.mb.RegistrationCallback;

class InstallationRegistrationCallback extends RegistrationCallback {

    final TopActivity activity;
    private final NCMBInstallation installation;

    InstallationRegistrationCallback(TopActivity mainActivity, NCMBInstallation installation) {
        this.activity = mainActivity;
        this.installation = installation;
    }

    @Override
    public void done(NCMBException e) {
        // 登録成功時の処理
        if (e == null) {
            try {
                // The save runs synchronously inside the callback, and a save failure is
                // swallowed; on a registration error nothing is saved at all.
                installation.save();
            } catch (NCMBException e1) {
            }
        }
    }
}
