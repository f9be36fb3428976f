// Stand-in for the cloud backend SDK: the callback of NCMBUser.requestAuthenticationMailInBackground, called on the main thread.
package com.calralix.cloud.mb;

public abstract class RequestAuthenticationMailCallback {
    public abstract void done(NCMBException e);
}
