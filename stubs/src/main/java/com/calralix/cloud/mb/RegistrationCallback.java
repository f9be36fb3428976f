// Stand-in for the cloud backend SDK: the callback of NCMBInstallation's push registration.
package com.calralix.cloud.mb;

public abstract class RegistrationCallback {
    public abstract void done(NCMBException e);

    // NCMBInstallation hands over the device token with the result; the app only needs the result.
    void internalDone(String deviceToken, NCMBException e) {
        done(e);
    }
}
