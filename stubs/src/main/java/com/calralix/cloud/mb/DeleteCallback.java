// Stand-in for the cloud backend SDK: the callback of a background delete, called on the main thread.
package com.calralix.cloud.mb;

public abstract class DeleteCallback {
    public abstract void done(NCMBException e);
}
