// Stand-in for the cloud backend SDK: the callback of a login, called on the main thread after the current user is set.
package com.calralix.cloud.mb;

public abstract class LogInCallback {
    public abstract void done(NCMBUser user, NCMBException e);
}
