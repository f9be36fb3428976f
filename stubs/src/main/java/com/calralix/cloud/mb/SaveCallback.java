// Stand-in for the cloud backend SDK: the callback of a background save, called on the main thread.
package com.calralix.cloud.mb;

public abstract class SaveCallback {
    public abstract void done(NCMBException e);
}
