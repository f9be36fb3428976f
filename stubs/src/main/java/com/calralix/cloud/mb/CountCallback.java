// Stand-in for the cloud backend SDK: the callback of NCMBQuery.countInBackground, called on the main thread.
package com.calralix.cloud.mb;

public abstract class CountCallback {
    public abstract void done(int count, NCMBException e);
}
