// Stand-in for the cloud backend SDK: the callback of NCMBUser.requestPasswordResetInBackground, called on the main thread.
package com.calralix.cloud.mb;

public abstract class RequestPasswordResetCallback {
    public abstract void done(NCMBException e);
}
