// Stand-in for the cloud backend SDK: the callback of NCMBObject.refreshInBackground, called on the main thread.
package com.calralix.cloud.mb;

public abstract class RefreshCallback {
    public abstract void done(NCMBObject object, NCMBException e);
}
